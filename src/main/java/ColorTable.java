/*
 * Maps color names to integer color values and integer values back to display names, using three
 * parallel arrays indexed by the same position. A static initializer copies each key with its
 * same-index value into a Hashtable, then drops the key array, so name lookup goes only through
 * that table. getColorName scans the value array linearly and returns the display name at the
 * first match. getColorValue is a single hash lookup that returns -1 when the name is absent.
 */
import java.util.Hashtable;

public final class ColorTable {
	/**
	 * Lookup keys, paired by index with colorValues. The array is only read once, by the static
	 * initializer, which then sets it to null.
	 */
	private static String[] colorKeys = { "black", "navy", "darkblue",
			"mediumblue", "blue", "light_blue", "darkgreen", "green", "teal",
			"darkcyan", "deepskyblue", "darkturquoise", "mediumspringgreen",
			"lime", "springgreen", "cyan", "burnt_orange", "midnightblue",
			"dodgerblue", "lightseagreen", "forestgreen", "seagreen",
			"darkslategray", "limegreen", "mediumseagreen", "turquoise",
			"royalblue", "steelblue", "darkslateblue", "mediumturquoise",
			"indigo", "darkolivegreen", "cadetblue", "cornflowerblue",
			"mediumaquamarine", "dimgray", "slateblue", "olivedrab",
			"slategray", "lightslategray", "mediumslateblue", "lawngreen",
			"chartreuse", "aquamarine", "maroon", "purple", "olive", "gray",
			"skyblue", "lightskyblue", "blueviolet", "darkred", "darkmagenta",
			"saddlebrown", "darkseagreen", "lightgreen", "mediumpurple",
			"darkviolet", "palegreen", "darkorchid", "yellowgreen", "sienna",
			"brown", "darkgray", "lightblue", "greenyellow", "paleturquoise",
			"lightsteelblue", "powderblue", "firebrick", "darkgoldenrod",
			"mediumorchid", "rosybrown", "darkkhaki", "silver",
			"mediumvioletred", "indianred", "peru", "chocolate", "tan",
			"lightgrey", "thistle", "orchid", "goldenrod", "palevioletred",
			"crimson", "gainsboro", "plum", "burlywood", "lightcyan",
			"lavender", "darksalmon", "violet", "palegoldenrod", "lightcoral",
			"khaki", "aliceblue", "honeydew", "azure", "sandybrown", "wheat",
			"beige", "whitesmoke", "mintcream", "ghostwhite", "salmon",
			"antiquewhite", "linen", "lightgoldenrodyellow", "oldlace", "red",
			"fuchsia", "deeppink", "orangered", "tomato", "hotpink", "coral",
			"darkorange", "lightsalmon", "orange", "lightpink", "pink", "gold",
			"peachpuff", "navajowhite", "moccasin", "bisque", "mistyrose",
			"blanchedalmond", "papayawhip", "lavenderblush", "seashell",
			"cornsilk", "lemonchiffon", "floralwhite", "snow", "yellow",
			"lightyellow", "ivory", "white" };
	/**
	 * Parallel to colorValues. The last six names and values have no key, so getColorName can
	 * return them but getColorValue never finds them.
	 */
	public static final String[] colorNames = { "黑色", "海军色", "暗蓝色", "间兰色",
			"蓝色", "淡蓝色", "暗绿色", "绿色", "水鸭色", "暗青色", "深天蓝色", "暗宝石绿",
			"间春绿色", "酸橙色", "春绿色", "青色", "橙皮色", "中灰兰色", "闪兰色", "亮海蓝色",
			"森林绿", "海绿色", "墨绿色", "橙绿色", "间海蓝", "青绿色", "皇家蓝", "钢兰色",
			"暗灰蓝色", "间绿宝石", "靛青色", "暗橄榄绿", "军兰色", "菊兰色", "间绿色", "暗灰色",
			"石蓝色", "深绿褐色", "灰石色", "亮蓝灰", "间暗蓝色", "草绿色", "黄绿色", "碧绿色",
			"粟色", "紫色", "橄榄色", "灰色", "天蓝色", "亮天蓝色", "紫罗兰色", "暗红色",
			"暗洋红", "重褐色", "暗海兰色", "亮绿色", "间紫色", "暗紫罗兰色", "苍绿色", "暗紫色",
			"黄绿色", "赭色", "褐色", "暗灰色", "亮蓝色", "黄绿色", "苍宝石绿", "亮钢兰色",
			"粉蓝色", "火砖色", "暗金黄色", "间紫色", "褐玫瑰红", "暗黄褐色", "银色", "间紫罗兰色",
			"印第安红", "秘鲁色", "巧可力色", "茶色", "亮灰色", "蓟色", "淡紫色", "金麒麟色",
			"苍紫罗兰色", "暗深红色", "淡灰色", "洋李色", "实木色", "亮青色", "淡紫色", "暗肉色",
			"紫罗兰色", "苍麒麟色", "亮珊瑚色", "黄褐色", "艾利斯兰", "蜜色", "天蓝色", "沙褐色",
			"浅黄色", "米色", "烟白色", "薄荷色", "幽灵白", "鲜肉色", "古董白", "亚麻色", "亮金黄色",
			"老花色", "红色", "紫红色", "深粉红色", "红橙色", "西红柿色", "热粉红色", "珊瑚色",
			"暗桔黄色", "亮肉色", "橙色", "亮粉红色", "粉红色", "金色", "桃色", "纳瓦白",
			"鹿皮色", "桔黄色", "浅玫瑰色", "白杏色", "番木色", "淡紫红", "海贝色", "米绸色",
			"柠檬绸色", "花白色", "雪白色", "黄色", "亮黄色", "象牙色", "白色", "弹出菜单背景浅白色",
			"弹出菜单选中边框蓝色", "弹出菜单选中背景浅蓝色", "滚动条背景浅蓝色", "滚动条滑块浅蓝色",
			"选中行背景浅白色" };
	/**
	 * Maps each key string to its same-index value as an Integer. It is filled once at class load
	 * and only read after that.
	 */
	private static Hashtable colorLookup = new Hashtable();

	/**
	 * Every entry is non-negative, so the -1 returned by getColorValue cannot be mistaken for a
	 * real value. This array is longer than the key array, and the extra tail entries are reached
	 * only through getColorName.
	 */
	public static final int[] colorValues = { 0, 128, 139, 205, 255, 33023,
			25600, 32768, 32896, 35723, 49151, 52945, 64154, 65280, 65407,
			65535, 13660160, 1644912, 2003199, 2142890, 2263842, 3050327,
			3100495, 3329330, 3978097, 4251856, 4286945, 4620980, 4734347,
			4772300, 4915330, 5597999, 6266528, 6591981, 6737322, 6908265,
			6970061, 7048739, 7372944, 7833753, 8087790, 8190976, 8388352,
			8388564, 8388608, 8388736, 8421376, 8421504, 8900331, 8900346,
			9055202, 9109504, 9109643, 9127187, 9419919, 9498256, 9662683,
			9699539, 10025880, 10040012, 10145074, 10506797, 10824234,
			11119017, 11393254, 11403055, 11529966, 11584734, 11591910,
			11674146, 12092939, 12211667, 12357519, 12433259, 12632256,
			13047173, 13458524, 13468991, 13789470, 13808780, 13882323,
			14204888, 14315734, 14329120, 14381203, 14423100, 14474460,
			14524637, 14596231, 14745599, 15132410, 15308410, 15631086,
			15657130, 15761536, 15787660, 15792383, 15794160, 15794175,
			16032864, 16113331, 16119260, 16119285, 16121850, 16316671,
			16416882, 16444375, 16445670, 16448210, 16643558, 16711680,
			16711935, 16716947, 16729344, 16737095, 16738740, 16744272,
			16747520, 16752762, 16753920, 16758465, 16761035, 16766720,
			16767673, 16768685, 16770229, 16770244, 16770273, 16772045,
			16773077, 16773365, 16774638, 16775388, 16775885, 16775920,
			16775930, 16776960, 16777184, 16777200, 16777215, 16579833,
			3238342, 13030383, 13298423, 14348794, 16120831 };

	static {
		// The loop is bounded by the key count, not the value count, so the extra trailing values
		// get no lookup entry.
		for (int i = 0; i < colorKeys.length; i++) {
			String key = colorKeys[i];
			Integer value = new Integer(colorValues[i]);

			colorLookup.put(key, value);
		}
		// This runs once, after the table is built. Any later read of colorKeys would throw
		// NullPointerException.
		colorKeys = null;
	}

	/**
	 * Finds the first index whose value equals colorValue and returns the name at that index. If a
	 * value appears more than once, the earlier name wins.
	 */
	public static String getColorName(int colorValue) {
		int index = -1;
		for (int i = 0; i < colorValues.length; i++) {
			if (colorValues[i] == colorValue) {
				index = i;
				break;
			}
		}
		// With no match, the raw value is returned as lowercase hex with no prefix. For example,
		// 17 is not in the table, so the result is "11".
		if (index == -1)
			return Integer.toHexString(colorValue);

		return colorNames[index];
	}

	/**
	 * Exact, case-sensitive lookup. A null name throws NullPointerException, because Hashtable
	 * rejects null keys.
	 */
	public static int getColorValue(String colorName) {
		Integer colorValue = (Integer) colorLookup.get(colorName);
		// An unknown name yields -1, which is outside the range of stored values.
		if (colorValue == null) {
			return -1;
		}
		return colorValue.intValue();
	}
}
