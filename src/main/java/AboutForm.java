/*
 * Builds a fixed information screen: the app title, a block of contact text, and a centered text
 * item that showMessage fills in. runInBackground captures the current screen, then starts a new
 * thread that runs BackgroundTask with the callback and that screen.
 */
import javax.microedition.lcdui.Graphics;

public final class AboutForm extends ScrollableList
{

    public AboutForm()
    {
        infoView = new TextItem();
        setTitle(AppInfo.appTitle);
        setSoftKeys(null, null);
        MenuItem.showLogo(this);
        addTextItem("<f=\"itemh1\">\u5B98\u7F51\u5730\u5740\uFF1A</f>www.almanac.example\r<f=\"itemh1\">\u6613\u901A\u547D\u9053\u7FA4\uFF1A</f>123456789\r<f=\"itemh1\">Email\uFF1A</f>support@almanac.example");
        addItem(infoView);
        infoView.setAlign(Graphics.HCENTER);
    }

    public final void onHide()
    {
        super.onHide();
    }

    /**
     * Empty overrides, so the left soft key and back do nothing on this screen.
     */
    protected final void onLeftSoftKey()
    {
    }

    protected final void onBack()
    {
    }

    /**
     * Each call builds a new screen, puts s in the centered item and shows it.
     */
    public static void showMessage(String s)
    {
        AboutForm aboutform = new AboutForm();
        aboutform.infoView.setText(s);
        aboutform.show();
    }

    public static void runInBackground(SelectListener callback)
    {
        // Taken on the calling thread, before the task shows its message screen, so that an error
        // box can go back to this screen.
        UiScreen returnScreen = AppContext.getCurrent();
        (new Thread(new BackgroundTask(callback, returnScreen))).start();
    }

    private TextItem infoView;
}
