import javax.microedition.lcdui.Font;

/**
 * A font and a colour. toString gives "face,style,size,color", which parse reads back.
 */
public final class FontStyle {

    public Font font = Font.getDefaultFont();
    public int color;

    public FontStyle copy() {
        FontStyle style = new FontStyle();
        style.font = font;
        style.color = color;
        return style;
    }

    /** Throws on text that is not four numbers of a valid font and colour. */
    public void parse(String s) {
        String[] parts = StringUtils.splitToArray(s, ",");
        if (parts.length != 4) {
            throw new IllegalArgumentException(s);
        }
        font = Font.getFont(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        color = Integer.parseInt(parts[3]);
    }

    public String toString() {
        return new StringBuffer().append(font.getFace()).append(',').append(font.getStyle()).append(',')
                .append(font.getSize()).append(',').append(color).toString();
    }
}
