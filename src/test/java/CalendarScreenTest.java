/*
 * Exercises the month calendar home screen through key codes, pointer taps and drags, popup-menu
 * codes and a painted image. It reads CalendarScreen's private fields by reflection to check the
 * selected date, layout and scroll offset. Every test starts from home through fromHome. Paging of
 * the info panel is tested by switching a feature flag so that the panel outgrows its window, and
 * restore puts the flags back. The exit test ends the MIDlet and boots it again, so later tests
 * still find the app running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Calendar;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The month calendar home screen: grid, keys, touch, menu, exit and clock. */
public class CalendarScreenTest extends EmulatorTestCase {

    @Before
    public void fromHome() {
        runOnUi(() -> home().show());
        waitFor(CalendarScreen.class);
    }

    /**
     * The field must be declared by c itself, which is why softKeys is read through UiScreen and
     * itemWidths through SoftKeyBar.
     */
    private static Object get(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Object get(String name) throws Exception {
        return get(CalendarScreen.class, home(), name);
    }

    /**
     * Works only for int fields, which reflection returns boxed as Integer.
     */
    private static int f(String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    private static String ymd() throws Exception {
        return f("year") + "-" + f("month") + "-" + f("day");
    }

    private static void date(int y, int m, int d) {
        runOnUi(() -> home().setDate(y, m, d));
    }

    private static void menu(int code) {
        runOnUi(() -> home().onPopupAction(code));
    }

    private static boolean menuOpen() {
        return CalendarScreen.getPopupLayer(home()).isPainted();
    }

    /** Turns on the 时辰 lines so the info panel is taller than its window; returns the old flags. */
    private static String longInfo() {
        String old = AppSettings.featureFlags;
        // Sets only the character at index 13 to 1; the cache is dropped and the screen painted
        // once before callers page or drag.
        AppSettings.featureFlags = old.substring(0, 13) + "1" + old.substring(14);
        runOnUi(() -> home().invalidateCache());
        paint();
        return old;
    }

    private static void restore(String flags) {
        AppSettings.featureFlags = flags;
        runOnUi(() -> home().invalidateCache());
    }

    @Test
    public void showsTodaysMonthTitledWithTheAppNameAndTheSelectedDayBelowTheGrid() throws Exception {
        press(4);
        Calendar now = DateUtil.currentCalendar();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        // The title begins with an ideographic space, U+3000, before the app name.
        assertEquals("\u3000" + AppInfo.appName + y + "年" + m + "月", home().getTitle());
        assertTrue(infoPanel(), infoPanel().indexOf(y + "年" + m + "月" + d + "日") >= 0);
        // The info panel starts two pixels below the bottom of the grid.
        assertEquals(f("gridBottom") + 2, f("infoY"));

        // Masking with 0xFFFFFF drops alpha, so both colours compare as plain RGB.
        assertEquals(AppSettings.selectedDayBackgroundColor & 0xFFFFFF, fill(d));
    }

    /** The fill colour at the bottom left of the d-th cell of the shown month. */
    private static int fill(int d) throws Exception {
        Image image = paint();
        // Cells count on from the first weekday's offset; for example firstWeekday 1 and d 10 give
        // cell 10, which is row 1, column 3.
        int cell = ((CalendarMonth) get("monthData")).firstWeekday + d - 1;
        int row = cell / 7 % f("weekRows");
        int x = cell % 7 * f("cellWidth") + 1;
        int top = AppContext.getTheme().getTitleHeight() + f("headerHeight") + row * f("cellHeight");
        int[] rgb = new int[1];
        // Samples the bottom pixel row of the cell, one pixel right of its left edge.
        image.getRGB(rgb, 0, 1, x, top + f("cellHeight") - 1, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void october1582MarksTheCellOfTheDayItsInfoShows() throws Exception {
        date(1582, 10, 4);
        press(3);
        // Key 3 moves one day forward, and in October 1582 the day after the 4th is the 15th.
        assertTrue(infoPanel(), infoPanel().indexOf("1582年10月15日") >= 0);
        // The marked cell is the fifth, because the cells are numbered 1–4 and then 15–31.
        assertEquals(AppSettings.selectedDayBackgroundColor & 0xFFFFFF, fill(5));
    }

    @Test
    public void eachKeyMovesOnceByDayWeekMonthOrYearAndPagesTheInfoPanel() throws Exception {
        date(2024, 1, 31);
        // The keys come in pairs, each move followed by its reverse: 3/2 by a day, 0/1 by a week,
        // 12/15, 10/13 by a year and 11/14 by a month. The final 14 goes from 2024-01-31 to
        // 2024-02-29, because February has no 31st.
        int[] keys = {3, 2, 0, 1, 12, 15, 10, 13, 11, 14, 14};
        String[] want = {"2024-2-1", "2024-1-31", "2024-1-24", "2024-1-31", "2024-1-30", "2024-1-31",
            "2023-1-31", "2024-1-31", "2023-12-31", "2024-1-31", "2024-2-29"};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            assertEquals("key " + keys[i], want[i], ymd());
        }
        assertEquals("\u3000" + AppInfo.appName + "2024年2月", home().getTitle());

        String flags = AppSettings.featureFlags;
        // With this flag string the panel fits its window, so paging down leaves the offset at 0.
        restore("0000100000000000000000");
        press(17);
        assertEquals(0, f("scrollOffset"));
        restore(flags);
        longInfo();
        try {
            press(17);
            // A negative offset means the panel's content has moved up.
            assertTrue(f("scrollOffset") < 0);
            press(16);
            assertEquals(0, f("scrollOffset"));
        } finally {
            restore(flags);
        }
    }

    @Test
    public void tapsSelectSwipesMoveDragsScrollTheInfoAndSoftKeysMove() throws Exception {
        date(2024, 1, 10);
        paint();
        int t = AppContext.getTheme().getTitleHeight(), cw = f("cellWidth"), ch = f("cellHeight");
        int gy = t + f("headerHeight");
        // Tapping the centre of column 3, row 2 selects cell 17, which is the 17th when January
        // 2024's first weekday is 1.
        tap(3 * cw + cw / 2, gy + 2 * ch + ch / 2);
        assertEquals("2024-1-17", ymd());
        // A drag down of 2.5 cells goes a month forward and a drag up a month back; a drag left
        // goes a year back and a drag right a year forward.
        drag(3 * cw, gy + ch / 2, 3 * cw, gy + 3 * ch);
        assertEquals("2024-2-17", ymd());
        drag(3 * cw, gy + 3 * ch, 3 * cw, gy + ch / 2);
        assertEquals("2024-1-17", ymd());
        drag(5 * cw, gy + ch, cw, gy + ch);
        assertEquals("2023-1-17", ymd());
        drag(cw, gy + ch, 5 * cw, gy + ch);
        assertEquals("2024-1-17", ymd());

        // Each value is used as an x position, and the soft key is tapped one pixel to its right,
        // two pixels above the screen's bottom.
        int[] at = (int[]) get(SoftKeyBar.class, get(UiScreen.class, home(), "softKeys"), "itemWidths");
        int bottom = AppContext.getScreenManager().getHeight() - 2;
        String[] want = {"2023-1-17", "2024-1-17", "2023-12-17", "2024-1-17"};
        for (int i = 1; i <= 4; i++) {
            tap(at[i] + 1, bottom);
            assertEquals("soft key " + i, want[i - 1], ymd());
        }

        String flags = longInfo();
        try {
            int iy = t + f("infoY");
            // A 30-pixel upward drag inside the panel scrolls it to -30; a plain tap on the panel
            // then opens DayDetailForm.
            drag(100, iy + 40, 100, iy + 10);
            assertEquals(-30, f("scrollOffset"));
            tap(100, iy + 20);
            waitFor(DayDetailForm.class);
        } finally {
            restore(flags);
        }
    }

    @Test
    public void menuEntriesOpenTheirScreensAndChooseYearMonthJumps() throws Exception {
        date(2024, 1, 10);
        press(5);
        assertTrue(menuOpen());
        press(1);
        press(4);
        // DateTimeEditForm is an LCDUI Form, not a UiScreen, so lcdui() is polled here for up to 5
        // s instead of calling waitFor.
        for (int i = 0; i < 250 && !(lcdui() instanceof DateTimeEditForm); i++) {
            Thread.sleep(20);
        }
        Form form = (Form) lcdui();
        Calendar c = DateUtil.currentCalendar();
        c.set(2030, Calendar.JUNE, 15);
        ((DateField) form.get(0)).setDate(c.getTime());
        command(UiTheme.getOkLabel());
        waitFor(CalendarScreen.class);
        // Confirming June 15, 2030 is expected to select day 1 of that month.
        assertEquals("2030-6-1", ymd());

        Object[][] map = {{300, LunarDayInfoScreen.class}, {401, HolidayEditForm.class},
            {501, LunarConverterForm.class}, {502, LeapMonthQueryForm.class}, {503, BaZiScreen.class},
            {504, CalendarCalcScreen.class}, {505, CalendarCalcScreen.class}, {506, TextScreen.class},
            {601, CountdownScreen.class}, {602, MenuScreen.class}, {603, PregnancyDueScreen.class},
            {701, SkinSettings.class}, {702, CalendarSettings.class}, {800, HelpScreen.class},
            {900, AboutScreen.class}, {1000, ExitScreen.class}};
        for (int i = 0; i < map.length; i++) {
            menu(((Integer) map[i][0]).intValue());
            waitFor((Class) map[i][1]);
            // Goes back to CalendarScreen before the next code is tried.
            fromHome();
        }
    }

    @Test
    public void theClockWritesTheTime() throws Exception {
        // Clearing the header first shows that the clock has written it again within 1.5 s.
        CalendarScreen.setHeaderText(home(), "");
        String before = DateUtil.formatTime(DateUtil.currentCalendar());
        Thread.sleep(1500);
        String shown = CalendarScreen.getHeaderText(home());
        // the minute may turn between the clock's tick and this check
        assertTrue(shown, shown.equals(before) || shown.equals(DateUtil.formatTime(DateUtil.currentCalendar())));
    }

    @Test
    public void exitClosesTheMenuFirstThenEndsTheAppAsTheExitScreensOkDoes() throws Exception {
        press(5);
        assertTrue(menuOpen());
        // The first back press closes only the menu, and the home screen stays current.
        press(6);
        assertFalse(menuOpen());
        assertSame(home(), current());

        menu(1000);
        waitFor(ExitScreen.class);
        press(6);
        assertSame(home(), waitFor(CalendarScreen.class));

        // Back on the home screen ends the MIDlet, just as OK on ExitScreen does below.
        press(6);
        assertEnded();
        menu(1000);
        waitFor(ExitScreen.class);
        press(5);
        assertEnded();
    }

    private static void assertEnded() throws Exception {
        for (int i = 0; i < 250 && MIDletBridge.getCurrentMIDlet() instanceof CalendarMIDlet; i++) {
            Thread.sleep(20);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CalendarMIDlet);
        home().onHide();
        // boot starts the suite again, because its guard sees no CalendarMIDlet running any more.
        boot();
    }
}
