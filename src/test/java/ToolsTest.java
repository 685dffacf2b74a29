/*
 * Drives the holiday editor, the lunar-date and leap-month lookups, and the countdown, due-date
 * and boy-or-girl tools through their own screens. The tests check record stores, the home popup
 * menu, the info panel and results filled in by background jobs. Holidays are stored as one
 * MyDayForm<key> record of tab-separated fields per holiday, plus a MyDayFormTable record listing
 * the keys. fromHomeWithoutHolidays clears both before and after each test and has home take up
 * the emptied stores, so no holiday carries over between tests. Static helpers type text, pick
 * dates, expect error boxes, wait for results and fill the holiday form, and pick reaches a
 * holiday through the menu by keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The tools and personal holidays, driven through the app's own screens. */
public class ToolsTest extends EmulatorTestCase {

    /**
     * Runs both before and after each test, so even a failing test leaves no holiday records
     * behind.
     */
    @Before
    @After
    public void fromHomeWithoutHolidays() {
        runOnUi(new Runnable() {
            public void run() {
                // The table lists the keys of saved holidays and each key names its own record.
                // The records are therefore deleted while the table can still be read, and the
                // table last.
                String[] keys = AppSettings.readStringArray("MyDayFormTable");
                for (int i = 0; keys != null && i < keys.length; i++) {
                    AppSettings.deleteStore("MyDayForm" + keys[i]);
                }
                AppSettings.deleteStore("MyDayFormTable");
                // Action 1 on SaveAndCloseHandler is the call these tests use to have home pick up
                // the current holiday stores. The calendar test further down writes records
                // directly and relies on the same call.
                new SaveAndCloseHandler(home()).handle(null, 1);
                home().show();
            }
        });
        waitFor(CalendarScreen.class);
    }

    static void menu(final int code) {
        runOnUi(new Runnable() {
            public void run() {
                home().onPopupAction(code);
            }
        });
    }

    static void select(final ScrollableList list, final int index) {
        runOnUi(new Runnable() {
            public void run() {
                list.setSelectedIndex(index);
            }
        });
    }

    /** Types text into the list's text field at index through its editor. */
    static void type(ScrollableList list, int index, String text) throws Exception {
        select(list, index);
        press(4);
        // Waits up to about five seconds for the TextBox editor that FIRE opens; OK then writes
        // the text back into the field.
        for (int i = 0; i < 250 && !(lcdui() instanceof TextBox); i++) {
            Thread.sleep(20);
        }
        ((TextBox) lcdui()).setString(text);
        command("确定");
        waitFor(list.getClass());
    }

    /** Picks a date in the date row at index through its editor. */
    static void pickDate(ScrollableList list, int index, Calendar date) throws Exception {
        select(list, index);
        press(4);
        // The date editor is a Form whose first item is the DateField; OK copies the picked date
        // into the row.
        for (int i = 0; i < 250 && !(lcdui() instanceof DateTimeEditForm); i++) {
            Thread.sleep(20);
        }
        ((DateField) ((Form) lcdui()).get(0)).setDate(date.getTime());
        command("确定");
        waitFor(list.getClass());
    }

    static String text(ScrollableList list, int index) {
        return ((TextItem) list.getItem(index)).getText();
    }

    /** The left soft key gives an error box with this text; its key back leads to the list. */
    static void errorBox(ScrollableList list, String message, int backKey) {
        press(5);
        ScrollableList box = (ScrollableList) waitFor(MessageBox.class);
        // Passing the box text as the assertion message shows what the box actually said when it
        // differs.
        assertTrue(text(box, 0), text(box, 0).indexOf(message) >= 0);
        press(backKey);
        waitFor(list.getClass());
    }

    /** Waits until the background job has put its result at index. */
    static String result(ScrollableList list, int index, String start) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // Stops waiting only when the list is in front again, has a row at index and that row
            // starts with the expected prefix. String.valueOf turns a null text into "null"
            // instead of throwing.
            if (current() == list && list.getItemCount() > index && String.valueOf(text(list, index)).startsWith(start)) {
                break;
            }
            Thread.sleep(20);
        }
        waitFor(list.getClass());
        return text(list, index);
    }

    /** Fills and saves the holiday form: date type 0 solar / 1 lunar. */
    static void addHoliday(String name, String date, int type, String advance, boolean leap) throws Exception {
        // Code 401 opens an empty HolidayEditForm. Its rows, as these tests use them, are 0 name,
        // 1 date, 2 solar/lunar radio group, 3 advance days, 4 leap-month check box and 5 a delete
        // toggle.
        menu(401);
        ScrollableList form = (ScrollableList) waitFor(HolidayEditForm.class);
        type(form, 0, name);
        type(form, 1, date);
        // For a lunar date, FIRE on the radio group opens its CommandMenu, one step down picks the
        // second choice and the left soft key confirms.
        if (type == 1) {
            select(form, 2);
            press(4);
            waitFor(CommandMenu.class);
            press(1);
            press(5);
            waitFor(HolidayEditForm.class);
        }
        type(form, 3, advance);
        // The leap-month box starts checked, so FIRE clears it only for a holiday that must not
        // match leap months.
        if (!leap) {
            select(form, 4);
            press(4);
        }
        press(5);
        waitFor(CalendarScreen.class);
    }

    static String menuHolidays() {
        // Entry "3" of the popup's marked items is the holiday submenu, held as comma-joined
        // labels that start with 添加节日.
        return (String) CalendarScreen.getPopupLayer(home()).mainItem.markedItems.get("3");
    }

    static void showDay(final int y, final int m, final int d) {
        runOnUi(new Runnable() {
            public void run() {
                home().setDate(y, m, d);
                home().invalidateCache();
            }
        });
    }

    /**
     * Adds whole days in milliseconds from local midnight plus one hour, then clears the time
     * again. A 23- or 25-hour day at a daylight-saving change still lands on the right date:
     * midnight + 24 h + 1 h is 00:00 or 02:00 of the next day. For example, -2 gives midnight two
     * days back.
     */
    static Calendar daysFromToday(int days) {
        Calendar c = DateUtil.currentCalendar();
        DateUtil.clearTimeOfDay(c);
        c.setTime(new Date(c.getTime().getTime() + days * 86400000L + 3600000L));
        DateUtil.clearTimeOfDay(c);
        return c;
    }

    static DayInfo dayOf(Calendar c) {
        return AlmanacData.buildMonthCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)
                .days[c.get(Calendar.DAY_OF_MONTH) - 1];
    }

    static String mmdd(int month, int day) {
        // Zero-pads month and day into MMDD, e.g. month 3, day 5 gives 0305.
        return (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }

    @Test
    public void addHolidayRefusesEmptyFieldsThenSavesItToRmsTheMenuAndItsDay() throws Exception {
        menu(401);
        ScrollableList form = (ScrollableList) waitFor(HolidayEditForm.class);
        // Each error box is left with the right soft key back to the form, and nothing may be
        // stored until all three fields pass.
        errorBox(form, "节日名称不能为空！", 6);
        type(form, 0, "结婚纪念日");
        errorBox(form, "节日日期不能为空！", 6);
        Calendar today = daysFromToday(0);
        String once = DateUtil.formatDate(today, false);
        type(form, 1, once);
        // The advance-days field is emptied on purpose to reach its own error after the name and
        // date pass.
        type(form, 3, "");
        errorBox(form, "提前提醒天数不能为空！", 6);
        assertNull(AppSettings.readString("MyDayFormTable"));

        type(form, 3, "3");
        press(5);
        waitFor(CalendarScreen.class);
        assertEquals("1", AppSettings.readString("MyDayFormTable"));
        // The record holds name, date, type 0 for solar, advance days and 1 for the checked leap
        // box, joined by tabs. A date with a year matches that one day only, so the panel a year
        // later must not show it.
        assertEquals("结婚纪念日\t" + once + "\t0\t3\t1", AppSettings.readString("MyDayForm1"));
        assertEquals("添加节日,结婚纪念日", menuHolidays());
        showDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertTrue(infoPanel(), infoPanel().indexOf("[结婚纪念日]") >= 0);
        showDay(today.get(Calendar.YEAR) + 1, today.get(Calendar.MONTH) + 1, 1);
        assertTrue(infoPanel().indexOf("结婚纪念日") < 0);
    }

    @Test
    public void aHolidayPickedFromTheMenuOpensWithItsValuesAndDeleteRemovesIt() throws Exception {
        addHoliday("甲", "0101", 0, "0", true);
        addHoliday("乙", "0815", 1, "5", false);
        addHoliday("丙", "15", 0, "0", true);
        // Keys are handed out as 1, 2, 3 in the order the holidays are saved.
        assertEquals("1\t2\t3", AppSettings.readString("MyDayFormTable"));

        // pick(2) opens the second holiday, 乙, because submenu entry 0 is 添加节日.
        ScrollableList form = pick(2);
        assertEquals("乙", ((TextFieldItem) form.getItem(0)).getText());
        assertEquals("0815", ((TextFieldItem) form.getItem(1)).getText());
        assertEquals(1, ((RadioGroupItem) form.getItem(2)).getSelectedIndex());
        assertEquals("5", ((TextFieldItem) form.getItem(3)).getText());
        assertTrue(!((CheckItem) form.getItem(4)).isChecked());
        // Toggling row 5 and saving deletes the holiday: its record and its key in the table go,
        // while keys 1 and 3 keep their records.
        select(form, 5);
        press(4);
        press(5);
        waitFor(CalendarScreen.class);
        assertNull(AppSettings.readString("MyDayForm2"));
        assertEquals("1\t3", AppSettings.readString("MyDayFormTable"));
        assertEquals("添加节日,甲,丙", menuHolidays());

        // The holiday now second in the menu opens with its own values, and a new one gets a new key.
        assertEquals("丙", ((TextFieldItem) pick(2).getItem(0)).getText());
        press(6);
        waitFor(CalendarScreen.class);
        // The new holiday gets key 4, not the freed key 2, and record 1 is left untouched.
        addHoliday("丁", "0202", 0, "0", true);
        assertEquals("1\t3\t4", AppSettings.readString("MyDayFormTable"));
        assertEquals("甲", AppSettings.readStringArray("MyDayForm1")[0]);
    }

    @Test
    public void savingAnEditedHolidayMovesItsMenuEntryAndItsDay() throws Exception {
        addHoliday("旧名", "0101", 0, "0", true);
        // Editing keeps key 1 and moves both the menu label and the marked day to the new name and
        // date.
        ScrollableList form = pick(1);
        type(form, 0, "新名");
        type(form, 1, "0416");
        press(5);
        waitFor(CalendarScreen.class);
        assertEquals("1", AppSettings.readString("MyDayFormTable"));
        assertEquals("添加节日,新名", menuHolidays());
        showDay(2024, 4, 16);
        assertTrue(infoPanel(), infoPanel().indexOf("[新名]") >= 0);
        showDay(2024, 1, 1);
        assertTrue(infoPanel(), infoPanel().indexOf("旧名") < 0 && infoPanel().indexOf("新名") < 0);
    }

    @Test
    public void holidaysOnTheCalendarFollowMonthLengthsAndTheLeapMonthBox() throws Exception {
        // The records are written directly as name, date, type (0 solar, 1 lunar), advance days
        // and leap flag. Two digits give a day of every month, four digits an MMDD of every year,
        // and eight digits one year only.
        String[] records = { "月末\t31\t0\t0\t1", "二月三十\t0230\t1\t0\t1", "二月十五\t0215\t1\t0\t0",
            "闰也算\t0215\t1\t0\t1", "那年\t20230215\t1\t0\t0" };
        for (int i = 0; i < records.length; i++) {
            AppSettings.writeString("MyDayForm" + (i + 1), records[i]);
        }
        AppSettings.writeString("MyDayFormTable", "1\t2\t3\t4\t5");
        runOnUi(new Runnable() {
            public void run() {
                new SaveAndCloseHandler(home()).handle(null, 1);
            }
        });
        // Day 31 must mark April 30, the last day of a 30-day month, but in May only the 31st.
        // 2023-03-06 is lunar 二月十五 and 2023-04-05 the leap 二月十五, which only the record with leap
        // flag 1 matches. The one-year record 那年 has flag 0, so it shows only on the first of
        // these.
        Object[][] days = { { new int[] { 2024, 4, 30 }, "[月末]" }, { new int[] { 2024, 5, 30 }, "" },
            { new int[] { 2024, 5, 31 }, "[月末]" }, { new int[] { 2024, 4, 8 }, "[二月三十]" },
            { new int[] { 2025, 3, 28 }, "[二月三十]" }, { new int[] { 2023, 3, 6 }, "[二月十五 闰也算 那年]" },
            { new int[] { 2023, 4, 5 }, "[闰也算]" }, { new int[] { 2024, 3, 24 }, "[二月十五 闰也算]" } };
        for (int i = 0; i < days.length; i++) {
            int[] d = (int[]) days[i][0];
            showDay(d[0], d[1], d[2]);
            String panel = infoPanel();
            // Cuts out the bracketed holiday list of the panel, or the empty string when the day
            // has none.
            int start = panel.indexOf('[');
            String holidays = start < 0 ? "" : panel.substring(start, panel.indexOf(']', start) + 1);
            assertEquals(d[0] + "-" + d[1] + "-" + d[2] + ": " + panel, days[i][1], holidays);
        }
    }

    @Test
    public void aFormAtAPositionTheTableLacksDeletesNothingAndSavesANewHoliday() throws Exception {
        // Codes 402 and 403 open the form for the second and third submenu entries. With no
        // holiday at that position, delete-and-save removes nothing and writes no table, while
        // saving a filled form adds a new holiday under the next key.
        menu(402);
        ScrollableList form = (ScrollableList) waitFor(HolidayEditForm.class);
        select(form, 5);
        press(4);
        press(5);
        waitFor(CalendarScreen.class);
        assertNull(AppSettings.readString("MyDayFormTable"));

        addHoliday("甲", "0101", 0, "0", true);
        menu(403);
        form = (ScrollableList) waitFor(HolidayEditForm.class);
        select(form, 5);
        press(4);
        press(5);
        waitFor(CalendarScreen.class);
        assertEquals("1", AppSettings.readString("MyDayFormTable"));
        menu(403);
        form = (ScrollableList) waitFor(HolidayEditForm.class);
        type(form, 0, "乙");
        type(form, 1, "0202");
        press(5);
        waitFor(CalendarScreen.class);
        assertEquals("1\t2", AppSettings.readString("MyDayFormTable"));
        assertEquals("甲", AppSettings.readStringArray("MyDayForm1")[0]);
        assertEquals("添加节日,甲,乙", menuHolidays());
    }

    /** Opens the menu with the left soft key and picks 我的节日 › the given entry by the arrow keys. */
    static ScrollableList pick(int sub) {
        // The left soft key opens the popup, and down moves until entry 3 is selected. press(3)
        // opens its submenu, down is pressed sub times and FIRE opens that entry's form.
        press(5);
        PopupMenu main = CalendarScreen.getPopupLayer(home()).mainItem;
        while (main.selectedIndex != 3) {
            press(1);
        }
        press(3);
        for (int i = 0; i < sub; i++) {
            press(1);
        }
        press(4);
        return (ScrollableList) waitFor(HolidayEditForm.class);
    }

    @Test
    public void theReminderOnTheClocksThirdTickListsHolidaysWithinTheirAdvanceDays() throws Exception {
        // Holidays one and two days ahead with advance 1 and 2 must be listed; the one three days
        // ahead with advance 2, and the one with advance 0, must not. The lunar holidays use the
        // lunar date of the same days, with the lunar year only for the one-off record.
        Calendar in1 = daysFromToday(1);
        Calendar in2 = daysFromToday(2);
        Calendar in3 = daysFromToday(3);
        DayInfo lunar1 = dayOf(in1);
        DayInfo lunar2 = dayOf(in2);
        addHoliday("公历一次", DateUtil.formatDate(in1, false), 0, "1", true);
        addHoliday("公历每年", mmdd(in2.get(Calendar.MONTH) + 1, in2.get(Calendar.DAY_OF_MONTH)), 0, "2", true);
        addHoliday("农历一次", lunar1.lunarYear + mmdd(lunar1.lunarMonthNo, lunar1.lunarDay), 1, "1", true);
        addHoliday("农历每年", mmdd(lunar2.lunarMonthNo, lunar2.lunarDay), 1, "2", true);
        addHoliday("太远", DateUtil.formatDate(in3, false), 0, "2", true);
        addHoliday("不提醒", DateUtil.formatDate(in1, false), 0, "0", true);

        runOnUi(new Runnable() {
            public void run() {
                // Resets the timer's run count, so the reminder that the clock shows on its third
                // tick comes up within the wait.
                home().timerRuns = 0;
            }
        });
        ScrollableList box = (ScrollableList) waitFor(MessageBox.class);
        assertEquals("我的节日提醒", box.getTitle());
        String s = text(box, 0);
        String[] shown = { "公历一次", "公历每年", "农历一次", "农历每年" };
        for (int i = 0; i < shown.length; i++) {
            assertTrue(s, s.indexOf("节日：" + shown[i]) >= 0);
        }
        assertTrue(s, s.indexOf("太远") < 0 && s.indexOf("不提醒") < 0);
        press(5);
        waitFor(CalendarScreen.class);
    }

    @Test
    public void lunarConversionGivesTheDateJumpsToItAndReportsDaysAndLeapMonthsThatDoNotExist() throws Exception {
        // Row 0 takes a lunar date as YYYYMMDD and row 3 shows the result. This first query jumps
        // home to the found day, a Saturday.
        menu(501);
        ScrollableList form = (ScrollableList) waitFor(LunarConverterForm.class);
        type(form, 0, "20240101");
        press(5);
        waitFor(CalendarScreen.class);
        assertEquals("查询结果：公历2024年2月10日", text(form, 3));
        assertTrue(infoPanel(), infoPanel().indexOf("2024年2月10日") >= 0 && infoPanel().indexOf("星期六") >= 0);

        menu(501);
        form = (ScrollableList) waitFor(LunarConverterForm.class);
        // With row 2 toggled the form stays in front and results arrive from a background job, so
        // result() polls row 3. Toggling row 1 asks for the leap month, which turns 2023 month 2,
        // day 15 into 2023-04-05.
        select(form, 2);
        press(4);
        type(form, 0, "20230130");
        press(5);
        assertEquals("未找到符合条件的农历日期！", result(form, 3, "未"));
        type(form, 0, "20230215");
        press(5);
        assertEquals("查询结果：公历2023年3月6日", result(form, 3, "查询结果"));
        select(form, 1);
        press(4);
        press(5);
        assertEquals("查询结果：公历2023年4月5日", result(form, 3, "查询结果：公历2023年4"));
        type(form, 0, "20240415");
        press(5);
        assertEquals("未找到符合条件的农历日期！", result(form, 3, "未"));
        type(form, 0, "20241301");
        // Month 13 is refused with an error box before any search runs; the other misses (a 30th
        // of 2023 month 1, a leap fourth month in 2024) report that no date was found.
        errorBox(form, "农历月份必须输入1-12之间的数字", 6);
    }

    @Test
    public void leapMonthQueryListsTheLeapMonthOrAllMonthsOrSaysThereIsNone() throws Exception {
        menu(502);
        ScrollableList form = (ScrollableList) waitFor(LeapMonthQueryForm.class);
        type(form, 0, "2023");
        type(form, 1, "1");
        press(5);
        // Year 2023 with row 1 set to 1 gives the leap month line: a short leap month two starting
        // 03-22, followed by a time.
        assertTrue(result(form, 3, "2023").startsWith("2023年闰二月小 03-22 01:23:"));

        select(form, 2);
        press(4);
        press(5);
        // Toggling row 2 lists every month of the year, marked with ·. 2024 has no leap month and
        // gets its own message.
        String all = result(form, 3, "2023年·");
        assertTrue(all, all.indexOf("\n闰二月小 03-22") > 0 && all.indexOf("\n·正月") > 0);

        type(form, 0, "2024");
        press(5);
        assertEquals("所查询的年份没有闰月！", result(form, 3, "所"));
    }

    @Test
    public void countdownGivesTheTimeLeftOrElapsedAndRemembersTheTarget() throws Exception {
        menu(601);
        ScrollableList screen = (ScrollableList) waitFor(CountdownScreen.class);
        Calendar target = daysFromToday(3);
        pickDate(screen, 0, target);
        press(5);
        // Whole days to the target by truncating division of the millisecond gap; the regex then
        // allows any hours, minutes and seconds. The target is also stored under zdjsjs as a
        // formatted date.
        long days = (target.getTime().getTime() - System.currentTimeMillis()) / 86400000L;
        assertTrue(text(screen, 1), text(screen, 1).matches("倒计时剩余时间：" + days + "天\\d+时\\d+分\\d+秒"));
        assertEquals(DateUtil.formatDate(target, true), AppSettings.readString("zdjsjs"));

        // A date two days back switches to elapsed time. Reopening the tool shows that last
        // target, read back from the store.
        pickDate(screen, 0, daysFromToday(-2));
        press(5);
        assertTrue(text(screen, 1), text(screen, 1).startsWith("正计时流逝时间：2天"));
        press(6);
        waitFor(CalendarScreen.class);
        menu(601);
        screen = (ScrollableList) waitFor(CountdownScreen.class);
        assertEquals(DateUtil.formatDate(daysFromToday(-2), true),
                DateUtil.formatDate(((CalendarItem) screen.getItem(0)).getDate(), true));
    }

    @Test
    public void dueDateGivesTheDateDaysPregnantAndDaysLeftAndRefusesAnEmptyDayCount() throws Exception {
        menu(603);
        ScrollableList screen = (ScrollableList) waitFor(PregnancyDueScreen.class);
        // A start 100 days ago plus 280 days puts the due date 180 days ahead, with 100 days gone
        // and 180 left; the store keeps the date and day count tab-separated.
        Calendar lmp = daysFromToday(-100);
        pickDate(screen, 0, lmp);
        type(screen, 1, "280");
        press(5);
        String s = text(screen, 2);
        assertTrue(s, s.indexOf("预产日期：</f>" + DateUtil.formatDate(daysFromToday(180), true)) >= 0);
        assertTrue(s, s.indexOf("已怀孕天数：</f>100") >= 0 && s.indexOf("还剩余天数：</f>180") >= 0);
        assertEquals(DateUtil.formatDate(lmp, true) + "\t280", AppSettings.readString("jsycq"));
        type(screen, 1, "");
        // Here the error box leads back to the screen with the left soft key, so backKey is 5.
        errorBox(screen, "你输入的天数为空，请重新输入！", 5);
        press(6);
        waitFor(CalendarScreen.class);
    }

    @Test
    public void boyOrGirlReadsTheChartAndRefusesEmptyOrOutOfRangeInput() throws Exception {
        // Code 602 opens a plain MenuScreen for the prediction. Age (18-45) and month (1-12) are
        // checked in that order, and age 25 with month 1 reads 生女 from the chart.
        menu(602);
        ScrollableList screen = (ScrollableList) waitFor(MenuScreen.class);
        assertEquals("生男生女预测", screen.getTitle());
        errorBox(screen, "母亲年龄必须输入18-45之间的数字", 5);
        type(screen, 0, "25");
        errorBox(screen, "受孕月份必须输入1-12之间的数字", 5);
        type(screen, 1, "1");
        press(5);
        assertTrue(text(screen, 2), text(screen, 2).endsWith("生女"));
    }
}
