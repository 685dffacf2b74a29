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
        // Each field allows 6 characters, or more where the stored value's text is longer, as
        // in "-122.42". Constraint 5 is TextField.DECIMAL, so a value like "116.4" fits.
        String s2 = (new StringBuffer()).append(longitude).toString();
        longitudeField = new TextField("\u7ECF\u5EA6\uFF1A", s2, Math.max(6, s2.length()), 5);
        form.append(longitudeField);
        String s3 = (new StringBuffer()).append(latitude).toString();
        latitudeField = new TextField("\u7EAC\u5EA6\uFF1A", s3, Math.max(6, s3.length()), 5);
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
        // coordinates, and so does OK with a field that is no number, after an error box.
        if(command.getCommandType() == 4)
        {
            try
            {
                double d = Double.parseDouble(longitudeField.getString());
                latitude = Double.parseDouble(latitudeField.getString());
                longitude = d;
            }
            catch(NumberFormatException numberformatexception)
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
