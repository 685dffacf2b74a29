import javax.microedition.lcdui.Graphics;

/**
 * A check box with its label to the right. FIRE and a tap toggle it.
 */
public final class CheckItem extends BaseItem {

    private TextItem label = new TextItem();
    private boolean checked;

    public void setLabel(String s) {
        label.setText(s);
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    private static int boxSize() {
        return UiTheme.getDisplayFont().getHeight();
    }

    protected void paint(Graphics g, UiTheme theme, int width, int height, boolean selected) {
        int size = boxSize();
        drawFrame(g, theme, 2, size, size, selected);
        if (checked) {
            // A tick from the left middle down to the bottom third and up to the top right.
            g.setColor(UiTheme.getDisplayColor());
            for (int i = 0; i < 2; i++) {
                g.drawLine(3, 2 + size / 2 + i, size / 3 + 1, 2 + size - 4 + i);
                g.drawLine(size / 3 + 1, 2 + size - 4 + i, size - 4, 5 + i);
            }
        }
        label.draw(g, theme, getOwner(), size + 2, 0, width - size - 2, height, selected);
    }

    public int[] getPreferredSize(UiTheme theme, int width, int height) {
        int labelHeight = label.getPreferredSize(theme, width - boxSize() - 2, height)[1];
        return new int[] { width, Math.max(boxSize() + 4, labelHeight) };
    }

    public boolean isFocusable() {
        return true;
    }

    public void handleKey(int key) {
        if (key == 4) {
            setChecked(!checked);
        }
    }

    public void handlePointer(int x, int y) {
        setChecked(!checked);
    }
}
