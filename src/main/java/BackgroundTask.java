/**
 * Runs on its own thread: it shows a fixed message through AboutForm.showMessage, then calls
 * handle(null, 0) on the callback. Any Throwable is printed and reported in a MessageBox that
 * returns to the captured screen.
 */
final class BackgroundTask
    implements Runnable
{

    BackgroundTask(SelectListener callback, UiScreen returnScreen)
    {
        this.callback = callback;
        this.returnScreen = returnScreen;
    }

    public final void run()
    {
        try
        {
            AboutForm.showMessage("\u6B63\u5728\u5904\u7406\uFF0C\u8BF7\u7A0D\u5019...");
            callback.handle(null, 0);
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
            MessageBox.show("\u53D1\u751F\u9519\u8BEF", throwable.getMessage(), "\u786E\u5B9A", null, returnScreen, null);
        }
    }

    private final SelectListener callback;
    private final UiScreen returnScreen;
}
