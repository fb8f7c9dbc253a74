/*
 * Schedules local notifications with AlarmManager and posts them when the alarm fires. The static
 * entry points reach a single lazily created instance. That instance parses the fire date, packs
 * the notification fields into intent extras, sets a broadcast alarm aimed at this same class, and
 * records the notification id in preferences under a caller-supplied key. When the alarm fires,
 * onReceive reads the extras back and posts the notification with the launch intent of the stored
 * package. Cancelling by key reads the recorded ids, cancels the matching alarms and drops the
 * key, so only alarms scheduled under that key are reached.
 */
package com.beldavel.LLNotificationManager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLCustomPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Serves both as the scheduler and as the alarm's broadcast target; when an alarm fires, the
 * system creates its own instance to call onReceive, so onReceive relies only on the intent extras
 * and never on singleton fields.
 */
public class LLNotificationManager extends BroadcastReceiver
{
    private static final String NOTIFICATION_ID = "com.beldavel.LLNotificationManager.EXTRA_ID";
    private static final String NOTIFICATION_ICON = "com.beldavel.LLNotificationManager.EXTRA_ICON";
    private static final String NOTIFICATION_TITLE = "com.beldavel.LLNotificationManager.EXTRA_TITLE";
    private static final String NOTIFICATION_TEXT = "com.beldavel.LLNotificationManager.EXTRA_TEXT";
    private static final String NOTIFICATION_APP_BUNDLE_ID = "com.beldavel.LLNotificationManager.EXTRA_APP_BUNDLE_ID";
    private static final String DEFAULT_ICON_RES_TYPE = "drawable";
    private static final String TAG = "LLNotificationManager";
    /**
     * Month/day/year with 24-hour time, parsed in the device's default time zone, so the same
     * string fires at a different instant in another zone.
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
    private static final boolean TEST = false;
    private static LLNotificationManager instanceTest;
    private String _preferencesPrefix = "";
    private Object _activity;
    private static LLNotificationManager getInstance()
    {
        return LLNotificationManager.Singleton.getInstance();
    }
    private String getPreferencesPrefix()
    {
        if (_preferencesPrefix.isEmpty())
            _preferencesPrefix = LLNotificationManager.class.getSimpleName() + ".";
        return _preferencesPrefix;
    }

    public LLNotificationManager()
    {
        LLCustomDebug.logDebug(TAG, "Start LLNotificationManager");
    }

    public LLNotificationManager(Activity activity)
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        // Missing extras fall back to id 0 and empty strings; an empty icon name matches no
        // resource, so nothing is then posted.
        int id = bundle.getInt(NOTIFICATION_ID, 0);
        String iconName = bundle.getString(NOTIFICATION_ICON, "");
        String title = bundle.getString(NOTIFICATION_TITLE, "");
        String text = bundle.getString(NOTIFICATION_TEXT, "");
        String appBundleId = bundle.getString(NOTIFICATION_APP_BUNDLE_ID);
        if (appBundleId == null)
        {
            return;
        }
        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(appBundleId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one content
        // PendingIntent, whose extras are replaced by the latest one built.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getIdentifier returns 0 when no drawable of that name exists in this app's package,
        // which selects the logging branch below.
        int iconId = context.getResources().getIdentifier(iconName, DEFAULT_ICON_RES_TYPE, context.getPackageName());

        // A notification cannot be posted without a small icon, so a missing icon logs instead of
        // posting.
        if (iconId != 0) {
            mBuilder.setSmallIcon(iconId);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            @SuppressWarnings("deprecation") Notification notification = mBuilder.build();
            notificationManager.notify(id, notification);
            LLCustomDebug.logDebug(TAG, "Show notification with id " + id);
        } else {
            LLCustomDebug.logDebug(TAG, String.format("Failed show notification with id %s. " +
                    "Icon not found in resource path: /%s/%s", id, DEFAULT_ICON_RES_TYPE, iconName));
        }
    }

    private void scheduleLocalNotification(final String key, final String externalId, final  String iconName,
                                           final String title, final String text, final String strDate)
    {
        Date fireDate;
        try
        {
            DateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            // An unparseable string logs and returns before any alarm is set or id recorded;
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over rather than fail.
            fireDate = formatter.parse(strDate);
        } catch (ParseException e)
        {
            LLCustomDebug.logDebug(TAG,"Invalid date: " + strDate + ". Expected format: " + DATE_FORMAT);
            return;
        }
        LLCustomDebug.logDebug(TAG,"Set local notification for " + strDate + ", with key - " + key + ", and id - " + externalId);
        // The id string is externalId followed by the date string, so one externalId at two
        // different times gives two different notifications.
        LLLocalNotification localNotification = new LLLocalNotification(externalId + strDate,
                iconName, title, text,
                fireDate);
        setLocalNotification(localNotification, fireDate);
        Activity activity = getCurrentActivity();
        // Ids are stored as strings in a set, so recording the same id twice under one key keeps
        // it once.
        Set<String> ids  = LLCustomPreferences.getStringSet(activity, getPreferencesPrefix() + key, new HashSet<String>());
        ids.add(String.valueOf(localNotification.getId()));
        LLCustomPreferences.putStringSet(activity, getPreferencesPrefix() + key, ids);
    }

    private void cancelLocalNotifications(final String key)
    {
        Activity activity = getCurrentActivity();
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        // This intent carries no extras, but PendingIntent matching ignores extras and compares
        // component and request code, so using the stored id as the request code finds the alarm
        // set by setLocalNotification.
        Intent intent = new Intent(getCurrentActivity(), LLNotificationManager.class);
        Set<String> ids  = LLCustomPreferences.getStringSet(activity, getPreferencesPrefix() + key, new HashSet<String>());
        for (String id : ids)
        {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, Integer.parseInt(id), intent, 0);
            alarmManager.cancel(pendingIntent);
            LLCustomDebug.logDebug(TAG,"Cancel notification pendingIntent: " + pendingIntent);
        }
        // Only alarms are cancelled; notifications already on screen stay, and the key's id set is
        // removed afterwards.
        LLCustomPreferences.remove(activity, getPreferencesPrefix() + key);
        LLCustomDebug.logDebug(TAG,"Local notifications with 'key' has been canceled. Key: " +  key);
    }

    private Activity getCurrentActivity()
    {
        return LLActivity.selfInstance;
    }

    private void setLocalNotification(LLLocalNotification localNotification, Date fireDate)
    {
        Activity activity = getCurrentActivity();
        Bundle bundle = new Bundle();
        bundle.putInt(NOTIFICATION_ID, localNotification.getId());
        bundle.putString(NOTIFICATION_APP_BUNDLE_ID, activity.getPackageName());
        bundle.putString(NOTIFICATION_ICON, localNotification.getIconName());
        bundle.putString(NOTIFICATION_TEXT, localNotification.getText());
        bundle.putString(NOTIFICATION_TITLE, localNotification.getTitle());
        Intent intent = new Intent(activity, LLNotificationManager.class);
        intent.putExtras(bundle);
        // The notification id doubles as the request code, giving each notification its own
        // PendingIntent; with flags 0 an existing match is returned unchanged, keeping its older
        // extras, and setting an alarm for it replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, localNotification.getId(), intent, 0);
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() may be delivered late when alarms are batched, so setExact is used
        // to fire at the requested wall-clock time, waking the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, fireDate.getTime(), pendingIntent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, fireDate.getTime(), pendingIntent);
        }
        LLCustomDebug.logDebug(TAG,"PendingIntent has been setted: " + pendingIntent
                + " with notification id: " + localNotification.getId());
    }

    // Interface methods
    public static void LLNotificationManagerScheduleLocalNotification(String key, String id, String iconName, String title, String text, String date)
    {
        LLNotificationManager.getInstance().scheduleLocalNotification(key, id, iconName, title, text, date);
    }

    public static void LLNotificationManagerCancelAllLocalNotificationWithKey(String key)
    {
        getInstance().cancelLocalNotifications(key);
    }

    private static class Singleton
    {
        private final static LLNotificationManager instance = new LLNotificationManager();
        private static LLNotificationManager getInstance()
        {
            return instance;
        }
    }
}
