/**
 * 日格的节日文本及回历日期
 */
public final class DayDetailsFiller
{
    /**
     * 公历节日，"MMDD名称"；headline 为日格中显示的主要节日，details 为其余节日
     */
    private static final String[] solarHeadlines = {
        "0101元旦", "0308妇女节", "0501劳动节", "0601儿童节", "1001国庆" };
    private static final String[] solarDetails = {
        "0214情人节", "0312植树节", "0315消费者权益日", "0401愚人节", "0422地球日", "0504青年节",
        "0512护士节", "0701建党节", "0801建军节", "0910教师节", "1224平安夜", "1225圣诞节" };
    /**
     * 农历节日，"MMDD名称"（月为农历月份数，闰月不计）
     */
    private static final String[] lunarHeadlines = {
        "0101春节", "0115元宵", "0505端午", "0707七夕", "0715中元", "0815中秋", "0909重阳",
        "1208腊八", "1223小年" };
    private static final String[] lunarDetails = { "0202龙抬头", "1015下元" };

    /**
     * 由日数 jd（相对 J2000）算出回历（伊斯兰历，算术历法，元年一月一日为儒略历 622-07-16）日期
     */
    public static void fillHijriDate( int jd, DayInfo day )
    {
        // Shifts jd to a Julian day number (J2000 is 2451545) and then to days after the epoch:
        // days = 0 gives year 1, month 1, day 1.
        int days = jd + 2451545 - 1948440;
        // Estimates the year from the mean length of 10631 days per 30 years.
        day.hijriYear = MathUtil.floor( (30.0*days + 10646)/10631 );
        day.hijriMonth = MathUtil.floor( (11.0*(days - hijriDays( day.hijriYear, 1 )) + 330)/325 );
        day.hijriDay = days - hijriDays( day.hijriYear, day.hijriMonth ) + 1;
    }

    /**
     * 回历某年某月一日距元年一月一日的日数
     */
    private static int hijriDays( int year, int month )
    {
        // Months alternate 30 and 29 days, e.g. hijriDays(1, 2) = 29 + 1 = 30, and each 30-year
        // cycle adds 11 days to 354-day years.
        return 29*(month - 1) + MathUtil.floor( (6*month - 1)/11.0 ) + 354*(year - 1)
            + MathUtil.floor( (3 + 11.0*year)/30 );
    }

    /**
     * 把 src 当日的公历、农历节日加入 dst 的 headline 与 details
     */
    public static void fillNotes( DayInfo src, DayInfo dst )
    {
        int solarKey = src.solarMonth*100 + src.dayOfMonth;
        // Leap months get key 0, which matches no table entry.
        int lunarKey = src.leapPrefix.length() > 0 ? 0
            : LunarMonthLookup.monthNumber( src.lunarMonth )*100 + src.lunarDay;
        dst.headline = append( append( dst.headline, solarHeadlines, solarKey ), lunarHeadlines, lunarKey );
        // 除夕是十二月的最后一天
        if ( lunarKey/100 == 12 && src.lunarDay == src.lunarMonthDays ) {
            dst.headline = dst.headline + " 除夕";
        }
        dst.details = append( append( dst.details, solarDetails, solarKey ), lunarDetails, lunarKey );
    }

    private static String append( String text, String[] table, int key )
    {
        for ( int n = 0; n < table.length; ++n ) {
            // The first four characters parse to the key, e.g. "0308" to 308 = 3·100 + 8; every
            // match is appended, so one day can collect several names.
            if ( Integer.parseInt( table[n].substring(0, 4) ) == key ) {
                text = text + " " + table[n].substring(4);
            }
        }
        return text;
    }
}
