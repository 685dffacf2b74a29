/**
 * Selection callback that casts its argument to DayInfo and moves the calendar screen to that
 * day's solar date.
 */
final class ItemActionHandler implements SelectListener
{
    private CalendarScreen screen;

    ItemActionHandler(CalendarScreen screen)
    {
        this.screen = screen;
    }

    public final void handle(Object arg, int action)
    {
        DayInfo day = (DayInfo)arg;
        screen.setDate(day.solarYear, day.solarMonth, day.dayOfMonth);
    }
}
