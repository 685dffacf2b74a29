/**
 * The Math functions that CLDC 1.1 lacks, written with its sin and floor, and the flooring,
 * remainders, angle normalising, ΔT and solar aberration of the astronomy code.
 */
public final class MathUtil {

    /** Rounds half up, as Math.round does. */
    public static long round(double x) {
        // Adding 0.5 and then flooring sends halves upward, negatives included, so -2.5 gives -2.
        return (long) Math.floor(x + 0.5);
    }

    /** The angle in [-PI/2, PI/2] whose sine is x, found by halving the interval. */
    public static double asin(double x) {
        // Bisection relies on sin rising over [-PI/2, PI/2]. An x above 1 or below -1 drives the
        // result to the matching end of the interval.
        double low = -Math.PI / 2;
        double high = Math.PI / 2;
        // Sixty halvings shrink the starting width PI below double precision at these magnitudes.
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
        // Uses acos(x) = PI/2 - asin(x), which gives results in [0, PI].
        return Math.PI / 2 - asin(x);
    }
    
    /**
     * 向下取整（负数也向负无穷取整）。
     */
    public static int floor(double x)
    {
        // A cast alone truncates toward zero, while flooring first makes -1.5 give -2. Values
        // beyond int range saturate in the cast.
        return (int) Math.floor(x);
    }
    
    /**
     * 居中的余数 x - m·floor(x/m + 0.5)，范围 [-m/2, m/2)。
     */
    public static double mod(double x, double m)
    {
        // Example: mod(350, 360) = 350 - 360·floor(1.4722) = -10.
        return x - m * Math.floor(x / m + 0.5D);
    }
    
    /**
     * 把弧度角化到 [-π, π)。
     */
    public static double normalizeAngle(double a)
    {
        // Example: a = 3π/2 gives floor((5π/2)/(2π)) = 1, so the result is -π/2.
        return a - 2 * Math.PI *
            Math.floor((a + Math.PI) / (2 * Math.PI));
    }
    
    /**
     * 太阳的光行差（弧度），-20.4898″ 除以日地距离（天文单位）。
     *
     * @param t 儒略世纪
     */
    public static double aberration(double t)
    {
        // 太阳平近点角
        double m = 6.24006D + 628.3019552D * t;
        
        // r is the Sun's distance in AU from a cosine series in m. It ranges from about 0.9833
        // when cos m = 1 to about 1.0167 when cos m = -1.
        double r = 1.000140D - 0.016708D * Math.cos(m) - 0.000139D *
            Math.cos(m + m);
            
        // There are 206264.806… arcseconds in a radian, so this converts -20.4898″ to radians,
        // then scales by 1/r.
        return -20.4898D / 206264.80624709636D / r;
    }
    
    /**
     * ΔT = TT - UT，单位为日。Espenak 与 Meeus 的分段多项式（NASA 日月食表，2006）。
     *
     * @param days 距 J2000 的日数
     */
    public static double deltaT(double days)
    {
        // Turns days into a decimal year using the Gregorian year length; days = 0 gives 2000.0.
        double y = 2000D + days / 365.2425D;
        double u;
        double s;
        
        // Each branch applies its own polynomial to one year range, with u re-centred in that
        // range to keep the powers small.
        if (y < -500D)
        {
            // Before -500 and from 2150 on, the same parabola in centuries from 1820 is used.
            u = (y - 1820D) / 100D;
            s = -20D + 32D * u * u;
        }
        else if (y < 500D)
        {
            u = y / 100D;
            s = 10583.6D + u * (-1014.41D + u * (33.78311D + u * (-5.952053D
                + u * (-0.1798452D + u * (0.022174192D + u * 0.0090316521D)))));
        }
        else if (y < 1600D)
        {
            u = (y - 1000D) / 100D;
            s = 1574.2D + u * (-556.01D + u * (71.23472D + u * (0.319781D
                + u * (-0.8503463D + u * (-0.005050998D + u * 0.0083572073D)))));
        }
        else if (y < 1700D)
        {
            u = y - 1600D;
            s = 120D + u * (-0.9808D + u * (-0.01532D + u / 7129D));
        }
        else if (y < 1800D)
        {
            u = y - 1700D;
            s = 8.83D + u * (0.1603D + u * (-0.0059285D + u * (0.00013336D
                - u / 1174000D)));
        }
        else if (y < 1860D)
        {
            u = y - 1800D;
            s = 13.72D + u * (-0.332447D + u * (0.0068612D + u * (0.0041116D
                + u * (-0.00037436D + u * (0.0000121272D + u * (-0.0000001699D
                + u * 0.000000000875D))))));
        }
        else if (y < 1900D)
        {
            u = y - 1860D;
            s = 7.62D + u * (0.5737D + u * (-0.251754D + u * (0.01680668D
                + u * (-0.0004473624D + u / 233174D))));
        }
        else if (y < 1920D)
        {
            u = y - 1900D;
            s = -2.79D + u * (1.494119D + u * (-0.0598939D + u * (0.0061966D
                - u * 0.000197D)));
        }
        else if (y < 1941D)
        {
            u = y - 1920D;
            s = 21.20D + u * (0.84493D + u * (-0.076100D + u * 0.0020936D));
        }
        else if (y < 1961D)
        {
            // This range starts at 1941 but is centred on 1950.
            u = y - 1950D;
            s = 29.07D + u * (0.407D + u * (-1D / 233D + u / 2547D));
        }
        else if (y < 1986D)
        {
            u = y - 1975D;
            s = 45.45D + u * (1.067D + u * (-1D / 260D - u / 718D));
        }
        else if (y < 2005D)
        {
            u = y - 2000D;
            s = 63.86D + u * (0.3345D + u * (-0.060374D + u * (0.0017275D
                + u * (0.000651814D + u * 0.00002373599D))));
        }
        else if (y < 2050D)
        {
            u = y - 2000D;
            s = 62.92D + u * (0.32217D + u * 0.005589D);
        }
        else if (y < 2150D)
        {
            // The correction term is zero at y = 2150, so this branch meets the final parabola
            // there.
            u = (y - 1820D) / 100D;
            s = -20D + 32D * u * u - 0.5628D * (2150D - y);
        }
        else
        {
            u = (y - 1820D) / 100D;
            s = -20D + 32D * u * u;
        }
        
        // The polynomials give seconds, and dividing by 86400 gives days. For example, y = 2000
        // gives 63.86 s, about 0.000739 days.
        return s / 86400D;
    }
}
