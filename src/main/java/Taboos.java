/**
 * 寿康禁忌：朔望弦晦、每月廿八、五月九毒日、四立二分二至及庚申、甲子日，宜戒房事
 */
public final class Taboos
{
    /**
     * 返回当日的禁忌，无则为空串
     */
    public static String getTaboos( DayInfo day )
    {
        StringBuffer sb = new StringBuffer();
        int d = day.lunarDay;
        if ( d == 1 ) sb.append( "朔日 " );
        if ( d == 8 ) sb.append( "上弦 " );
        if ( d == 15 ) sb.append( "望日 " );
        if ( d == 23 ) sb.append( "下弦 " );
        if ( d == 28 ) sb.append( "人神在阴 " );
        // The last day of the lunar month is the one whose number equals the month's length, so in
        // a 30-day month day 30 gets 月晦.
        if ( d == day.lunarMonthDays ) sb.append( "月晦 " );
        // Only in the fifth lunar month, d % 10 from 5 to 7 picks days 5–7, 15–17 and 25–27; for
        // example day 16 gives 6 and matches.
        if ( day.lunarMonthNo == 5 && d % 10 >= 5 && d % 10 <= 7 ) sb.append( "九毒日 " );
        // An empty termName means no term falls on the day, and only term indexes that are
        // multiples of 3 (0, 3, 6 and so on) are added.
        if ( day.termName.length() > 0 && day.termIndex % 3 == 0 ) sb.append( day.termName ).append( ' ' );
        if ( "庚申".equals( day.ganzhiDay ) || "甲子".equals( day.ganzhiDay ) ) sb.append( day.ganzhiDay ).append( "日 " );
        // Each label ends with a space, so the suffix follows the last label directly; with no
        // label the suffix is not added.
        if ( sb.length() == 0 ) return "";
        return sb.append( "忌房事" ).toString();
    }
}
