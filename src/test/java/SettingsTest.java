/*
 * Exercises the skin and system-parameter settings screens end to end in the emulator, opening
 * them through the home screen's popup codes and changing values by simulated key presses. Each
 * test checks the painted screen, the stored records and the values that AppSettings.loadAllParams
 * reads back. Every test writes real settings. So keepSettings snapshots each static non-final
 * AppSettings field and the three record stores before a test. restoreSettings writes them back
 * afterwards, drops cached images and redraws home, so later tests start from the same look.
 * Helpers wrap UI-thread calls, poll for lcdui screens, count pixels and parse clock times out of
 * the day-details text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 设置皮肤 and 设置系统参数, driven through the menu codes 701 / 702 of the home screen.
 */
public class SettingsTest extends EmulatorTestCase {
    /**
     * The stores this class restores after each test; a store that did not exist before the test
     * is deleted rather than written.
     */
    private static final String[] STORES = { "skinParams", "SystemParams", "jwParams" };
    private Field[] fields;
    private Object[] values;
    /**
     * The saved text of each store, null when the store was absent.
     */
    private String[] records = new String[STORES.length];

    @Before
    public void keepSettings() throws Exception {
        fields = AppSettings.class.getDeclaredFields();
        values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            if (Modifier.isStatic(fields[i].getModifiers()) && !Modifier.isFinal(fields[i].getModifiers())) {
                fields[i].setAccessible(true);
                Object v = fields[i].get(null);
                // A FontStyle is copied so that changes made to that object during the test do not
                // reach the kept value; other values are kept as they are.
                values[i] = v instanceof FontStyle ? ((FontStyle) v).copy() : v;
            }
        }
        for (int i = 0; i < STORES.length; i++) {
            records[i] = AppSettings.readString(STORES[i]);
        }
    }

    @After
    public void restoreSettings() throws Exception {
        for (int i = 0; i < fields.length; i++) {
            if (Modifier.isStatic(fields[i].getModifiers()) && !Modifier.isFinal(fields[i].getModifiers())) {
                // Only the static non-final fields that keepSettings filled are written back;
                // values[i] stays null for the rest and is never used.
                fields[i].set(null, values[i]);
            }
        }
        for (int i = 0; i < STORES.length; i++) {
            if (records[i] == null) {
                AppSettings.deleteStore(STORES[i]);
            } else {
                AppSettings.writeString(STORES[i], records[i]);
            }
        }
        // The cached title, footer and background images are cleared, so the next paint rebuilds
        // them from the restored skin instead of the one the test set.
        UiTheme.titleBarImage = null;
        UiTheme.footerBuffer = null;
        BackgroundCache.image = null;
        // Cache invalidation and show run on the UI thread, like every screen change in these
        // tests.
        runOnUi(new Runnable() {
            public void run() {
                home().invalidateCache();
                home().show();
            }
        });
    }

    @Test
    public void skinColourAndFontSizeAreSavedShownAndKeptAfterRestart() throws Exception {
        // Before the change, no pure red pixel may appear in the title bar band, from y 0 to the
        // theme's title height.
        assertEquals(0, count(paint(), 0xFF0000, 0, AppContext.getTheme().getTitleHeight()));
        ScrollableList skin = open(701, SkinSettings.class);
        // FIRE on row 0 opens a CommandMenu. One step down and the left soft key pick the next
        // size; the second left soft key returns to the settings list.
        fire(skin, 0); // 列表字体大小: 中 -> 大
        waitFor(CommandMenu.class);
        press(1);
        press(5);
        waitFor(SkinSettings.class);
        fire(skin, 4); // 标题文字颜色 -> 红色
        // colourIndex finds red's position in ColorTable, so the menu row chosen matches the
        // colour asserted later.
        select((ScrollableList) waitFor(CommandMenu.class), colourIndex(0xFF0000));
        press(5);
        waitFor(SkinSettings.class);
        // The left soft key on the settings list saves and returns to the calendar.
        press(5); // 保存
        waitFor(CalendarScreen.class);

        assertEquals(Font.SIZE_LARGE, UiTheme.getDisplayFont().getSize());
        assertTrue(count(paint(), 0xFF0000, 0, AppContext.getTheme().getTitleHeight()) > 0);
        // Reloading from the stores proves the values were written out, not just held in memory.
        AppSettings.loadAllParams();
        assertEquals(Font.SIZE_LARGE, AppSettings.primaryStyle.font.getSize());
        assertEquals(0xFF0000, AppSettings.secondaryStyle.color);
    }

    @Test
    public void backgroundPictureIsPickedThroughTheFileBrowserAndCleared() throws Exception {
        // An 8x8 magenta PNG is written into the emulator's c/ root, so the file browser can list
        // it and the painted background can be recognised by colour.
        File png = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/settingstest.png");
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            picture.setRGB(i % 8, i / 8, 0xFF00FF);
        }
        png.getParentFile().mkdirs();
        ImageIO.write(picture, "png", png);
        try {
            fire(open(701, SkinSettings.class), 23); // 背景图片
            choose("c/");
            choose("settingstest.png");
            waitFor(SkinSettings.class);
            press(5);
            waitFor(CalendarScreen.class);
            assertEquals("/c/settingstest.png", AppSettings.skinName);
            // Over 10000 magenta pixels in the top 320 rows, far more than the 64 in the picture,
            // shows that the picture covers the background.
            assertTrue(count(paint(), 0xFF00FF, 0, 320) > 10000);

            fire(open(701, SkinSettings.class), 23);
            waitForList();
            // The 清空 command on the browser's list clears the background choice; after saving, no
            // magenta pixel may remain.
            command("清空");
            waitFor(SkinSettings.class);
            press(5);
            waitFor(CalendarScreen.class);
            assertEquals(0, count(paint(), 0xFF00FF, 0, 320));
        } finally {
            // The PNG is removed even when an assertion fails.
            png.delete();
        }
    }

    @Test
    public void infoPanelLineIsSwitchedOffAndKeptAfterRestart() throws Exception {
        // Row 6 of the system settings switches the weekday line of the info panel; the stored
        // flag at index 6 must become '0'.
        assertTrue(infoPanel().indexOf("星期") >= 0);
        fire(open(702, CalendarSettings.class), 6); // 星期
        press(5);
        waitFor(CalendarScreen.class);
        assertEquals(-1, infoPanel().indexOf("星期"));
        AppSettings.loadAllParams();
        assertEquals('0', AppSettings.featureFlags.charAt(6));
    }

    @Test
    public void shorterFlagsOfAnOlderVersionGetTheDefaultsOfTheNewSwitches() throws Exception {
        // A nine-character flag string stands for an older stored value. Loading must pad it to 99
        // characters, and none of the added switches from index 9 on may default to '1'.
        AppSettings.featureFlags = "000111101";
        AppSettings.saveSystemParams();
        AppSettings.loadAllParams();
        assertEquals(99, AppSettings.featureFlags.length());
        assertEquals(-1, AppSettings.featureFlags.indexOf('1', 9));
    }

    @Test
    public void placeEditorOpensOnALongStoredValueAndKeepsItWhenAFieldIsNoNumber() throws Exception {
        // A negative longitude with decimals is saved and reloaded, so the place editor must open
        // on exactly -122.42.
        AppSettings.defaultLongitude = -122.42;
        AppSettings.defaultLatitude = 37.77;
        AppSettings.saveJwParams();
        AppSettings.loadAllParams();
        fire(open(702, CalendarSettings.class), 41); // 所在地经纬度
        final Form form = (Form) waitForLcdui(Form.class);
        assertEquals("-122.42", ((TextField) form.get(0)).getString());
        runOnUi(new Runnable() {
            public void run() {
                ((TextField) form.get(0)).setString("100");
                ((TextField) form.get(1)).setString("");
            }
        });
        // The empty latitude is no number, so a MessageBox appears and the right soft key leaves
        // it. The longitude must stay at -122.42, even though its field said 100.
        command("确定");
        waitFor(MessageBox.class);
        press(6);
        waitFor(CalendarSettings.class);
        press(5);
        waitFor(CalendarScreen.class);
        assertEquals(-122.42, AppSettings.defaultLongitude, 1e-9);
    }

    @Test
    public void placeMovesSunriseAndTrueSolarTimeAndIsKeptAfterRestart() throws Exception {
        // Fixes the home date to 2024-12-21, so the sunrise and solar times before and after the
        // change are compared on the same day.
        runOnUi(new Runnable() {
            public void run() {
                home().setDate(2024, 12, 21);
            }
        });
        String before = dayDetails();
        fire(open(702, CalendarSettings.class), 41); // 所在地经纬度
        final Form form = (Form) waitForLcdui(Form.class);
        runOnUi(new Runnable() {
            public void run() {
                ((TextField) form.get(0)).setString("87.6");
                ((TextField) form.get(1)).setString("43.8");
            }
        });
        command("确定");
        waitFor(CalendarSettings.class);
        press(5);
        waitFor(CalendarScreen.class);
        String after = dayDetails();

        // 28.8 degrees further west: true solar time falls 28.8 * 4 = 115.2 minutes further behind.
        int shift = (solarOffset(after) - solarOffset(before) + 86400) % 86400;
        // 115.2 minutes is 6912 seconds, and the tolerance of 60 seconds absorbs rounding. The +
        // 86400 and modulo on the line above keep the difference positive when one of the times
        // wraps past midnight.
        assertEquals(6912, shift, 60);
        // Further west and north in December: the sun rises more than 100 minutes later (Beijing time).
        assertTrue(seconds(after, "日出</f> ") - seconds(before, "日出</f> ") > 6000);
        AppSettings.loadAllParams();
        assertEquals(87.6, AppSettings.defaultLongitude, 1e-9);
        assertEquals(43.8, AppSettings.defaultLatitude, 1e-9);
    }

    /**
     * Fires a popup-menu code on the home screen as if it had been picked, then waits for the
     * screen of the given class and returns it as a list.
     */
    private static ScrollableList open(final int code, Class type) {
        runOnUi(new Runnable() {
            public void run() {
                home().onPopupAction(code);
            }
        });
        return (ScrollableList) waitFor(type);
    }

    private static void select(final ScrollableList list, final int index) {
        runOnUi(new Runnable() {
            public void run() {
                list.setSelectedIndex(index);
            }
        });
    }

    /** Selects a row, paints it into view as moving there would, and presses FIRE on it. */
    private static void fire(ScrollableList list, int index) {
        select(list, index);
        paint();
        press(4);
    }

    /**
     * Returns the first table index holding the colour; a colour missing from the table runs past
     * its end with an ArrayIndexOutOfBoundsException.
     */
    private static int colourIndex(int colour) {
        int i = 0;
        while (ColorTable.colorValues[i] != colour) {
            i++;
        }
        return i;
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, then returns whatever is current even if
     * it is not of the type, so a wrong screen shows up as a failing cast at the caller.
     */
    private static Object waitForLcdui(Class type) throws Exception {
        for (int i = 0; i < 250 && !type.isInstance(lcdui()); i++) {
            Thread.sleep(20);
        }
        return lcdui();
    }

    private static List waitForList() throws Exception {
        // Waits for a List with at least one entry, because the file browser shows its list before
        // its worker thread has filled it.
        for (int i = 0; i < 250 && !(waitForLcdui(List.class) instanceof List && ((List) lcdui()).size() > 0); i++) {
            Thread.sleep(20);
        }
        return (List) lcdui();
    }

    /** Picks an entry of the file browser's list once the worker thread has filled it. */
    private static void choose(String entry) throws Exception {
        // Fetches the current list on each pass, so the list shown after a folder opens is
        // searched too; after about 250 rounds without a match it fails naming the entry.
        for (int i = 0; i < 250; i++) {
            List list = waitForList();
            for (int k = 0; k < list.size(); k++) {
                if (entry.equals(list.getString(k))) {
                    list.setSelectedIndex(k, true);
                    command("确定");
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no entry " + entry);
    }

    /**
     * Counts the pixels whose RGB, with alpha masked off, equals the colour, in rows top up to
     * bottom. bottom is clamped to the image height, e.g. 0 to 320 on a shorter screen reads the
     * whole image.
     */
    private static int count(Image image, int colour, int top, int bottom) {
        int w = image.getWidth();
        int h = Math.min(bottom, image.getHeight()) - top;
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, top, w, h);
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == colour) {
                n++;
            }
        }
        return n;
    }

    /** The text of 本日详情 (key 0 on the home screen). */
    private static String dayDetails() {
        // Collects the text of the TextItem rows only, skipping other item kinds, then leaves with
        // the right soft key so the next step starts from the calendar.
        press(19);
        ScrollableList form = (ScrollableList) waitFor(DayDetailForm.class);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < form.getItemCount(); i++) {
            if (form.getItem(i) instanceof TextItem) {
                sb.append(((TextItem) form.getItem(i)).getText());
            }
        }
        press(6);
        waitFor(CalendarScreen.class);
        return sb.toString();
    }

    private static int seconds(String text, String key) {
        // Reads HH:MM:SS right after key: hours at offsets 0-1, minutes at 3-4 and seconds at 6-7,
        // e.g. "07:05:30" gives 7*3600 + 5*60 + 30 = 25530.
        int i = text.indexOf(key) + key.length();
        return Integer.parseInt(text.substring(i, i + 2)) * 3600 + Integer.parseInt(text.substring(i + 3, i + 5)) * 60
                + Integer.parseInt(text.substring(i + 6, i + 8));
    }

    /** Beijing time minus true solar time, in seconds. */
    private static int solarOffset(String details) {
        // Positive when true solar time runs behind Beijing time.
        return seconds(details, "北京时：</f>") - seconds(details, "真太阳时：</f>");
    }
}
