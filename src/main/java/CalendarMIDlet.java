/*
 * Starts the calendar: the first startApp loads settings, shows the logo screen and builds
 * CalendarScreen on a background thread; any later startApp, as after a pause, re-shows the
 * current screen.
 */
import javax.microedition.midlet.MIDlet;

/**
 * 程序入口：按代码要求的顺序建立画布、上下文、参数和信息，先显示启动画面，再在后台建立主界面
 */
public final class CalendarMIDlet extends MIDlet implements Runnable {
    private boolean started;

    protected void startApp() {
        if (started) {
            AppContext.getCurrent().show();
            return;
        }
        started = true;
        AppContext.init(this, new MainCanvas());
        AppSettings.loadAllParams();
        AppInfo.init(this, "万年历");
        new LogoScreen().show();
        new Thread(this).start();
    }

    public void run() {
        new CalendarScreen(null).show();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
