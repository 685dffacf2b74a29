/**
 * The Math functions that CLDC 1.1 lacks, written with its sin and floor.
 */
public final class MathUtil {

    /** Rounds half up, as Math.round does. */
    public static long round(double x) {
        return (long) Math.floor(x + 0.5);
    }

    /** The angle in [-PI/2, PI/2] whose sine is x, found by halving the interval. */
    public static double asin(double x) {
        double low = -Math.PI / 2;
        double high = Math.PI / 2;
        for (int i = 0; i < 60; i++) {
            double mid = (low + high) / 2;
            if (Math.sin(mid) < x) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return (low + high) / 2;
    }

    public static double acos(double x) {
        return Math.PI / 2 - asin(x);
    }
}
