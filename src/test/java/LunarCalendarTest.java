/*
 * Checks the lunar calendar core through AlmanacData.buildMonthCalendar and formatLunarMonths, the
 * same calls the screens make. It covers month grids, lunar dates and leap months, ganzhi and
 * zodiac text, new moons, solar terms, festivals, dog-day and plum-rain remarks, the 1582
 * Julian-to-Gregorian switch and era labels. The helper day takes one DayInfo out of a month's
 * days array, and lunar joins its lunar fields into one string for comparison.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The lunar calendar core, through AlmanacData as the screens call it.
 */
public class LunarCalendarTest {

    private static DayInfo day(int year, int month, int day) {
        // Days of the month are 1-based but the array is 0-based, so February 10 is days[9].
        return AlmanacData.buildMonthCalendar(year, month).days[day - 1];
    }

    private static String lunar(DayInfo d) {
        // Joins lunar year, leap prefix (闰 for a leap month, as the assertions show), month text
        // plus 月, and day name, e.g. 2023 + 闰 + 二 + 月 + 初一.
        return d.lunarYear + d.leapPrefix + d.lunarMonth + "月" + d.lunarDayName;
    }

    @Test
    public void monthGrid() {
        CalendarMonth feb = AlmanacData.buildMonthCalendar(2024, 2);
        assertEquals(29, feb.dayCount);
        // Weekdays count from Sunday as 0, as the 1582 test below also shows (Thursday 4, Friday
        // 5), so 2024-02-01, a Thursday, gives 4.
        assertEquals(4, feb.firstWeekday);
        DayInfo newYear = feb.days[9];
        assertEquals("2024正月初一", lunar(newYear));
        assertEquals("甲辰龙", newYear.lunarYearText + newYear.animal);
        assertEquals("甲辰丙寅甲辰", newYear.ganzhiYear + newYear.ganzhiMonth + newYear.ganzhiDay);
        assertEquals("朔", newYear.phaseName);
        assertEquals("立春", feb.days[3].termName);
        // March 21, 2023 is the 30th of month two, and the next day opens the leap second month,
        // so the prefix must appear from exactly the 22nd.
        assertEquals("2023二月三十", lunar(day(2023, 3, 21)));
        assertEquals("2023闰二月初一", lunar(day(2023, 3, 22)));
    }

    @Test
    public void leapMonthAfterTheWinterSolstice() {
        // a month without a major term after the winter solstice: 闰十一月 begins 2033-12-22
        assertTrue(AlmanacData.formatLunarMonths(2034, true).startsWith("闰十一月小 12-22 "));
    }

    @Test
    public void festivalsAndNotes() {
        assertEquals("端午", day(2024, 6, 10).headline);
        assertEquals("除夕", day(2025, 1, 28).headline);
        assertEquals("元旦", day(2025, 1, 1).headline);
        DayInfo solstice = day(2024, 12, 21);
        assertEquals("冬至 一九第1天", solstice.getTermName());
        assertTrue(solstice.getFestivals().startsWith("冬至 一九第1天"));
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

    @Test
    public void october1582AndTheQingEraName() {
        // the Julian calendar ends on Thursday 1582-10-04; Friday 1582-10-15 follows
        CalendarMonth oct = AlmanacData.buildMonthCalendar(1582, 10);
        // The ten Julian days after the 4th (the 5th to the 14th) are skipped, so October 1582 has
        // 31 - 10 = 21 cells, and cell index 4 holds the 15th.
        assertEquals(21, oct.dayCount);
        assertEquals(4, oct.days[3].weekday);
        assertEquals(15, oct.days[4].dayOfMonth);
        assertEquals(5, oct.days[4].weekday);
        // the moon phases name the days of the month: the new moon of cell 16 is on the 26th
        assertTrue(DayDetailForm.buildMoonPhases(oct).indexOf("\r26日23:14:32朔月") >= 0);
        // January 1908 falls in the 34th Guangxu year, so the year label carries the Qing era
        // name.
        assertEquals("清光绪三十四年", AlmanacData.buildMonthCalendar(1908, 1).yearLabel);
    }
}
