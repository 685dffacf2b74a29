import java.util.TimerTask;

/**
 * 检查日期更新与节日提醒的定时任务
 *
 */
final class DailyCheckTask extends TimerTask
{

    private CalendarScreen screen;

    DailyCheckTask(CalendarScreen screen)
    {
        this.screen = screen;
    }

    /**
     * The title is rewritten only when the formatted time changes. repaintTitle repaints only the
     * right-hand text for the first four changes, after which titleUpdates stays at 4.
     */
    public final void run()
    {
        String title = DateUtil.formatTime(DateUtil.currentCalendar());

        if (!title.equals(CalendarScreen.getHeaderText(screen)))
        {
            CalendarScreen.setHeaderText(screen, title);
            screen.repaintTitle(screen.titleUpdates < 4);

            if (screen.titleUpdates < 4)
            {
                screen.titleUpdates++;
            }
        }

        // timerRuns stops at 5 and is never reset here, so the reminder below shows once, on
        // the third run.
        if (screen.timerRuns < 5)
        {
            screen.timerRuns++;
        }

        if (screen.timerRuns == 3)
        {
            String upcomingText = HolidayEditForm.getUpcomingHolidays();

            if ((upcomingText != null) && (upcomingText.length() > 0))
            {
                MessageBox.show(
                    "我的节日提醒", upcomingText, "确定", null, screen, null);
            }
        }
    }
}
