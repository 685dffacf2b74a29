import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A row of a ScrollableList. The list measures it with getPreferredSize and paints it with draw;
 * keys and taps on the selected row reach it through keyPressed and pointerReleased.
 */
public abstract class BaseItem {

    private UiScreen owner;
    private int x;
    private int y;
    private int width;
    private int lastHeight;
    private boolean focused;
    private boolean shown;
    /** Set once a list places the item as one of its rows (setShown). */
    private boolean row;
    /** A Graphics anchor: LEFT (4), HCENTER (1) or RIGHT (8). */
    private int align = Graphics.LEFT;

    /**
     * Paints the item with its top-left corner at (x, y), clipped to w by h. The screen that
     * draws it becomes its owner, and selected sets its focus.
     */
    public final void draw(Graphics g, UiTheme theme, UiScreen owner, int x, int y, int w, int h,
            boolean selected) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.width = w;
        setFocused(selected);
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        Font font = g.getFont();
        int color = g.getColor();
        g.translate(x, y);
        g.clipRect(0, 0, w, h);
        paint(g, theme, w, h, selected);
        g.translate(-x, -y);
        g.setClip(cx, cy, cw, ch);
        g.setFont(font);
        g.setColor(color);
        lastHeight = Math.min(getPreferredSize(theme, w, h)[1], h);
    }

    /** Paints the content with the item's top-left corner at (0, 0). */
    protected abstract void paint(Graphics g, UiTheme theme, int width, int height, boolean selected);

    /** Returns {width, height}. */
    public abstract int[] getPreferredSize(UiTheme theme, int width, int height);

    public int getLastHeight() {
        return lastHeight;
    }

    public boolean isFocusable() {
        return false;
    }

    public void setFocused(boolean focused) {
        if (this.focused != focused) {
            this.focused = focused;
            if (focused) {
                onFocusGained();
            } else {
                onFocusLost();
            }
        }
    }

    public boolean hasFocus() {
        return focused;
    }

    protected void onFocusGained() {
    }

    protected void onFocusLost() {
    }

    /** The navigation keys 0 to 3 move the list and never reach handleKey. */
    public void keyPressed(int key) {
        if (key > 3) {
            handleKey(key);
        }
    }

    public void handleKey(int key) {
    }

    public void pointerPressed(int x, int y) {
    }

    /** A tap on the item. */
    public void pointerReleased(int x, int y) {
        if (isFocusable()) {
            handlePointer(x, y);
        }
    }

    public void handlePointer(int x, int y) {
    }

    /** The screen that last drew the item, or null before the first paint. */
    public UiScreen getOwner() {
        return owner;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        row = true;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getAlign() {
        return align;
    }

    /**
     * The size or content changed. The owning list lays out again; it is repainted when this
     * row is on screen. Items drawn inside another item are no rows of the list, so changing them
     * while painting starts neither a layout nor another paint.
     */
    protected void invalidate() {
        if (row && owner instanceof ScrollableList) {
            ((ScrollableList) owner).invalidateLayout();
            if (shown) {
                owner.requestRepaint();
            }
        }
    }

    /**
     * Draws an entry box over (0, y, width, height), filled with the selection colour when
     * selected. Returns the inset of the inner area.
     */
    protected static int drawFrame(Graphics g, UiTheme theme, int y, int width, int height,
            boolean selected) {
        g.setColor(selected ? UiTheme.getSelectionColor() : 0xFFFFFF);
        g.fillRect(0, y, width, height);
        g.setColor(selected ? UiTheme.getLineColor() : theme.getBorderColor());
        g.drawRect(0, y, width - 1, height - 1);
        return 1;
    }
}
