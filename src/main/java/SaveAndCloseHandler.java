/**
 * Selection callback that reloads holidays, shows the returned text as the popup layer's extra
 * label, then invalidates the calendar screen's cache.
 */
final class SaveAndCloseHandler implements SelectListener
{

    private CalendarScreen screen;

    SaveAndCloseHandler(CalendarScreen screen)
    {
        this.screen = screen;
    }

    public final void handle(Object arg, int action)
    {
        CalendarScreen.getPopupLayer(screen).setExtraLabel(HolidayEditForm.reloadHolidays());
        screen.invalidateCache();
    }
}
