/**
 * 生男生女预测
 *
 * 按清宫图，由母亲受孕时的农历年龄(18-45)和受孕的农历月份(1-12)查出生男或生女。
 */
public final class MenuScreen extends ScrollableList
{

    /**
     * 清宫图：第一行是农历18岁，最后一行是45岁；每行第1至12字是农历正月至十二月。
     */
    private static final String[] CHART = {
        "女男女男男男男男男男男男", // 18
        "男女男女女男男男男男女女", // 19
        "女男女男男男男男男女男男", // 20
        "男女女女女女女女女女女女", // 21
        "女男男女男女女男女女女女", // 22
        "男男男女男男女女女男男女", // 23
        "男女女男男女女男男男男男", // 24
        "女男女女男男女男男男男男", // 25
        "男女男女女男女男女女女女", // 26
        "女男女男女女男男男男女男", // 27
        "男女男女女男女男女女女女", // 28
        "女男女女男男男男男女女女", // 29
        "男女女女女女女女女女男男", // 30
        "男女男男男男男男男男男男", // 31
        "男女男女女女女女女女女男", // 32
        "女男女男女女女男女女女男", // 33
        "男女男女女女女女女女男男", // 34
        "男男女男女女女男女女男男", // 35
        "女男男女男女女女男男男男", // 36
        "男女男男女男女男女男女男", // 37
        "女男女男男女男女男女男女", // 38
        "男女男男男女女男女男女女", // 39
        "女男女男女男男女男女男女", // 40
        "男女男女男女男男女男女男", // 41
        "女男女男女男女男男女男女", // 42
        "男女男女男女男女男男男男", // 43
        "男男女男男男女男女男女女", // 44
        "女男男女女女男女男女男男"  // 45
    };

    /**
     * This screen is shown again when 返回 is pressed.
     */
    private final UiScreen parent;

    private TextFieldItem ageInput;

    private TextFieldItem monthInput;

    private TextItem resultView;

    public MenuScreen(UiScreen parent)
    {
        this.parent = parent;
        setTitle("生男生女预测");

        setSoftKeys("计算", "返回");

        ageInput = new TextFieldItem();
        ageInput.setLabel("母亲受孕时的农历年龄(18-45)：");
        // Numeric, two-character input; the range checks in onLeftSoftKey still decide whether the
        // value is accepted.
        ageInput.setInputNumeric();
        ageInput.setMaxLength(2);
        addItem(ageInput);

        monthInput = new TextFieldItem();
        monthInput.setLabel("受孕的农历月份(1-12)：");
        monthInput.setInputNumeric();
        monthInput.setMaxLength(2);
        addItem(monthInput);

        resultView = new TextItem();
        addItem(resultView);
    }

    protected final void onLeftSoftKey()
    {
        // An empty field reads as 0 and so fails its range check.
        int age = ageInput.getNumber();
        int month = monthInput.getNumber();

        // The checks run in order. The first failure shows a message box over this screen and
        // returns, so the earlier result text stays as it was.
        if (age < 18 || age > 45)
        {
            MessageBox.show(null, "母亲年龄必须输入18-45之间的数字，请重新输入！",
                "确定", null, this, null);
            return;
        }
        if (month < 1 || month > 12)
        {
            MessageBox.show(null, "受孕月份必须输入1-12之间的数字，请重新输入！",
                "确定", null, this, null);
            return;
        }

        // Row age - 18 and character month - 1 index the chart. For example, age 20 in month 3
        // reads row 2, third character, 女. The heading is wrapped in the list's font markup.
        resultView.setText("<f=\"itemh1\">预测结果：</f>生"
            + CHART[age - 18].charAt(month - 1));
        // The result row's text has changed, so the list lays out its rows again.
        invalidateLayout();
    }

    protected final void onBack()
    {
        // Returns to the screen passed to the constructor; nothing typed is kept anywhere else.
        parent.show();
    }
}
