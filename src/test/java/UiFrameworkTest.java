/*
 * Tests the app's own list-screen widgets by opening real screens from home and driving them with
 * key presses, taps, drags and pixel comparisons. It covers text fields, radio groups, check
 * boxes, date rows, popup menus, message boxes, text layout and the soft-key bar. Each test starts
 * with home shown on the UI thread. Helpers open popup codes, wait for native lcdui screens, read
 * image pixels and tap an item at its laid-out position below the title bar.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** The list-screen item framework, driven through the app's own screens. */
public class UiFrameworkTest extends EmulatorTestCase {

    @Before
    public void fromHome() {
        runOnUi(new Runnable() {
            public void run() {
                home().show();
            }
        });
        waitFor(CalendarScreen.class);
    }

    private static void menu(final int code) {
        runOnUi(new Runnable() {
            public void run() {
                home().onPopupAction(code);
            }
        });
    }

    private static Displayable waitForLcdui(Class type) throws InterruptedException {
        for (int i = 0; i < 250 && !type.isInstance(lcdui()); i++) {
            Thread.sleep(20);
        }
        // Unlike the SettingsTest helper, this one fails at once, naming the class expected and
        // the screen actually shown.
        assertTrue("not shown: " + type.getName() + ", current: " + lcdui(), type.isInstance(lcdui()));
        return lcdui();
    }

    private static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    private static void tapItem(BaseItem item) {
        paint();
        // Item coordinates are relative to the list body, so the title height is added, and + 4
        // taps just inside the item's top-left corner. The paint before gives the item its current
        // position.
        tap(item.getX() + 4, AppContext.getTheme().getTitleHeight() + item.getY() + 4);
    }

    @Test
    public void helpAndAboutShowTheirLogoAndTextAndTheHelpListScrollsByKeyAndDrag() {
        menu(800);
        ScrollableList help = (ScrollableList) waitFor(HelpScreen.class);
        // Pixel snapshots before and after a key press, and again after a drag, must differ,
        // showing that both kinds of input scroll the help list.
        int[] top = pixels(paint());
        assertTrue(help.getItem(0) instanceof ImageItem);
        assertTrue(((TextItem) help.getItem(1)).getText().indexOf("热键设置") >= 0);

        press(1);
        int[] scrolled = pixels(paint());
        assertFalse(java.util.Arrays.equals(top, scrolled));
        drag(100, 120, 100, 250);
        assertFalse(java.util.Arrays.equals(scrolled, pixels(paint())));

        press(6);
        waitFor(CalendarScreen.class);
        menu(900);
        ScrollableList about = (ScrollableList) waitFor(AboutScreen.class);
        assertTrue(((TextItem) about.getItem(1)).getText().startsWith(AppInfo.aboutText));
    }

    @Test
    public void fireOnATextFieldOpensTheEditorAndOkWritesTheTextBackButCancelDoesNot() throws Exception {
        menu(401);
        ScrollableList form = (ScrollableList) waitFor(HolidayEditForm.class);
        paint();
        // Row 0 is selected when the form opens, so FIRE edits the name field.
        TextFieldItem name = (TextFieldItem) form.getItem(0);

        press(4);
        ((TextBox) waitForLcdui(TextBox.class)).setString("春节");
        command("确定");
        waitFor(HolidayEditForm.class);
        // OK copies the TextBox text into the item, while the cancel below must leave 春节 in place.
        assertEquals("春节", name.getText());

        press(4);
        ((TextBox) waitForLcdui(TextBox.class)).setString("元宵");
        command("取消");
        waitFor(HolidayEditForm.class);
        assertEquals("春节", name.getText());
    }

    @Test
    public void aNumericFieldSetBackToAnyEditsAnyTextAndShowsTenDigitsAsTyped() throws Exception {
        menu(401);
        ScrollableList form = (ScrollableList) waitFor(HolidayEditForm.class);
        paint();
        ((TextFieldItem) form.getItem(1)).setInputAny();
        // Down moves to row 1, the date field, whose editor must now open with ANY constraints
        // instead of its numeric ones.
        press(1);
        press(4);
        assertEquals(TextField.ANY, ((TextBox) waitForLcdui(TextBox.class)).getConstraints());
        command("取消");
        waitFor(HolidayEditForm.class);

        // A default field and a numeric field holding the same ten digits must paint identical
        // pixels, so numeric mode shows the text unchanged.
        TextFieldItem[] fields = { new TextFieldItem(), new TextFieldItem() };
        fields[1].setInputNumeric();
        int[][] shown = new int[2][];
        for (int i = 0; i < 2; i++) {
            fields[i].setText("1234567890");
            Image image = Image.createImage(200, 40);
            fields[i].draw(image.getGraphics(), AppContext.getTheme(), form, 0, 0, 200, 40, false);
            shown[i] = pixels(image);
        }
        assertTrue(java.util.Arrays.equals(shown[0], shown[1]));
    }

    @Test
    public void aRadioGroupOpensAMenuOfItsChoicesAndThePickBecomesItsValue() {
        menu(401);
        ScrollableList form = (ScrollableList) waitFor(HolidayEditForm.class);
        paint();
        RadioGroupItem type = (RadioGroupItem) form.getItem(2);
        assertEquals(0, type.getSelectedIndex());

        // The arrow keys move over the text fields without opening their editors.
        press(1);
        press(1);
        // The screen manager's canvas must still be current, showing that no editor opened while
        // moving.
        assertSame(AppContext.getScreenManager(), lcdui());
        press(4);
        ScrollableList choices = (ScrollableList) waitFor(CommandMenu.class);
        // The holiday type radio group has two choices; down and the left soft key pick the
        // second.
        assertEquals(2, choices.getItemCount());
        press(1);
        press(5);
        waitFor(HolidayEditForm.class);
        assertEquals(1, type.getSelectedIndex());
    }

    @Test
    public void aCheckBoxTogglesOnFireAndOnATap() {
        menu(401);
        ScrollableList form = (ScrollableList) waitFor(HolidayEditForm.class);
        paint();
        CheckItem leap = (CheckItem) form.getItem(4);
        assertTrue(leap.isChecked());
        // Four downs reach row 4, the leap check box, which starts checked; FIRE must clear it and
        // a tap must set it again.
        for (int i = 0; i < 4; i++) {
            press(1);
        }
        assertEquals(4, form.getSelectedIndex());

        press(4);
        assertFalse(leap.isChecked());
        tapItem(leap);
        assertTrue(leap.isChecked());
    }

    @Test
    public void aDateRowShowsItsDateAndTakesANewOneFromTheDateEditor() throws Exception {
        menu(601);
        ScrollableList countdown = (ScrollableList) waitFor(CountdownScreen.class);
        CalendarItem target = (CalendarItem) countdown.getItem(0);
        paint();
        // The row's frame ends inside the screen.
        assertTrue(target.getX() + target.getWidth() <= AppContext.getScreenManager().getWidth());

        press(4);
        Form editor = (Form) waitForLcdui(DateTimeEditForm.class);
        DateField field = (DateField) editor.get(0);
        // The editor opens on the row's current date, compared at day precision through
        // formatDate.
        assertEquals(DateUtil.formatDate(target.getDate(), true), DateUtil.formatDate(field.getDate(), true));
        Calendar newYear = Calendar.getInstance();
        newYear.set(2030, Calendar.FEBRUARY, 3, 0, 0, 0);
        field.setDate(newYear.getTime());
        command("确定");
        waitFor(CountdownScreen.class);
        assertEquals("2030-02-03", DateUtil.formatDate(target.getDate(), true));
        // The soft key that chose OK is released on the canvas: the screen stays.
        final MainCanvas canvas = AppContext.getScreenManager();
        int code = -1;
        // Tries negative raw key codes from -1 downward until PlatformKeys maps one to action 6,
        // the right soft key.
        while (PlatformKeys.mapKeyCode(canvas, code) != 6) {
            code--;
        }
        final int rightSoftKey = code;
        runOnUi(new Runnable() {
            public void run() {
                // Only the release reaches the canvas, as when the editor closed on the press, and
                // the screen must not treat it as back.
                canvas.keyReleased(rightSoftKey);
            }
        });
        assertTrue(current() instanceof CountdownScreen);

        Date chosen = target.getDate();
        press(4);
        waitForLcdui(DateTimeEditForm.class);
        command("取消");
        waitFor(CountdownScreen.class);
        // Cancelling the editor keeps the date chosen before.
        assertEquals(chosen, target.getDate());
    }

    @Test
    public void upAfterADragFromBetweenTwoRowsScrollsBackAndARefilledListSelectsItsNewRows() {
        menu(800);
        final ScrollableList help = (ScrollableList) waitFor(HelpScreen.class);
        paint();
        BaseItem logo = help.getItem(0);
        // Two pixels below the logo, in the gap before the text row, so the drag starts on no row.
        int gap = AppContext.getTheme().getTitleHeight() + logo.getY() + logo.getLastHeight() + 2;
        drag(100, gap, 100, gap - 100);
        paint();
        BaseItem text = help.getItem(1);
        int dragged = text.getY();
        press(0);
        paint();
        // press(0) is up; after the drag it scrolls the list back toward the top, so the text row
        // moves down on screen.
        assertTrue(text.getY() > dragged);

        runOnUi(new Runnable() {
            public void run() {
                help.clearItems();
                for (int i = 0; i < 4; i++) {
                    help.addTextItem("第" + i + "行");
                }
                // The list is cleared and refilled on the UI thread; selecting row 3 must select
                // among the new rows.
                help.setSelectedIndex(3);
            }
        });
        assertEquals(3, help.getSelectedIndex());
    }

    @Test
    public void aTallMenuOpenedAboveTheSoftKeysKeepsItsTopRowOnScreen() {
        int saved = AppSettings.rowHeight;
        try {
            // Nine rows of 34 fit the screen but not the space above the soft-key bar.
            AppSettings.rowHeight = 34;
            press(5);
            PopupMenu main = CalendarScreen.getPopupLayer(home()).mainItem;
            while (main.selectedIndex != 0) {
                // Up moves to the top row of the popup menu.
                press(0);
            }
            paint();
            // A non-negative selectedY means the top row is drawn on screen even though nine rows
            // of 34 do not fit above the soft-key bar.
            assertTrue(main.selectedY() >= 0);
            press(6);
        } finally {
            // The row height is a global setting, so it is restored even when the assertion fails.
            AppSettings.rowHeight = saved;
        }
    }

    @Test
    public void aDragFromBetweenTwoRowsLeavesTheListWhereItWasDragged() {
        menu(701);
        ScrollableList skin = (ScrollableList) waitFor(SkinSettings.class);
        paint();
        BaseItem row = skin.getItem(3);
        int gap = AppContext.getTheme().getTitleHeight() + row.getY() + row.getLastHeight() + 2;
        int before = skin.getItem(5).getY();
        drag(100, gap, 100, gap - 100);
        paint();
        paint();
        // Starting in the gap below row 3 and dragging up by 100 must leave row 5 exactly 100
        // pixels higher after two paints, with no snapping back.
        assertEquals(before - 100, skin.getItem(5).getY());
    }

    @Test
    public void wrappedLinesAreNoWiderThanTheirRowAndTheLayoutIsAsWideAsItsWidestLine() {
        FontStyle base = new FontStyle();
        base.font = UiTheme.getDisplayFont();
        String[] texts = { "农历日必须输入1-30之间的数字，请重新输入！", "<f=\"red\">初一</f>立春" };
        for (int t = 0; t < texts.length; t++) {
            // Wraps at 100 pixels: the long error line must break and the short line with a colour
            // tag must not. Each line's runs must sum to at most 100, and the layout width must
            // equal the widest line.
            TextLayout layout = SoftKeyBar.layoutText(texts[t], base, 100, false);
            assertEquals(t == 0, layout.lines.size() > 1);
            int widest = 0;
            for (int i = 0; i < layout.lines.size(); i++) {
                java.util.Vector spans = ((TextLine) layout.lines.elementAt(i)).spans;
                int width = 0;
                for (int j = 0; j < spans.size(); j++) {
                    width += ((TextRun) spans.elementAt(j)).width;
                }
                assertTrue(width <= 100);
                widest = Math.max(widest, width);
            }
            assertEquals(widest, layout.width);
        }
    }

    @Test
    public void messageBoxesAndTextScreensShowTheirTextAndTellTheCallerOfTheirSoftKeys() throws Exception {
        runOnUi(new Runnable() {
            public void run() {
                // With a null title the box uses AppInfo.appTitle; the left soft key closes it.
                MessageBox.show(null, "已保存", "确定", null, home(), null);
            }
        });
        ScrollableList box = (ScrollableList) waitFor(MessageBox.class);
        assertEquals(AppInfo.appTitle, box.getTitle());
        assertEquals("已保存", ((TextItem) box.getItem(0)).getText());
        press(5);
        waitFor(CalendarScreen.class);

        final int[] code = { -1 };
        runOnUi(new Runnable() {
            public void run() {
                MessageBox.show(null, "已保存", null, "返回", home(), new SelectListener() {
                    public void handle(Object source, int action) {
                        code[0] = action;
                    }
                });
            }
        });
        box = (ScrollableList) waitFor(MessageBox.class);
        paint();
        // Labels set after a paint take their place on the bar.
        box.setSoftKeys("确定", "返回");
        paint();
        tap(5, AppContext.getScreenManager().getHeight() - 2);
        // A tap at the bottom-left corner hits the left soft key and reports action 4; the right
        // soft key then reports 3 and closes the box.
        assertEquals(4, code[0]);
        press(6);
        assertEquals(3, code[0]);
        waitFor(CalendarScreen.class);

        runOnUi(new Runnable() {
            public void run() {
                new TextScreen("物候表", "立春", "返回", home()).show();
            }
        });
        assertEquals("立春", ((TextItem) ((ScrollableList) waitFor(TextScreen.class)).getItem(0)).getText());
        press(6);
        waitFor(CalendarScreen.class);

        final String[] waitText = new String[1];
        // runInBackground shows a wait screen whose last row holds the wait text and runs the
        // listener. The exception it throws must come back as a 发生错误 box holding its message.
        AboutForm.runInBackground(new SelectListener() {
            public void handle(Object source, int action) {
                ScrollableList wait = (ScrollableList) AppContext.getCurrent();
                waitText[0] = ((TextItem) wait.getItem(wait.getItemCount() - 1)).getText();
                throw new IllegalStateException("文件已损坏");
            }
        });
        ScrollableList error = (ScrollableList) waitFor(MessageBox.class);
        assertEquals("正在处理，请稍候...", waitText[0]);
        assertEquals("发生错误", error.getTitle());
        assertEquals("文件已损坏", ((TextItem) error.getItem(0)).getText());
        press(5);
        waitFor(CalendarScreen.class);
    }

    @Test
    public void aSoftKeyRowWithAnEmptySlotPaintsTheOtherLabels() {
        // The null middle label must not stop the other two labels from being laid out and drawn;
        // comparing with the blank image proves that something was painted.
        String[] labels = { "菜单", null, "退出" };
        int[] at = new int[labels.length + 1];
        Image bar = Image.createImage(240, 20);
        int[] blank = pixels(bar);
        AppContext.getTheme().layoutColumns(bar.getGraphics(), labels, 240, at);
        AppContext.getTheme().drawItemRow(bar.getGraphics(), labels, -1, 240, 20, at, false, 0, 0);
        assertFalse(java.util.Arrays.equals(blank, pixels(bar)));
    }

    private static String join(String[] fields) {
        // Rebuilds a tab-separated record; the array needs at least one field, since fields[0]
        // starts the record.
        StringBuffer record = new StringBuffer(fields[0]);
        for (int i = 1; i < fields.length; i++) {
            record.append('\t').append(fields[i]);
        }
        return record.toString();
    }

    @Test
    public void aSkinRecordWithAnUnreadableStyleFallsBackToTheDefaultSkin() {
        // Saving first captures the current skin, so the finally block can write back exactly this
        // record.
        AppSettings.saveSkinParams();
        String[] saved = AppSettings.readStringArray("skinParams");
        try {
            AppSettings.menuColor = 0x00FF00;
            AppSettings.saveSkinParams();
            String[] record = AppSettings.readStringArray("skinParams");
            // Field 0 holds the primary style. An unreadable value there makes loading fall back
            // to the default skin, so menuColor returns to 0xFF0000 instead of the saved green and
            // the font to medium.
            record[0] = "plain large";
            AppSettings.writeString("skinParams", join(record));
            AppSettings.loadAllParams();
            assertEquals(0xFF0000, AppSettings.menuColor);
            assertEquals(Font.SIZE_MEDIUM, AppSettings.primaryStyle.font.getSize());
        } finally {
            AppSettings.writeString("skinParams", join(saved));
            AppSettings.loadAllParams();
        }
    }
}
