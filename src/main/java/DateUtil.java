/*
 * Static helpers around java.util.Calendar: they build calendars for now or for a given Date,
 * format dates and times as zero-padded text, parse "YYYY-MM-DD" text back, clear time fields, and
 * read a UTF-8 resource into a String. The formatters build text one field at a time with
 * StringBuffer and put a leading zero before any value below 10. formatDate(Calendar, boolean) is
 * the common core that the Date overloads call. readResource keeps the Class it loads resources
 * through in a static field.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil
{

    public DateUtil()
    {
    }

    public static Calendar currentCalendar()
    {
        Calendar calendar;
        return calendar = Calendar.getInstance();
    }

    public static Calendar calendarOf(Date date)
    {
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(date);
        return calendar;
    }

    public static Date currentTime()
    {
        Calendar calendar;
        return (calendar = Calendar.getInstance()).getTime();
    }

    /**
     * Pads a number to two digits only when its decimal text is one character long, so (9, 5, 30)
     * gives "09:05:30". Three-digit values and "-1", which is two characters, are appended as they
     * are.
     */
    public static String formatTime(int i, int j, int k)
    {
        StringBuffer stringbuffer = new StringBuffer();
        String s;
        if((s = (new StringBuffer()).append(i).toString()).length() == 1)
            stringbuffer.append("0");
        stringbuffer.append(s);
        stringbuffer.append(":");
        String s1;
        if((s1 = (new StringBuffer()).append(j).toString()).length() == 1)
            stringbuffer.append("0");
        stringbuffer.append(s1);
        stringbuffer.append(":");
        String s2;
        if((s2 = (new StringBuffer()).append(k).toString()).length() == 1)
            stringbuffer.append("0");
        stringbuffer.append(s2);
        return stringbuffer.toString();
    }

    /**
     * Always produces the dashed "YYYY-MM-DD" form, because it passes true to formatDate(Calendar,
     * boolean). A null date gives an empty string.
     */
    public static String formatDate(Date date, boolean flag)
    {
        if(date == null)
            return "";
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(date);
        return formatDate(calendar, true);
    }

    /**
     * Returns "YYYY-MM-DD HH:MM:SS" on a 24-hour clock. flag1 is fixed to true, so the space and
     * the colons are always added.
     */
    public static String formatDateTime(Date date, boolean flag)
    {
        if(date == null)
            return "";
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(date);
        boolean flag1 = true;
        Calendar calendar1 = calendar;
        if(calendar == null)
            return "";
        String s = formatDate(calendar1, flag1);
        StringBuffer stringbuffer = new StringBuffer();
        if(flag1)
            stringbuffer.append(" ");
        int i;
        // HOUR_OF_DAY runs from 0 to 23, so hour 7 is written as "07".
        if((i = calendar1.get(Calendar.HOUR_OF_DAY)) < 10)
            stringbuffer.append("0");
        stringbuffer.append(i);
        if(flag1)
            stringbuffer.append(":");
        int j;
        if((j = calendar1.get(Calendar.MINUTE)) < 10)
            stringbuffer.append("0");
        stringbuffer.append(j);
        if(flag1)
            stringbuffer.append(":");
        int k;
        if((k = calendar1.get(Calendar.SECOND)) < 10)
            stringbuffer.append("0");
        stringbuffer.append(k);
        return (new StringBuffer(String.valueOf(s))).append(stringbuffer.toString()).toString();
    }

    /**
     * Hours and minutes only, on a 24-hour clock: HOUR_OF_DAY 7 and MINUTE 5 give "07:05". A null
     * calendar gives an empty string.
     */
    public static String formatTime(Calendar calendar)
    {
        if(calendar == null)
            return "";
        StringBuffer stringbuffer = new StringBuffer();
        int i;
        if((i = calendar.get(Calendar.HOUR_OF_DAY)) < 10)
            stringbuffer.append("0");
        stringbuffer.append(i);
        stringbuffer.append(":");
        int j;
        if((j = calendar.get(Calendar.MINUTE)) < 10)
            stringbuffer.append("0");
        stringbuffer.append(j);
        return stringbuffer.toString();
    }

    /**
     * With flag the output is "YYYY-MM-DD", without it "YYYYMMDD".
     */
    public static String formatDate(Calendar calendar, boolean flag)
    {
        if(calendar == null)
            return "";
        StringBuffer stringbuffer;
        (stringbuffer = new StringBuffer()).append(calendar.get(Calendar.YEAR));
        if(flag)
            stringbuffer.append("-");
        int i;
        // MONTH is zero-based, so index 2 is written as "03".
        if((i = calendar.get(Calendar.MONTH) + 1) < 10)
            stringbuffer.append("0");
        stringbuffer.append(i);
        if(flag)
            stringbuffer.append("-");
        int j;
        if((j = calendar.get(Calendar.DAY_OF_MONTH)) < 10)
            stringbuffer.append("0");
        stringbuffer.append(j);
        return stringbuffer.toString();
    }

    /**
     * Takes the year from the first four characters. The text after index 5 is split at its first
     * '-' into month and day, so a date part of "3-7" gives month 3, day 7. Only year, month and
     * day are set; the other fields keep the moment getInstance ran.
     */
    public static Calendar parseDate(String s)
    {
        String s1;
        int i = Integer.parseInt(s1 = s.substring(0, 4));
        String s4;
        // substring(5) skips the year and whatever character sits at index 4. If no '-' follows,
        // indexOf returns -1 and substring(0, -1) throws.
        int k = (s4 = s.substring(5)).indexOf("-");
        String s2;
        int j = Integer.parseInt(s2 = s4.substring(0, k));
        String s3;
        // Non-digit month or day text throws NumberFormatException.
        int l = Integer.parseInt(s3 = s4.substring(k + 1));
        Calendar calendar;
        (calendar = Calendar.getInstance()).set(Calendar.YEAR, i);
        calendar.set(Calendar.MONTH, j - 1);
        calendar.set(Calendar.DAY_OF_MONTH, l);
        return calendar;
    }

    /**
     * Moves the calendar to the start of its own day, in place.
     */
    public static void clearTimeOfDay(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Drops seconds and milliseconds in place; the hour and minute stay.
     */
    public static void clearSeconds(Calendar calendar)
    {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Maps two fixed strings to "11" and "12". Any other input, null included, is returned
     * unchanged, because equals on a literal is false for null.
     */
    public static String normalizeMonth(String s)
    {
        if("\u5341\u4E00".equals(s))
            s = "11";
        else
        if("\u5341\u4E8C".equals(s))
            s = "12";
        return s;
    }

    public static String edition = "\u4E13\u4E1A\u7248";
    /**
     * Filled with the DateUtil Class on first use by readResource, then reused.
     */
    private static Class resourceClass;

    /**
     * Reads the whole resource as UTF-8. It drops one leading U+FEFF and every '\r', so "\r\n"
     * line ends become "\n". Any Exception is printed and the text read so far, possibly empty, is
     * returned.
     */
    public static String readResource(String s)
    {
        StringBuffer stringbuffer = new StringBuffer();
        boolean firstread = true;
        try
        {
            // Read chunk of 32768 chars; the loop runs until read returns -1.
            char buf[] = new char[0x8000];
            Class cl = resourceClass;
            if(cl == null)
            {
                try
                {
                    // The simple name is enough because the class has no package.
                    cl = Class.forName("DateUtil");
                }
                catch(ClassNotFoundException e)
                {
                    // NoClassDefFoundError is an Error, so the catch(Exception) below does not
                    // stop it and it reaches the caller.
                    throw new NoClassDefFoundError(e.getMessage());
                }
                resourceClass = cl;
            }
            InputStream inputstream = cl.getResourceAsStream(s);
            InputStreamReader inputstreamreader = new InputStreamReader(inputstream, "UTF-8");
            int i;
            while((i = inputstreamreader.read(buf)) >= 0) 
            {
                for(int j = 0; j < i; j++)
                {
                    char c;
                    // skip a byte order mark at the very start
                    if(firstread)
                    {
                        // Cleared on the first char whether or not that char is a byte order mark,
                        // so only position 0 is checked.
                        firstread = false;
                        if((c = buf[j]) == '\uFEFF')
                            continue;
                    } else
                    {
                        c = buf[j];
                    }
                    // Every carriage return is dropped, wherever it appears.
                    if(c != '\r')
                        stringbuffer.append(c);
                }

            }
            inputstreamreader.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return stringbuffer.toString();
    }

}
