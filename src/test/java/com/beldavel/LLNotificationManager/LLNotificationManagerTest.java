/*
 * Drives the local notification manager through a real LLActivity under Robolectric and checks its
 * effects on the shadow AlarmManager, the NotificationManager, the preferences and the
 * LLNotificationManager log tag. Scheduling under a key sets one exact RTC_WAKEUP alarm per date
 * string, read in local time as MM/dd/yyyy HH:mm:ss, and records the key's entries in
 * LLCustomPreferences under LLNotificationManager.<key>. Firing an alarm and idling the main
 * looper posts a notification whose content intent reopens LLActivity. A missing drawable or a
 * date in another format is only logged, and cancelling by key removes that key's alarms and its
 * preference set.
 */
package com.beldavel.LLNotificationManager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alrero.tanks.resources.R;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LLNotificationManagerTest {
    private LLActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        // Builds and sets up the activity before each test so the static manager calls have a
        // running activity; alarms is read from that same activity's AlarmManager service.
        activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Month is zero-based as in Calendar, so localTime(2030, Calendar.JANUARY, 2, 10, 30, 0)
     * matches the string 01/02/2030 10:30:00 in the default time zone.
     */
    private static long localTime(int year, int month, int day, int hour, int minute, int second) {
        return new GregorianCalendar(year, month, day, hour, minute, second).getTimeInMillis();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * True if any entry under tag LLNotificationManager contains part; used to find the messages
     * for rejected icon names and dates.
     */
    private boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LLNotificationManager")) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void schedulingSetsAnExactAlarmPerDateUnderTheKey() {
        LLNotificationManager.LLNotificationManagerScheduleLocalNotification("daily", "bonus", "notification_icon",
                "Bonus", "Come back", "01/02/2030 10:30:00");
        LLNotificationManager.LLNotificationManagerScheduleLocalNotification("daily", "bonus", "notification_icon",
                "Bonus", "Come back", "01/03/2030 10:30:00");

        // Two calls under the same key with different dates give two alarms; the second does not
        // replace the first.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        Set<Long> times = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
            times.add(alarm.getTriggerAtMs());
        }
        Set<Long> expected = new HashSet<>();
        expected.add(localTime(2030, Calendar.JANUARY, 2, 10, 30, 0));
        expected.add(localTime(2030, Calendar.JANUARY, 3, 10, 30, 0));
        assertEquals(expected, times);
        // The preference set under LLNotificationManager.daily holds one entry for each of the two
        // scheduled dates.
        assertEquals(2, LLCustomPreferences.getStringSet(activity, "LLNotificationManager.daily", null).size());
    }

    @Test
    public void aFiredAlarmPostsTheNotificationThatOpensTheGame() throws Exception {
        LLNotificationManager.LLNotificationManagerScheduleLocalNotification("k", "1", "notification_icon",
                "Tanks ready", "Your garage is full", "12/31/2030 18:00:00");

        // Fires the only scheduled alarm; idling the main looper lets the work queued by the alarm
        // run before the notifications are read.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Tanks ready", shadowOf(notification).getContentTitle());
        assertEquals("Your garage is full", shadowOf(notification).getContentText());
        // The icon name string notification_icon resolves to the drawable
        // R.drawable.notification_icon.
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());

        // Sending the content intent must start LLActivity, which is checked through the
        // application's next started activity.
        notification.contentIntent.send();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(LLActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void anIconNameWithNoDrawablePostsNothing() {
        LLNotificationManager.LLNotificationManagerScheduleLocalNotification("k", "1", "no_such_icon",
                "Title", "Text", "12/31/2030 18:00:00");

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        // No drawable named no_such_icon exists, so nothing is posted and the log names the
        // resource path that was tried.
        assertEquals(0, notifications().size());
        assertTrue(logged("Icon not found in resource path: /drawable/no_such_icon"));
    }

    @Test
    public void aDateInAnotherFormatSetsNothing() {
        LLNotificationManager.LLNotificationManagerScheduleLocalNotification("k", "1", "notification_icon",
                "Title", "Text", "2030-12-31 18:00");

        // A yyyy-MM-dd HH:mm date does not match the expected format, so there is no alarm, no
        // preference set for key k, and an Invalid date log entry.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(LLCustomPreferences.getStringSet(activity, "LLNotificationManager.k", null));
        assertTrue(logged("Invalid date: 2030-12-31 18:00"));
    }

    @Test
    public void cancellingAKeyCancelsEveryAlarmUnderItAndForgetsTheKey() {
        LLNotificationManager.LLNotificationManagerScheduleLocalNotification("daily", "a", "notification_icon",
                "A", "a", "01/02/2030 10:30:00");
        LLNotificationManager.LLNotificationManagerScheduleLocalNotification("daily", "b", "notification_icon",
                "B", "b", "01/03/2030 10:30:00");
        LLNotificationManager.LLNotificationManagerScheduleLocalNotification("weekly", "c", "notification_icon",
                "C", "c", "01/04/2030 10:30:00");

        LLNotificationManager.LLNotificationManagerCancelAllLocalNotificationWithKey("daily");

        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        // Only the weekly alarm on January 4 remains, and the daily key's preference set is
        // removed rather than left empty.
        assertEquals(1, left.size());
        assertEquals(localTime(2030, Calendar.JANUARY, 4, 10, 30, 0), left.get(0).getTriggerAtMs());
        assertNull(LLCustomPreferences.getStringSet(activity, "LLNotificationManager.daily", null));
    }
}
