/**
 * 黄赤交角
 */
public final class EclipticCalc
{
    
    /**
     * 平黄赤交角（弧度），IAU 1980：84381.448″ - 46.8150″T - 0.00059″T² + 0.001813″T³。
     *
     * @param t 儒略世纪
     */
    public static double obliquity(double t)
    {
        return (84381.448D + t * (-46.8150D + t * (-0.00059D + t * 0.001813D))) /
            206264.80624709636D;
    }
}
