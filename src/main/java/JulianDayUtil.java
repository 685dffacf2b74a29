/**
 * 儒略日换算。1582-10-15 之前用儒略历，年份为天文年（公元前1年为0年）
 */
public final class JulianDayUtil
{
    /**
     * 星期名，从星期日开始
     */
    public static final String[] weekdayNames = { "日", "一", "二", "三", "四", "五", "六" };

    /**
     * 返回指定日期时刻的儒略日
     */
    public static double toJulianDay( DateSpec spec )
    {
        // Folds the clock time into a fractional day, so 18:00:00 adds 0.75 to the day number.
        return dateToJulianDay( spec.year, spec.month,
            spec.day + (spec.hour + (spec.minute + spec.second/60.0)/60.0)/24.0 );
    }

    /**
     * 返回指定日期 0 时的儒略日
     */
    public static double toJulianDay( int year, int month, int day )
    {
        return dateToJulianDay( year, month, day );
    }

    /**
     * 返回指定日期的儒略日，日可带小数
     */
    public static double dateToJulianDay( int year, int month, double day )
    {
        // Packs the date into one sortable number, with 32 slots per month and 12 months per year,
        // to test for 1582-10-15 or later. Earlier dates use the Julian calendar with b = 0.
        boolean gregorian = (year*12 + month)*32 + day >= (1582*12 + 10)*32 + 15;
        // January and February count as months 13 and 14 of the previous year, so the leap day
        // falls at the end of the counted year.
        if ( month <= 2 ) {
            year--;
            month += 12;
        }
        int b = 0;
        if ( gregorian ) {
            // The Gregorian correction is built from the century a. For January 2000 (year 1999
            // after the shift), a = 19 and b = 2 - 19 + 4 = -13.
            int a = MathUtil.floor( year/100.0 );
            b = 2 - a + MathUtil.floor( a/4.0 );
        }
        // Worked example for 2000-01-01.5: 2452653 + 428 + 1.5 - 13 - 1524.5 = 2451545.0.
        return MathUtil.floor( 365.25*(year + 4716) ) + MathUtil.floor( 30.6001*(month + 1) )
            + day + b - 1524.5;
    }

    /**
     * 由儒略日返回日期时刻
     */
    public static DateSpec toDateSpec( double jd )
    {
        DateSpec spec = new DateSpec();
        // Moving by half a day shifts the day start from noon to midnight, so z is the civil day
        // and f the fraction since midnight.
        jd += 0.5;
        int z = MathUtil.floor( jd );
        double f = jd - z;
        int a = z;
        // 2299161 is 1582-10-15, the first Gregorian day after the shift. Only from that day on is
        // the century correction alpha undone.
        if ( z >= 2299161 ) {
            int alpha = MathUtil.floor( (z - 1867216.25)/36524.25 );
            a = z + 1 + alpha - MathUtil.floor( alpha/4.0 );
        }
        int b = a + 1524;
        int c = MathUtil.floor( (b - 122.1)/365.25 );
        int d = MathUtil.floor( 365.25*c );
        int e = MathUtil.floor( (b - d)/30.6001 );
        spec.day = b - d - MathUtil.floor( 30.6001*e );
        // e runs from 4 to 15. The values 14 and 15 are January and February, which the forward
        // formula counted in the previous year, so their year is c - 4715.
        spec.month = e < 14 ? e - 1 : e - 13;
        spec.year = spec.month > 2 ? c - 4716 : c - 4715;
        f *= 24.0;
        spec.hour = MathUtil.floor( f );
        f = (f - spec.hour)*60.0;
        spec.minute = MathUtil.floor( f );
        spec.second = (f - spec.minute)*60.0;
        return spec;
    }

    /**
     * 返回形如 " 2024-02-10 07:59:12" 的文本，年份占5位
     */
    public static String formatDateTime( double jd )
    {
        // Rounds to whole seconds counted from a midnight, so 23:59:59.6 carries into the next day
        // instead of printing 60 seconds.
        double seconds = Math.floor( (jd + 0.5)*86400.0 + 0.5 );
        double days = Math.floor( seconds/86400.0 );
        DateSpec spec = toDateSpec( days );
        StringBuffer sb = new StringBuffer();
        // The year is padded with spaces to five characters, so that negative astronomical years
        // line up.
        String year = String.valueOf( spec.year );
        for ( int n = year.length(); n < 5; ++n ) {
            sb.append(' ');
        }
        sb.append( year ).append('-');
        appendTwo( sb, spec.month ).append('-');
        appendTwo( sb, spec.day ).append(' ');
        // The remainder is the fraction of the day since midnight. Subtracting 0.5 returns it to
        // the noon-based count that formatTimeOfDay expects.
        return sb.append( formatTimeOfDay( (seconds - days*86400.0)/86400.0 - 0.5 ) ).toString();
    }

    /**
     * 返回时刻的 "HH:MM:SS"，参数为相对 J2000 的日数（正午为整数）
     */
    public static String formatTimeOfDay( double d )
    {
        // The % operator keeps the sign of a negative input, so the next step folds -1 s into
        // 86399 s (23:59:59).
        int seconds = (int)( Math.floor( (d + 0.5)*86400.0 + 0.5 ) % 86400.0 );
        if ( seconds < 0 ) {
            seconds += 86400;
        }
        StringBuffer sb = new StringBuffer();
        appendTwo( sb, seconds/3600 ).append(':');
        appendTwo( sb, seconds/60%60 ).append(':');
        return appendTwo( sb, seconds%60 ).toString();
    }

    /**
     * Adds a leading zero below 10. Values of 100 or more print in full.
     */
    private static StringBuffer appendTwo( StringBuffer sb, int value )
    {
        if ( value < 10 ) {
            sb.append('0');
        }
        return sb.append( value );
    }
}
