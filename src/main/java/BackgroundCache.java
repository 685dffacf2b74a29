import javax.microedition.lcdui.Image;

/**
 * The canvas-sized screen background: the picture named by AppSettings.skinName, scaled to the
 * canvas, or else a plain white image.
 */
public final class BackgroundCache {

    public static Image image;

    public static void create(int width, int height) {
        Image picture = null;
        if (AppSettings.skinName != null && !"null".equals(AppSettings.skinName)) {
            picture = FileUtil.loadImageFile(AppSettings.skinName);
        }
        if (picture != null) {
            image = MenuItem.scaleImage(picture, width, height);
        } else {
            // A new mutable image is white.
            image = Image.createImage(width, height);
        }
    }
}
