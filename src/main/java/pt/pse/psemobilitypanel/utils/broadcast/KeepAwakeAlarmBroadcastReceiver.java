/*
 * Keeps a self-rescheduling wake-up alarm. Each firing posts a KeepAwakeAlarmEvent and schedules
 * the next one, spaced by the remote-config value location_monitor_alarm in minutes. cancelAlarm
 * stops the chain by cancelling a PendingIntent built with the same request code and target. A
 * pair of static helpers keep a keep-awake on/off flag in shared preferences as a string.
 */
package pt.pse.psemobilitypanel.utils.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import pt.pse.psemobilitypanel.eventbus.BusHelper;
import pt.pse.psemobilitypanel.eventbus.events.KeepAwakeAlarmEvent;
import pt.pse.psemobilitypanel.firebase.FirebaseRemoteConfigHelper;
import pt.pse.psemobilitypanel.helper.BugfenderHelper;
import pt.pse.psemobilitypanel.helper.SharedPreferencesHelper;

/**
 * Broadcast Receiver for setting an alarm to remember to send the user location, repeating at the
 * interval in minutes given by the remote config.
 */
public class KeepAwakeAlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = KeepAwakeAlarmBroadcastReceiver.class.getCanonicalName();
    private boolean enableLocationMonitor;

    private long elapsedLocationTime;



    @Override
    public void onReceive(Context context, Intent intent) {
        BusHelper.post(new KeepAwakeAlarmEvent());
        // Rescheduling here is what makes the alarm repeat, since setAndAllowWhileIdle fires only
        // once.
        setAlarm(context);
    }

    public void setAlarm(Context context) {

        FirebaseRemoteConfigHelper.getInstance().getRemoteConfigs();

        Calendar calendar = Calendar.getInstance();

        long alarmInterval = FirebaseRemoteConfigHelper.getInstance().getConfigLong("location_monitor_alarm");
        elapsedLocationTime = alarmInterval;
        // The config value is cast to int minutes and added to the current time. For example, 15
        // gives a trigger time 15 minutes after this call.
        calendar.add(Calendar.MINUTE, (int) alarmInterval);


        Intent intent = new Intent(context, KeepAwakeAlarmBroadcastReceiver.class);

        // The request code must stay equal to the one in cancelAlarm, or cancel would not match
        // this alarm. Reusing the same PendingIntent makes each new set replace the previous alarm
        // rather than add one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 192838,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Below API 23 no alarm is set, so the chain stops there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BugfenderHelper.getInstance().sendBugfenderMessage("KeepAwakeAlarm", "Alarm Set: " + calendar.getTimeInMillis());
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    public static void cancelAlarm(Context context) {
        BugfenderHelper.getInstance().sendBugfenderMessage("KeepAwakeAlarm", "Cancel KeepAwake");


        Intent intent = new Intent(context, KeepAwakeAlarmBroadcastReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 192838,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pendingIntent);
    }

    public static boolean isGpsKeepsAlive() {
        String stateGpsKeepAlive = SharedPreferencesHelper.getInstance().getPreferences("gps_keep_awake", "true");
        // A missing value defaults to "true", and any stored string other than "true" reads as
        // false.
        return stateGpsKeepAlive.equals("true");
    }

    public static void setGpsKeepAlive(boolean isKeepAwake) {
        String stateGpsKeepAlive = isKeepAwake ? "true" : "false";
        SharedPreferencesHelper.getInstance().setPreferences("gps_keep_awake", stateGpsKeepAlive);
    }


}
