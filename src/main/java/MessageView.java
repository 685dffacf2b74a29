/**
 * The message row of the wait screen (AboutForm).
 */
public final class MessageView extends TextItem {

    /** The mode is the alignment of the message: 1 centres it. */
    public void setMode(int mode) {
        setAlign(mode);
    }

    public void setMessage(String message) {
        setText(message);
    }
}
