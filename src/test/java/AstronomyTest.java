/*
 * Checks the 定气 and 定候 lists that the app computes for a year, and the new and full moon marks
 * kept in the month data, against known Beijing times. calc drives the calculation screen end to
 * end and returns the text of its result item. assertAt parses a timestamp out of that text and
 * allows one minute either way, so small differences in the series still pass.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Solar terms, pentads and moon phases from the app's own series (Beijing time).
 */
public class AstronomyTest extends EmulatorTestCase {

    /** Opens 定气计算 (504) or 定候计算 (505) from the menu, enters the year and presses 确定. */
    private static String calc(final int command, final String year) {
        runOnUi(new Runnable() {
            public void run() {
                home().onPopupAction(command);
            }
        });
        final CalendarCalcScreen screen = (CalendarCalcScreen) waitFor(CalendarCalcScreen.class);
        runOnUi(new Runnable() {
            public void run() {
                ((TextFieldItem) screen.getItem(0)).setText(year);
            }
        });
        press(5);
        // The result appears after 确定, so the loop polls for up to 20 s for a second item; the
        // read below runs whether or not it came.
        long end = System.currentTimeMillis() + 20000;
        while (screen.getItemCount() < 2 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        waitFor(CalendarCalcScreen.class);
        // The result is read before going back, because the screen is left right after.
        String text = ((TextItem) screen.getItem(1)).getText();
        press(6);
        waitFor(CalendarScreen.class);
        return text;
    }

    /** Asserts that the text holds "prefix yyyy-MM-dd HH:mm:ss suffix" within a minute of the given time. */
    private static void assertAt(String text, String prefix, String expected, String suffix) throws Exception {
        // The timestamp is two whitespace-free tokens between prefix and suffix; both are quoted,
        // so </f> and \r match literally.
        Matcher m = Pattern.compile(Pattern.quote(prefix) + " (\\S+ \\S+)" + Pattern.quote(suffix)).matcher(text);
        assertTrue(prefix + " in " + text, m.find());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expected value has no seconds, so :00 is appended; diff is in milliseconds, and
        // 60000 is one minute.
        long diff = f.parse(m.group(1)).getTime() - f.parse(expected + ":00").getTime();
        assertTrue(m.group(1) + " vs " + expected, Math.abs(diff) <= 60000);
    }

    @Test
    public void solarTermsOfAYear() throws Exception {
        String text = calc(504, "2024");
        assertTrue(text, text.startsWith("<f=\"itemh1\">立春</f>"));
        assertAt(text, "春分</f>", "2024-03-20 11:06", " 视黄经0\r");
        assertAt(text, "夏至</f>", "2024-06-21 04:51", " 视黄经90\r");
        assertAt(text, "冬至</f>", "2024-12-21 17:20", " 视黄经270\r");
        assertTrue(text, text.endsWith("视黄经300"));
    }

    @Test
    public void pentadsOfAYear() throws Exception {
        String text = calc(505, "2024");
        // Splitting on every pentad heading yields one more piece than there are headings, so 72
        // headings means 24 terms of three pentads.
        assertEquals(72, text.split("\r[初二三]候，").length - 1);
        assertAt(text, "春分</f>\r初候，" + CalendarPanel.lookupColumn("春分", 1), "2024-03-20 11:06", "\r");
        assertAt(text, "\r二候，" + CalendarPanel.lookupColumn("春分", 2), "2024-03-25 12:05", "\r");
    }

    @Test
    public void aYearThatIsNoNumberShowsTheErrorInTheList() {
        String text = calc(504, "-");
        assertTrue(text, text.startsWith("错误："));
        text = calc(505, "-");
        assertTrue(text, text.startsWith("错误："));
    }

    @Test
    public void newAndFullMoonsInTheMonthData() throws Exception {
        CalendarMonth month = AlmanacData.buildMonthCalendar(2024, 1);
        assertEquals("朔", month.days[10].phaseName);
        // phaseTime holds only a time, so a leading space and the date are prepended to match the
        // pattern with an empty prefix.
        assertAt(" 2024-01-11 " + month.days[10].phaseTime, "", "2024-01-11 19:57", "");
        assertEquals("望", month.days[25].phaseName);
        assertAt(" 2024-01-26 " + month.days[25].phaseTime, "", "2024-01-26 01:54", "");
        DayInfo day = AlmanacData.buildMonthCalendar(2023, 1).days[21];
        // Index is day minus one, so days[21] is 2023-01-22.
        assertEquals("正初一", day.lunarMonth + day.lunarDayName);
        assertEquals("朔", day.phaseName);
    }

    /** Day numbers before 2000 are negative: the events must not slip to the next day. */
    @Test
    public void moonPhasesBefore2000FallOnTheirDay() {
        // Index 0 is 1900-01-01 and index 15 is 1900-01-16.
        CalendarMonth month = AlmanacData.buildMonthCalendar(1900, 1);
        assertEquals("朔", month.days[0].phaseName);
        assertTrue(month.days[0].phaseTime, month.days[0].phaseTime.startsWith("21:51"));
        assertEquals("望", month.days[15].phaseName);
        assertTrue(month.days[15].phaseTime, month.days[15].phaseTime.startsWith("03:07"));
    }
}
