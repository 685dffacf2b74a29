/*
 * Holds application-wide text. The name, version, title and about text start as null and are
 * filled only by init. init reads the MIDlet-Version attribute, wraps it in a tagged version
 * string for the about text, and appends it to the name to make the title. The slogans, contacts
 * and start-up notice are fixed.
 */
import javax.microedition.midlet.MIDlet;

/**
 * 程序信息
 *
 */
public final class AppInfo
{

    /**
     * 启动提示语
     */
    public static String startingText = "正在启动，请稍候...";
    
    public static String version;
    
    private static String versionHtml;
    
    public static String appName;
    
    public static String appTitle;
    
    /**
     * 标语
     */
    public final static String[] features =
    {
        "行云流水 云帆工坊",
        "造化天地 穷通命道",
        "观天之道 执天之行",
        "宇宙在手 万化由心",
    };

    public final static String[] contacts =
    {
        "QQ:123456789",
        "QQ群:987654321",
        "Email:support@mail.example",
        "msn:contact@mail.example"
    };

    public static String aboutText;

    public static void init(MIDlet midlet, String appName)
    {
        version = midlet.getAppProperty("MIDlet-Version");
        versionHtml = "<f=\"navy bold\">" + version + "版</f>";
        AppInfo.appName = appName;
        appTitle = AppInfo.appName + version;
        
        aboutText = "“<f=\"red bold\">" + appName +
            "</f>”" + versionHtml +
            "是“<f=\"red bold\">云帆工坊</f>”精品系列软件之一。本系列软件致力于发扬易学知识，使繁琐的易学知识汇聚在手机上，以便于随时随地可用，减轻脑力记忆。\n" +
            "本软件在开发过程中，得到易友“<f=\"red bold\">行云流水</f>”的鼎力相助，本软件的产生也有其辛勤的一半汗水。在此一并感谢！\n" +
            "在使用过程中，如有任何问题，请反馈给我，谢谢！\n";
    }

}
