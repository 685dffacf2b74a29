/*
 * Checks that the emulator starts on the month calendar and that AppInfo reports version 1.0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends EmulatorTestCase {
    @Test
    public void startsIntoTheMonthCalendarWithTheSuiteVersion() {
        assertTrue(current() instanceof CalendarScreen);
        assertEquals("1.0", AppInfo.version);
    }
}
