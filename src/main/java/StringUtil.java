/**
 * Small string tests and cuts.
 */
public final class StringUtil {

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
