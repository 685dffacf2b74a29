import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The date editor. The constructor shows it; OK hands the chosen date to the listener as a
 * Calendar. OK and Cancel return to the screen that was current when it opened.
 */
public final class DateTimeEditForm extends Form implements CommandListener {

    private DateField field;
    private SelectListener listener;
    private UiScreen returnScreen;

    /** mode is DateField.DATE (1) or DateField.DATE_TIME (3). */
    public DateTimeEditForm(String title, Calendar initial, int mode, SelectListener listener) {
        super(title);
        this.listener = listener;
        returnScreen = AppContext.getCurrent();
        field = new DateField(null, mode);
        field.setDate(initial.getTime());
        append(field);
        addCommand(new Command(UiTheme.getCancelLabel(), Command.CANCEL, 1));
        addCommand(new Command(UiTheme.getOkLabel(), Command.OK, 2));
        setCommandListener(this);
        AppContext.getDisplay().setCurrent(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.OK) {
            listener.handle(DateUtil.calendarOf(field.getDate()), 0);
        }
        returnScreen.show();
    }
}
