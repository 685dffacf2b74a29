/*
 * Shows an optional picture as a list row. setImage and loadImage store the picture and call
 * invalidate so the row is laid out again. getPreferredSize reports the full width and the
 * picture's height, and paint anchors the picture by the row's alignment.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture row. Without a picture it takes no height.
 */
public final class ImageItem extends BaseItem {

    private Image image;

    public void setImage(Image image) {
        this.image = image;
        invalidate();
    }

    public void loadImage(String path) throws IOException {
        setImage(Image.createImage(path));
    }

    protected void paint(Graphics g, UiTheme theme, int width, int height, boolean selected) {
        if (image == null) {
            return;
        }
        // The x anchor follows the alignment passed to drawImage: HCENTER centres the picture on
        // width/2, RIGHT ends it at the right edge, and any other alignment starts it at 0.
        int x = 0;
        if (getAlign() == Graphics.HCENTER) {
            x = width / 2;
        } else if (getAlign() == Graphics.RIGHT) {
            x = width;
        }
        g.drawImage(image, x, 0, Graphics.TOP | getAlign());
    }

    public int[] getPreferredSize(UiTheme theme, int width, int height) {
        return new int[] { width, image == null ? 0 : image.getHeight() };
    }
}
