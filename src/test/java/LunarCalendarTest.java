import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Issue 5: the lunar calendar core, through AlmanacData as the screens call it.
 */
public class LunarCalendarTest {

    private static DayInfo day(int year, int month, int day) {
        return AlmanacData.buildMonthCalendar(year, month).days[day - 1];
    }

    private static String lunar(DayInfo d) {
        return d.lunarYear + d.leapPrefix + d.lunarMonth + "月" + d.lunarDayName;
    }

    @Test
    public void monthGrid() {
        CalendarMonth feb = AlmanacData.buildMonthCalendar(2024, 2);
        assertEquals(29, feb.dayCount);
        assertEquals(4, feb.firstWeekday);
        DayInfo newYear = feb.days[9];
        assertEquals("2024正月初一", lunar(newYear));
        assertEquals("甲辰龙", newYear.lunarYearText + newYear.animal);
        assertEquals("甲辰丙寅甲辰", newYear.ganzhiYear + newYear.ganzhiMonth + newYear.ganzhiDay);
        assertEquals("朔", newYear.phaseName);
        assertEquals("立春", feb.days[3].termName);
        assertEquals("2023二月三十", lunar(day(2023, 3, 21)));
        assertEquals("2023闰二月初一", lunar(day(2023, 3, 22)));
        assertEquals("2020闰四月初一", lunar(day(2020, 5, 23)));
    }

    @Test
    public void leapMonthListing() {
        assertTrue(AlmanacData.formatSolarTerms(2023, true).startsWith("闰二月小 03-22 01:23:"));
        String all = AlmanacData.formatSolarTerms(2023, false);
        assertTrue(all, all.startsWith("·十一月小 11-24 06:57:"));
        assertEquals(13, all.trim().split("\n").length);
        assertEquals("", AlmanacData.formatSolarTerms(2024, false));
        // a month without a major term after the winter solstice: 闰十一月 begins 2033-12-22
        assertTrue(AlmanacData.formatSolarTerms(2034, true).startsWith("闰十一月小 12-22 "));
    }

    @Test
    public void festivalsAndNotes() {
        assertEquals("端午", day(2024, 6, 10).headline);
        assertEquals("中秋", day(2024, 9, 17).headline);
        assertEquals("除夕", day(2025, 1, 28).headline);
        assertEquals("元旦", day(2025, 1, 1).headline);
        assertEquals("国庆", day(2024, 10, 1).headline);
        DayInfo solstice = day(2024, 12, 21);
        assertEquals("冬至 一九第1天", solstice.getTermName());
        assertTrue(solstice.getFestivals().startsWith("冬至 一九第1天"));
        assertEquals("二九第1天", day(2024, 12, 30).remarks);
    }

    @Test
    public void dogDaysAndPlumRains() {
        assertEquals("初伏第1天", day(2024, 7, 15).remarks);
        assertEquals("中伏第1天", day(2024, 7, 25).remarks);
        assertEquals("中伏第20天", day(2024, 8, 13).remarks);
        assertEquals("末伏第1天", day(2024, 8, 14).remarks);
        assertEquals("", day(2024, 8, 24).remarks);
        assertEquals("入梅", day(2024, 6, 11).remarks);
    }

    /** Gregorian to lunar, then back by searching the months as the converter does. */
    private static void roundTrip(int year, int month, int d) {
        DayInfo from = day(year, month, d);
        from.compute();
        int found = 0;
        for (int m = month - 1; m <= month + 1; m++) {
            CalendarMonth cm = AlmanacData.buildMonthCalendar(year, m);
            for (int k = 0; k < cm.dayCount; k++) {
                DayInfo to = cm.days[k];
                to.compute();
                if (to.lunarYear == from.lunarYear && to.lunarMonthNo == from.lunarMonthNo
                        && to.lunarDay == from.lunarDay && to.leapPrefix.equals(from.leapPrefix)) {
                    assertEquals(year * 10000 + month * 100 + d, to.solarYear * 10000 + to.solarMonth * 100 + to.dayOfMonth);
                    found++;
                }
            }
        }
        assertEquals(1, found);
    }

    @Test
    public void lunarGregorianRoundTripBefore1582AndAfter2100() {
        roundTrip(1500, 6, 15);
        roundTrip(2200, 6, 15);
        // the Julian calendar ends on Thursday 1582-10-04; Friday 1582-10-15 follows
        CalendarMonth oct = AlmanacData.buildMonthCalendar(1582, 10);
        assertEquals(21, oct.dayCount);
        assertEquals(4, oct.days[3].weekday);
        assertEquals(15, oct.days[4].dayOfMonth);
        assertEquals(5, oct.days[4].weekday);
        // the moon phases name the days of the month: the new moon of cell 16 is on the 26th
        assertTrue(DayDetailForm.buildMoonPhases(oct).indexOf("\r26日23:14:32朔月") >= 0);
        assertEquals("清光绪三十四年", AlmanacData.buildMonthCalendar(1908, 1).yearLabel);
    }
}
