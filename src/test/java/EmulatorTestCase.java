/*
 * Boots the MIDlet in a headless MicroEmulator once per JVM and gives tests static helpers that
 * act on its screens. Each UI action goes through runOnUi, which queues work with
 * Display.callSerially, blocks until the event thread has run it, and rethrows its failure in the
 * test thread. waitFor polls AppContext until a screen of the wanted type is current and the
 * screen manager canvas is displayed. The app and home are static, so all tests share one running
 * app and must leave it on a known screen.
 */
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the app once per JVM in MicroEmulator (headless, 240x320, in-memory RMS) as a phone starts
 * the suite, and drives its screens as a user would.
 */
public abstract class EmulatorTestCase {
    /**
     * Set by boot and kept for the whole JVM; boot skips starting while it is set and a
     * CalendarMIDlet still runs.
     */
    private static CalendarScreen home;

    static {
        // The app reads the phone's clock (老黄历's hours, the day that changes at the late 子 hour, today):
        // the tests set the phone's time zone so that its clock reads about noon, whatever the machine's hour and zone.
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000L - System.currentTimeMillis() % 86400000L), "noon"));
    }

    @BeforeClass
    public static synchronized void boot() throws Exception {
        if (home != null && MIDletBridge.getCurrentMIDlet() instanceof CalendarMIDlet) {
            return;
        }
        String jad = new java.io.File(EmulatorTestCase.class.getResource("/suite.jad").toURI()).getPath();
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad, "--rms", "memory",
                "--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320",
                "--impl", "org.microemu.cldc.file.FileSystem", "CalendarMIDlet"});
        // Start-up may take up to 60 s, rather than the 5 s other waits get.
        home = (CalendarScreen) waitFor(CalendarScreen.class, 60000);
    }

    protected static CalendarScreen home() {
        return home;
    }

    protected static UiScreen current() {
        return AppContext.getCurrent();
    }

    protected static UiScreen waitFor(Class type) {
        return waitFor(type, 5000);
    }

    private static UiScreen waitFor(Class type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            UiScreen s = AppContext.getCurrent();
            // The lcdui display must also show the screen manager canvas, so a native Form on top
            // does not count as shown.
            if (type.isInstance(s) && AppContext.getDisplay().getCurrent() == AppContext.getScreenManager()) {
                return s;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Assert.fail throws, so the null return is never reached.
        Assert.fail("not shown: " + type.getName() + ", current: " + AppContext.getCurrent());
        return null;
    }

    protected static void runOnUi(final Runnable r) {
        final Throwable[] failure = new Throwable[1];
        // done serves both as the lock and as the monitor waited on, and ran records completion,
        // so a notify sent before the wait begins is not lost.
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        AppContext.getDisplay().callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    // The failure is caught so that the event thread goes on and the test thread
                    // can rethrow it.
                    failure[0] = t;
                }
                synchronized (done) {
                    ran[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            // Waits in 100 ms steps for at most 10 s, checking ran under the lock.
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        Assert.assertTrue("event thread did not run the call", ran[0]);
        // Runnable.run declares no checked exceptions, so RuntimeException and Error cover what it
        // normally throws.
        if (failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];
        if (failure[0] instanceof Error) throw (Error) failure[0];
    }

    protected static void press(final int key) {
        runOnUi(new Runnable() {
            public void run() {
                UiScreen s = AppContext.getCurrent();
                // The press and the release both go to the screen that is current when the event
                // thread runs them.
                s.dispatchKeyPressed(key);
                s.dispatchKeyReleased(key);
            }
        });
    }

    protected static void tap(int x, int y) {
        drag(x, y, x, y);
    }

    protected static void drag(final int x0, final int y0, final int x1, final int y1) {
        runOnUi(new Runnable() {
            public void run() {
                UiScreen s = AppContext.getCurrent();
                s.dispatchPointerPressed(x0, y0);
                // A tap sends no drag event, only a press and a release.
                if (x0 != x1 || y0 != y1) {
                    s.dispatchPointerDragged(x1, y1);
                }
                s.dispatchPointerReleased(x1, y1);
            }
        });
    }

    protected static Image paint() {
        final MainCanvas canvas = AppContext.getScreenManager();
        final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        runOnUi(new Runnable() {
            public void run() {
                // Paints on the event thread into an offscreen image the size of the canvas.
                canvas.paint(image.getGraphics());
            }
        });
        return image;
    }

    /** The laid-out text of the home screen's info panel; red runs are wrapped in [ ]. */
    protected static String infoPanel() throws Exception {
        java.lang.reflect.Field f = CalendarScreen.class.getDeclaredField("infoBlock");
        f.setAccessible(true);
        TextLayout layout = (TextLayout) f.get(home);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < layout.lines.size(); i++) {
            TextLine line = (TextLine) layout.lines.elementAt(i);
            for (int j = 0; j < line.spans.size(); j++) {
                TextRun run = (TextRun) line.spans.elementAt(j);
                // Only exactly 0xFF0000 is marked with brackets; runs in any other colour are
                // appended as they are.
                sb.append(run.style.color == 0xFF0000 ? "[" + run.text + "]" : run.text);
            }
        }
        return sb.toString();
    }

    protected static Displayable lcdui() {
        return AppContext.getDisplay().getCurrent();
    }

    protected static void command(final String label) throws Exception {
        final Displayable d = lcdui();
        Method commands = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener", new Class[0]);
        commands.setAccessible(true);
        listener.setAccessible(true);
        final CommandListener l = (CommandListener) listener.invoke(d, new Object[0]);
        // The commands and listener are read through reflection, and a matching label is delivered
        // on the event thread as the platform would deliver it.
        Vector v = (Vector) commands.invoke(d, new Object[0]);
        for (int i = 0; i < v.size(); i++) {
            final Command c = (Command) v.elementAt(i);
            if (label.equals(c.getLabel())) {
                runOnUi(new Runnable() {
                    public void run() {
                        l.commandAction(c, d);
                    }
                });
                return;
            }
        }
        Assert.fail("no command " + label + " on " + d);
    }
}
