/*
 * Keeps a daily alarm near 22:00. When it fires, it posts a ScheduledAlarmEvent and schedules the
 * next run from onReceive.
 */
package pt.pse.psemobilitypanel.utils.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.Random;

import pt.pse.psemobilitypanel.eventbus.BusHelper;
import pt.pse.psemobilitypanel.eventbus.events.ScheduledAlarmEvent;
import pt.pse.psemobilitypanel.helper.BugfenderHelper;

public class ScheduledAlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = ScheduledAlarmBroadcastReceiver.class.getCanonicalName();
    private static final int SCHEDULED_UPDATE_HOUR = 22;

    @Override
    public void onReceive(Context context, Intent intent) {
        BugfenderHelper.getInstance().sendBugfenderMessage("ScheduledAlarm", "Alarm BroadcastReceiver");
        BusHelper.post(new ScheduledAlarmEvent());
        setAlarm(context);
    }

    public void setAlarm(Context context) {

        Calendar calendar = Calendar.getInstance();
        Random random = new Random();
        // A random minute from 0 to 19 places the trigger somewhere between 22:00 and 22:19.
        int minute = random.nextInt(20) + 0;

        calendar.set(Calendar.HOUR_OF_DAY, SCHEDULED_UPDATE_HOUR);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // If that time has already passed today, the alarm moves to tomorrow. For example, a call
        // at 22:30 that draws minute 5 sets the alarm for 22:05 the next day.
        if (System.currentTimeMillis() >= calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }


        Intent intent = new Intent(context, ScheduledAlarmBroadcastReceiver.class);

        // Reusing this request code and target means each call replaces the previous alarm instead
        // of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 192837,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Below API 23 no alarm is scheduled, which also ends the daily chain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BugfenderHelper.getInstance().sendBugfenderMessage("ScheduledAlarm", "Alarm Set: " + calendar.getTimeInMillis());
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }
}
