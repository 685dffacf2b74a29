import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Full-screen editor for a TextFieldItem. Only the confirming command writes the text back, and
 * every command returns to the parent screen.
 */
final class TextEditorScreen extends TextBox implements CommandListener {
    private final Command okCommand;
    private final Command backCommand;
    private final UiScreen parent;
    private final TextFieldItem owner;

    public TextEditorScreen(final TextFieldItem source, final UiScreen parent, final TextFieldItem owner, final String title,
        final String text, final int maxSize, final int constraints) {

        super(title, text, maxSize, constraints);

        this.parent = parent;
        this.owner = owner;

        final String sCANCEL = UiTheme.getCancelLabel();
        final String sOK = UiTheme.getOkLabel();

        // When the net.rim UiApplication class loads, only one confirming command is added.
        // Otherwise okCommand carries the cancel label and type, and backCommand is the confirming
        // OK command.
        if (isRimDevice()) {
            okCommand = null;
            backCommand = new Command(sOK, Command.OK, 1);
            addCommand(backCommand);
        } else {
            okCommand = new Command(sCANCEL, Command.CANCEL,   1);
            addCommand(okCommand);
            backCommand = new Command(sOK,     Command.OK, 2);
            addCommand(backCommand);
        }
        setCommandListener(this);
    }

    public final void commandAction(final Command cmd, final Displayable d) {
        // Only backCommand saves the edit. Any other command discards it.
        if (cmd == backCommand) {
            final String userText = getString();
            owner.setText(userText);
        }

        parent.show();
    }

    private static boolean isRimDevice() {
        // Catching Throwable turns a missing class or a linkage error into false.
        try {
            Class.forName("net.rim.device.api.ui.UiApplication");
            return true;
        } catch (Throwable t) {}

        return false;
    }
}
