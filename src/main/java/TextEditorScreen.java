/*
 * A full-screen MIDP TextBox editor for one TextFieldItem. It takes the initial text, length limit
 * and constraints in its constructor, adds its commands and registers itself as their listener.
 * When a command fires, it copies the typed text back to the owner only for the confirming
 * command, then shows the parent screen again in every case.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextEditorScreen extends TextBox implements CommandListener {
    private final Command cancelCommand;
    private final Command okCommand;
    private final UiScreen parent;
    private final TextFieldItem owner;

    public TextEditorScreen(final TextFieldItem source, final UiScreen parent, final TextFieldItem owner, final String title,
        final String text, final int maxSize, final int constraints) {

        // A TextBox rejects initial text longer than maxSize; TextFieldItem.setMaxLength truncates
        // its text to keep within that limit.
        super(title, text, maxSize, constraints);

        this.parent = parent;
        this.owner = owner;

        final String cancelLabel = UiTheme.getCancelLabel();
        final String okLabel = UiTheme.getOkLabel();

        // When the net.rim UiApplication class loads, only the confirming okCommand is added.
        if (isRimDevice()) {
            cancelCommand = null;
            okCommand = new Command(okLabel, Command.OK, 1);
            addCommand(okCommand);
        } else {
            // In MIDP a lower priority number ranks higher, so cancel is ordered before OK.
            cancelCommand = new Command(cancelLabel, Command.CANCEL,   1);
            addCommand(cancelCommand);
            okCommand = new Command(okLabel,     Command.OK, 2);
            addCommand(okCommand);
        }
        setCommandListener(this);
    }

    public final void commandAction(final Command cmd, final Displayable d) {
        // Only okCommand saves the edit. Any other command discards it.
        if (cmd == okCommand) {
            final String userText = getString();
            owner.setText(userText);
        }

        // Runs for every command, so the editor always closes and returns to the screen it came
        // from.
        parent.show();
    }

    private static boolean isRimDevice() {
        try {
            // Any Throwable, not just ClassNotFoundException, is treated as meaning the class is
            // absent.
            Class.forName("net.rim.device.api.ui.UiApplication");
            return true;
        } catch (Throwable t) {}

        return false;
    }
}
