/*
 * Builds a skin settings form preset from AppSettings: three font-size choices, seventeen colour
 * pickers, two height fields, a hints check box and a background picture field. The static helpers
 * create the fields and add them to the list in order. The constructor keeps the returned arrays
 * so that 保存 can read each field back, by position, into the same AppSettings member it was preset
 * from. It then saves, clears the cached images and returns to the parent. 返回 returns without
 * writing any field back.
 */
import javax.microedition.lcdui.Font;

/**
 * 设置皮肤：字体大小、颜色、按键栏和菜单行高、提示开关、背景图片，保存到 skinParams
 */
public final class SkinSettings extends ScrollableList
{

    /** The font sizes offered, in the order of the choices 小/中/大. */
    private static final int[] fontSizes = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };

    private UiScreen parent;
    /**
     * These are the AppSettings style objects themselves, not copies, so applySizes changes the
     * live styles.
     */
    private FontStyle[] styles;
    private RadioGroupItem[] sizeFields;
    private ColorPickerItem[] colorFields;
    private TextFieldItem itemHeightField;
    private TextFieldItem rowHeightField;
    private CheckItem hintsField;
    private FileBrowserForm skinField;

    public SkinSettings(UiScreen parent)
    {
        this.parent = parent;
        setTitle("设置皮肤");
        setSoftKeys("保存", "返回");

        // The order primary, secondary, base must match the size labels, since fields and styles
        // are paired by index.
        styles = new FontStyle[] { AppSettings.primaryStyle, AppSettings.secondaryStyle, AppSettings.baseStyle };
        sizeFields = addSizeFields(this, new String[] { "列表字体大小：", "标题字体大小：", "按键栏字体大小：" }, styles);
        // Labels and preset colours are parallel arrays, and each picker's index is the one
        // onLeftSoftKey uses to write it back. A new colour needs the same position in the labels,
        // the presets and the save code.
        colorFields = addColorFields(this, new String[] { "列表文字颜色：", "标题文字颜色：", "按键栏文字颜色：",
            "按键栏选中文字颜色：", "弹出菜单文字颜色：", "弹出菜单侧栏文字颜色：", "弹出菜单背景颜色：",
            "弹出菜单边框颜色：", "弹出菜单选中背景颜色：", "弹出菜单选中边框颜色：", "弹出菜单选中文字颜色：",
            "弹出菜单侧栏渐变颜色一：", "弹出菜单侧栏渐变颜色二：", "选中行背景颜色：", "滚动条背景颜色：",
            "滚动条滑块颜色：", "线条颜色：" }, new int[] { AppSettings.primaryStyle.color,
            AppSettings.secondaryStyle.color, AppSettings.baseStyle.color, AppSettings.menuColor,
            AppSettings.accentStyle.color, AppSettings.selectedStyle.color, AppSettings.panelColor,
            AppSettings.dividerColor, AppSettings.frameColor, AppSettings.iconColor, AppSettings.accentColor,
            AppSettings.sidebarGradientStart, AppSettings.sidebarGradientEnd, AppSettings.hoverColor, AppSettings.scrollTrackColor,
            AppSettings.scrollThumbColor, AppSettings.lineColor });
        // Preset with the current heights as text; the values are read back with getNumber on
        // save.
        itemHeightField = addNumberField(this, "按键栏高度：", AppSettings.itemHeight);
        rowHeightField = addNumberField(this, "弹出菜单行高：", AppSettings.rowHeight);

        hintsField = new CheckItem();
        hintsField.setLabel("显示提示");
        hintsField.setChecked(AppSettings.showHints);
        addItem(hintsField);

        // An unset picture is stored as the text "null"; the field shows it empty.
        skinField = new FileBrowserForm("背景图片：",
            "null".equals(AppSettings.skinName) ? null : AppSettings.skinName);
        addItem(skinField);
    }

    /**
     * Adds one size choice per style, preset to the style's current size.
     */
    static RadioGroupItem[] addSizeFields(ScrollableList list, String[] labels, FontStyle[] styles)
    {
        // labels.length sets the count, so styles needs at least that many entries.
        RadioGroupItem[] fields = new RadioGroupItem[labels.length];
        for (int i = 0; i < labels.length; i++)
        {
            fields[i] = new RadioGroupItem();
            fields[i].setLabel(labels[i]);
            fields[i].appendChoice("小");
            fields[i].appendChoice("中");
            fields[i].appendChoice("大");
            // Selects the choice whose constant equals the style's current size. If none matches,
            // setSelectedIndex is not called.
            for (int k = 0; k < fontSizes.length; k++)
            {
                if (fontSizes[k] == styles[i].font.getSize())
                {
                    fields[i].setSelectedIndex(k);
                }
            }
            list.addItem(fields[i]);
        }
        return fields;
    }

    /**
     * Gives each style a font of the chosen size, keeping its face and style.
     */
    static void applySizes(FontStyle[] styles, RadioGroupItem[] fields)
    {
        // Loops over styles, so fields must be at least as long. Each selected index must be 0 to
        // 2 to index fontSizes.
        for (int i = 0; i < styles.length; i++)
        {
            Font font = styles[i].font;
            // Only the size changes: the face and style are carried over, and the FontStyle's
            // colour is left untouched.
            styles[i].font = Font.getFont(font.getFace(), font.getStyle(), fontSizes[fields[i].getSelectedIndex()]);
        }
    }

    static ColorPickerItem[] addColorFields(ScrollableList list, String[] labels, int[] colors)
    {
        ColorPickerItem[] fields = new ColorPickerItem[labels.length];
        for (int i = 0; i < labels.length; i++)
        {
            // Picker i is preset from colors[i], so colors needs an entry for every label.
            fields[i] = new ColorPickerItem(labels[i], colors[i]);
            list.addItem(fields[i]);
        }
        return fields;
    }

    static TextFieldItem addNumberField(ScrollableList list, String label, int value)
    {
        TextFieldItem field = new TextFieldItem();
        field.setLabel(label);
        field.setText(String.valueOf(value));
        field.setInputNumeric();
        field.setMaxLength(3);
        list.addItem(field);
        return field;
    }

    /**
     * 保存: writes the fields, saves skinParams and drops the cached title bar, background and
     * soft-key bar images, so the new look shows at once.
     */
    protected final void onLeftSoftKey()
    {
        // Sizes are applied first, straight into the style objects held in styles, which are the
        // ones AppSettings refers to.
        applySizes(styles, sizeFields);
        // Each picker writes to the member whose value preset it in the constructor, index for
        // index.
        AppSettings.primaryStyle.color = colorFields[0].getColor();
        AppSettings.secondaryStyle.color = colorFields[1].getColor();
        AppSettings.baseStyle.color = colorFields[2].getColor();
        AppSettings.menuColor = colorFields[3].getColor();
        AppSettings.accentStyle.color = colorFields[4].getColor();
        AppSettings.selectedStyle.color = colorFields[5].getColor();
        AppSettings.panelColor = colorFields[6].getColor();
        AppSettings.dividerColor = colorFields[7].getColor();
        AppSettings.frameColor = colorFields[8].getColor();
        AppSettings.iconColor = colorFields[9].getColor();
        AppSettings.accentColor = colorFields[10].getColor();
        AppSettings.sidebarGradientStart = colorFields[11].getColor();
        AppSettings.sidebarGradientEnd = colorFields[12].getColor();
        AppSettings.hoverColor = colorFields[13].getColor();
        AppSettings.scrollTrackColor = colorFields[14].getColor();
        AppSettings.scrollThumbColor = colorFields[15].getColor();
        AppSettings.lineColor = colorFields[16].getColor();
        AppSettings.itemHeight = itemHeightField.getNumber();
        AppSettings.rowHeight = rowHeightField.getNumber();
        AppSettings.showHints = hintsField.isChecked();
        // An empty field means the plain background, stored like the default.
        AppSettings.skinName = skinField.getText().length() == 0 ? null : skinField.getText();
        // Saved only after every AppSettings member has been assigned, so the stored parameters
        // hold all of this form's values.
        AppSettings.saveSkinParams();

        // Cleared before parent.show(), so the parent's repaint finds these caches empty.
        UiTheme.titleBarImage = null;
        UiTheme.footerBuffer = null;
        BackgroundCache.image = null;
        parent.show();
    }

    protected final void onBack()
    {
        // No field is written to AppSettings, so the current settings stay as they were.
        parent.show();
    }
}
