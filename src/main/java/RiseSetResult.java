/**
 * 日月出没的计算结果
 * <p>
 * 时刻字段为相对 J2000 的日数（世界时），角度字段为弧度；文本字段为格式化后的 HH:MM:SS。
 */
public final class RiseSetResult
{
    public double riseTime;
    public double setTime;
    public double transitTime;
    public double lowerTransitTime;
    public double civilDawnTime;
    public double civilDuskTime;
    public double nauticalDawnTime;
    public double nauticalDuskTime;
    public double astronomicalDawnTime;
    public double astronomicalDuskTime;
    /** 计算时刻的当地时角 [-π, π) */
    public double hourAngle;
    /** 到达各地平高度时的时角；恰为 π 表示当日达不到该高度 */
    public double sunRiseAngle;
    /**
     * civilAngle, nauticalAngle and astronomicalAngle are set by computeSun for modes 2, 3, 4 or
     * 10. moonRiseAngle is set by computeMoon in mode 1.
     */
    public double civilAngle;
    public double nauticalAngle;
    public double astronomicalAngle;
    public double moonRiseAngle;

    /**
     * notes starts as an empty string, while every other text field starts as null.
     */
    public String notes = "";
    public String sunrise;
    public String sunTransit;
    public String sunset;
    public String dawn;
    public String dusk;
    public String daylightLength;
    public String sunshineLength;
    public String moonrise;
    public String moonset;
    public String moonTransit;
}
