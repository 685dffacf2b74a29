/**
 * Selection callback that ignores both arguments and invalidates the calendar screen's cache.
 */
final class CloseHandler implements SelectListener
{

    private CalendarScreen screen;

    CloseHandler(CalendarScreen screen)
    {
        this.screen = screen;
    }

    public final void handle(Object arg, int action)
    {
        screen.invalidateCache();
    }
}
