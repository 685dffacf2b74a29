import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;

/**
 * A date row: its caption above the date in a frame. FIRE or a tap opens the date editor.
 */
public final class CalendarItem extends BaseItem implements SelectListener {

    private TextItem caption = new TextItem();
    private Date date;
    /** The DateField input mode of the editor, e.g. DateField.DATE (1). */
    private int mode;

    public CalendarItem(int mode) {
        this.mode = mode;
    }

    /** Sets the caption. */
    public void setText(String s) {
        caption.setText(s);
        invalidate();
    }

    public void setDate(Date date) {
        this.date = date;
        invalidate();
    }

    public Date getDate() {
        return date;
    }

    protected void paint(Graphics g, UiTheme theme, int width, int height, boolean selected) {
        caption.draw(g, theme, getOwner(), 0, 0, width, height, selected);
        int y = caption.getLastHeight();
        int inset = drawFrame(g, theme, y, width, height - y, selected) + 2;
        g.setFont(UiTheme.getDisplayFont());
        g.setColor(UiTheme.getDisplayColor());
        g.drawString(DateUtil.formatDate(date, true), inset, y + inset, Graphics.TOP | Graphics.LEFT);
    }

    public int[] getPreferredSize(UiTheme theme, int width, int height) {
        return new int[] { width,
                caption.getPreferredSize(theme, width, height)[1] + UiTheme.getDisplayFont().getHeight() + 8 };
    }

    public boolean isFocusable() {
        return true;
    }

    public void handleKey(int key) {
        if (key == 4) {
            openEditor();
        }
    }

    public void handlePointer(int x, int y) {
        openEditor();
    }

    private void openEditor() {
        new DateTimeEditForm(caption.getText(), DateUtil.calendarOf(date), mode, this);
    }

    /** The date editor's result, a Calendar. */
    public void handle(Object source, int action) {
        setDate(((Calendar) source).getTime());
    }
}
