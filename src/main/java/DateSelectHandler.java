/*
 * Casts the selection to Calendar and moves the calendar screen to day 1 of its month. MONTH
 * counts from 0, hence the +1.
 */
import java.util.Calendar;

/**
 * 跳期的处理器
 */
final class DateSelectHandler implements SelectListener
{
    private CalendarScreen screen;

    DateSelectHandler(CalendarScreen screen)
    {
        this.screen = screen;
    }

    public final void handle(Object arg, int action)
    {
        Calendar calendar = (Calendar)arg;
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;

        screen.setDate(y, m, 1);
    }
}
