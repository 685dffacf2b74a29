/*
 * A form item that holds a string together with an optional label, a length limit and MIDP
 * TextField constraints. paint draws the label, then a frame through paintBox, then the text
 * clipped inside the frame, masked for passwords or reformatted for ten-digit phone numbers. A key
 * or pointer activation opens a TextEditorScreen on the current Display with the current text.
 * That editor writes the result back through setText and returns to the screen that was current
 * when it opened.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public class TextFieldItem extends BaseItem {

    private TextItem label;
    private java.lang.String text;
    private int maxLength;
    private int constraints;

    public TextFieldItem() {
        // Defaults are a 128-character limit and unrestricted input.
        maxLength = 128;
        constraints = TextField.ANY;
    }

    public final java.lang.String getLabel() {
        if (label == null) {
            return null;
        }
        return label.getText();
    }

    public final void setLabel(java.lang.String s) {
        if (s == null) {
            label = null;
        } else {
            if (label == null) {
                label = new TextItem();
            }
            label.setText(s);
        }
        invalidate();
    }

    public final java.lang.String getText() {
        // Never returns null, so the editor and callers get "" when no text was set.
        if (text == null) {
            return "";
        }
        else {
            return text;
        }
    }

    public final int getNumber() {
        if (StringUtils.isEmpty(text)) {
            return 0;
        }
        else {

            // Parses the raw stored text, so any non-numeric content throws NumberFormatException.
            return Integer.parseInt(text);
        }
    }

    public final void setText(java.lang.String s) {
        // Stored as given; the length limit applies only through setMaxLength truncation and the
        // editor's TextBox.
        text = s;
        invalidate();
    }

    public final void setInputAny() {
        setMode(TextField.ANY);
    }

    public final void setInputNumeric() {
        setMode(TextField.NUMERIC);
    }

    private void setMode(int mode) {
        // Only the mode bits in the lower half are cleared; flags such as TextField.PASSWORD stay.
        constraints &= ~TextField.CONSTRAINT_MASK;
        // Only the mode is replaced: PASSWORD|ANY becomes PASSWORD|NUMERIC after setInputNumeric.
        constraints |= mode;
        invalidate();
    }

    public final void setMaxLength(int maxLength) {
        // Zero or negative limits are rejected, with the bad value as the message.
        if (maxLength <= 0) {
            throw new IllegalArgumentException(String.valueOf(maxLength));
        }
        int textLength = 0;
        if (text != null) {
            textLength = text.length();
        }
        if (maxLength < textLength) {
            // Existing text is cut to fit before the new limit is stored; for example, "abcdef"
            // with 4 becomes "abcd".
            text = text.substring(0, maxLength);
            invalidate();
        }
        this.maxLength = maxLength;
    }

    protected int getTextColor() {
        return UiTheme.getDisplayColor();
    }

    protected int paintBox(final Graphics graphics, final UiTheme theme, final int x, final int y,
        final int width, final int height, final boolean selected) {
        // The returned frame inset becomes the text offset in paint; subclasses can override this
        // to draw a different box.
        int frameHeight = BaseItem.drawFrame(graphics, theme, y, width, height, selected);
        return frameHeight;
    }

    protected final void paint(final Graphics graphics, final UiTheme theme, final int width, int height,
        final boolean selected) {
        int y = 0;
        if (label != null) {
            label.setFocused(hasFocus());
            label.draw(graphics, theme, getOwner(), 0, 0, width, height, selected);
            y = label.getLastHeight();
            height -= y;
        }
        int innerOffset = paintBox(graphics, theme, 0, y, width, height, selected);

        if (text != null) {
            // Adds 2 pixels of padding to the frame inset on each side; for example, a 3-pixel
            // inset gives offset 5, and a width of 100 leaves 90 for text.
            innerOffset += 2;
            int textWidth = width - (2 * innerOffset);
            int textHeight = height - (2 * innerOffset);
            // clipRect intersects with the existing clip, so long text is cut off at the inner
            // edge of the frame.
            graphics.clipRect(innerOffset, y + innerOffset, textWidth, textHeight);
            graphics.setColor(getTextColor());

            java.lang.String s = text;
            // Password masking is checked first and wins over phone formatting; for example, "abc"
            // shows as "***".
            if ((constraints & TextField.PASSWORD) != 0) {
                int length = text.length();
                StringBuffer displayTextBuffer = new StringBuffer(length);
                for (int i = 0; i < length; i++) {
                    displayTextBuffer.append('*');
                }
                s = displayTextBuffer.toString();
            } else {
                // Ten-digit telephone numbers are shown as (xxx) xxx-xxxx
                if ((constraints & TextField.CONSTRAINT_MASK) == TextField.PHONENUMBER && s.length() == 10) {
                    // For example, "5551234567" becomes "(555) 123-4567", which is 14 characters
                    // and fits the buffer.
                    StringBuffer telephoneNumberBuffer = new StringBuffer(15);
                    telephoneNumberBuffer.append("(");
                    telephoneNumberBuffer.append(s.substring(0, 3));
                    telephoneNumberBuffer.append(") ");
                    telephoneNumberBuffer.append(s.substring(3, 6));
                    telephoneNumberBuffer.append("-");
                    telephoneNumberBuffer.append(s.substring(6, 10));
                    s = telephoneNumberBuffer.toString();
                }
            }
            graphics.drawString(s, innerOffset, y + innerOffset, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final int[] getPreferredSize(UiTheme uiThemeRef, int width, int height) {
        int size = UiTheme.getDisplayFont().getHeight();
        int captionHeight;

        // Font height plus 8 pixels for frame and padding; the preferred width is always the full
        // width given.
        captionHeight = size + 8;
        if (label != null) {
            captionHeight += label.getPreferredSize(uiThemeRef, width, height)[1];
        }
        return new int[] { width, captionHeight };
    }

    protected final void onFocusGained() {
        if (label != null) {
            label.setFocused(true);
        }
        super.onFocusGained();
    }

    protected final void onFocusLost() {
        if (label != null) {
            label.setFocused(false);
        }
        super.onFocusLost();
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void handleKey(int keyCode) {
        // Positive key codes and code 4 open the editor; all other codes are ignored.
        if (keyCode > 0 || keyCode == 4) {
            openEditor();
        }
    }

    public final void handlePointer(int x, int y) {
        openEditor();
    }

    protected void openEditor() {
        UiScreen parent = AppContext.getCurrent();
        java.lang.String title = getLabel();
        java.lang.String userText = getText();
        int max = maxLength;
        // PASSWORD is removed so the editor shows the real characters while the item itself still
        // paints asterisks.
        int inputConstraints = constraints & ~TextField.PASSWORD;

        // This item is passed as both source and owner, so the editor's OK writes straight back
        // into it.
        final TextEditorScreen editor = new TextEditorScreen(this, parent, this, title,
            userText, max, inputConstraints);
        final Display display = AppContext.getDisplay();
        // The parent screen was captured before the switch, so the editor can show it again when
        // it closes.
        display.setCurrent(editor);
    }
}
