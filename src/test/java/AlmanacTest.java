/*
 * Drives the home screen to fixed dates and checks that expected fragments occur in the text of
 * the info panel and of the details, 老黄历, 八字 and phenology screens. Most checks use 2024-02-10,
 * 正月初一 of 甲辰. Each test goes back to CalendarScreen, so the next test starts from home. The
 * pillar, rise-set and pentad checks call AlmanacData directly. Screens are opened by key codes or
 * onPopupAction codes on the UI thread, and waitFor blocks until the expected screen type is
 * current.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The day's almanac (info panel, 本日详情, 老黄历, 四柱八字, 物候表, sun and moon times).
 */
public class AlmanacTest extends EmulatorTestCase {

    /**
     * Assumes that the screen is a ScrollableList whose item at index is a TextItem; any other
     * item type throws ClassCastException.
     */
    private static String text(UiScreen screen, int index) {
        return ((TextItem) ((ScrollableList) screen).getItem(index)).getText();
    }

    private static void show(final int year, final int month, final int day) {
        runOnUi(new Runnable() {
            public void run() {
                home().show();
                home().setDate(year, month, day);
                home().invalidateCache();
            }
        });
    }

    @Test
    public void infoPanelWithEverySwitchOn() throws Exception {
        String flags = AppSettings.featureFlags;
        // Replaces only the first 22 flag characters and keeps any characters after them; the
        // finally block puts the whole string back.
        AppSettings.featureFlags = "0011111111111111111111" + flags.substring(22);
        try {
            show(2024, 2, 10);
            String s = infoPanel();
            String[] expected = { "2024年2月10日甲辰年", "正月初一", "星期六", "满 宜：", "日 忌：", "彭祖百忌：甲不开仓",
                "九星：五黄土星", "宿名：东方氐土貉-凶", "六曜：先胜", "值日：金匮", "五行：佛灯火", "物候：立春 二候 蛰虫始振",
                "日出 07:14:", "日落 17:43:", "月出 07:4", "月落 18:0" };
            for (int i = 0; i < expected.length; i++) {
                // Fragments rather than whole lines are matched; a time such as 日出 07:14: pins the
                // hour and minute but lets the seconds vary.
                assertTrue(expected[i] + " in " + s, s.indexOf(expected[i]) >= 0);
            }
            // the phone's clock reads about noon in the tests (EmulatorTestCase): true solar time 11:31, the 午 hour
            assertTrue(s, s.indexOf("[庚午(") >= 0);
        } finally {
            AppSettings.featureFlags = flags;
            // The date is shown again after the restore so that the panel is rebuilt under the
            // restored flags for later tests.
            show(2024, 2, 10);
        }
    }

    @Test
    public void dayDetailsOpenTheAlmanac() {
        show(2024, 2, 10);
        press(19);
        UiScreen details = waitFor(DayDetailForm.class);
        String s = text(details, 0);
        // </f> closes the <f> run of each label, so every entry ties a label to the value right
        // after it.
        String[] sections = { "公历：</f>2024年2月10日", "农历纪年：</f>甲辰年正月初一", "干支纪年：</f>甲辰年丙寅月甲辰日",
            "干支纳音：</f>佛灯火 炉中火 佛灯火", "月相信息：", "朔月", "星座：</f>水瓶座", "回历：", "节日：</f>六九第6天 春节",
            "寿康禁忌：</f>朔日", "北京时：", "真太阳时：", "日出</f> 07:14:", "月出</f> 07:4" };
        for (int i = 0; i < sections.length; i++) {
            assertTrue(sections[i] + " in " + s, s.indexOf(sections[i]) >= 0);
        }
        press(5);
        waitFor(LunarDayInfoScreen.class);
        press(6);
        // The identity check proves that going back returns the same DayDetailForm instance, not a
        // new one.
        assertTrue(waitFor(DayDetailForm.class) == details);
        press(6);
        waitFor(CalendarScreen.class);
    }

    @Test
    public void oldAlmanacAndItsExplanation() {
        show(2024, 2, 10);
        press(18);
        UiScreen almanac = waitFor(LunarDayInfoScreen.class);
        // Item 0 is an image and item 1 holds the almanac text, which is why text(almanac, 1) is
        // read.
        assertTrue(((ScrollableList) almanac).getItem(0) instanceof ImageItem);
        String s = text(almanac, 1);
        String[] parts = { "农历甲辰火年 正月小 1日", "丙寅火(端)月 甲辰火氐满日", "满日\r宜：", "物候：立春 二候", "九星：五黄土星",
            "六曜：", "先胜", "值日：金匮", "五行：佛灯火", "彭祖百忌", "甲子(00:00-01:00)" };
        for (int i = 0; i < parts.length; i++) {
            assertTrue(parts[i] + " in " + s, s.indexOf(parts[i]) >= 0);
        }
        assertTrue(text(almanac, 2).startsWith("[本日命禄]"));
        press(5);
        UiScreen explain = waitFor(TextScreen.class);
        s = text(explain, 0);
        assertTrue(s, s.indexOf("五黄土星，属土") >= 0 && s.indexOf("氐土貉") >= 0);
        press(6);
        waitFor(LunarDayInfoScreen.class);
        press(6);
        waitFor(CalendarScreen.class);
        // 杨公十三忌 follows the lunar date: 正月十三 (2024-02-22) has it, January 13 (腊月初三) has not
        assertTrue(oldAlmanac(2024, 2, 22).indexOf("日值杨公十三忌") >= 0);
        assertTrue(oldAlmanac(2024, 1, 13).indexOf("十三忌") < 0);
    }

    /**
     * Opens 老黄历 for a date, returns its text and goes back home, so each call leaves the UI where
     * the next call expects it.
     */
    private static String oldAlmanac(int year, int month, int day) {
        show(year, month, day);
        press(18);
        String s = text(waitFor(LunarDayInfoScreen.class), 1);
        press(6);
        waitFor(CalendarScreen.class);
        return s;
    }

    @Test
    public void fourPillars() {
        // Longitude 116.4 is 3.6° west of 120°, which makes 14.4 minutes, and the equation of time
        // accounts for the rest, giving 11:31 true solar time at 12:00 Beijing time; that falls
        // inside 11:00–13:00, hence 庚午.
        String s = AlmanacData.computeDateTimeInfo(116.4, 2024, 2, 10, 12, 0, 0, true);
        assertTrue(s, s.indexOf("真太阳时：</f>11:31:") >= 0);
        assertTrue(s, s.indexOf("[八字]：</f>甲辰丙寅甲辰庚午") >= 0);
        assertTrue(s, s.indexOf("[纳音]：</f>佛灯火 炉中火 佛灯火 路旁土") >= 0);
        assertTrue(s, s.indexOf("<f=\"red\">庚午(11:00-13:00)</f>") >= 0);
        show(2024, 2, 10);
        runOnUi(new Runnable() {
            public void run() {
                home().onPopupAction(503);
            }
        });
        s = text(waitFor(BaZiScreen.class), 0);
        assertTrue(s, s.indexOf("[八字]：</f>甲辰") >= 0 && s.indexOf("23点后为第二天") >= 0);
        press(6);
        waitFor(CalendarScreen.class);
    }

    @Test
    public void pillarBoundaries() {
        // 立春 2024-02-04 16:27 Beijing time changes year and month
        assertEquals("癸卯乙丑", pillars(2024, 2, 4, 16, 20).substring(0, 4));
        assertEquals("甲辰丙寅", pillars(2024, 2, 4, 16, 35).substring(0, 4));
        // 惊蛰 2024-03-05 10:23 changes only the month
        assertEquals("甲辰丁卯", pillars(2024, 3, 5, 10, 30).substring(0, 4));
        // the day changes at 23:00 true solar time (23:21 at 23:50 Beijing time), with the late 子 hour
        assertEquals("甲辰", pillars(2024, 2, 10, 23, 20).substring(4, 6));
        // 23:50 Beijing time is past 23:00 true solar time, so the day pillar is already the next
        // day's, 乙巳, with the 子 hour 丙子.
        assertEquals("乙巳丙子", pillars(2024, 2, 10, 23, 50).substring(4));
        // 00:50 on the same date stays on the 甲辰 day, in its early 子 hour 甲子.
        assertEquals("甲辰甲子", pillars(2024, 2, 10, 0, 50).substring(4));
    }

    @Test
    public void october1582CellsAndDaysBeforeTheFirstWinterSolstice() {
        // October 1582 numbers its cells 1-4, 15-31: cell 15 is the 25th, a 甲申 day in the 宿 毕
        runOnUi(new Runnable() {
            public void run() {
                // Builds the month directly and stacks the almanac over the detail form, so each
                // back press below reveals one screen.
                CalendarMonth oct = AlmanacData.buildMonthCalendar(1582, 10);
                new DayDetailForm(home(), oct, 1582, 10, 15).show();
                new LunarDayInfoScreen(current(), oct, 1582, 10, 15).show();
            }
        });
        String s = text(waitFor(LunarDayInfoScreen.class), 1);
        assertTrue(s, s.indexOf("甲申水毕") >= 0);
        press(6);
        s = text(waitFor(DayDetailForm.class), 0);
        assertTrue(s, s.indexOf("1582年10月25日") >= 0);
        press(6);
        waitFor(CalendarScreen.class);
        // before about -1080 the Julian January 1 precedes the winter solstice of the year before
        assertTrue(AlmanacData.formatPentad(-4712, 1, 1, 12, 0, 0).startsWith("小雪 二候"));
    }

    private static String pillars(int y, int m, int d, int h, int mi) {
        DateInfo i = AlmanacData.buildDateInfo(116.4, y, m, d, h, mi, 0);
        return i.yearPillar + i.monthPillar + i.dayPillar + i.hourPillar;
    }

    @Test
    public void sunAndMoonTimes() {
        DoubleQuad beijing = AppSettings.toRadianCoords();
        RiseSetResult r = AlmanacData.computeRiseSet(8806, beijing.longitudeRad, beijing.latitudeRad, -8);
        // Beijing coordinates are expected to give the same 07:14 sunrise and 07:4x moonrise that
        // the 2024-02-10 panel shows.
        assertEquals("06:46 07:14 12:28 17:43 18:11", r.dawn.substring(0, 5) + " " + r.sunrise.substring(0, 5) + " "
                + r.sunTransit.substring(0, 5) + " " + r.sunset.substring(0, 5) + " " + r.dusk.substring(0, 5));
        assertEquals("07:41 18:03 12:47", r.moonrise.substring(0, 5) + " " + r.moonset.substring(0, 5) + " "
                + r.moonTransit.substring(0, 5));
        // polar night at 80°N: the sun never reaches the horizon, the times still format
        RiseSetResult polar = AlmanacData.computeRiseSet(8806, beijing.longitudeRad, 80 / 57.29577951308232, -8);
        // Even without a sunrise, the field keeps the eight-character length of a normal time.
        assertEquals(8, polar.sunrise.length());
    }

    @Test
    public void phenologyTable() {
        runOnUi(new Runnable() {
            public void run() {
                home().onPopupAction(506);
            }
        });
        String s = text(waitFor(TextScreen.class), 0);
        // The table starts at 立春, and each term lists its three pentads in one line.
        assertTrue(s, s.startsWith("<f=\"itemh1\">立春</f>：初候，东风解冻；二候，蛰虫始振；三候，鱼陟负冰。\n"));
        assertTrue(s, s.indexOf("大寒</f>：初候，鸡始乳") > 0);
        press(6);
        waitFor(CalendarScreen.class);
    }
}
