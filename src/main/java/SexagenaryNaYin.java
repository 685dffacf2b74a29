/**
 * 六十甲子纳音数据表
 */
public final class SexagenaryNaYin {

	/**
	 * 六十甲子纳音表
	 */
	private static String[] naYinEntries = {
			"甲子乙丑海中金", "丙寅丁卯炉中火", "戊辰己巳大林木", "庚午辛未路旁土",
			"壬申癸酉剑锋金", "甲戌乙亥山头火", "丙子丁丑洞下水", "戊寅己卯城墙土",
			"庚辰辛巳白腊金", "壬午癸未杨柳木", "甲申乙酉泉中水", "丙戌丁亥屋上土",
			"戊子己丑霹雳火", "庚寅辛卯松柏木", "壬辰癸巳长流水", "甲午乙未沙中金",
			"丙申丁酉山下火", "戊戌己亥平地木", "庚子辛丑壁上土", "壬寅癸卯金箔金",
			"甲辰乙巳佛灯火", "丙午丁未天河水", "戊申己酉大驿土", "庚戌辛亥钗钏金",
			"壬子癸丑桑松木", "甲寅乙卯大溪水", "丙辰丁巳沙中土", "戊午己未天上火",
			"庚申辛酉石榴木", "壬戌癸亥大海水"
	};

	/**
	 * 与纳音表逐项对应的五行
	 */
	private static String[] elements = { "金", "火", "木", "土", "金", "火",
			"水", "土", "金", "木", "水", "土", "火", "木", "水", "金", "火",
			"木", "土", "金", "火", "水", "土", "金", "木", "水", "土", "火",
			"木", "水" };

	/**
	 * 取得指定干支的纳音表达方式，例如“金箔金”
	 * @param sexagenary 60甲子计时法
	 * @return 指定干支的纳音表达方式
	 */
	public static String naYinOf(String sexagenary) {
		// Each entry holds two stem-branch pairs followed by their three-character nayin name, so
		// a substring search on one pair finds its entry; "甲子" matches the first entry.
		for (int i = 0; i < naYinEntries.length; i++) {
			String naYinEntry = naYinEntries[i];
			if (naYinEntry.indexOf(sexagenary) != -1) {
				// substring(4) skips the two pairs, so "甲子" gives "海中金".
				return naYinEntry.substring(4);
			}
		}
		// Returns null when no entry contains the input.
		return null;
	}

	/**
	 * 取得指定干支对应的纳音五行。例如"金"
	 * @param sexagenary  60甲子计时法
	 * @return 指定干支对应的纳音五行。
	 */
	public static String elementOf(String sexagenary) {
		for (int i = 0; i < naYinEntries.length; i++) {
			String naYinEntry = naYinEntries[i];
			if (naYinEntry.indexOf(sexagenary) != -1) {
				// elements runs in step with naYinEntries, so the same index gives the element:
				// "甲子" gives "金".
				return elements[i];
			}
		}
		return null;
	}
}
