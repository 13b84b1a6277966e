/*
 * Robolectric tests of CalendarReminderUtils.addCalendarEvent against a MemoryProvider registered
 * as the calendar authority. One test grants WRITE_CALENDAR and checks the calendar, event and
 * reminder rows written and how they link through _id. The other checks the -1 result without
 * permission and with an empty start time.
 */
package com.selsaza.mooc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.provider.CalendarContract;

import com.selsaza.mooc.ui.task.MemoryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** J-CORE-19: a calendar event with an alarm, in a calendar made on first use. */
@RunWith(RobolectricTestRunner.class)
public class CalendarReminderUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addsEventAndReminderToANewCalendar() {
        MemoryProvider calendar = MemoryProvider.register(CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // The start time is passed as slash-separated fields and the last argument as the
        // reminder's minutes; 0 is the success result.
        assertEquals(0, CalendarReminderUtils.addCalendarEvent(app, "2030/05/06/07/08", "背单词", "", 10));

        // With no calendar present, one named "default" is created first, and the event must point
        // at its _id.
        ContentValues cal = calendar.rows("/calendars").get(0);
        assertEquals("default", cal.getAsString(CalendarContract.Calendars.ACCOUNT_NAME));
        ContentValues event = calendar.rows("/events").get(0);
        assertEquals("背单词", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(cal.getAsString("_id"), event.getAsString(CalendarContract.Events.CALENDAR_ID));
        // clear() zeroes the seconds and milliseconds and both sides are cut to whole minutes, so
        // "2030/05/06/07/08" must start at 07:08 on 6 May 2030 in the default time zone.
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2030, Calendar.MAY, 6, 7, 8);
        assertEquals(start.getTimeInMillis() / 60000, event.getAsLong(CalendarContract.Events.DTSTART) / 60000);
        ContentValues reminder = calendar.rows("/reminders").get(0);
        // The reminder is tied to the event's _id, uses the 10 minutes passed in, and must be an
        // alert.
        assertEquals(event.getAsLong("_id"), reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertEquals(10, (long) reminder.getAsLong(CalendarContract.Reminders.MINUTES));
        assertEquals(CalendarContract.Reminders.METHOD_ALERT, (int) reminder.getAsInteger(CalendarContract.Reminders.METHOD));
    }

    @Test
    public void refusesWithoutPermissionOrStartTime() {
        MemoryProvider calendar = MemoryProvider.register(CalendarContract.AUTHORITY);
        // Without permission the call returns -1 before touching the provider; tables is checked
        // before any rows() call, since rows() itself would add a key.
        assertEquals(-1, CalendarReminderUtils.addCalendarEvent(app, "2030/05/06/07/08", "背单词", "", 10));
        assertTrue(calendar.tables.isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // With permission but an empty start time, the call also returns -1, shows this toast, and
        // writes no event.
        assertEquals(-1, CalendarReminderUtils.addCalendarEvent(app, "", "背单词", "", 10));
        assertEquals("提醒开始时间不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(calendar.rows("/events").isEmpty());
    }
}
