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
     * The title is rewritten only when the formatted time changes. setTitleRight is true for the
     * first four changes, after which pendingTaps stays at 4.
     */
    public final void run()
    {
        String title = DateUtil.formatTime(DateUtil.currentCalendar());

        if (!title.equals(CalendarScreen.getHeaderText(screen)))
        {
            CalendarScreen.setHeaderText(screen, title);
            screen.setTitleRight(screen.pendingTaps < 4);

            if (screen.pendingTaps < 4)
            {
                screen.pendingTaps++;
            }
        }

        // pendingDrags stops at 5 and is never reset here, so the reminder below shows once, on
        // the third run.
        if (screen.pendingDrags < 5)
        {
            screen.pendingDrags++;
        }

        if (screen.pendingDrags == 3)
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
