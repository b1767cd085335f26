/*
 * When its broadcast arrives, it shows a notification asking the user to open the app and uploads
 * a device and app information record for the logged-in user. It then restarts activity-transition
 * tracking and the location service. The upload does not wait for a reply: success and error
 * responses are only written to the log.
 */
package pt.pse.psemobilitypanel.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bugfender.sdk.Bugfender;

import java.text.SimpleDateFormat;
import java.util.Date;

import pt.pse.psemobilitypanel.R;
import pt.pse.psemobilitypanel.firebase.PushNotificationHelper;
import pt.pse.psemobilitypanel.googleActivity.GoogleActivityTransitionHelper;
import pt.pse.psemobilitypanel.helper.AppHelper;
import pt.pse.psemobilitypanel.helper.DeviceHelper;
import pt.pse.psemobilitypanel.helper.IntentHelper;
import pt.pse.psemobilitypanel.helper.SessionUserHelper;
import pt.pse.psemobilitypanel.model.User;
import pt.pse.psemobilitypanel.network.NetworkComm;
import pt.pse.psemobilitypanel.network.model.InformationLogModel;

public class ApplicationUpdatedBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = ApplicationUpdatedBroadcastReceiver.class.getCanonicalName();


    @Override
    public void onReceive(Context context, Intent intent) {

        PushNotificationHelper.sendNotification(context, context.getString(R.string.hint_pse_information),
                context.getString(R.string.hint_open_app), true);

        // This runs before tracking restarts. It returns early without sending anything when no
        // user session exists, and the remaining steps still run.
        updateInformationLog(context);

        GoogleActivityTransitionHelper.getInstance().initialize(context);
        IntentHelper.startLocationService(context);
    }

    private void updateInformationLog(Context context) {
        User user = SessionUserHelper.getInstance().getUser();
        if (user == null){
            return;
        }
        String userId = user.getUserId();
        String appVersion = AppHelper.getAppVersionName();
        String deviceBrand = DeviceHelper.getDeviceManufacturer();
        String deviceModel = DeviceHelper.getDeviceModel();
        String deviceOSName = "Android";
        String deviceOSVersion = DeviceHelper.getOSVersion();
        String deviceId = Bugfender.getDeviceIdentifier();
        // The timestamp has milliseconds and a numeric zone offset such as +0100. It uses the
        // device's default time zone and locale.
        String lastModified = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
        String firebaseToken = SessionUserHelper.getInstance().getFirebaseToken();
        InformationLogModel model = new InformationLogModel(userId, appVersion, lastModified, deviceBrand, deviceModel,
                deviceOSName, deviceOSVersion, deviceId, firebaseToken);
        // Nothing is retried on error; the callbacks only log which outcome arrived.
        NetworkComm.getInstance().postInformationLog(model,
                response -> Log.i(TAG, "sendInformationLog: API response success"),
                error -> Log.i(TAG, "sendInformationLog: API response error"), TAG);
    }
}
