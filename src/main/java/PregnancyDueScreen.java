/*
 * Collects a last-period date and a gestation length, restoring both from setting "jsycq" or
 * defaulting to today and 280 days. The left key checks that neither input is empty and adds the
 * length in milliseconds to the date to get the due date. It shows that date, the whole days
 * elapsed since the start and the days left, then saves both inputs.
 */
import java.util.Calendar;
import java.util.Date;

/**
 * 怀孕预产期计算
 * 怀孕预产期计算器可以根据最后一次月经的开始日期和怀孕周期的总长度，计算出您的预产期以及孕龄、距离整个孕期结束前还剩余多少天等信息！
 */
public final class PregnancyDueScreen extends ScrollableList
{

    private final UiScreen parent;

    private CalendarItem dateInput;

    private TextFieldItem daysInput;

    private TextItem resultView;

    public PregnancyDueScreen(UiScreen parent)
    {
        this.parent = parent;
        setTitle("计算预产期");

        setSoftKeys("计算", "返回");

        // Saved by onLeftSoftKey as "date\tdays". Index 0 is the date and index 1 is the day count.
        String[] dueDateSettings = AppSettings.readStringArray("jsycq");

        dateInput = new CalendarItem(1);
        dateInput.setText("孕前最后一次月经日期：");

        if (dueDateSettings != null)
        {
            Calendar con = DateUtil.parseDate(dueDateSettings[0]);
            dateInput.setDate(con.getTime());
        }
        else
        {
            dateInput.setDate(DateUtil.currentTime());
        }

        addItem(dateInput);

        daysInput = new TextFieldItem();
        daysInput.setLabel("足月胎儿需要天数：");

        if (dueDateSettings != null)
        {
            daysInput.setText(dueDateSettings[1]);
        }
        else
        {
            daysInput.setText("280");
        }

        daysInput.setInputNumeric();
        // Three digits cap the length at 999 days, so parseInt below stays well inside int range.
        daysInput.setMaxLength(3);
        addItem(daysInput);

        resultView = new TextItem();
        addItem(resultView);
    }

    protected final void onLeftSoftKey()
    {

        String lastPeriodSettings =
            DateUtil.formatDate(dateInput.getDate(), true);

        if (lastPeriodSettings.length() == 0)
        {
            MessageBox.show(null, "你输入的日期为空，请重新输入！",
                "确定", null, this, null);
            return;
        }

        // The numeric field holds digits; an empty one is refused like an empty date.
        if (daysInput.getText().length() == 0)
        {
            MessageBox.show(null, "你输入的天数为空，请重新输入！",
                "确定", null, this, null);
            return;
        }

        int gestationPeriod = Integer.parseInt(daysInput.getText());
        Calendar cal = DateUtil.parseDate(lastPeriodSettings);

        long start = cal.getTime().getTime();
        // The cast to long comes before the multiply: 280 days is 24,192,000,000 ms, which is
        // beyond int range.
        long end = start + (((long)gestationPeriod) * 86400000L);

        cal.setTime(new Date(end));

        String dueDate = DateUtil.formatDate(cal, true);

        StringBuffer infoBuf = new StringBuffer();
        infoBuf.append("<f=\"itemh1\">预产日期：</f>");
        infoBuf.append(dueDate);

        infoBuf.append("\r");
        infoBuf.append("<f=\"itemh1\">已怀孕天数：</f>");
        long now = System.currentTimeMillis();
        long duration = now - start; //已怀孕天数

        // The long division already truncates toward zero, so floor changes nothing, and a start
        // date in the future yields a negative count.
        double days = Math.floor(duration / 86400000L);
        infoBuf.append((int)days);

        infoBuf.append("\r");

        // E.g. 280 days with 100 elapsed leaves 180; past the due date the value is negative.
        double leftDays = gestationPeriod - (int)days; //还剩余天数
        infoBuf.append("<f=\"itemh1\">还剩余天数：</f>");
        infoBuf.append((int)leftDays);

        resultView.setText(infoBuf.toString());
        invalidateLayout();

        //保存本次输入
        AppSettings.writeString("jsycq", lastPeriodSettings + '\t' +
            daysInput.getText());
    }

    protected final void onBack()
    {
        parent.show();
    }
}
