import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A row of CommandMenu around a MenuItem. An entry whose state is a colour shows a swatch of it.
 */
public final class CommandItem extends BaseItem {

    private MenuItem item;

    public CommandItem(MenuItem item) {
        this.item = item;
    }

    public void execute() {
        item.activate();
    }

    protected void paint(Graphics g, UiTheme theme, int width, int height, boolean selected) {
        Font font = UiTheme.getDisplayFont();
        if (selected) {
            // The line colour's border keeps the pale selection fill visible.
            drawFrame(g, theme, 0, width, height, true);
        }
        int x = 2;
        if (item.getState() != -1) {
            int size = font.getHeight() - 2;
            g.setColor(item.getState());
            g.fillRect(x, 3, size, size);
            g.setColor(theme.getBorderColor());
            g.drawRect(x, 3, size, size);
            x += size + 4;
        }
        g.setFont(font);
        g.setColor(UiTheme.getDisplayColor());
        g.drawString(item.getLabel(), x, 2, Graphics.TOP | Graphics.LEFT);
    }

    public int[] getPreferredSize(UiTheme theme, int width, int height) {
        return new int[] { width, UiTheme.getDisplayFont().getHeight() + 4 };
    }

    public boolean isFocusable() {
        return true;
    }

    /** FIRE and a tap act as the menu's OK key. */
    public void handleKey(int key) {
        if (key == 4) {
            ((CommandMenu) getOwner()).onLeftSoftKey();
        }
    }

    public void handlePointer(int x, int y) {
        ((CommandMenu) getOwner()).onLeftSoftKey();
    }
}
