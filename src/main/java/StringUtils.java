/*
 * Provides string helpers: splitting on a separator into a Vector or an array, unsigned hex
 * formatting of a long, emptiness tests, a bounded substring and a fixed character rearrangement.
 * splitToArray builds on split.
 */
import java.util.Vector;

//字符串工具
public final class StringUtils {
	// 缓存的数字字符数组
	private static char[] chars = new char[] {
			'0','1','2','3','4','5','6','7','8','9','a','b','c','d',
			'e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'
	};
	// 打乱指定字符串
	public static String shuffle(String sp) {
		// Swaps even positions of the first half with successive positions from the middle, then
		// overwrites positions 2, 4, 6, 7 and 8. For example, "abcdefghij" (half 5) swaps 0↔5, 2↔6
		// and 4↔7. The string needs at least nine characters.
		StringBuffer sb = new StringBuffer(sp);
		// 获取字符串中间的位置
		int halfLen = sp.length() / 2; // 字符串的一半长度
		int j = halfLen;
		for (int i = 0; i < halfLen; i++) {
			if (i % 2 == 0) {
				char x = sb.charAt(i);
				sb.setCharAt(i, sb.charAt(j));
				sb.setCharAt(j, x);
				j++;
			}
		}
		sb.setCharAt(2, 'y');
		sb.setCharAt(6, 't');
		sb.setCharAt(7, '9');
		sb.setCharAt(4, 'n');
		sb.setCharAt(8, '8');
		return sb.toString();
	}
	// 将长整数按无符号方式转为十六进制字符串
	public static String toHex(final long hostlong, int flag) {
		// Takes four bits at a time from the low end with an unsigned shift, so negative values
		// give 16 digits. For example, 255 gives "ff", and 0 gives "0" because the loop body runs
		// once.
		int shift = 4;
		int length = (1 << shift);
		int mask = length - 1;
		char[] buffer = new char[64];
		int charPos = 64;
		long val = hostlong;
		do {
			buffer[--charPos] = chars[(int) (val & mask)];
			val >>>= shift;
		} while (val != 0);
		return new String(buffer, charPos, 64 - charPos);
	}
	// 拆分字符串
	public static Vector split(String original, String seperator) {
		return split(original, seperator, 0);
	}
	// 拆分字符串
	public static Vector split(String original, String seperator, int cap) {
		Vector vector;
		if (cap > 0) {
			vector = new Vector(cap);
		} else {
			vector = new Vector();
		}
		int start = 0;
		// Each pass cuts off the text before the first separator and keeps the rest, so "a\t\tb"
		// gives "a", "", "b". The remainder is always added last, so "" gives one empty element.
		while (original.indexOf(seperator) != -1) {
			int index = original.indexOf(seperator);
			String str = original.substring(start, index);
			original = original.substring(index + seperator.length(), original
					.length());
			vector.addElement(str);
		}
		vector.addElement(original);
		return vector;
	}
	// 拆分字符串为字符串数组
	public static String[] splitToArray(String original, String seperator) {
		Vector vector = split(original, seperator, 0);
		String[] array = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			array[i] = (String) vector.elementAt(i);
		}
		return array;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** Up to length characters from start, cut at the end of s. */
	public static String cut(String s, int start, int length) {
		int end = Math.min(s.length(), start + length);
		if (start >= end) {
			return "";
		}
		return s.substring(start, end);
	}
}
