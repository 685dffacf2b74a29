/**
 * 经纬度坐标：度数与对应的弧度
 */
public final class DoubleQuad
{
    public double longitude;
    public double latitude;
    /**
     * Same angles in radians, assigned separately from the degree fields.
     */
    public double longitudeRad;
    public double latitudeRad;
}
