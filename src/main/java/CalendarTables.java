/**
 * 历法名称表、年号表及节气、月相时刻
 */
public final class CalendarTables
{
    public static final String[] stems = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };

    public static final String[] branches =
        { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

    public static final String[] animals =
        { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };

    /**
     * 星座，自冬至所在的摩羯起
     */
    public static final String[] zodiacs =
        { "摩羯", "水瓶", "双鱼", "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手" };

    /**
     * 农历日名，初一至三十
     */
    public static final String[] dayNames = {
        "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
        "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
        "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十" };

    /**
     * 二十四节气名，自冬至起
     */
    public static final String[] termNames = {
        "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种",
        "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪" };

    public static final String[] phaseNames = { "朔", "上弦", "望", "下弦" };

    /**
     * 年号表：元年的公历年及朝代年号，按年排列
     */
    private static final int[] eraYears = {
        1368, 1399, 1403, 1425, 1426, 1436, 1450, 1457, 1465, 1488, 1506, 1522, 1567, 1573, 1621, 1628,
        1644, 1662, 1723, 1736, 1796, 1821, 1851, 1862, 1875, 1909, 1912, 1949 };
    private static final String[] eraNames = {
        "明洪武", "明建文", "明永乐", "明洪熙", "明宣德", "明正统", "明景泰", "明天顺", "明成化", "明弘治",
        "明正德", "明嘉靖", "明隆庆", "明万历", "明天启", "明崇祯",
        "清顺治", "清康熙", "清雍正", "清乾隆", "清嘉庆", "清道光", "清咸丰", "清同治", "清光绪", "清宣统",
        "民国" };

    /**
     * Chinese numerals 1 to 9 at indexes 0 to 8, used for era years and the 数九 counts.
     */
    private static final String digits = "一二三四五六七八九";

    /**
     * 返回公历年的年号纪年，如 "民国十三年"；1368 年前及 1949 年后为空串
     */
    public static String yearLabel( int year )
    {
        // Walks back to the latest era whose first year is not after year; eraYears has one more
        // entry than eraNames, and that last entry, 1949, closes the final era.
        int era = eraNames.length - 1;
        while ( era >= 0 && year < eraYears[era] ) {
            era--;
        }
        if ( era < 0 || year >= eraYears[eraNames.length] ) {
            return "";
        }
        // n is the year within the era, counting the first year as 1.
        int n = year - eraYears[era] + 1;
        StringBuffer sb = new StringBuffer( eraNames[era] );
        // Example: 1924 falls in 民国 (1912), so n = 13, giving 十 then 三 and 民国十三年; n = 20 gives 二十年
        // and n = 1 gives 元年.
        if ( n == 1 ) {
            sb.append('元');
        }
        if ( n >= 20 ) {
            sb.append( digits.charAt(n/10 - 1) );
        }
        if ( n >= 10 ) {
            sb.append('十');
        }
        if ( n%10 > 0 && n > 1 ) {
            sb.append( digits.charAt(n%10 - 1) );
        }
        return sb.append('年').toString();
    }

    /**
     * 返回太阳视黄经（累计弧度）为 w 的时刻，北京时间，相对 J2000 的日数
     */
    public static double solarTermTime( double w )
    {
        // The result of findTimeForLongitude is multiplied by 36525, the days in a Julian century;
        // 1/3 day adds 8 hours for Beijing time, and MathUtil.deltaT(t) is subtracted.
        double t = AstronomyCalc.findTimeForLongitude( w )*36525.0;
        return t + 1.0/3.0 - MathUtil.deltaT( t );
    }

    /**
     * 返回月日黄经差（累计弧度）为 w 的时刻，北京时间，相对 J2000 的日数
     */
    public static double moonPhaseTime( double w )
    {
        double t = AstronomyCalc.findTimeForElongation( w )*36525.0;
        return t + 1.0/3.0 - MathUtil.deltaT( t );
    }

    /**
     * 返回离 day 最近的朔的时刻，北京时间，相对 J2000 的日数
     */
    public static double newMoonTime( int day )
    {
        // Rounds to the nearest whole count n of 29.530589-day lunations and asks for elongation
        // n·2π; day = 35 gives (35 - 5.59)/29.530589 ≈ 0.996, plus 0.5 floors to 1, so elongation
        // 2π.
        return moonPhaseTime( MathUtil.floor( (day - 5.59)/29.530589 + 0.5 )*2*Math.PI );
    }

    /**
     * 把数九、三伏、入梅和出梅记入当日的 remarks
     */
    public static void applyDayNotes( CalendarMonth month, DayInfo src, DayInfo dst )
    {
        String note = "";
        // Adding 9000000, a multiple of both 10 and 12, keeps the operand positive for days before
        // J2000 without changing the residues, so stem lies in 0..9 and branch in 0..11.
        int stem = MathUtil.floor( (src.jd - 6.0 + 9000000.0) % 10.0 );
        int branch = MathUtil.floor( (src.jd - 6.0 + 9000000.0) % 12.0 );
        if ( src.sinceWinterSolstice < 81 ) {
            // Nine periods of nine days: sinceWinterSolstice = 20 gives digits index 2 and 20 % 9
            // + 1 = 3, so 三九第3天.
            note = digits.charAt( src.sinceWinterSolstice/9 ) + "九第" + (src.sinceWinterSolstice%9 + 1) + "天";
        }
        if ( month.term12Stem != -1 ) {
            // Days from the summer solstice and from 立秋 to their first 庚 day (the day itself counts).
            int first = (month.term12Offset + 1) % 10;
            int last = (month.term15Offset + 1) % 10;
            // 初伏 starts on the third 庚 day after the solstice, 20 days after the first; with
            // term12Offset = 3, first = 4, and sinceSummerSolstice = 24 gives n = 0, 初伏第1天; 中伏
            // runs until the first 庚 day after 立秋 starts 末伏.
            int n = src.sinceSummerSolstice - first - 20;
            if ( n >= 0 && n < 10 ) {
                note = "初伏第" + (n + 1) + "天";
            } else if ( n >= 10 && src.sinceAutumnStart < last ) {
                note = "中伏第" + (n - 9) + "天";
            } else if ( src.sinceAutumnStart >= last && src.sinceAutumnStart < last + 10 ) {
                note = "末伏第" + (src.sinceAutumnStart - last + 1) + "天";
            }
        }
        // 芒种后逢丙入梅，小暑后逢未出梅
        if ( src.sinceGrainInEar >= 0 && src.sinceGrainInEar < 10 && stem == 2 ) {
            note = "入梅";
        }
        if ( src.sinceMinorHeat >= 0 && src.sinceMinorHeat < 12 && branch == 7 ) {
            note = "出梅";
        }
        if ( note.length() > 0 ) {
            // remarks gains a leading space even when it was empty; DayInfo.getTermName trims it.
            dst.remarks = dst.remarks + " " + note;
        }
    }

    /**
     * 建除十二神：首字为神名，其后为宜、忌两段，以 '\r' 分开
     */
    public static final String[] dayOfficers = {
        "建宜：出行 上任 会友 上书 见贵\r忌：动土 开仓 嫁娶 纳采",
        "除宜：扫舍 除服 求医 疗病 沐浴\r忌：出行 嫁娶 移徙 赴任",
        "满宜：祭祀 祈福 开市 交易 纳财\r忌：栽种 安葬 上任 求医",
        "平宜：修饰垣墙 涂泥 平治道途\r忌：嫁娶 开市 栽种 开渠",
        "定宜：嫁娶 交易 立券 纳畜 入学\r忌：诉讼 出行 求医 栽种",
        "执宜：祭祀 捕捉 纳采 修造\r忌：开市 出行 移徙 开仓",
        "破宜：求医 治病 破屋坏垣\r忌：嫁娶 开市 出行 上任 诸事不宜",
        "危宜：祭祀 祈福 安床 纳畜\r忌：登高 行船 出行 嫁娶",
        "成宜：嫁娶 开市 入学 上任 移徙\r忌：诉讼 争执",
        "收宜：纳财 收获 捕捉 入学\r忌：出行 安葬 放债",
        "开宜：嫁娶 开市 出行 修造 祭祀\r忌：安葬 动土 破土",
        "闭宜：筑堤 补垣 收藏 安葬\r忌：开市 出行 求医 上任" };

    /**
     * 值日黄道黑道十二神：[月支 - 2][日支]，第 0 行为寅月；寅、申月青龙在子日，以后每月后移两位
     */
    public static final String[][] dayGodTable = new String[12][12];

    static
    {
        String[] gods = { "青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂", "天牢", "玄武", "司命", "勾陈" };
        for ( int row = 0; row < 12; ++row ) {
            for ( int col = 0; col < 12; ++col ) {
                // Adding 24 keeps the index non-negative; each row moves 青龙 two branches later:
                // row 0 (寅) has it at col 0 (子), row 1 at col 2 (寅), and row 6 (申) wraps back to
                // col 0.
                dayGodTable[row][col] = gods[( col - 2*row + 24 ) % 12];
            }
        }
    }

    /**
     * 七十二候：{节气名, 初候, 二候, 三候}，节气名与 termNames 相同
     */
    public static final String[][] pentads = {
        { "冬至", "蚯蚓结", "麋角解", "水泉动" },
        { "小寒", "雁北乡", "鹊始巢", "雉始雊" },
        { "大寒", "鸡始乳", "征鸟厉疾", "水泽腹坚" },
        { "立春", "东风解冻", "蛰虫始振", "鱼陟负冰" },
        { "雨水", "獭祭鱼", "鸿雁来", "草木萌动" },
        { "惊蛰", "桃始华", "仓庚鸣", "鹰化为鸠" },
        { "春分", "玄鸟至", "雷乃发声", "始电" },
        { "清明", "桐始华", "田鼠化为鴽", "虹始见" },
        { "谷雨", "萍始生", "鸣鸠拂其羽", "戴胜降于桑" },
        { "立夏", "蝼蝈鸣", "蚯蚓出", "王瓜生" },
        { "小满", "苦菜秀", "靡草死", "麦秋至" },
        { "芒种", "螳螂生", "鵙始鸣", "反舌无声" },
        { "夏至", "鹿角解", "蜩始鸣", "半夏生" },
        { "小暑", "温风至", "蟋蟀居壁", "鹰始挚" },
        { "大暑", "腐草为萤", "土润溽暑", "大雨时行" },
        { "立秋", "凉风至", "白露降", "寒蝉鸣" },
        { "处暑", "鹰乃祭鸟", "天地始肃", "禾乃登" },
        { "白露", "鸿雁来", "玄鸟归", "群鸟养羞" },
        { "秋分", "雷始收声", "蛰虫坯户", "水始涸" },
        { "寒露", "鸿雁来宾", "雀入大水为蛤", "菊有黄华" },
        { "霜降", "豺乃祭兽", "草木黄落", "蛰虫咸俯" },
        { "立冬", "水始冰", "地始冻", "雉入大水为蜃" },
        { "小雪", "虹藏不见", "天气上升地气下降", "闭塞而成冬" },
        { "大雪", "鹖鴠不鸣", "虎始交", "荔挺出" } };

    /**
     * 日家九星：冬至后第一个甲子日起一白顺行，夏至后第一个甲子日起九紫逆行。日数为 floor(0 时的儒略日)。
     * 表中只列 1898 年夏至至 2101 年冬至间各段的起点：段内每 180 日顺逆互换，遇一个半年长 240 日
     * （置闰）即开始下一段。起点由本程序的二至时刻（solarTermTime，北京时间）算出。
     * sectorSigns 为各段起点的走向：1 顺行起一白，-9 逆行起九紫。
     */
    public static final int[] sectorBounds = {
        2414110, 2415250, 2419450, 2423650, 2427850, 2431870, 2436070, 2440270, 2444470, 2448670,
        2452870, 2457070, 2461270, 2465470, 2469490, 2473870, 2477890, 2482090, 2486290, 2488450 };
    /**
     * Parallel to sectorBounds, one direction per segment start; both hold 20 entries.
     */
    public static final int[] sectorSigns = {
        -9, -9, 1, -9, 1, 1, -9, 1, -9, 1, -9, 1, -9, 1, 1, 1, 1, -9, 1, 1 };
    /**
     * 最近一次命中的段：{起点, 长度, 走向}
     */
    public static final int[] sectorCache = { 0, 0, 0 };

    public static final String[] sectorPrefixes = { "一白", "二黑", "三碧", "四绿", "五黄", "六白", "七赤", "八白", "九紫" };
    public static final String[] sectorSuffixes = { "水星", "土星", "木星", "木星", "土星", "金星", "金星", "土星", "火星" };
    public static final String[] sectorLabels = {
        "一白水星，属水，吉星。主喜庆、官禄，宜嫁娶、出行、求财。",
        "二黑土星，属土，凶星。主病符，忌求医、动土、远行。",
        "三碧木星，属木，凶星。主是非口舌，忌诉讼、争执。",
        "四绿木星，属木，吉星。主文昌、学业，宜入学、求名、考试。",
        "五黄土星，属土，大凶星。居中宫，忌动土、修造、迁移。",
        "六白金星，属金，吉星。主武曲、财帛，宜求财、上任、交易。",
        "七赤金星，属金，凶星。主破耗、盗贼，忌出行、借贷。",
        "八白土星，属土，吉星。主田宅、财运，宜置业、修造、开市。",
        "九紫火星，属火，吉星。主喜事、姻缘，宜嫁娶、庆典。" };

    /**
     * 计算时刻 jdUT（相对 J2000 的日数，世界时）在东经 lonRad（弧度）处的真太阳时与四柱：年柱以立春为界，
     * 月柱以各节为界，日柱在真太阳时 23 时换日，时柱取当日早子至晚子 13 个时辰中的当前时辰
     */
    public static void computePillars( double jdUT, double lonRad, DateInfo info )
    {
        // Only result.hourAngle is used below; deltaT and obliquity are set for the instant jdUT,
        // whose centuries are jdUT/36525.
        RiseSetCalculator sun = new RiseSetCalculator();
        RiseSetResult result = new RiseSetResult();
        sun.longitude = lonRad;
        sun.deltaT = MathUtil.deltaT( jdUT );
        sun.obliquity = EclipticCalc.obliquity( jdUT/36525.0 );
        sun.computeSun( jdUT, 0.0, result );
        // 地方平时加上时差（太阳时角与平太阳时角之差），整数为当地正午
        double t = jdUT + lonRad/(2*Math.PI);
        // Adds the normalised gap between the sun's true hour angle and the mean one, 2πt, as a
        // fraction of a day.
        t += MathUtil.normalizeAngle( result.hourAngle - 2*Math.PI*t )/(2*Math.PI);
        info.trueSolarTime = JulianDayUtil.formatTimeOfDay( t );
        // Adding 0.5 starts the day at local midnight, so day is the day count and the fraction is
        // the true time of day.
        int day = MathUtil.floor( t + 0.5 );
        // Two-hour slots offset by one hour: hour 0 gives 0 (早子), hours 1 and 2 give 1 (丑), hour
        // 23 gives 12 (晚子).
        info.hourIndex = ( MathUtil.floor( (t + 0.5 - day)*24.0 ) + 1 )/2;
        info.hourPillars = new String[13];
        for ( int k = 0; k < 13; ++k ) {
            // day - 6 is the day's sexagenary index, and hours advance 12 per day, so slot k of
            // that day is (day - 6)·12 + k.
            info.hourPillars[k] = ganZhi( (day - 6)*12 + k );
        }
        info.hourPillar = info.hourPillars[info.hourIndex];
        // hourIndex/12 is 1 only for 晚子, which moves the day pillar to the next day from 23:00.
        info.dayPillar = ganZhi( day - 6 + info.hourIndex/12 );
        // 太阳视黄经（累计弧度）自 2000 年立春（戊寅月）起经过的节数
        double months = ( AstronomyCalc.sunEclipticLongitude( (jdUT + sun.deltaT)/36525.0, -1 )
            /(2*Math.PI) - 0.875 )*12.0;
        // Index 14 is 戊寅 (14 % 10 = 4 is 戊, 14 % 12 = 2 is 寅), the month pillar at months = 0.
        info.monthPillar = ganZhi( MathUtil.floor( months ) + 14 );
        // Index 16 is 庚辰, the year starting at that 立春; the double modulo keeps the index in 0..59
        // for earlier years.
        int year = ( (MathUtil.floor( months/12.0 ) + 16)%60 + 60 )%60;
        info.yearPillar = ganZhi( year );
        info.stemIndex = year%10;
        info.branchIndex = year%12;
    }

    private static String ganZhi( int n )
    {
        // Normalises negatives, e.g. -1 becomes 59, 癸亥; stem and branch come from the same n
        // because 10 and 12 cycle together every 60.
        n = ( n%60 + 60 )%60;
        return stems[n%10] + branches[n%12];
    }
}
