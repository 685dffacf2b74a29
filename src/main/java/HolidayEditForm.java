/*
 * Edits one stored user holiday and keeps a static in-memory list of all holidays for calendar
 * lookups. A table record, "MyDayFormTable", holds numeric keys written tab-separated. Each key
 * names a record "MyDayForm"+key with five tab-separated fields: name, date text, calendar type
 * index, advance days, and a "1"/"0" flag. The constructor loads the record at a table position,
 * or starts blank for -1, and onLeftSoftKey saves or deletes it and calls the callback with 1.
 * reloadHolidays rebuilds the static array that getUpcomingHolidays and getHolidaysFor read, so
 * those two see stored changes only after it runs.
 */
import java.util.Calendar;
import java.util.Date;

public final class HolidayEditForm extends ScrollableList
{

    /**
     * i is a table position, or -1 for a new holiday. navigator is the screen shown when this form
     * closes.
     */
    public HolidayEditForm(UiScreen uiscreen, int i, SelectListener selectlistener)
    {
        navigator = uiscreen;
        index = i;
        callback = selectlistener;
        setTitle("\u6211\u7684\u8282\u65E5");
        setSoftKeys("\u4FDD\u5B58", "\u8FD4\u56DE");
        String as[] = null;
        // An absent table, a position past its end, or a key with no record leaves as null and
        // every field at its default.
        if(i != -1)
        {
            String _s[];
            if((_s = AppSettings.readStringArray("MyDayFormTable")) != null && _s.length > i)
                as = AppSettings.readStringArray((new StringBuffer("MyDayForm")).append(_s[i]).toString());
            else
                as = null;
        }
        nameField = new TextFieldItem();
        nameField.setLabel("\u8282\u65E5\u540D\u79F0\uFF1A(\u6700\u591A20\u4E2A\u6C49\u5B57)");
        // as[0] to as[4] are read in the order onLeftSoftKey writes them.
        if(as != null)
            nameField.setText(as[0]);
        nameField.setInputAny();
        nameField.setMaxLength(20);
        addItem(nameField);
        dateField = new TextFieldItem();
        dateField.setLabel("\u8282\u65E5\u65E5\u671F\uFF1A(\u4EC5\u4E00\u6B21\u683C\u5F0F\uFF1AYYYYMMDD\uFF1B\u6BCF\u5E74\u5FAA\u73AF\u683C\u5F0F\uFF1AMMDD\uFF1B\u6BCF\u6708\u5FAA\u73AF\u683C\u5F0F\uFF1ADD)");
        if(as != null)
            dateField.setText(as[1]);
        dateField.setInputNumeric();
        // Eight digits is the longest date form, YYYYMMDD. The 4- and 2-digit forms are told apart
        // by length in getHolidaysFor and getUpcomingHolidays.
        dateField.setMaxLength(8);
        addItem(dateField);
        calendarTypeField = new RadioGroupItem();
        calendarTypeField.setLabel("\u65E5\u671F\u7C7B\u578B\uFF1A");
        // The choice index becomes HolidayEntry.type: 0 is matched against DayInfo's solar fields,
        // and any other value against its lunar fields.
        calendarTypeField.appendChoice("\u516C\u5386");
        calendarTypeField.appendChoice("\u519C\u5386");
        // Integer.parseInt throws if the stored type is not a number.
        if(as != null)
            calendarTypeField.setSelectedIndex(Integer.parseInt(as[2]));
        addItem(calendarTypeField);
        advanceDaysField = new TextFieldItem();
        advanceDaysField.setLabel("\u63D0\u524D\u63D0\u9192\u5929\u6570\uFF1A(0\u8868\u793A\u4E0D\u63D0\u9192\uFF0C\u6BCF\u6708\u5FAA\u73AF\u7684\u8282\u65E5\u4E0D\u63D0\u9192)");
        // New holidays start at 0 advance days. getUpcomingHolidays never reports them, because
        // both of its tests need the holiday to lie after today and within that many days.
        if(as != null)
            advanceDaysField.setText(as[3]);
        else
            advanceDaysField.setText("0");
        advanceDaysField.setInputNumeric();
        // Two digits limit the value to 0 to 99, which Byte.parseByte in reloadHolidays accepts.
        advanceDaysField.setMaxLength(2);
        addItem(advanceDaysField);
        leapMonthField = new CheckItem();
        leapMonthField.setLabel("\u5982\u679C\u662F\u519C\u5386\uFF0C\u542B\u95F0\u6708");
        // A stored "1" checks the box; a new holiday starts checked.
        if(as != null)
            leapMonthField.setChecked("1".equals(as[4]));
        else
            leapMonthField.setChecked(true);
        addItem(leapMonthField);
        // When checked at save time, the left soft key deletes the holiday instead of saving it.
        deleteField = new CheckItem();
        deleteField.setLabel("\u5220\u9664\u8282\u65E5");
        addItem(deleteField);
    }

    protected final void onLeftSoftKey()
    {
        // Read once; the delete and save paths both index into this copy.
        String _s[] = AppSettings.readStringArray("MyDayFormTable");
        if(deleteField.isChecked())
        {
            // Nothing is stored at this position, so there is nothing to delete and the form just
            // closes.
            if(index == -1 || _s == null || index >= _s.length)
            {
                navigator.show();
                return;
            }
            String s;
            // Removes the holiday's own record before its key is taken out of the table.
            AppSettings.deleteStore(s = (new StringBuffer("MyDayForm")).append(_s[index]).toString());
            StringBuffer stringbuffer = new StringBuffer();
            // Rebuilds the table without the removed key, so "1\t2\t3" at index 1 becomes "1\t3"
            // and the table positions stay those of the menu's holiday names.
            for(int k = 0; k < _s.length; k++)
            {
                // A tab goes in front of every kept key except the first kept one, so removing
                // index 0 from "1\t2" gives "2", not "\t2".
                if(stringbuffer.length() > 0 && k != index)
                    stringbuffer.append('\t');
                if(k != index)
                    stringbuffer.append(_s[k]);
            }

            // Removing the last key deletes the table record itself, so readers then get null
            // rather than an empty table.
            if(stringbuffer.length() == 0)
                AppSettings.deleteStore("MyDayFormTable");
            else
                AppSettings.writeString("MyDayFormTable", stringbuffer.toString());
            // The callback gets code 1 after a delete and after a save alike.
            if(callback != null)
                callback.handle(this, 1);
            navigator.show();
            return;
        }
        // Checked in order name, date, advance days. The first empty field shows a box that
        // returns to this form, and nothing is written.
        if(StringUtils.isEmpty(nameField.getText()))
        {
            MessageBox.show("\u9519\u8BEF", "\u8282\u65E5\u540D\u79F0\u4E0D\u80FD\u4E3A\u7A7A\uFF01", null, "\u8FD4\u56DE", this, null);
            return;
        }
        if(StringUtils.isEmpty(dateField.getText()))
        {
            MessageBox.show("\u9519\u8BEF", "\u8282\u65E5\u65E5\u671F\u4E0D\u80FD\u4E3A\u7A7A\uFF01", null, "\u8FD4\u56DE", this, null);
            return;
        }
        if(StringUtils.isEmpty(advanceDaysField.getText()))
        {
            MessageBox.show("\u9519\u8BEF", "\u63D0\u524D\u63D0\u9192\u5929\u6570\u4E0D\u80FD\u4E3A\u7A7A\uFF01", null, "\u8FD4\u56DE", this, null);
            return;
        }
        String s;
        // The first holiday ever gets key "1" and a table with only that key.
        if(_s == null)
        {
            int i = 0;
            s = "1";
            AppSettings.writeString("MyDayFormTable", s);
        } else
        {
            String s1;
            // A new key is one more than the last key in the table: "1\t3" gives key 4. An empty
            // last entry counts as 1, and a non-numeric one makes parseInt throw.
            if((s1 = _s[_s.length - 1]) == null || s1.length() == 0)
                s1 = "1";
            int j = Integer.parseInt(s1);
            // A position the table lacks was shown empty, as a new holiday, and gets a new key too.
            if(index == -1 || index >= _s.length)
            {
                j++;
                // Appends to the table as read again from storage, not to the _s copy.
                AppSettings.writeString("MyDayFormTable", (new StringBuffer(String.valueOf(AppSettings.readString("MyDayFormTable")))).append("\t").append(j).toString());
            }
            s = (new StringBuffer()).append(j).toString();
            // an edited holiday is saved back under its own key
            if(index != -1 && index < _s.length && _s[index] != null && _s[index].length() > 0)
                s = _s[index];
        }
        // Field order must match what the constructor and reloadHolidays read back by index.
        StringBuffer stringbuffer1;
        (stringbuffer1 = new StringBuffer()).append(nameField.getText());
        stringbuffer1.append('\t');
        stringbuffer1.append(dateField.getText());
        stringbuffer1.append('\t');
        stringbuffer1.append(calendarTypeField.getSelectedIndex());
        stringbuffer1.append('\t');
        stringbuffer1.append(advanceDaysField.getText());
        stringbuffer1.append('\t');
        stringbuffer1.append(((CheckItem) (leapMonthField)).isChecked() ? "1" : "0");
        AppSettings.readStringArray("MyDayFormTable");
        // Writes the five fields under "MyDayForm"+s; when editing, this replaces the existing
        // record.
        AppSettings.writeString((new StringBuffer("MyDayForm")).append(s).toString(), stringbuffer1.toString());
        if(callback != null)
            callback.handle(this, 1);
        // The form closes only after a successful save; the validation boxes above return here
        // instead.
        navigator.show();
    }

    protected final void onBack()
    {
        // Closes without writing anything.
        navigator.show();
    }

    /**
     * Lunar month and day as zero-padded MMDD, for example month 8, day 15 gives "0815".
     * compute runs first so the lunar fields are filled.
     */
    private static String formatMonthDay(DayInfo dayinfo)
    {
        String s = "";
        dayinfo.compute();
        if(dayinfo.lunarMonthNo < 10)
            s = (new StringBuffer(String.valueOf(s))).append("0").toString();
        s = (new StringBuffer(String.valueOf(s))).append(dayinfo.lunarMonthNo).toString();
        if(dayinfo.lunarDay < 10)
            s = (new StringBuffer(String.valueOf(s))).append("0").toString();
        s = (new StringBuffer(String.valueOf(s))).append(dayinfo.lunarDay).toString();
        return s;
    }

    /**
     * Reminder text for holidays due within their advance-day window. Returns null when reloadHolidays
     * found no table and an empty string when nothing matches. Otherwise entries are separated by
     * "\r" and wrapped in red markup. Two-digit (monthly) dates never remind.
     */
    public static String getUpcomingHolidays()
    {
        if(holidays == null)
            return null;
        Calendar calendar;
        // Today at midnight; its millisecond value is the base both branches measure from.
        DateUtil.clearTimeOfDay(calendar = DateUtil.currentCalendar());
        int i = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence +1.
        int j = calendar.get(Calendar.MONTH) + 1;
        int k = calendar.get(Calendar.DAY_OF_MONTH);
        CalendarMonth calendarmonth;
        // days is zero-based, so day k sits at k-1. calendarmonth is reused in the lunar branch
        // when the window ends in the same solar month.
        DayInfo dayinfo = (calendarmonth = AlmanacData.buildMonthCalendar(i, j)).days[k - 1];
        StringBuffer stringbuffer = new StringBuffer();
        for(int l = 0; l < holidays.length; l++)
        {
            HolidayEntry holidayentry;
            String s;
            // Skips empty slots. It also skips type-1 entries with the flag off when today's
            // leapPrefix equals the fixed marker.
            if((holidayentry = holidays[l]) == null || holidayentry.type == 1 && !holidayentry.leapMonth && "\u95F0".equals(dayinfo.leapPrefix))
                continue;
            if((s = holidayentry.date).length() == 2)
                continue;
            if(holidayentry.type == 0)
            {
                // When today's solar month has 30 days, a date ending in "31" moves to the 30th,
                // so "0631" is treated as "0630".
                if(dayinfo.solarMonthDays == 30 && s.endsWith("31"))
                    s = s.length() <= 2 ? "30" : (new StringBuffer(String.valueOf(s.substring(0, s.length() - 2)))).append("30").toString();
                // MMDD dates take the current solar year, or the next one once the day has passed.
                if(s.length() == 4)
                    s = (new StringBuffer(String.valueOf(dayinfo.solarYear + (Integer.parseInt(s) < j * 100 + k ? 1 : 0)))).append(s).toString();
                long l1;
                // 0x5265c00 is 86400000 ms, one day. parseDate leaves the current time of day on
                // the holiday, and the integer division drops it. Example: a holiday 3 days and 15
                // hours away counts as 3, and it is reported if advanceDays is 3 or more.
                if((l1 = (DateUtil.parseDate(s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6)).getTime().getTime() - calendar.getTime().getTime()) / 0x5265c00L) > 0L && l1 <= (long)holidayentry.advanceDays)
                {
                    if(stringbuffer.length() > 0)
                        stringbuffer.append("\r");
                    stringbuffer.append("\u65F6\u95F4\uFF1A");
                    // Shows the stored date text, not the adjusted s.
                    stringbuffer.append(holidayentry.date);
                    stringbuffer.append("  \u8282\u65E5\uFF1A");
                    stringbuffer.append(holidayentry.name);
                }
                continue;
            }
            // When today's lunar month has 29 days, a lunar date ending in "30" moves to "29".
            if(dayinfo.lunarMonthDays == 29 && s.endsWith("30"))
                s = s.length() <= 2 ? "29" : (new StringBuffer(String.valueOf(s.substring(0, s.length() - 2)))).append("29").toString();
            // MMDD takes today's lunar year, or the next one when it is below today's lunar MMDD.
            // With today "0815", "0105" gets lunarYear+1 in front.
            if(s.length() == 4)
                s = (new StringBuffer(String.valueOf(dayinfo.lunarYear + (Integer.parseInt(s) < Integer.parseInt(formatMonthDay(dayinfo)) ? 1 : 0)))).append(s).toString();
            // Today's lunar date as year followed by MMDD, compared below as one number.
            String s1 = (new StringBuffer(String.valueOf(dayinfo.lunarYear))).append(formatMonthDay(dayinfo)).toString();
            Calendar calendar1 = DateUtil.currentCalendar();
            // s2 is the lunar date advanceDays from today. Its day is looked up in that solar
            // month of that year. Example: June 28 plus 5 days uses buildMonthCalendar(i, 7).days[2].
            long l2 = calendar.getTime().getTime() + (long)holidayentry.advanceDays * 0x5265c00L;
            calendar1.setTime(new Date(l2));
            int i1 = calendar1.get(Calendar.MONTH) + 1;
            int j1 = calendar1.get(Calendar.DAY_OF_MONTH);
            String s2;
            // When the window ends in another solar month, including a January reached from
            // December, that month's calendar is built. Otherwise today's calendar is reused.
            if(i1 != j)
            {
                DayInfo dayinfo1;
                CalendarMonth calendarmonth1 = AlmanacData.buildMonthCalendar(calendar1.get(Calendar.YEAR), i1);
                s2 = (new StringBuffer(String.valueOf((dayinfo1 = calendarmonth1.days[j1 - 1]).lunarYear))).append(formatMonthDay(dayinfo1)).toString();
            } else
            {
                DayInfo dayinfo2 = calendarmonth.days[j1 - 1];
                s2 = (new StringBuffer(String.valueOf(dayinfo2.lunarYear))).append(formatMonthDay(dayinfo2)).toString();
            }
            // All three are year-then-MMDD numbers, so int comparison orders them within a year
            // and across years.
            int k1 = Integer.parseInt(s);
            int j2 = Integer.parseInt(s1);
            int l3 = Integer.parseInt(s2);
            // As for solar holidays, the holiday must fall after today and no later than the
            // window end.
            if(j2 < k1 && k1 <= l3)
            {
                if(stringbuffer.length() > 0)
                    stringbuffer.append("\r");
                stringbuffer.append("\u65F6\u95F4\uFF1A");
                stringbuffer.append(holidayentry.date);
                stringbuffer.append(" \u8282\u65E5\uFF1A");
                stringbuffer.append(holidayentry.name);
            }
        }

        // The red markup is added only when at least one holiday matched, so no match gives an
        // empty string.
        if(stringbuffer.length() > 0)
        {
            stringbuffer.insert(0, "<f=\"red\">");
            stringbuffer.append("</f>");
        }
        return stringbuffer.toString();
    }

    /**
     * Returns the names of the holidays falling on the given day, separated by spaces and wrapped
     * in red markup. It returns null without a table and an empty string when nothing matches.
     * Unlike getUpcomingHolidays, it includes two-digit monthly dates.
     */
    public static String getHolidaysFor(DayInfo dayinfo)
    {
        if(holidays == null)
            return null;
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < holidays.length; i++)
        {
            HolidayEntry holidayentry;
            // Same skip rule as for reminders, but tested against the given day's leapPrefix.
            if((holidayentry = holidays[i]) == null || holidayentry.type == 1 && !holidayentry.leapMonth && "\u95F0".equals(dayinfo.leapPrefix))
                continue;
            String s = holidayentry.date;
            String s1;
            if(holidayentry.type == 0)
            {
                // A 30-day solar month moves "31" to the 30th. Here a two-digit "31" also becomes
                // "30", so a monthly 31st shows on the 30th of such months.
                if(dayinfo.solarMonthDays == 30 && s.endsWith("31"))
                    s = s.length() <= 2 ? "30" : (new StringBuffer(String.valueOf(s.substring(0, s.length() - 2)))).append("30").toString();
                // s1 is the given day's solar MMDD, built from solarMonth and dayOfMonth.
                s1 = (new StringBuffer("")).toString();
                if(dayinfo.solarMonth < 10)
                    s1 = (new StringBuffer(String.valueOf(s1))).append("0").toString();
                s1 = (new StringBuffer(String.valueOf(s1))).append(dayinfo.solarMonth).toString();
                if(dayinfo.dayOfMonth < 10)
                    s1 = (new StringBuffer(String.valueOf(s1))).append("0").toString();
                s1 = (new StringBuffer(String.valueOf(s1))).append(dayinfo.dayOfMonth).toString();
            } else
            {
                // Likewise a two-digit lunar "30" becomes "29" in a 29-day lunar month.
                if(dayinfo.lunarMonthDays == 29 && s.endsWith("30"))
                    s = s.length() <= 2 ? "29" : (new StringBuffer(String.valueOf(s.substring(0, s.length() - 2)))).append("29").toString();
                s1 = formatMonthDay(dayinfo);
            }
            // Eight-digit dates are compared with year plus MMDD, four-digit dates with MMDD and
            // two-digit dates with the day alone.
            if(s.length() == 8)
            {
                // The year prefix follows the entry's calendar: solarYear for type 0, lunarYear
                // otherwise. The result is then compared with the full eight-digit date.
                String s2 = holidayentry.type != 0 ? (new StringBuffer(String.valueOf(dayinfo.lunarYear))).append(s1).toString() : (new StringBuffer(String.valueOf(dayinfo.solarYear))).append(s1).toString();
                if(s.equals(s2))
                {
                    if(stringbuffer.length() > 0)
                        stringbuffer.append(" ");
                    stringbuffer.append(holidayentry.name);
                }
            } else
            if(s.length() == 4)
            {
                if(s.equals(s1))
                {
                    if(stringbuffer.length() > 0)
                        stringbuffer.append(" ");
                    stringbuffer.append(holidayentry.name);
                }
            } else
            if(s.length() == 2 && s1.substring(2, 4).equals(s))
            {
                // Reached when a two-digit date equals the DD part of s1, at characters 2 and 3.
                // Dates of any length other than 8, 4 or 2 match no branch.
                if(stringbuffer.length() > 0)
                    stringbuffer.append(" ");
                stringbuffer.append(holidayentry.name);
            }
        }

        if(stringbuffer.length() > 0)
        {
            stringbuffer.insert(0, "<f=\"red\">");
            stringbuffer.append("</f>");
        }
        return stringbuffer.toString();
    }

    /**
     * Rebuilds the static array with one slot per table position, so slot numbers line up with the
     * editor's index argument. It returns each name prefixed by a comma, as in ",A,B", or null
     * without a table.
     */
    public static String reloadHolidays()
    {
        String as[];
        if((as = AppSettings.readStringArray("MyDayFormTable")) == null)
        {
            holidays = null;
            return null;
        }
        holidays = new HolidayEntry[as.length];
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < as.length; i++)
        {
            String s = as[i];
            String s1 = (new StringBuffer("MyDayForm")).append(s).toString();
            String as1[];
            // An empty key or a missing record leaves its slot null.
            if(s != null && s.length() != 0 && (as1 = AppSettings.readStringArray(s1)) != null)
            {
                stringbuffer.append(",");
                stringbuffer.append(as1[0]);
                HolidayEntry holidayentry = new HolidayEntry();
                // Parse failures are swallowed: a non-numeric type or day count, or a record with
                // fewer than five fields. Fields not yet set keep their defaults of null, 0 and
                // false, and the entry is still stored.
                try
                {
                    holidayentry.name = as1[0];
                    holidayentry.date = as1[1];
                    holidayentry.type = Byte.parseByte(as1[2]);
                    holidayentry.advanceDays = Byte.parseByte(as1[3]);
                    holidayentry.leapMonth = "1".equals(as1[4]);
                }
                catch(Exception _ex) { }
                holidays[i] = holidayentry;
            }
        }

        return stringbuffer.toString();
    }

    private TextFieldItem nameField;
    private TextFieldItem dateField;
    private RadioGroupItem calendarTypeField;
    private TextFieldItem advanceDaysField;
    private CheckItem leapMonthField;
    private CheckItem deleteField;
    /**
     * May be null; when present it gets handle(this, 1) after a save or a delete.
     */
    private SelectListener callback;
    /**
     * Shown after a save, a delete or back.
     */
    private UiScreen navigator;
    /**
     * Table position being edited, or -1 for a new holiday.
     */
    private int index;
    /**
     * Shared by the static lookups and null until reloadHolidays finds a table.
     */
    private static HolidayEntry holidays[];
}
