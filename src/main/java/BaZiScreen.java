/*
 * Shows one text item for the given date. The details come from AlmanacData.computeDateTimeInfo,
 * using the default longitude and the hour, minute and second of the current clock, and a remark
 * is appended after a \r break. The back key returns to parent.
 */
import java.util.Calendar;

/**
 * 这是显示四柱八字的屏幕
 * 
 */
public final class BaZiScreen extends ScrollableList
{

    private UiScreen parent;

    public BaZiScreen(UiScreen parent, int year, int month, int day)
    {
        this.parent = parent;

        setTitle("四柱八字  " + year + "年" + month + "月" + day + "日");
        setSoftKeys(null, "返回");

        Calendar c = DateUtil.currentCalendar();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        //详情主体
        String details = AlmanacData.computeDateTimeInfo(
            AppSettings.defaultLongitude, year, month, day,
            hour, minute, second, true);
        StringBuffer sb = new StringBuffer();
        sb.append(details);
        sb.append("\r");
        sb.append("<f=\"remark\">※说明：23点后为第二天※</f>");

        addTextItem(sb.toString());
    }

    protected final void onBack()
    {
        parent.show();
    }
}
