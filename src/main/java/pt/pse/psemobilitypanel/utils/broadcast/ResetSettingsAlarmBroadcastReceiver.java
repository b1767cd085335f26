/*
 * Schedules a one-off exact wake-up alarm at a time the caller chooses, and when it fires, posts a
 * ResetParametersEvent on the event bus. Unlike the other alarm receivers here, it does not
 * reschedule itself in onReceive, so each reset needs a new setAlarm call.
 */
package pt.pse.psemobilitypanel.utils.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import pt.pse.psemobilitypanel.eventbus.BusHelper;
import pt.pse.psemobilitypanel.eventbus.events.ResetParametersEvent;
import pt.pse.psemobilitypanel.helper.BugfenderHelper;

public class ResetSettingsAlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = ResetSettingsAlarmBroadcastReceiver.class.getCanonicalName();
    private static final int REQUEST_CODE = 756786542;

    @Override
    public void onReceive(Context context, Intent intent) {
        BugfenderHelper.getInstance().sendBugfenderMessage("ResetParametersAlarm", "Reset parameters alarm BroadcastReceiver");
        BusHelper.post(new ResetParametersEvent());
    }

    /**
     * resetAlarmTime is an absolute wall-clock time in epoch milliseconds, as RTC_WAKEUP expects,
     * not a delay.
     */
    public void setAlarm(Context context, long resetAlarmTime) {


        Intent intent = new Intent(context, ResetSettingsAlarmBroadcastReceiver.class);

        // It uses the same target class and REQUEST_CODE as cancelAlarm, so a second setAlarm
        // replaces the pending alarm and cancelAlarm can find it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Below API 23 nothing is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BugfenderHelper.getInstance().sendBugfenderMessage("Reset Parameters Alarm", "Alarm Set: " + resetAlarmTime);
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, resetAlarmTime, pendingIntent);
        }
    }

    public void cancelAlarm(Context context) {
        BugfenderHelper.getInstance().sendBugfenderMessage("Reset Parameters Alarm", "Cancel alarm");


        Intent intent = new Intent(context, ResetSettingsAlarmBroadcastReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pendingIntent);
    }
}
