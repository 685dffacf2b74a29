/**
 * 某一时刻的四柱八字信息（由 AlmanacData.buildDateInfo 生成）
 */
public final class DateInfo
{
    /** 相对 J2000 的日数（世界时） */
    public double julianDay;
    /** 真太阳时 HH:MM:SS */
    public String trueSolarTime;
    /** 年柱、月柱、日柱、时柱 */
    public String yearPillar;
    public String monthPillar;
    public String dayPillar;
    public String hourPillar;
    /** 当日 13 个时辰的干支：早子、丑 … 亥、晚子 */
    public String[] hourPillars;
    /** 当前时辰在 hourPillars 中的序号 0..12 */
    public int hourIndex;
    /** 年柱的天干序号（0 = 甲）与地支序号（0 = 子） */
    public int stemIndex;
    public int branchIndex;
}
