/**
 * 设置系统参数：功能开关、月历字体和颜色、行距、触屏容差和经纬度，保存到 SystemParams 和 jwParams
 */
public final class CalendarSettings extends ScrollableList
{

    /** One label per featureFlags position that the code reads: 0 and 1, then the info-panel lines. */
    private static final String[] flagLabels = { "触屏振动", "日期格中显示节气", "本月月相", "本月节日提示",
        "公历日期和干支年", "农历日期", "星期", "1949年前的纪年", "节气和我的节日", "星座", "回历", "每日宜忌",
        "彭祖百忌", "时辰吉凶", "本日命禄", "吉神方位", "九星、宿、六曜、值日、五行", "物候", "日出日落",
        "月出月落", "佛教节日", "寿康禁忌" };

    private UiScreen parent;
    private SelectListener onClose;
    /**
     * One check box per flagLabels entry; box i edits character i of AppSettings.featureFlags.
     */
    private CheckItem[] flagFields = new CheckItem[flagLabels.length];
    private FontStyle[] styles;
    private RadioGroupItem[] sizeFields;
    private ColorPickerItem[] colorFields;
    private TextFieldItem lineSpacingField;
    private TextFieldItem toleranceField;
    private LocationForm locationField;

    public CalendarSettings(UiScreen parent, SelectListener onClose)
    {
        this.parent = parent;
        this.onClose = onClose;
        setTitle("设置系统参数");
        setSoftKeys("保存", "返回");

        for (int i = 0; i < flagLabels.length; i++)
        {
            flagFields[i] = new CheckItem();
            flagFields[i].setLabel(flagLabels[i]);
            // featureFlags must hold at least flagLabels.length (22) characters, or charAt throws
            // StringIndexOutOfBoundsException.
            flagFields[i].setChecked(AppSettings.featureFlags.charAt(i) == '1');
            addItem(flagFields[i]);
        }

        // The same four FontStyle objects go to addSizeFields and, on save, to applySizes, in the
        // order of the size labels below.
        styles = new FontStyle[] { AppSettings.titleStyle, AppSettings.bodyStyle, AppSettings.captionStyle,
            AppSettings.hintStyle };
        sizeFields = SkinSettings.addSizeFields(this, new String[] { "星期栏字体大小：", "日期字体大小：",
            "农历字体大小：", "信息栏字体大小：" }, styles);
        // The label and initial-colour arrays run in parallel, and onLeftSoftKey writes
        // colorFields back by the same indexes 0 to 12; a new colour needs an entry in both arrays
        // and a matching write.
        colorFields = SkinSettings.addColorFields(this, new String[] { "星期栏文字颜色：", "周末星期栏颜色：",
            "月历边框颜色：", "月历格线颜色：", "日期颜色：", "周末日期颜色：", "闰月日期背景颜色一：", "闰月日期背景颜色二：",
            "节日背景颜色：", "节日文字颜色：", "选中日背景颜色：", "选中日文字颜色：", "信息栏文字颜色：" },
            new int[] { AppSettings.titleStyle.color, AppSettings.highlightColor, AppSettings.borderColor,
            AppSettings.gridLineColor, AppSettings.textColor, AppSettings.weekendDayColor, AppSettings.leapDayTopColor,
            AppSettings.leapDayBottomColor, AppSettings.festivalBackgroundColor, AppSettings.festivalTextColor, AppSettings.selectedDayBackgroundColor,
            AppSettings.selectedDayTextColor, AppSettings.hintStyle.color });
        lineSpacingField = SkinSettings.addNumberField(this, "信息栏行距：", AppSettings.lineSpacing);
        toleranceField = SkinSettings.addNumberField(this, "触屏点击容差（像素）：", AppSettings.tapTolerance);

        locationField = new LocationForm();
        locationField.setLabel("所在地经纬度：");
        // The location field starts from the saved default longitude and latitude.
        locationField.setCoordinates(AppSettings.defaultLongitude, AppSettings.defaultLatitude);
        addItem(locationField);
    }

    /**
     * 保存: writes the fields, saves SystemParams and jwParams, lets onClose rebuild the info text
     * and returns to the parent.
     */
    protected final void onLeftSoftKey()
    {
        // Edits a copy of the current flags, so characters past the first 22 keep their saved
        // values.
        StringBuffer flags = new StringBuffer(AppSettings.featureFlags);
        for (int i = 0; i < flagFields.length; i++)
        {
            // setCharAt needs the copy to be at least as long as flagFields, the same rule as in
            // the constructor.
            flags.setCharAt(i, flagFields[i].isChecked() ? '1' : '0');
        }
        AppSettings.featureFlags = flags.toString();
        SkinSettings.applySizes(styles, sizeFields);
        AppSettings.titleStyle.color = colorFields[0].getColor();
        AppSettings.highlightColor = colorFields[1].getColor();
        AppSettings.borderColor = colorFields[2].getColor();
        AppSettings.gridLineColor = colorFields[3].getColor();
        AppSettings.textColor = colorFields[4].getColor();
        AppSettings.weekendDayColor = colorFields[5].getColor();
        AppSettings.leapDayTopColor = colorFields[6].getColor();
        AppSettings.leapDayBottomColor = colorFields[7].getColor();
        AppSettings.festivalBackgroundColor = colorFields[8].getColor();
        AppSettings.festivalTextColor = colorFields[9].getColor();
        AppSettings.selectedDayBackgroundColor = colorFields[10].getColor();
        AppSettings.selectedDayTextColor = colorFields[11].getColor();
        AppSettings.hintStyle.color = colorFields[12].getColor();
        // Both numeric fields go back as getNumber returns them; no range check is made here.
        AppSettings.lineSpacing = lineSpacingField.getNumber();
        AppSettings.tapTolerance = toleranceField.getNumber();
        AppSettings.defaultLongitude = locationField.getLongitude();
        AppSettings.defaultLatitude = locationField.getLatitude();
        // Both stores are written only after every AppSettings field has been updated from the
        // form.
        AppSettings.saveSystemParams();
        AppSettings.saveJwParams();

        // The listener runs after saving, so it sees the new values; this list is the source and 0
        // the action.
        onClose.handle(this, 0);
        parent.show();
    }

    protected final void onBack()
    {
        // Leaves without copying any field into AppSettings or saving, so edits made on this
        // screen are dropped.
        parent.show();
    }
}
