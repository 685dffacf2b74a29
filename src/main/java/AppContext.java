/*
 * Holds shared application state in static fields: the MIDlet, its Display, the one MainCanvas
 * that hosts each UiScreen, and a UiTheme built at class load. init must run before show or quit,
 * which read the fields it sets.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class AppContext {
    private static UiTheme theme = new UiTheme();
    private static Display display;
    private static MIDlet midlet;
    private static MainCanvas screenManager;

    public static void init(MIDlet midlet, MainCanvas mc) {
        if (midlet == null) throw new IllegalArgumentException();
        AppContext.midlet = midlet;
        AppContext.display = Display.getDisplay(midlet);
        screenManager = mc;
    }
    
    public static UiTheme getTheme() {
        return theme;
    }
    
    /**
     * Locks on display so the current-check and screen swap happen together; display is null
     * before init, so calling earlier throws.
     */
    protected static void show(UiScreen newScreen) {
        synchronized (display) {
            if (display.getCurrent() != screenManager) display.setCurrent(screenManager);
            screenManager.setScreen(newScreen);
        }
    }
    
    public static UiScreen getCurrent() {
        if (screenManager != null) {
            return screenManager.getScreen();
        }
        return null;
    }

    public static MainCanvas getScreenManager() {
        return screenManager;
    }

    public static Display getDisplay() {
        return display;
    }
    
    public static void quit() {
        midlet.notifyDestroyed();
    }
}
