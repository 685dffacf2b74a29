/*
 * Builds a Chinese text that lists the Buddhist festivals and fast days falling on the lunar date
 * held in a DayInfo. getFestivals reads the month number, day and month length from the DayInfo,
 * then runs seven append helpers in a fixed order. Each helper tests one rule against the static
 * tables and, on a match, passes a label to appendItem. appendItem is the only method that writes
 * to the shared StringBuffer, and it joins each new label to the text with "又", so the labels
 * appear in the order getFestivals calls the helpers. No method writes to the tables.
 */
import java.util.Enumeration;
import java.util.Vector;

/**
 * 佛教节日及斋日数据表
 */
public final class LunarFestivals {

    /**
     * 节日表。每月都有的节日安放在下标为0的数组中，其余按月份存放
     */
    private static String[][] festivalTable = {
        {"0010 莲花生大士应化日"},
        {"0101 弥勒菩萨圣诞", "0105 四明知礼尊者圆寂",
         "0106 定光如来圣诞、圭峰宗密大师圆寂",
         "0109 帝释天尊（玉皇大帝）圣诞",
         "0111 真谛三藏圆寂",
         "0112 净宗七祖省常法师圆寂",
         "0113 牛头法融禅师圆寂",
         "0117 百丈怀海禅师圆寂",
         "0121 净宗九祖蕅益法师圆寂",
         "0122 见月律师圆寂"},
        {"0201 马祖道一禅师圆寂", "0202 太虚大师圆寂",
         "0205 玄奘法师圆寂、荆溪湛然尊者圆寂",
         "0208 释迦牟尼佛出家、道安法师圆寂",
         "0209 禅宗六祖慧能圣诞", "0211 贞诲法师圆寂",
         "0213 四世班禅圆寂", "0215 释迦牟尼佛涅槃",
         "0219 观世音菩萨圣诞", "0221 普贤菩萨圣诞",
         "0226 净宗六祖永明法师圆寂日"},
        {"0303 布袋和尚坐化", "0316 准提菩萨圣诞、禅宗二祖慧可大师圆寂",
         "0318 昙衍法师圆寂", "0328 李通玄长者、李通玄长者圆寂"},
        {"0404 文殊菩萨圣诞、支遁三藏圆寂、慈航菩萨涅槃",
         "0408 释迦牟尼佛圣诞、道宣律师诞辰",
         "0414 净宗十一祖省庵法师圆寂日",
         "0415 佛吉祥日-释迦牟尼佛诞生、成道、涅槃三期同一庆(即南传佛教国家的卫塞节)",
         "0424 道绰大师、善慧菩萨涅槃",
         "0428 药王菩萨圣诞"},
        {"0506 鉴真法师圆寂、布敦大师圆寂",
         "0508 善慧菩萨圣诞",
         "0513 伽蓝菩萨圣诞、荷泽神会禅师圆寂",
         "0518 法天三藏圆寂、胆巴大师圆寂",
         "0526 僧祐大师圆寂", "0530 弘赞律师诞辰"},
        {"0603 护法韦驮尊天菩萨圣诞",
         "0605 鸿楚法师往生", "0615 不空三藏圆寂",
         "0619 观世音菩萨成道", "0621 智周大师圆寂",
         "0622 南岳慧思尊者圆寂"},
        {"0702 净宗八祖莲池法师圆寂日",
         "0704 莲池袾宏大师圆寂",
         "0709 净宗十祖截流法师圆寂日",
         "0713 大势至菩萨圣诞",
         "0715 佛欢喜日、盂兰盆会、玛尔巴大师圆寂",
         "0718 法上国师往生",
         "0719 净宗三祖承远法师圆寂日",
         "0721 普庵祖师圣诞、普安祖师圣诞",
         "0722 圆测大师圆寂", "0723 法琳大师圆寂",
         "0724 龙树菩萨圣诞", "0729 虚云和尚诞辰",
         "0730 地藏王菩萨圣诞"},
        {"0804 黄财神圣诞", "0806 净宗初祖慧远大师圆寂",
         "0807 慈航菩萨圣诞", "0808 圣救度佛母圣诞",
         "0815 月光菩萨圣诞", "0816 金刚智三藏",
         "0820 鸠摩罗什三藏圆寂", "0822 燃灯古佛圣诞"},
        {"0901 元照湛然大师", "0904 弘一法师圆寂",
         "0909 摩利支天菩萨圣诞", "0912 虚云和尚往生",
         "0919 观世音菩萨出家", "0920 弘一法师诞辰",
         "0928 求那跋摩三藏圆寂",
         "0930 药师琉璃光如来佛圣诞"},
        {"1003 少康法师圆寂、道宣律师往生",
         "1005 禅宗达摩祖师圣诞、八思巴大师",
         "1007 善无畏三藏", "1008 一行大师圆寂",
         "1010 宗喀巴诞辰", "1011 憨山德清大师圆寂",
         "1012 实叉难陀三藏圆寂", "1016 法忍禅师往生",
         "1018 阿底峡尊者圆寂",
         "1023 禅宗五祖弘忍大师圆寂",
         "1025 宗喀巴大师圆寂", "1029 智俨大师圆寂"},
        {"1104 菩提流志三藏圆寂、印光法师圆寂",
         "1113 慈恩窥基大师往生",
         "1115 终南杜顺大师圆寂", "1117 阿弥陀佛圣诞",
         "1119 日光菩萨圣诞", "1122 智者大师圆寂",
         "1124 道生大师圆寂"},
        {"1201 净宗四祖法照法师圆寂日",
         "1203 净宗十三祖印光法师圆寂日",
         "1208 释迦牟尼佛成道、佛图澄大师圆寂",
         "1217 净宗十二祖彻悟法师圆寂日、紫柏真可尊者圆寂、淄州慧沼大师圆寂",
         "1218 太虚大师诞辰", "1223 监斋菩萨圣诞",
         "1225 石头希迁禅师圆寂",
         "1226 永明延寿大师圆寂、施护三藏圆寂",
         "1229 华严菩萨圣诞"}
    };

    /**
     * 十斋日
     */
    private static int[] tenFastDays = {1, 8, 14, 15, 18, 23, 24, 28, 29, 30};

    /**
     * 六斋日
     */
    private static int[] sixFastDays = {8, 14, 15, 23, 29, 30};

    /**
     * 地藏斋日
     */
    private static int[] tibetanFastDays = {1, 18, 24, 28};

    /**
     * 朔望日期
     */
    private static int[] moonDays = {1, 15};

    /**
     * 斋月
     */
    private static int[] fastingMonths = {1, 5, 9};

    /**
     * 观音斋日
     */
    private static int[] guanyinDays = {
        108, 207, 209, 219, 303, 306, 313, 422, 503, 517, 616, 618,
        619, 623, 713, 816, 919, 923, 1002, 1119, 1124, 1225 };

    /**
     * Tests lunarDay against the given list. The helpers pass DayInfo.lunarMonthDays as the first
     * argument, so it is the length of the month, not a month number. nextMonthDay is the day from
     * which the end of a 29-day month counts as a fast day, or -1 to turn that rule off.
     */
    private static boolean isFastDay(int lunarMonth, int lunarDay, int[] days, int nextMonthDay) {
        // 值为29时，自 nextMonthDay 起的月末几天都算作斋日
        if (nextMonthDay != -1 && lunarMonth == 29 && lunarDay >= nextMonthDay) {
            // Example: appendTenFast passes 27, so in a 29-day month days 27, 28 and 29 all count,
            // even though 27 is not in tenFastDays.
            return true;
        }

        // Linear scan that returns on the first equal value, so the order of the list does not
        // matter.
        for (int i = 0; i < days.length; i++) {
            if (days[i] == lunarDay) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one label to result. Empty labels are skipped, so a helper may pass an empty string
     * when nothing matched. When nextItem is given, parts of the label already found in it are
     * dropped.
     */
    private static void appendItem(StringBuffer result, String item, String nextItem) {
        if (StringUtils.isNotEmpty(item)) {
            if (nextItem != null) {
                // If nextItem already contains the whole label, nothing is appended.
                if (nextItem.indexOf(item) != -1) {
                    return;
                }
                // Otherwise the label is split on "、", and only the parts not found in nextItem
                // are kept and rejoined with the same separator. For example, "A、B" checked
                // against a nextItem that contains B leaves "A".
                Vector itemVector = StringUtils.split(item, "、");
                StringBuffer buf = new StringBuffer();
                Enumeration e = itemVector.elements();
                while (e.hasMoreElements())  {
                   String temp = (String)e.nextElement();
                   if (nextItem.indexOf(temp) == -1) {
                       if (buf.length() > 0) {
                           buf.append("、");
                       }
                       buf.append(temp);
                   }
                }
                item = buf.toString();
            }
            // A comma is added unless result already ends in punctuation, then "又". After "本月为斋月！"
            // the next label follows as "！又…", while after "地藏斋" it follows as "地藏斋，又十斋日".
            if (result.length() > 0) {
                if ("，。；！".indexOf(result.charAt(result.length()-1)) == -1) {
                    result.append("，");
                }
                result.append("又");
            }
            result.append(item);
        }
    }

    /**
     * Passing 28 adds day 28 in a 29-day month, so that month still ends with two six-fast days.
     */
    private static void appendSixFast(StringBuffer result, int lunarMonth, int lunarDay, String nextItem) {
        if (isFastDay(lunarMonth, lunarDay, sixFastDays, 28)) {
            appendItem(result, "六斋日", nextItem);
        }
    }

    /**
     * Passing 27 adds day 27 in a 29-day month, so its last three days count, as days 28 to 30 do
     * in a 30-day month.
     */
    private static void appendTenFast(StringBuffer result, int lunarMonth, int lunarDay, String nextItem) {
        if (isFastDay(lunarMonth, lunarDay, tenFastDays, 27)) {
            appendItem(result, "十斋日", nextItem);
        }
    }

    /**
     * -1 turns off the month-end rule, so only days 1, 18, 24 and 28 match, whatever the length of
     * the month.
     */
    private static void appendTibetanFast(StringBuffer result, int lunarMonth, int lunarDay, String nextItem) {
        if (isFastDay(lunarMonth, lunarDay, tibetanFastDays, -1)) {
            appendItem(result, "地藏斋", nextItem);
        }
    }

    private static void appendMoonPhase(StringBuffer result, int lunarDay, String nextItem) {
        if (lunarDay == 1) {
            appendItem(result, "月朔", nextItem);
        } else if (lunarDay == 15) {
            appendItem(result, "月望", nextItem);
        }
    }

    /**
     * Only day 1 of month 1, 5 or 9 adds the notice. Its trailing "！" means the next label is
     * joined with "又" and no comma.
     */
    private static void appendFastingMonth(StringBuffer result, int month, int day, String nextItem) {
        if (day == 1) {
            boolean fastingMonth = false;
            for (int i = 0; i < fastingMonths.length; i++) {
                if (fastingMonths[i] == month) {
                    fastingMonth = true;
                    break;
                }
            }
            if (fastingMonth) {
                appendItem(result, "本月为斋月！", nextItem);
            }
        }
    }

    /**
     * Each guanyinDays entry packs month*100+day, so 1119 splits into m = 11 and day 19, and 108
     * into month 1, day 8. The loop stops at the first match, so the label is added at most once.
     */
    private static void appendGuanyin(StringBuffer result, int month, int day, String nextItem) {
        for (int i = 0; i < guanyinDays.length; i++) {
            int value = guanyinDays[i];
            int m = value / 100;
            if (m == month && (value - m *100) == day) {
                appendItem(result, "观音斋", nextItem);
                break;
            }
        }
    }

    /**
     * Collects every festival name for the date into one string joined by "、" and hands it to
     * appendItem as a single label. If nothing matched, the empty string is skipped there.
     */
    private static void appendFestivals(StringBuffer result, DayInfo day, String nextItem) {
        StringBuffer festivals = new StringBuffer();
        // Row 0 holds festivals of every month, so only the day digits are compared: "0010"
        // matches day 10 of any month.
        String[] fixedFestivals = festivalTable[0];
        for (int i = 0; i < fixedFestivals.length; i++) {
            String festival  = fixedFestivals[i];
            int d = Integer.parseInt(festival.substring(2, 4));
            if (day.lunarDay == d) {
                if (festivals.length() > 0) {
                    festivals.append("、");
                }
                // Entries are written as MMDD, a space, then the text; substring(5) drops the code
                // and the space.
                festivals.append(festival.substring(5));
            }
        }
        // day.lunarMonthNo picks the row directly, so it must be 1 to 12. Any other value throws
        // ArrayIndexOutOfBoundsException.
        String[] varyFestivals = festivalTable[day.lunarMonthNo];
        for (int i = 0; i < varyFestivals.length; i++) {
            String festival  = varyFestivals[i];
            int m = Integer.parseInt(festival.substring(0, 2));
            int d = Integer.parseInt(festival.substring(2, 4));
            if (day.lunarMonthNo == m && day.lunarDay == d) {
                if (festivals.length() > 0) {
                    festivals.append("、");
                }
                festivals.append(festival.substring(5));
            }
        }

        appendItem(result, festivals.toString(), nextItem);
    }

    /**
     * 取得指定日的节日及斋日内容
     * @param date 日期
     * @return 节日及斋日内容
     */
    public static String getFestivals(DayInfo date, String nextItem) {
        StringBuffer result = new StringBuffer();
        // The month length, not the month number, drives the month-end rule in isFastDay.
        int lunarMonth = date.lunarMonthDays;
        int month = date.lunarMonthNo;
        int day = date.lunarDay;

        // The order of these calls sets the order of labels. For day 1 of month 1 in a 30-day
        // month, the result is "本月为斋月！又弥勒菩萨圣诞，又地藏斋，又十斋日，又月朔".
        appendFastingMonth(result, month, day, null);
        appendFestivals(result, date, null);
        appendTibetanFast(result, lunarMonth, day, null);
        appendTenFast(result, lunarMonth, day, null);
        appendSixFast(result, lunarMonth, day, null);
        appendMoonPhase(result, day, null);
        appendGuanyin(result, month, day, null);

        // The result is an empty string when no rule matched the date.
        return result.toString();
    }
}
