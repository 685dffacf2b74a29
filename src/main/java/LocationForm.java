import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Text item whose editor is a separate form holding longitude and latitude. The item's own text
 * displays both values.
 */
public final class LocationForm extends TextFieldItem
    implements CommandListener
{

    public LocationForm()
    {
    }

    protected final void openEditor()
    {
        Form form = new Form(((TextFieldItem) this).getLabel());
        String s = UiTheme.getCancelLabel();
        String s1 = UiTheme.getOkLabel();
        ((Displayable) (form)).addCommand(new Command(s, 3, 1));
        ((Displayable) (form)).addCommand(new Command(s1, 4, 2));
        ((Displayable) (form)).setCommandListener(this);
        // Each field allows at most 6 characters. Constraint 5 is TextField.DECIMAL, so a value
        // like "116.4" fits.
        longitudeField = new TextField("\u7ECF\u5EA6\uFF1A", (new StringBuffer()).append(longitude).toString(), 6, 5);
        form.append(longitudeField);
        latitudeField = new TextField("\u7EAC\u5EA6\uFF1A", (new StringBuffer()).append(latitude).toString(), 6, 5);
        form.append(latitudeField);
        AppContext.getDisplay().setCurrent(form);
    }

    public final void setCoordinates(double d, double d1)
    {
        longitude = d;
        latitude = d1;
        updateTitle();
    }

    public final double getLongitude()
    {
        return longitude;
    }

    public final double getLatitude()
    {
        return latitude;
    }

    private void updateTitle()
    {
        ((TextFieldItem) this).setText((new StringBuffer("\u7ECF\uFF1A")).append(longitude).append("\uFF0C\u7EAC\uFF1A").append(latitude).toString());
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // Only OK stores the parsed values and refreshes the text. Cancel keeps the old
        // coordinates.
        if(command.getCommandType() == 4)
        {
            longitude = Double.parseDouble(longitudeField.getString());
            latitude = Double.parseDouble(latitudeField.getString());
            updateTitle();
        }
        // Either command returns to AppContext's current screen.
        AppContext.getCurrent().show();
    }

    private TextField longitudeField;
    private TextField latitudeField;
    private double longitude;
    private double latitude;
}
