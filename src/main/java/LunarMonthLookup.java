/**
 * 按定气定朔（北京时间）编排农历年的月表
 */
public final class LunarMonthLookup
{
    /**
     * 农历月名，正月至十二月
     */
    public static final String[] monthNames =
        { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };

    /**
     * 返回月名的月份数（正月为1），找不到时返回0
     */
    public static int monthNumber( String name )
    {
        for ( int n = 0; n < monthNames.length; ++n ) {
            if ( monthNames[n].equals( name ) ) return n + 1;
        }
        return 0;
    }

    /**
     * 返回自上年冬至至本年冬至的月表
     */
    public static LunarMonthData forYear( int year )
    {
        LunarMonthData ll = new LunarMonthData();
        int[] dates = ll.terms.dates;
        // Cumulative solar longitude: the winter solstice of year - 1 is (year - 2000 + 0.75) turns.
        for ( int k = 0; k < 25; ++k ) {
            dates[k] = MathUtil.floor( CalendarTables.solarTermTime(
                (year - 2000 + 0.75 + k/24.0)*2*Math.PI ) + 0.5 );
        }
        // New moon number n (0 = 2000-01-07) at or before the winter solstice.
        int n = MathUtil.floor( (dates[0] - 5.59)/29.530589 ) + 1;
        while ( newMoonDay( n ) > dates[0] ) {
            n--;
        }
        for ( int k = 0; k < 15; ++k ) {
            ll.monthStarts[k] = newMoonDay( n + k );
        }
        // 13 new moons between the two winter-solstice months make a leap year: its first month
        // without a major term (even index) is the leap month.
        if ( ll.monthStarts[13] <= dates[24] ) {
            for ( int m = 1; m < 13 && ll.leapMonth == 0; ++m ) {
                ll.leapMonth = m;
                for ( int k = 0; k < 25; k += 2 ) {
                    if ( dates[k] >= ll.monthStarts[m] && dates[k] < ll.monthStarts[m+1] ) {
                        ll.leapMonth = 0;
                    }
                }
            }
        }
        int number = 9; // 十月, so month 0 is 十一月
        for ( int m = 0; m < 14; ++m ) {
            if ( m == 0 || m != ll.leapMonth ) {
                number = (number + 1) % 12;
            }
            ll.monthNames[m] = monthNames[number];
            ll.monthLengths[m] = ll.monthStarts[m+1] - ll.monthStarts[m];
        }
        return ll;
    }

    /**
     * 返回上年冬至至本年冬至之间包含 jd 的月表
     */
    public static LunarMonthData forYearAt( int year, int jd )
    {
        LunarMonthData ll = forYear( year );
        if ( jd >= ll.terms.dates[24] ) {
            return forYear( year + 1 );
        }
        if ( jd < ll.terms.dates[0] ) {
            return forYear( year - 1 );
        }
        return ll;
    }

    private static int newMoonDay( int n )
    {
        return MathUtil.floor( CalendarTables.moonPhaseTime( n*2*Math.PI ) + 0.5 );
    }
}
