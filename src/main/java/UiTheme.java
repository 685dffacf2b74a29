import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Theme loaded from settings. Owns cached images and geometry and can render
 * soft-key bars, title bars, backgrounds, and simple menu layouts.
 */
public final class UiTheme {

    /** Cached title bar image. */
    public static Image titleBarImage = null;

    /** Cached footer/background buffer. */
    public static Image footerBuffer = null;

    /** Returns the default item font. */
    public static Font getDisplayFont() {
        return AppSettings.primaryStyle.font;
    }

    /** Returns the default list-body font. */
    public static Font getBodyFont() {
        return AppSettings.baseStyle.font;
    }

    /** Returns the title bar font. */
    public static Font getTitleFont() {
        return AppSettings.secondaryStyle.font;
    }

    /** Returns the default item text color. */
    public static int getDisplayColor() {
        return AppSettings.primaryStyle.color;
    }

    /** Returns the default list-body text color. */
    public static int getBodyColor() {
        return AppSettings.baseStyle.color;
    }

    /** Returns the configured menu color. */
    public static int getMenuColor() {
        return AppSettings.menuColor;
    }

    /** Returns the title bar text color. */
    public static int getTitleColor() {
        return AppSettings.secondaryStyle.color;
    }

    /** Returns the separator-line color. */
    public static int getLineColor() {
        return AppSettings.lineColor;
    }

    /** Returns the highlighted item background color. */
    public static int getSelectionColor() {
        return AppSettings.hoverColor;
    }

    /** Returns the scroll-bar thumb/border color. */
    public static int getScrollBarColor() {
        return AppSettings.scrollBarColor;
    }

    /** Returns the fixed border color used by separators. */
    public final int getBorderColor() {
        return 0x567864;
    }

    /** Returns the measured height of the title bar font. */
    public final int getTitleHeight() {
        return AppSettings.secondaryStyle.font.getHeight();
    }

    /**
     * Draws the title bar background, title text, and separator line.
     *
     * @param g target graphics
     * @param title title text, or {@code null}
     * @param width title bar width
     * @param height title bar height
     * @param align text anchor, or -1 to center the title
     */
    public final void drawTitleBar(Graphics g, String title, int width, int height,
                                          int align) {
        // Built once, at the size of the first call. Later calls reuse it even if width or height
        // differ.
        if (titleBarImage == null) {
            Image image = MenuItem.loadImage("/bk.png");

            // Tile the repeated pattern across the full title bar.
            titleBarImage = Image.createImage(width, height);
            Graphics gg = titleBarImage.getGraphics();
            // The <= bound may draw one tile past the edge. The image bounds clip it.
            for (int x = 0; x <= width; x += image.getWidth()) {
                for (int y = 0; y <= height; y += image.getHeight()) {
                    gg.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }

            // Draw the decorative image on the left edge.
            Image imgLeft = MenuItem.loadImage("/y.png");
            // The left decoration is centered vertically.
            gg.drawImage(imgLeft, 0, (height - imgLeft.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
        }

        {
            g.drawImage(titleBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(this.getBorderColor());
            // The separator is the bottom row of the bar.
            g.drawLine(0, height - 1, width, height - 1);
        }

        if (title != null) {
            g.setFont(AppSettings.secondaryStyle.font);
            g.setColor(AppSettings.secondaryStyle.color);

            int x, flags;

            // Only -1 centers the title. Any other value is used as the anchor at x=2.
            if (align == -1) {
                x = width / 2;
                flags = Graphics.HCENTER | Graphics.TOP;
            } else {
                x = 2;
                flags = align;
            }
            g.drawString(title, x, 1, flags);
        }
    }

    /** Returns baseline height used for lower text bars. */
    public static int getTextBaseline() {
        // Small fonts use their baseline as the bar height. Other sizes use
        // AppSettings.itemHeight.
        if (AppSettings.baseStyle.font.getSize() == Font.SIZE_SMALL) {
            return AppSettings.baseStyle.font.getBaselinePosition();
        } else {
            return AppSettings.itemHeight;
        }
    }

    /**
     * Draws a soft-key bar with a left and a right label.
     *
     * @param g target graphics
     * @param key0 left label
     * @param key1 right label
     * @param startItem selected index; 0 highlights the left label, above 0 the right one
     * @param width bar width
     * @param height bar height
     * @param rawBackground {@code true} to draw the cached background and top line
     * @param background color of the label that is not highlighted
     * @param spacing color of the highlighted label
     */
    public final void drawSoftKeyBar(Graphics g, String key0, String key1, int startItem,
                                          int width, int height, boolean rawBackground, int background,
                                          int spacing) {
        if (rawBackground) {
            drawFooter(g, width, height);
            g.setColor(this.getBorderColor());
            g.drawLine(0, 0, width, 0);
        }

        Font font = AppSettings.baseStyle.font;
        g.setFont(font);

        // Horizontal margin before and after the labels.
        int padding = font.charWidth(' ') / 2;
        // This centers the text vertically. A 20 px bar with a 14 px font gives y=3.
        int y = (height - font.getHeight()) / 2;

        if (key0 != null) {
            // startItem 0 highlights the left label, above 0 the right. A negative value
            // highlights neither.
            g.setColor(startItem == 0 ? spacing : background);
            g.drawString(key0, padding, y, Graphics.LEFT | Graphics.TOP);
        }

        if (key1 != null) {
            g.setColor(startItem > 0 ? spacing : background);
            g.drawString(key1, width - padding, y, Graphics.RIGHT | Graphics.TOP);
        }

    }

    /**
     * Computes left positions for label columns and writes them to {@code placement};
     * the gap between columns is stored after the last position.
     */
    public final void layoutColumns(Graphics graphics, String[] labels, int totalWidth, int[] placement) {
        Font oldFont = AppSettings.baseStyle.font;
        graphics.setFont(oldFont);

        // Needs at least two labels, because one makes lastCol 0 and the division below throws
        // ArithmeticException. placement needs labels.length + 1 slots.
        int lastCol = labels.length - 1;
        int totalTextWidth = 0;

        // Sum the text widths of all labels.
        for (int i = 0; i < labels.length; i++) {
            String text = labels[i];
            if (text != null) {
                totalTextWidth += oldFont.stringWidth(text);
            }
        }

        // Compute the spacing needed to fill the available width.
        int blankSpace = totalWidth - totalTextWidth;
        if (blankSpace < 0) {
            blankSpace = 0;
        }
        // For example, width 240 and label widths 30, 40 and 50 give 120 px of blank space, or 60
        // per gap. The positions are 0, 90 and 190, and placement[3] is 60.
        int blankSpacePerItem = blankSpace / lastCol;

        // Split the remaining width evenly as the left margin.
        int freeSpace = totalWidth - blankSpacePerItem * lastCol - totalTextWidth;
        // Only the remainder of the integer division is split as margin. When the labels are wider
        // than totalWidth, the margin clamps to 0 and the labels overflow.
        int leftMargin = freeSpace / 2;
        if (leftMargin < 0) {
            leftMargin = 0;
        }

        // Compute each column's left coordinate.
        int totalWidthForItems = leftMargin;
        placement[labels.length] = blankSpacePerItem;
        for (int i = 0; i < labels.length; i++) {
            placement[i] = totalWidthForItems;
            String text = labels[i];
            // A null label still gets a position but adds no width or gap.
            if (text == null)
                continue;
            totalWidthForItems += oldFont.stringWidth(text) + blankSpacePerItem;
        }
    }

    /** Draws one table row using precomputed column coordinates. */
    public final void drawItemRow(Graphics graphics, String[] labels, int cursor,
                                        int totalWidth, int rowHeight, int[] placement, boolean paintBackground,
                                        int unselected, int selected) {
        if (paintBackground) {
            drawFooter(graphics, totalWidth, rowHeight);
            graphics.setColor(this.getBorderColor());
            graphics.drawLine(0, 0, totalWidth, 0);
        }

        Font oldFont = AppSettings.baseStyle.font;
        graphics.setFont(oldFont);
        int lastCol = labels.length - 1;

        int yMargin = (rowHeight - oldFont.getHeight()) / 2;
        // The first column's position doubles as the right margin for the last label.
        int xMargin = placement[0];

        // Left-align each label at its column; right-align the last one, mirroring the left margin.
        for (int i = 0; i < labels.length; i++) {
            int x = placement[i];
            String label = labels[i];
            if (label == null)
                continue;
            graphics.setColor(cursor != i ? unselected : selected);
            if (i == lastCol) {
                // The last label ignores its computed position and is right-aligned, mirroring the
                // left margin.
                graphics.drawString(label, totalWidth - xMargin, yMargin,
                        Graphics.TOP | Graphics.RIGHT);
            } else {
                graphics.drawString(label, x, yMargin, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws and caches the footer background.
     *
     * @param g target graphics
     * @param width footer width
     * @param height footer height
     */
    private static void drawFooter(Graphics g, int width, int height) {
        // Cached at the size of the first call, like the title bar image.
        if (footerBuffer == null) {
            if (BackgroundCache.image == null) {
                BackgroundCache.create(AppContext.getScreenManager().getWidth(),AppContext.getScreenManager().getHeight());
            }
            // The background repeats horizontally and shares the cached background image.
            footerBuffer = Image.createImage(width, height);
            Graphics gg = footerBuffer.getGraphics();
            for (int x = 0; x <= width; x += BackgroundCache.image.getWidth()) {
                // Tiles are aligned to the footer's bottom edge, so the footer shows the bottom
                // rows of the screen background.
                gg.drawImage(BackgroundCache.image, x,
                        height - BackgroundCache.image.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            }
        }

        g.drawImage(footerBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /** Returns the OK/select label ("OK"). */
    public static String getOkLabel() {
        return "\u786e\u5b9a";
    }

    /** Returns the cancel/back label ("Cancel"). */
    public static String getCancelLabel() {
        return "\u53d6\u6d88";
    }

    /** Draws the global background (adjusted for title bar height). */
    public static void drawBackground(Graphics g) {
        UiScreen scr = AppContext.getCurrent();
        int scrW = AppContext.getScreenManager().getWidth();
        int scrH = AppContext.getScreenManager().getHeight();
        // The cache is rebuilt whenever the canvas size no longer matches it.
        if (BackgroundCache.image == null
                || BackgroundCache.image.getHeight() != scrH
                || BackgroundCache.image.getWidth() != scrW)
            BackgroundCache.create(scrW, scrH);

        // Current clip region.
        int x = g.getClipX();
        int y = g.getClipY();
        int w = g.getClipWidth();
        int h = g.getClipHeight();
        
        // paintScreen has translated by the title height, so the clip is content-relative. Adding
        // it back samples the same absolute rows. With a 20 px title, clip y 0 reads source row
        // 20. A current screen must exist.
        int srcY = y + scr.getTitleBarHeight(); // Apply the title bar offset to the source region.
        
        g.drawRegion(BackgroundCache.image, x, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the list scroll bar on the right side.
     *
     * @param graphics target graphics
     * @param left left edge x
     * @param top top edge y
     * @param width scroll-bar width
     * @param height scroll-bar height
     * @param scroll current scroll offset
     * @param contentHeight total content height
     */
    public final void drawScrollBar(Graphics graphics, int left, int top, int width, int height, int scroll, int contentHeight) {
        // Fill the scroll-bar background.
        fillGradient(graphics, left + width - 3, top, 3, height, false, AppSettings.scrollTrackColor, 0xC0C0C0, 0.8);
        graphics.setColor(AppSettings.lineColor);
        graphics.drawLine(left + width - 3, top, left + width - 3, top + height);
        
        // For example, height 100 and content 500 give a 20 px thumb and 80 px of travel. Scroll
        // 400 puts the thumb at top+80.
        int maxScroll = contentHeight - height; // Maximum scroll offset.
        int minThumbHeight = 6; // Minimum thumb height.
        
        
        // Compute and draw the scroll thumb.
        int scrollbarHeight = (int)MathUtil.round(((double) height / contentHeight) * height);
        // The thumb never gets shorter than 6 px.
        scrollbarHeight = scrollbarHeight > minThumbHeight ? scrollbarHeight : minThumbHeight;
        int offset = scrollbarHeight / 2;

        // 3D Scroll bar thumb
        int curThumbPos = top + offset + (int) MathUtil.round(((double) scroll / maxScroll) * (height - offset * 2)) - offset;
        fillGradient(graphics, left + width - 3, curThumbPos, 3, scrollbarHeight, false, AppSettings.scrollThumbColor, AppSettings.lineColor, 0.8);
    }

    /**
     * Fills a linear gradient.
     *
     * @param graphics target graphics
     * @param x left x
     * @param y top y
     * @param width area width
     * @param height area height
     * @param vertical {@code true} for a vertical gradient
     * @param color1 outer color
     * @param color2 color at the peak position
     * @param alpha relative position where {@code color2} is strongest
     */
    public static void fillGradient(Graphics graphics, int x, int y, int width, int height, boolean vertical, int color1, int color2, double alpha) {
        int color1Red = color1 >> 16 & 0x000000FF;
        int color1Green = color1 >> 8 & 0x000000FF;
        int color1Blue = color1 & 0x000000FF;

        int color2Red = color2 >> 16 & 0x000000FF;
        int color2Green = color2 >> 8 & 0x000000FF;
        int color2Blue = color2 & 0x000000FF;

        // Loop variables to calculate the colors of a certain point.
        double portion;
        double rest;
        
        for (int i = 0, limit = vertical ? height : width; i < limit; ++i) {
            // The weight of color1 grows with distance from alpha. At alpha 0.8, i=0 is 80%
            // color1, and the column at 0.8 is pure color2.
            portion = Math.abs(alpha - (double) i / limit);
            rest = 1.0 - portion;
            
            graphics.setColor((int) (color1Red * portion + color2Red * rest),
                    (int) (color1Green * portion + color2Green * rest),
                    (int) (color1Blue * portion + color2Blue * rest));
            
            if (vertical) {
                graphics.drawLine(x, y + i, x + width, y + i);
            } else {
                graphics.drawLine(x + i, y, x + i, y + height);
            }
        }
    }
}
