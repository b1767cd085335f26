/*
 * Builds and posts one system notification. On Android O and later it first makes sure the
 * notification channel exists, using a stored preference so the channel is created once, and then
 * targets that channel id. When isOpen is true, tapping the notification opens MainActivity. Each
 * notification is posted with the fixed id 1, so a new one replaces any earlier one still showing.
 */
package pt.pse.psemobilitypanel.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import pt.pse.psemobilitypanel.R;
import pt.pse.psemobilitypanel.helper.SharedPreferencesHelper;
import pt.pse.psemobilitypanel.ui.activity.MainActivity;

public class PushNotificationHelper {


    /**
     * Notification builder
     *
     * @param context context
     * @param title   notification title
     * @param message notification description
     * @param isOpen  open on notification click
     */
    public static void sendNotification(Context context, String title, String message, boolean isOpen) {
        Notification.Builder builder = new Notification.Builder(context);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // createPushChannel writes this preference after it creates the channel, so the
            // channel is rebuilt only when the stored preferences no longer hold the marker.
            if (SharedPreferencesHelper.getInstance().getPreferences("push_notification_channel", null) == null) {
                createPushChannel(context);
            }
            // Must match the id used in createPushChannel, or the notification targets a channel
            // that does not exist.
            builder.setChannelId("pse_channel_01");
        }
        if (isOpen) {
            Intent launchIntent = new Intent(context, MainActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and updates the same
            // PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // The round launcher icon is used only from Android 7.1 (N_MR1), where round icons are
        // available.
        int icon = R.mipmap.ic_launcher;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            icon = R.mipmap.ic_launcher_round;
        }

        // setDefaults is called twice and the later call replaces the earlier one, so only lights
        // and sound defaults apply. The large icon is decoded and scaled to 128x128 pixels without
        // filtering.
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), icon), 128, 128, false))
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setContentInfo(context.getString(R.string.hint_info))
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes every call overwrite the notification currently shown.
        notificationManager.notify(1, builder.build());
    }

    /**
     * Reached only through the SDK O check in sendNotification.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createPushChannel(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "pse_channel";
        String description = "description";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel("pse_channel_01", name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        // Timings in milliseconds that alternate off and on, starting with a 100 ms delay before
        // the first vibration.
        long[] vibrationPattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
        channel.setVibrationPattern(vibrationPattern);
        // The marker preference is written only after the channel is registered, so an exception
        // here leaves the marker unset and creation is retried on the next call.
        notificationManager.createNotificationChannel(channel);

        // add default settings to savedPreferences
        SharedPreferencesHelper.getInstance().setPreferences("push_notification_channel", "pse_channel_01");
    }
}
