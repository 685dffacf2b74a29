/*
 * Pairs a labelled, indexed menu entry with a listener that activation calls, and supplies static
 * drawing and layout helpers: clip and hit tests, nearest-neighbour image scaling, width-limited
 * text truncation, triangle arrows and image loading. activate reaches the current screen through
 * AppContext and always asks it to repaint.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuItem {
    private String label;
    private int index;
    private SelectListener handler;
    /**
     * Stays -1 only when the no-argument constructor is used; the four-argument constructor
     * overwrites it.
     */
    private int state = -1;

    public MenuItem(String label, int index, SelectListener handler, int state) {
        this.label = label;
        this.index = index;
        this.handler = handler;
        this.state = state;
    }

    public String getLabel() {
        return label;
    }

    public void activate() {
        UiScreen controller = AppContext.getCurrent();
        if (handler != null) {
            // The handler runs first, then the current screen is shown; without a handler only the
            // repaint below happens.
            handler.handle(this, index);
            controller.show();
        }
        controller.requestRepaint();
    }

    public int getState() {
        return state;
    }

    public static boolean isVisibleInClip(Graphics g, int x, int y, int w, int h) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        int x2 = x + w;
        int y2 = y + h;
        int cx2 = clipX + clipW;
        int cy2 = clipY + clipH;

        // True when the rectangle and the clip overlap: each clause tests one far edge against the
        // other box's near edge, and a far edge below its own start (overflowed sum or negative
        // size) passes. Comparisons are strict, so x=0, w=10 against clipX=10 is not visible.
        boolean visible = (x2 < x || x2 > clipX)
                && (y2 < y || y2 > clipY)
                && (cx2 < clipX || cx2 > x)
                && (cy2 < clipY || cy2 > y);
        return visible;
    }

    public static Image scaleImage(Image source, int targetWidth, int targetHeight) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        if (srcWidth == targetWidth && srcHeight == targetHeight) {
            // Equal sizes return the source image itself, not a copy.
            return source;
        }

        int[] srcPixels = new int[srcWidth * srcHeight];
        source.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);

        // Map every target row to a source row
        int[] yMap = new int[targetHeight];
        int srcY = 0;
        int dstY = 0;
        int srcIdxY = 0;
        int dstIdxY = 0;
        int maxY = srcHeight > targetHeight ? srcHeight : targetHeight;
        // Both counters advance each pass and an index steps when its counter passes maxY, so each
        // target row keeps the last source row written to it; 4 source rows to 2 gives yMap = [1,
        // 3].
        for (int i = 0; i <= maxY; i++) {
            yMap[dstY] = srcY;
            srcIdxY += srcHeight;
            dstIdxY += targetHeight;
            if (srcIdxY > maxY) {
                srcIdxY -= maxY;
                srcY++;
            }
            if (dstIdxY > maxY) {
                dstIdxY -= maxY;
                dstY++;
            }
        }

        // Map every target column to a source column
        int[] xMap = new int[targetWidth];
        int srcX = 0;
        int dstX = 0;
        int srcIdxX = 0;
        int dstIdxX = 0;
        int maxX = srcWidth > targetWidth ? srcWidth : targetWidth;
        // Same stepping as for rows, applied to columns.
        for (int i = 0; i <= maxX; i++) {
            xMap[dstX] = (short) srcX;
            srcIdxX += srcWidth;
            dstIdxX += targetWidth;
            if (srcIdxX > maxX) {
                srcIdxX -= maxX;
                srcX++;
            }
            if (dstIdxX > maxX) {
                dstIdxX -= maxX;
                dstX++;
            }
        }

        int[] dstPixels = new int[targetWidth * targetHeight];
        int dstIdx = 0;
        int srcOffset = 0;
        int dstOffset = 0;
        int lastSrcY = -1;
        for (int y = 0; y < targetHeight; y++) {
            // Only rows whose source row differs from the previous one are sampled; rows repeated
            // by upscaling are copied whole.
            if (lastSrcY != yMap[y]) {
                int d = 0;
                srcOffset = yMap[y] * srcWidth;
                for (int x = 0; x < targetWidth; x++) {
                    dstPixels[dstOffset + d] = srcPixels[srcOffset + xMap[x]];
                    d++;
                }
            } else {
                // Same source row as before: repeat the previous target row
                System.arraycopy(dstPixels, dstOffset - targetWidth, dstPixels, dstOffset, targetWidth);
            }
            lastSrcY = yMap[y];
            dstOffset += targetWidth;
        }

        // The alpha flag keeps the source pixels' transparency.
        Image scaled = Image.createRGBImage(dstPixels, targetWidth, targetHeight, true);
        return scaled;
    }

    public static String truncateText(Font f, String text, int maxWidth, String ellipsis) {
        int width = 0;
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            int cw = f.charWidth(ch);
            width += cw;
            if (width <= maxWidth) {
                sb.append(ch);
                i++;
            } else {
                if (ellipsis != null) {
                    // Width left before the overflowing character: maxWidth 10 with 3-pixel
                    // characters overflows on the fourth at 12, leaving 10 - 12 + 3 = 1 for the
                    // ellipsis, itself truncated without an ellipsis.
                    int leftover = maxWidth - width + cw;
                    sb.append(truncateText(f, ellipsis, leftover, null));
                }
                break;
            }
        }
        return sb.toString();
    }

    // layout: 1 = pointing up, 2 = pointing down, 4 = pointing right
    public static void drawArrow(Graphics g, int x, int y, int size, int half, int layout, boolean enabled) {
        int x1, y1, x2, y2, x3, y3;
        if (layout == 1) {
            // size / 2 + size % 2 rounds the midpoint up, so size 7 puts the apex 4 pixels in.
            x1 = x + size / 2 + size % 2;
            y1 = y;
            x2 = x;
            y2 = y + half;
            x3 = x + size;
            y3 = y + half;
        } else if (layout == 2) {
            x1 = x;
            y1 = y;
            x2 = x + size;
            y2 = y;
            x3 = x + size / 2 + size % 2;
            y3 = y + half;
        } else if (layout == 4) {
            x1 = x;
            y1 = y;
            x2 = x;
            y2 = y + half;
            x3 = x + size;
            y3 = y + half / 2 + half % 2;
        } else {
            // Any other layout value draws nothing.
            return;
        }
        // Black when enabled, grey when disabled.
        int color = enabled ? 0 : 0x808080;
        g.setColor(color);
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public static boolean containsPoint(int px, int py, int rx, int ry, int rw, int rh) {
        // rw and rh are compared directly with px and py, as right and bottom bounds; all tests
        // are strict, so a point on an edge gives false.
        if (px > rx && px < rw && py > ry && py < rh) {
            return true;
        }
        return false;
    }

    public static void showLogo(ScrollableList list) {
        ImageItem logo = new ImageItem();
        logo.setAlign(1);
        try {
            // A failed load is only printed; the item is still added to the list.
            logo.loadImage("/bklogo.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        list.addItem(logo);
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public MenuItem() {
    }
}
