/*
 * Static almanac tables and lookups that turn day indexes into display text: clash text and a
 * cycle-based age count, lunar mansion name, direction and luck, the six-day omen, taboo verses
 * for stem and branch, god directions, and lunar-day phase names. Every method is static and only
 * reads arrays that are filled when the class initialises, so no call order is needed. Indexes are
 * used directly with no range checks, so an out-of-range value throws
 * ArrayIndexOutOfBoundsException. clashAge alone reaches into CalendarTables, MathUtil,
 * AstronomyCalc, JulianDayUtil and DateUtil to find a dated moment in the matched year.
 */
import java.util.Calendar;

public final class ChineseAlmanac {
    /* 岁煞方位（按地支索引） */
    private static String[] directions = new String[] { "南", "东", "北", "西", "南", "东", "北", "西", "南", "东", "北", "西" };
    /* 十天干*/
    private static String[] heavenlyStems = new String[] { "戊", "己", "庚", "辛", "壬", "癸", "甲", "乙", "丙", "丁" };
    /* 十二地支*/
    private static String[] earthlyBranches = new String[] { "午", "未", "申", "酉", "戌", "亥", "子", "丑", "寅", "卯", "辰", "巳" };
    /* 十二生肖*/
    private static String[] zodiacAnimals = new String[] { "马", "羊", "猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇" };
    /* 二十八宿方位*/
    private static String[] mansionDirections = new String[] { "东方", "东方", "东方", "东方", "东方", "东方", "东方", "北方", "北方", "北方", "北方", "北方", "北方", "北方", "西方", "西方", "西方", "西方", "西方", "西方", "西方", "南方", "南方", "南方", "南方", "南方", "南方", "南方" };
    /* 二十八宿吉凶*/
    private static String[] mansionLuck = new String[] { "角木蛟-吉", "亢金龙-凶", "氐土貉-凶", "房日兔-吉", "心月狐-凶", "尾火虎-吉", "箕水豹-吉", "斗木獬-吉", "牛金牛-凶", "女土蝠-凶", "虚日鼠-凶", "危月燕-凶", "室火猪-吉", "壁水貐-吉", "奎木狼-凶", "娄金狗-吉", "胃土雉-吉", "昴日鸡-凶", "毕月乌-吉", "觜火猴-凶", "参水猿-凶", "井木犴-吉", "鬼金羊-凶", "柳土獐-凶", "星日马-凶", "张月鹿-吉", "翼火蛇-凶", "轸水蚓-吉" };
    /* 二十八宿名称*/
    private static String[] mansionNames = new String[] { "角", "亢", "氐", "房", "心", "尾", "箕", "斗", "牛", "女", "虚", "危", "室", "壁", "奎", "娄", "胃", "昴", "毕", "觜", "参", "井", "鬼", "柳", "星", "张", "翼", "轸" };
    /* 六曜*/
    private static String[] sixDayOmens = new String[] { "<f=\"#804000\">先胜</f>", "<f=\"#804000\">友引</f>", "<f=\"#804000\">先負</f>", "<f=\"#0000A0\">佛灭</f>", "<f=\"#FF8C1A\">大安</f>", "<f=\"#804000\">赤口</f>" };
    /**
     * Ten verses starting from 甲, unlike heavenlyStems which starts from 戊, so getStemBranchVerse
     * must be given a stem index counted from 甲.
     */
    private static String[] stemVerses;
    static {
        stemVerses = new String[] { "甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃", "丁不剃头头必生疮", "戊不受田田主不祥", "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝", "壬不汲水更难提防", "癸不词讼理弱敌强" };
    }
    /**
     * Twelve verses starting from 子, unlike earthlyBranches which starts from 午.
     */
    private static String[] branchVerses = new String[] { "子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝", "卯不穿井水泉不香", "辰不哭泣必主重丧", "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠", "申不安床鬼祟入房", "酉不宴客醉坐颠狂", "戌不吃犬作怪上床", "亥不嫁娶不利新郎" };

    /**
     * Twelve rows of twelve marked-up names. Each row is the previous row with its last two names
     * moved to the front, so row n and row n+6 are identical.
     */
    public static final String[] hourGods = { "<f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f> <f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f> <f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f> <f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f> <f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f> <f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f>", //
            "<f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f> <f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f> <f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f> <f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f> <f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f> <f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f>", //
            "<f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f> <f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f> <f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f> <f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f> <f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f> <f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f>", //
            "<f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f> <f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f> <f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f> <f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f> <f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f> <f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f>", //
            "<f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f> <f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f> <f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f> <f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f> <f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f> <f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f>", //
            "<f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f> <f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f> <f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f> <f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f> <f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f> <f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f>", //
            "<f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f> <f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f> <f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f> <f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f> <f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f> <f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f>", //
            "<f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f> <f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f> <f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f> <f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f> <f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f> <f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f>", //
            "<f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f> <f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f> <f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f> <f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f> <f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f> <f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f>", //
            "<f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f> <f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f> <f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f> <f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f> <f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f> <f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f>", //
            "<f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f> <f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f> <f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f> <f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f> <f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f> <f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f>", //
            "<f=\"#0000A0\">白虎</f> <f=\"#FF8C1A\">玉堂</f> <f=\"#0000A0\">天牢</f> <f=\"#0000A0\">玄武</f> <f=\"#FF8C1A\">司命</f> <f=\"#0000A0\">勾陈</f> <f=\"#FF8C1A\">青龙</f> <f=\"#FF8C1A\">明堂</f> <f=\"#0000A0\">天刑</f> <f=\"#0000A0\">朱雀</f> <f=\"#FF8C1A\">金匮</f> <f=\"#FF8C1A\">天德</f>" };
    /**
     * Reading branchLuStems slot n as the n-th branch counted from 子, each slot lists the stems
     * whose entry here is that branch. That is why 巳 and 午, which appear twice here, get comma
     * pairs there, and the branches never listed here get empty slots.
     */
    public static final String[] stemLuBranches = new String[] { "寅", "卯", "巳", "午", "巳", "午", "申", "酉", "亥", "子" };
    /**
     * These three tables hold ten entries, one per stem, so their getters accept only 0..9.
     */
    private static String[] wealthGodDirections = new String[] { "东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东", "正南", "正南" };
    private static String[] blessingGodDirections = new String[] { "东南", "东南", "正东", "正东", "正北", "正南", "西南", "西南", "西北", "正西" };
    /**
     * Entries i and i+5 are equal, so this table repeats with a period of five stems.
     */
    private static String[] joyGodDirections = new String[] { "东北", "西北", "西南", "正南", "东南", "东北", "西北", "西南", "正南", "东南" };
    /**
     * Twelve slots built from CalendarTables.stems; some slots are deliberately the empty string and
     * two hold comma-joined pairs.
     */
    public static final String[] branchLuStems = { CalendarTables.stems[9], "", CalendarTables.stems[0], CalendarTables.stems[1], "", CalendarTables.stems[2] + "," + CalendarTables.stems[4], CalendarTables.stems[3] + "," + CalendarTables.stems[5], "", CalendarTables.stems[6], CalendarTables.stems[7], "", CalendarTables.stems[8] };
    /* 月相名称*/
    private static String[] lunarDayNames;

    static {
        // Each entry is "day-name". Days 6, 10–12, 24 and 25 have no entry, and describeLunarDay
        // relies on the digits-then-dash prefix to find a day.
        lunarDayNames = new String[] { "1-新(朔)月", "2-既朔月", "3-娥眉新月", "4-娥眉新月", "5-娥眉月", "7-上弦月", "8-上弦月", "9-九夜月", "13-渐盈凸月", "14-小望月", "15-满(望)月", "16-既望月", "17-立待月", "18-居待月", "19-寝待月", "20-更待月", "21-渐亏凸月", "22-下弦月", "23-下弦月", "26-娥眉残月", "27-娥眉残月", "28-残月", "29-晓月", "30-晦月" };
    }

    /**
     * 计算冲煞
     * @param dayStemIndex 天干索引
     * @param dayBranchIndex 地支索引
     * @return 冲煞描述
     */
    public static String describeConflict(int dayStemIndex, int dayBranchIndex) {
        // dayStemIndex must be 0..9 and dayBranchIndex 0..11. Here heavenlyStems starts at 戊 and
        // earthlyBranches at 午, so they are offset from the CalendarTables order.
        return new StringBuffer("岁煞").append(directions[dayBranchIndex]).append(" ").append(CalendarTables.branches[dayBranchIndex]).append("日冲(").append(heavenlyStems[dayStemIndex]).append(earthlyBranches[dayBranchIndex]).append(")").append(zodiacAnimals[dayBranchIndex]).toString();
    }

    /**
     * Returns a count of years stepped back from year, from 1 to 60, less one if the given date in
     * the matched year falls before the computed moment.
     */
    public static int clashAge(int year, int month, int day, int dayStemIndex, int dayBranchIndex) {
        // The target stem and branch come from the offset tables, so the year sought is the one
        // whose names match these strings, not the one whose indexes equal the arguments.
        String yearStem = heavenlyStems[dayStemIndex];
        String yearBranch = earthlyBranches[dayBranchIndex];
        int s;
        // Linear search that turns the stem string back into its CalendarTables index; if there is
        // no match, s ends at the array length.
        for (s = 0; s < CalendarTables.stems.length; s++) {
            if (CalendarTables.stems[s].equals(yearStem)) {
                break;
            }
        }
        // Stays -1 when yearStem is not found in CalendarTables.stems; the loop below then never
        // matches and runs all 60 years, leaving i at year - 60.
        int yearStemIndex = -1;
        if (s < CalendarTables.stems.length) {
            yearStemIndex = s;
        }
        int d = 0;
        for (d = 0; d < CalendarTables.branches.length; d++) {
            if (CalendarTables.branches[d].equals(yearBranch)) {
                break;
            }
        }
        int yearBranchIndex = -1;
        if (d < CalendarTables.branches.length) {
            yearBranchIndex = d;
        }
        int age = 0;
        int i;
        // 向前最多找一个甲子周期，直到干支相符
        for (i = year; i > year - 60; i--) {
            age++;
            // Both values count from 1984, and the +9000 keeps the dividend positive for any year
            // above −7016. For example, i=1984 gives stem 0 and branch 0, and i=2024 gives 9040,
            // so stem 0 and branch 4.
            int stem = MathUtil.floor((i + 9000 - 1984) % 10);
            int branch = MathUtil.floor((i + 9000 - 1984) % 12);
            // Both indexes come from the same number, so stem and branch always share parity. A
            // target pair with mismatched parity can therefore never match.
            if (yearStemIndex == stem && yearBranchIndex == branch) {
                break;
            }
        }
        // sysCal is set to the caller's month and day in the matched year i. Only year, month and
        // day are set; the time fields are left as returned.
        Calendar sysCal = DateUtil.currentCalendar();
        sysCal.set(Calendar.YEAR, i);
        sysCal.set(Calendar.MONTH, month - 1);
        int clampedDay = day;
        // February 29–31 becomes 28 only when i is not a leap year. For example, 2023 fails both
        // leap tests, so day 29 becomes 28, while 2000 passes the %400 test and keeps 29.
        if(month==2&&day>28){
            boolean isLeap = (i%4==0&&i%100!=0||i%400==0);
            if(!isLeap){
                clampedDay=28;
            }
        }
        sysCal.set(Calendar.DAY_OF_MONTH, clampedDay);
        // The argument is (i − 2000 + 0.875) full turns in radians. For example, i=2024 gives
        // 24.875·2π.
        double k = AstronomyCalc.findTimeForLongitude((i - 2000 + -0.125d + 1.0d) * 2 * Math.PI);
        DateSpec dateSpec = null;
        // 2451545 is the Julian day of J2000.0 and 36525 is the number of days in a Julian
        // century, so k is treated as centuries from J2000.
        double jde = 2451545 + k * 36525d;

        // Adds one third of a day (8 hours) and subtracts MathUtil.deltaT before converting to a
        // calendar date.
        jde = jde
                + 0.33333333333333331D
                - MathUtil
                        .deltaT(k * 36525d);
        dateSpec = JulianDayUtil.toDateSpec(jde);
        Calendar targetCal = DateUtil.currentCalendar();
        targetCal.set(Calendar.YEAR, dateSpec.year);
        targetCal.set(Calendar.MONTH, dateSpec.month - 1);
        targetCal.set(Calendar.DAY_OF_MONTH, dateSpec.day);
        targetCal.set(Calendar.HOUR_OF_DAY, dateSpec.hour);
        targetCal.set(Calendar.MINUTE, dateSpec.minute);
        // Seconds are floored because Calendar takes whole seconds, and the fraction is dropped.
        targetCal.set(Calendar.SECOND, MathUtil.floor(dateSpec.second));
        // If the caller's date in year i comes before the computed moment, that year's step is not
        // counted. For example, a match on the first iteration gives age 1, which drops to 0.
        if (sysCal.getTime().getTime() < targetCal.getTime().getTime()) {
            age--;
        }
        return age;
    }

    public static String getMansionName(int day) {
        // The same index drives all three mansion getters, so the three tables must stay aligned.
        // For example, day 16 gives (16+12)%28 = 0, which is 角, 东方 and 角木蛟-吉. A day below −12
        // gives a negative remainder and throws.
        int index = (day + 12) % 28;
        return mansionNames[index];
    }

    public static String getMansionDirection(int day) {
        int index = (day + 12) % 28;
        return mansionDirections[index];
    }

    public static String getMansionLuck(int day) {
        int index = (day + 12) % 28;
        return mansionLuck[index];
    }

    /**
     * 取得六曜
     * @param month
     * @param lunarDay
     * @return
     */
    public static String getSixOmen(int month, int lunarDay) {
        // For example, month 1 and lunarDay 1 give 6%6 = 0, which is 先胜. A total below −4 gives a
        // negative index and throws.
        int index = ((month + lunarDay + 4)) % 6;
        return sixDayOmens[index];
    }

    /**
     * 获取天干地支忌语
     * @param sI 天干Index
     * @param bI 地支Index
     * @return
     */
    public static String getStemBranchVerse(int sI, int bI) {
        return new StringBuffer(String.valueOf(stemVerses[sI])).append(" ").append(branchVerses[bI]).toString();
    }

    /**
     * 取财神的方位
     * @param sI 天干Index
     * @return 方位
     */
    public static String getWealthGodDirection(int sI) {
        // Stems share a direction in pairs (0–1, 2–3, …), so adjacent indexes give the same
        // result.
        return wealthGodDirections[sI];
    }

    /**
     * 取福神的方位
     * @param sI 天干Index
     * @return 字符串格式的方向
     */
    public static String getBlessingGodDirection(int sI) {
        return blessingGodDirections[sI];
    }

    /**
     * 取喜神的方位
     * @param sI 天干Index
     * @return
     */
    public static String getJoyGodDirection(int sI) {
        return joyGodDirections[sI];
    }

    /**
     * 计算阴历日的月相名称
     * @param day
     * @return
     */
    public static String describeLunarDay(int day) {
        // The checks overwrite one another in order, so the narrowest range wins: days up to 7
        // give 夕月, days 8–14 give 宵月, days from 24 up give 有明月, and days 15–23 get no suffix.
        String bright = null;
        if (day >= 24) {
            bright = "有明月";
        }
        if (day <= 14) {
            bright = "宵月";
        }
        if (day <= 7) {
            bright = "夕月";
        }
        String lunarDayDesc = null;
        // The trailing dash stops day 1 from matching the "13-" or "14-" entries.
        String prefix = new StringBuffer(String.valueOf(day)).append("-").toString();
        for (int k = 0; k < lunarDayNames.length; k++) {
            String candidate = lunarDayNames[k];
            if (candidate.startsWith(prefix)) {
                lunarDayDesc = candidate.substring(prefix.length());
                break;
            }
        }
        StringBuffer sb = new StringBuffer();
        boolean hasDesc = lunarDayDesc != null;
        if (hasDesc) {
            sb.append(lunarDayDesc);
        }
        // The suffix is put in parentheses only when a name was found. For example, day 1 gives
        // "新(朔)月(夕月)", day 6 gives "夕月" and day 15 gives "满(望)月". No string comes back empty,
        // because every day from 15 to 23 has an entry.
        if (bright != null) {
            if (hasDesc) {
                sb.append("(");
            }
            sb.append(bright);
            if (hasDesc) {
                sb.append(")");
            }
        }
        return sb.toString();
    }
}
