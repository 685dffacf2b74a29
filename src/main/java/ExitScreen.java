/**
 * 退出确认屏幕
 */
public final class ExitScreen extends ScrollableList
{
    /**
     * @param owner 父级窗体; null means the screen shown when this one is made
     */
    public ExitScreen(UiScreen owner)
    {
        this.owner = (owner != null) ? owner : AppContext.getCurrent();
        setTitle("退出");
        addTextItem("确定退出吗？");
    }

    /**
     * 确定: ends the app.
     */
    protected final void onLeftSoftKey()
    {
        AppContext.quit();
    }

    /**
     * 返回: shows the screen it came from.
     */
    protected final void onBack()
    {
        owner.show();
    }

    /**
     * 父级窗体
     */
    private UiScreen owner;
}
