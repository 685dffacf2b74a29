/**
 * Holds one stored holiday's five fields, filled by HolidayEditForm.reloadHolidays.
 */
public final class HolidayEntry
{

    public HolidayEntry()
    {
    }

    public String name;
    public String date;
    public byte type;
    public byte advanceDays;
    public boolean leapMonth;
}
