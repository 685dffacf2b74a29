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
        Form form = new Form(getLabel());
        form.addCommand(new Command(UiTheme.getCancelLabel(), Command.CANCEL, 1));
        form.addCommand(new Command(UiTheme.getOkLabel(), Command.OK, 2));
        form.setCommandListener(this);
        // Each field allows 6 characters, or more where the stored value's text is longer, as
        // in "-122.42". A decimal field takes a value like "116.4".
        String longitudeText = String.valueOf(longitude);
        longitudeField = new TextField("\u7ECF\u5EA6\uFF1A", longitudeText, Math.max(6, longitudeText.length()), TextField.DECIMAL);
        form.append(longitudeField);
        String latitudeText = String.valueOf(latitude);
        latitudeField = new TextField("\u7EAC\u5EA6\uFF1A", latitudeText, Math.max(6, latitudeText.length()), TextField.DECIMAL);
        form.append(latitudeField);
        AppContext.getDisplay().setCurrent(form);
    }

    public final void setCoordinates(double longitude, double latitude)
    {
        this.longitude = longitude;
        this.latitude = latitude;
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
        setText((new StringBuffer("\u7ECF\uFF1A")).append(longitude).append("\uFF0C\u7EAC\uFF1A").append(latitude).toString());
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // Only OK stores the parsed values and refreshes the text. Cancel keeps the old
        // coordinates, and so does OK with a field that is no number, after an error box.
        if(command.getCommandType() == Command.OK)
        {
            try
            {
                double newLongitude = Double.parseDouble(longitudeField.getString());
                latitude = Double.parseDouble(latitudeField.getString());
                longitude = newLongitude;
            }
            catch(NumberFormatException e)
            {
                MessageBox.show(null, "\u7ECF\u7EAC\u5EA6\u8F93\u5165\u9519\u8BEF\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165\uFF01", null, "\u8FD4\u56DE", AppContext.getCurrent(), null);
                return;
            }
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
