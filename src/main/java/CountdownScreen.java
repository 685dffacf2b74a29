/*
 * Restores the target date from setting "zdjsjs", or uses today, with the time of day cleared. The
 * left key measures whole seconds between that date and now and labels the result as a countdown
 * when the date is ahead and as elapsed time otherwise. It then splits the result into days,
 * hours, minutes and seconds and saves the date back.
 */
import java.util.Calendar;
import java.util.Date;

/**
 * 正负计时计算
 * 
 * 计算倒计时或正计时的总时间：XX天XX时XX分XX秒
 */
public final class CountdownScreen extends ScrollableList
{

    private UiScreen parent;

    private CalendarItem targetDateInput;
    private TextItem resultView;

    public CountdownScreen(UiScreen parent)
    {
        this.parent = parent;
        setTitle("正倒计时计算");

        setSoftKeys("计算", "返回");

        String recentInfo = AppSettings.readString("zdjsjs");

        targetDateInput = new CalendarItem(1);
        targetDateInput.setText("目标日期：");

        Calendar con;

        if (recentInfo != null)
        {
            con = DateUtil.parseDate(recentInfo);
        }
        else
        {
            con = DateUtil.currentCalendar();
        }

        DateUtil.clearTimeOfDay(con);

        targetDateInput.setDate(con.getTime());
        addItem(targetDateInput);

        resultView = new TextItem();
        addItem(resultView);
    }

    protected final void onLeftSoftKey()
    {
        Date date = targetDateInput.getDate();

        Calendar cal = DateUtil.currentCalendar();
        cal.setTime(date);
        DateUtil.clearTimeOfDay(cal);

        long curTime = System.currentTimeMillis();
        long targetTime = date.getTime();

        //距离秒数
        long distanceSeconds = (targetTime - curTime) / 1000;
        StringBuffer infoBuf = new StringBuffer();

        if (distanceSeconds > 0)
        {
            infoBuf.append("倒计时剩余时间：");
        }
        else
        {
            distanceSeconds = -distanceSeconds;

            infoBuf.append("正计时流逝时间：");
        }

        // E.g. 90061 seconds is 1 day; the remainder of 3661 gives 1 hour, and the remaining 61
        // gives 1 minute and 1 second.
        long _day = distanceSeconds / 86400;
        long _hour = (distanceSeconds % 86400) / 3600;
        long _min = ((distanceSeconds % 86400) % 3600) / 60;
        long _sec = ((distanceSeconds % 86400) % 3600) % 60;

        infoBuf.append(_day);
        infoBuf.append("天");
        infoBuf.append(_hour);
        infoBuf.append("时");
        infoBuf.append(_min);
        infoBuf.append("分");
        infoBuf.append(_sec);
        infoBuf.append("秒");

        resultView.setText(infoBuf.toString());
        invalidateLayout();

        // Stored in the form that the constructor passes to DateUtil.parseDate on the next visit.
        AppSettings.writeString(
            "zdjsjs", DateUtil.formatDate(targetDateInput.getDate(), true));
    }

    protected final void onBack()
    {
        parent.show();
    }
}
