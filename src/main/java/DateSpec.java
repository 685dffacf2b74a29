/**
 * 日期时间（年、月、日、时、分、秒）
 */
public final class DateSpec
{
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    /**
     * A double, so second can hold fractions of a second.
     */
    public double second;
}
