/**
 * 一日的公历、农历、干支、节气、月相及节日数据
 */
public final class DayInfo
{
    // 公历：jd 为相对 J2000 的日数
    public int jd;
    public int solarYear;
    public int solarMonth;
    public int dayOfMonth;
    public int solarMonthDays;
    public int firstWeekday;
    public int weekday;
    public int weekRow;
    public int weekRows;

    // 农历
    public int dayIndexInLunarMonth;
    public int lunarDay;
    public String lunarDayName = "";
    public String lunarMonth = "";
    public int lunarMonthDays;
    public String leapPrefix = "";
    public String nextLunarMonth = "";
    public String lunarMonthInfo;
    public int lunarYearOffset;
    public int lunarYear;
    public String lunarYearText = "";
    public String animal = "";

    // 节气
    public int sinceWinterSolstice;
    public int sinceSummerSolstice;
    public int sinceAutumnStart;
    public int sinceGrainInEar;
    public int sinceMinorHeat;
    public String solarTermOfDay = "";
    public int termIndex;
    public String termName = "";
    public String termTime = "";

    // 月相
    public String phaseName = "";
    public String phaseTime = "";

    // 干支、星座
    public int termYearOffset;
    public String ganzhiYear = "";
    public String ganzhiMonth = "";
    public String ganzhiDay = "";
    public String constellation = "";

    // 回历
    public int hijriYear;
    public int hijriMonth;
    public int hijriDay;

    // 节日及注记
    /**
     * 日格中代替农历日显示的节日，其余节日在 details
     */
    public String headline = "";
    /**
     * headline, details and remarks start empty, not null, because DayDetailsFiller and
     * CalendarTables append to them.
     */
    public String details = "";
    /**
     * 数九、三伏、入梅、出梅
     */
    public String remarks = "";

    /**
     * 由 lunarMonth 算出的月份数（正月为1），compute() 填写
     */
    public int lunarMonthNo;
    public String dayTag = "";

    // 日格界面的缓存
    public boolean dirty = true;
    public boolean layoutCached;
    public TextLayout cachedInfo;
    public String cachedDayLabel;
    public String cachedSubLabel;
    public int cachedDayX;
    public int cachedSubX;

    /**
     * 一日的数据填写完毕，设置日格要读的各项
     */
    public void finish()
    {
        dirty = true;
        compute();
    }

    /**
     * 由已填写的数据计算其余各项
     */
    public void compute()
    {
        // Derived from the lunarMonth name by the same lookup DayDetailsFiller uses; changing
        // lunarMonth later leaves it stale until compute runs again.
        lunarMonthNo = LunarMonthLookup.monthNumber( lunarMonth );
    }

    /**
     * 节气名及数九、三伏等注记，无则为空串
     */
    public String getTermName()
    {
        // trim drops the separator when either part is empty; remarks itself starts with a space,
        // so termName "" and remarks " 三九第3天" give "三九第3天".
        return (termName + " " + remarks).trim();
    }

    public String getWeekLabel()
    {
        // weekday must be a valid index into JulianDayUtil.weekdayNames.
        return "星期" + JulianDayUtil.weekdayNames[weekday];
    }

    /**
     * 年、月、日干支的纳音
     */
    public String getNaYin()
    {
        // Nayin of the year, month and day pillars, in that order, separated by spaces.
        return SexagenaryNaYin.naYinOf( ganzhiYear ) + " " + SexagenaryNaYin.naYinOf( ganzhiMonth )
            + " " + SexagenaryNaYin.naYinOf( ganzhiDay );
    }

    /**
     * 节气、节日及注记，无则为空串
     */
    public String getFestivals()
    {
        // Term and remarks come first, then headline, then details; empty parts are skipped and
        // the result is trimmed.
        String text = getTermName();
        if ( headline.length() > 0 ) text = (text + " " + headline).trim();
        if ( details.length() > 0 ) text = (text + " " + details).trim();
        return text;
    }
}
