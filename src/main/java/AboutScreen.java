/**
 * 显示软件相关信息的屏幕
 *
 */
public final class AboutScreen extends ScrollableList
{
    /**
     * 生成软件相关信息浏览器
     * @param owner 父级窗体
     */
    public AboutScreen(UiScreen owner)
    {
        // Kept so that onBack can return to the screen that opened this one.
        this.owner = owner;
        autoScroll = true;
        setTitle("关于软件-" + DateUtil.edition);
        setSoftKeys(null, "返回");
        MenuItem.showLogo(this);
        
        // AppInfo.aboutText is assigned only in AppInfo.init, so if init has not run, this
        // concatenation inserts the text "null".
        addTextItem(AppInfo.aboutText +
            "<f=\"itemh1\">版权所有：</f>云帆工坊" +
            "\r<f=\"itemh1\">官网地址：</f>www.calendar.example" +
            "\r<f=\"itemh1\">云帆交流群：</f>987654321" +
            "\r<f=\"itemh1\">Email：</f>support@mail.example");
    }
    
    protected final void onBack()
    {
        owner.show();
    }
    
    /**
     * 父级窗体
     */
    private UiScreen owner;
}
