/*
 * Keeps a list of choice strings and the index of the current one, which starts at 0. At least one
 * choice must be appended before painting. Painting draws the optional label, then copies the
 * current choice into an internal text field and draws that below it. Activation by key or pointer
 * builds a fresh CommandMenu each time, and the menu calls handle() with the picked position,
 * which becomes the new index.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Shows an optional label above the currently selected choice, and opens a CommandMenu of all
 * choices when activated. The menu reports the picked index back through handle().
 */
public final class RadioGroupItem extends BaseItem implements SelectListener {

    private TextItem label;
    private Vector values = new Vector();
    /**
     * Read unchecked by paint through elementAt, so it must point inside values; setSelectedIndex
     * enforces that.
     */
    private int selectedIndex;
    /**
     * Used only for drawing: paint sets its text before every draw, and focus changes are mirrored
     * onto it.
     */
    private TextFieldItem valueField = new TextFieldItem();

    public final void setLabel(String s) {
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

    public final int appendChoice(String s) {
        if (s == null) {
            throw new IllegalArgumentException("Cannot append null choice");
        }
        values.addElement(s);
        // The returned position is what the menu later passes to handle(); for example, the third
        // append returns 2.
        return values.size() - 1;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int i) {
        // With three choices only 0 to 2 pass; with no choices every index throws.
        if (i >= 0 && i < values.size()) {
            selectedIndex = i;
            return;
        }
        throw new IndexOutOfBoundsException("elementNum not a possible choice");
    }

    protected final void onFocusGained() {
        if (label != null) {
            label.setFocused(true);
        }
        valueField.setFocused(true);
        super.onFocusGained();
    }

    protected final void onFocusLost() {
        if (label != null) {
            label.setFocused(false);
        }
        valueField.setFocused(false);
        super.onFocusLost();
    }

    protected final void paint(Graphics graphics, UiTheme uithemeRef, int width, int totalHeight, boolean selected) {
        // Without a choice, elementAt(selectedIndex) below would fail, so an empty group is
        // rejected up front.
        if (values.size() == 0) {
            throw new IllegalStateException("RadioButton has no values");
        }
        int y = 0;
        java.lang.String keyName = null;

        if (label != null) {
            label.setFocused(hasFocus());
            label.draw(graphics, uithemeRef, getOwner(), 0, y, width, totalHeight, selected);
            // The value field starts below the label and gets the remaining height; for example,
            // totalHeight 60 with a 20-pixel label draws the field at y 20 with 40.
            y = label.getLastHeight();
            totalHeight -= y;
        }

        keyName = (String)values.elementAt(selectedIndex);
        valueField.setText(keyName);
        valueField.draw(graphics, uithemeRef, getOwner(), 0, y, width, totalHeight, selected);
    }

    public final int[] getPreferredSize(UiTheme uithemeRef, int screenWidth, int screenHeight) {
        int[] caption = valueField.getPreferredSize(uithemeRef, screenWidth, screenHeight);

        if (label != null) {
            int[] labelSize = label.getPreferredSize(uithemeRef, screenWidth, screenHeight);
            // Width comes from the value field alone, and the heights of the field and label are
            // added.
            caption[1] += labelSize[1];
        }

        return caption;
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void handleKey(int keyCode) {
        // Key codes 0 and 1 keep the base class behaviour; every other code opens the picker.
        if (keyCode != 0 && keyCode != 1) {
            openChoiceList();
        } else {
            super.handleKey(keyCode);
        }
    }

    public final void handlePointer(int x, int y) {
        openChoiceList();
    }

    private void openChoiceList() {
        CommandMenu pickerMenuRef = new CommandMenu(label == null ? null : label.getText(), getOwner(), null);
        Enumeration choices = values.elements();
        int index = 0;

        while (choices .hasMoreElements()) {
            java.lang.String choice = (String)choices .nextElement();
            // Each item carries its list position and this object as listener, so handle()
            // receives the same index that appendChoice returned.
            pickerMenuRef.addItem(new MenuItem(choice, index, this, -1));
            ++index;
        }

        // Preselects the current choice so the menu opens on it.
        pickerMenuRef.setSelectedIndex(selectedIndex);
        pickerMenuRef.show();
    }

    public final void handle(Object source, int index) {
        // The reported index still goes through the range check in setSelectedIndex.
        setSelectedIndex(index);
    }
}
