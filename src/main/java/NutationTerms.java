/**
 * 黄经章动 Δψ：IAU 1980 章动序列中振幅最大的十项（Meeus《天文算法》表 22.A）。
 */
public final class NutationTerms
{
    
    /**
     * 每项七个数：D、M、M′、F、Ω 的倍数，然后是 sin 项系数 S0 + S1·T（单位 0.0001″）。
     */
    private static final double[] terms = {
        0, 0, 0, 0, 1, -171996, -174.2,
        -2, 0, 0, 2, 2, -13187, -1.6,
        0, 0, 0, 2, 2, -2274, -0.2,
        0, 0, 0, 0, 2, 2062, 0.2,
        0, 1, 0, 0, 0, 1426, -3.4,
        0, 0, 1, 0, 0, 712, 0.1,
        -2, 1, 0, 2, 2, -517, 1.2,
        0, 0, 0, 2, 1, -386, -0.4,
        0, 0, 1, 2, 2, -301, 0,
        -2, -1, 0, 2, 2, 217, -0.5
    };
    
    /**
     * 返回黄经章动（弧度）。
     *
     * @param t 儒略世纪
     */
    public static double correction(double t)
    {
        // 基本幅角（度）：月日平距角、太阳平近点角、月亮平近点角、月亮升交角距、月亮升交点平黄经
        double d = 297.85036D + t * (445267.111480D + t * (-0.0019142D + t /
            189474D));
        // Each fundamental argument is a cubic in T, in degrees, evaluated in nested (Horner)
        // form.
        double m = 357.52772D + t * (35999.050340D + t * (-0.0001603D - t /
            300000D));
        double mm = 134.96298D + t * (477198.867398D + t * (0.0086972D + t /
            56250D));
        double f = 93.27191D + t * (483202.017538D + t * (-0.0036825D + t /
            327270D));
        double om = 125.04452D + t * (-1934.136261D + t * (0.0020708D + t /
            450000D));
            
        // Sums the terms in units of 0.0001″ and converts to radians only once, at the end.
        double sum = 0.0D;
        
        // terms is read in rows of seven and i steps by 7, so the array's length must stay a
        // multiple of 7.
        for (int i = 0; i < terms.length; i += 7)
        {
            // The argument is an integer combination of the five angles in degrees. It is
            // converted to radians only inside sin.
            double arg = terms[i] * d + terms[i + 1] * m + terms[i + 2] * mm +
                terms[i + 3] * f + terms[i + 4] * om;
                
            // Each row adds (S0 + S1·T)·sin(arg). For example, the first row gives (-171996 -
            // 174.2T)·sin Ω.
            sum += (terms[i + 5] + terms[i + 6] * t) * Math.sin(Math.toRadians(
                arg));
        }
        
        // 0.0001″ 化为弧度
        return sum / 10000D / 206264.80624709636D;
    }
}
