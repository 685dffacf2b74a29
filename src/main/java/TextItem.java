/*
 * Holds a markup string and an optional base colour, lays it out through SoftKeyBar.layoutText at
 * the width it is given, and caches that layout until the text, the colour or the width changes.
 * getPreferredSize and paint both go through getLayout, so sizing and painting share one layout.
 * Paint then places each line by the item's alignment and draws it run by run, advancing x by each
 * run's width.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A row of rich text in the app's markup, laid out by SoftKeyBar.layoutText. Empty text takes no
 * height. It is not focusable.
 */
public class TextItem extends BaseItem {

    /** Space around the text on every side. */
    private static final int MARGIN = 2;

    private String text;
    /** The base colour, or -1 for the theme's display colour. */
    private int color = -1;
    /**
     * The cached layout, which is valid only for layoutWidth.
     */
    private TextLayout layout;
    private int layoutWidth;

    public void setText(String text) {
        this.text = text;
        // Dropping the cached layout makes the next getLayout lay out the new text.
        layout = null;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setColor(int color) {
        this.color = color;
        layout = null;
        invalidate();
    }

    private TextLayout getLayout(int width) {
        if (text == null || text.length() == 0) {
            return null;
        }
        // The layout is rebuilt when it was dropped or the width differs from the one it was built
        // for; text wraps at width minus both margins, so 240 gives 236.
        if (layout == null || layoutWidth != width) {
            FontStyle base = new FontStyle();
            base.font = UiTheme.getDisplayFont();
            base.color = color == -1 ? UiTheme.getDisplayColor() : color;
            layout = SoftKeyBar.layoutText(text, base, width - 2 * MARGIN, false);
            layoutWidth = width;
        }
        return layout;
    }

    public int[] getPreferredSize(UiTheme theme, int width, int height) {
        TextLayout textLayout = getLayout(width);
        // Empty or null text gives height 0, so the row takes no space; otherwise the height is
        // the laid-out height plus the top and bottom margins.
        return new int[] { width, textLayout == null ? 0 : textLayout.height + 2 * MARGIN };
    }

    /** Paints the lines as CalendarScreen.drawInfoPanel does, each line placed by the alignment. */
    protected void paint(Graphics g, UiTheme theme, int width, int height, boolean selected) {
        TextLayout textLayout = getLayout(width);
        if (textLayout == null) {
            return;
        }
        int y = MARGIN;
        Vector lines = textLayout.lines;
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = (TextLine) lines.elementAt(i);
            Vector spans = line.spans;
            int lineWidth = 0;
            for (int j = 0; j < spans.size(); j++) {
                lineWidth += ((TextRun) spans.elementAt(j)).width;
            }
            int x = MARGIN;
            if (getAlign() == Graphics.HCENTER) {
                // Centring uses the full width rather than the margins, so a 100-wide line in a
                // 240-wide item starts at x 70.
                x = (width - lineWidth) / 2;
            } else if (getAlign() == Graphics.RIGHT) {
                x = width - MARGIN - lineWidth;
            }
            for (int j = 0; j < spans.size(); j++) {
                TextRun run = (TextRun) spans.elementAt(j);
                // Runs without text draw nothing, but they still advance x by their width.
                if (run.text != null) {
                    g.setColor(run.style.color);
                    g.setFont(run.style.font);
                    g.drawString(run.text, x, y, Graphics.TOP | Graphics.LEFT);
                }
                x += run.width;
            }
            y += line.height;
        }
    }
}
