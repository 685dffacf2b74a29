/**
 * 一个农历年的月表：上年冬至至本年冬至的25个节气日、15个朔日及月名
 */
public final class LunarMonthData
{
    /**
     * 节气日表
     */
    public static final class Terms
    {
        /**
         * 上年冬至（0）至本年冬至（24）各节气所在日（相对 J2000 的日数，北京时间）
         */
        public final int[] dates = new int[25];
    }

    /**
     * Holds the 25 term days filled by LunarMonthLookup.forYear.
     */
    public final Terms terms = new Terms();
    /**
     * 自含上年冬至的月起连续15个朔日
     */
    public final int[] monthStarts = new int[15];
    /**
     * Month m runs from monthStarts[m] up to monthStarts[m+1]. The names and lengths cover the
     * first 14 of these months.
     */
    public final String[] monthNames = new String[14];
    /**
     * Each length is the day difference between two adjacent new moons.
     */
    public final int[] monthLengths = new int[14];
    /**
     * 闰月的月序号，0 为无闰月
     */
    public int leapMonth;
}
