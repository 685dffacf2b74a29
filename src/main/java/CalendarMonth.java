/**
 * 公历一个月的日格数据
 */
public final class CalendarMonth
{
    /**
     * One slot per possible day; the constructor fills every slot, so no entry is null.
     */
    public final DayInfo[] days = new DayInfo[31];
    /**
     * 本月天数
     */
    public int dayCount;
    /**
     * 本月一日的星期号（0 为星期日），即首行的空格数
     */
    public int firstWeekday;
    /**
     * 1949 年前的年号纪年
     */
    public String yearLabel;
    /**
     * 夏至、立秋日的日干序号及到己日的天数，-1 为未计算
     */
    public int term12Stem = -1;
    /**
     * Read by CalendarTables.applyDayNotes only while term12Stem is not -1.
     */
    public int term12Offset;
    public int term15Stem;
    public int term15Offset;

    public CalendarMonth()
    {
        for ( int n = 0; n < days.length; ++n ) {
            days[n] = new DayInfo();
        }
    }
}
