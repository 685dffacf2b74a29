/*
 * Field item whose box is filled with its color and labelled with the color's name. openEditor
 * remembers the current screen and lists every ColorTable entry in a menu, with this item as the
 * listener. handle then uses the action as an index into ColorTable.colorValues and goes back to
 * that screen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 颜色选择项.
 * 
 */
public final class ColorPickerItem extends TextFieldItem
    implements SelectListener
{

    private UiScreen parentScreen;

    public ColorPickerItem(String label, int color)
    {
        setLabel(label);
        this.color = color;

        invalidate();
        setText(ColorTable.getColorName(color));
    }

    public final int getColor()
    {
        return color;
    }

    protected final int getTextColor()
    {
        return color;
    }

    protected final int paintBox(
        Graphics g, UiTheme theme, int x, int y, int width, int height,
        boolean selected)
    {
        int nextY = BaseItem.drawFrame(g, theme, y, width, height, selected);

        //draw the color
        g.setColor(color);
        g.fillRect(2, y + 2, width - 4, height - 4);

        int color = UiTheme.getDisplayColor();

        // If the theme color equals the fill, its bitwise complement is used so the name stays
        // visible; e.g. black 0x000000 becomes 0xFFFFFFFF, which is drawn as white.
        if (color == this.color)
        {
            color = ~color;
        }

        g.setColor(color);
        g.drawString(getText(), getWidth() / 2, y + 2, Graphics.TOP | Graphics.HCENTER);

        return nextY;
    }

    protected final void openEditor()
    {
        parentScreen = AppContext.getCurrent();

        CommandMenu menu = new CommandMenu(
            getLabel(), getOwner(), this);
        int index = 0;

        for (int i = 0; i < ColorTable.colorNames.length; i++)
        {
            String text = ColorTable.colorNames[i];
            // The item index equals the table index that handle reads back, so colorNames and
            // colorValues must stay aligned.
            menu.addItem(new MenuItem(text, index++, null, ColorTable.colorValues[i]));
        }

        int selectedIndex = -1;

        for (int i = 0; i < ColorTable.colorValues.length; i++)
        {
            if (ColorTable.colorValues[i] == color)
            {
                selectedIndex = i;
                break;
            }
        }

        menu.setSelectedIndex(selectedIndex);
        menu.show();
    }

    public final void handle(Object arg, int action)
    {
        color = ColorTable.colorValues[action];
        setText(ColorTable.getColorName(color));
        parentScreen.show();
    }

    private int color = -1;
}
