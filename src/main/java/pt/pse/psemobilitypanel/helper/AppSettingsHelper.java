/*
 * Holds one process-wide set of four boolean flags for remote config listening, permissions,
 * location and tracking, and posts an event on the bus whenever one of them actually changes.
 * Callers read current values through the getters. Each change method compares against the stored
 * value first, so repeating the same value posts nothing. Battery optimization is not stored but
 * asked of the power manager on every call, which needs initialize to have supplied a context
 * first.
 */
package pt.pse.psemobilitypanel.helper;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import pt.pse.psemobilitypanel.eventbus.BusHelper;
import pt.pse.psemobilitypanel.eventbus.events.LocationEnabledChangeEvent;
import pt.pse.psemobilitypanel.eventbus.events.PermissionsChangeEvent;
import pt.pse.psemobilitypanel.eventbus.events.RemoteConfigChangeEvent;
import pt.pse.psemobilitypanel.eventbus.events.TrackingChangeEvent;
import pt.pse.psemobilitypanel.googleActivity.GoogleActivityTransitionHelper;

public class AppSettingsHelper {

    private static final String TAG = AppSettingsHelper.class.getCanonicalName();

    private static AppSettingsHelper instance;
    private Context mContext;
    /**
     * All flags start false, so a first change call passing false posts no event.
     */
    private boolean isRemoteConfigListenerEnabled = false;
    private boolean isPermissionsEnabled = false;
    private boolean isLocationEnabled = false;
    private boolean isTrackingEnabled = false;

    public static AppSettingsHelper getInstance() {
        if (instance == null) {
            instance = new AppSettingsHelper();
        }
        return instance;
    }

    public void initialize(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean isRemoteConfigListenerEnabled() {
        return isRemoteConfigListenerEnabled;
    }

    /**
     * True means Android would apply battery optimization to this app; before API 23 there is no
     * such setting and the answer is false.
     */
    public boolean isBatteryOptimizationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // Battery optimization applies unless the app is whitelisted
            return !powerManager.isIgnoringBatteryOptimizations(mContext.getPackageName());
        }
        return false;
    }

    public boolean isTrackingEnabled() {
        return isTrackingEnabled;
    }

    public boolean isPermissionsEnabled() {
        return isPermissionsEnabled;
    }

    public boolean isLocationEnabled() {
        return isLocationEnabled;
    }

    /**
     * The flag is updated before posting, so a subscriber that reads isTrackingEnabled back sees
     * the new value.
     */
    public void changeTrackingSetting(boolean setting) {
        boolean oldValue = isTrackingEnabled;
        if (oldValue != setting) {
            isTrackingEnabled = setting;
            BusHelper.post(new TrackingChangeEvent(setting));
        }
    }

    /**
     * Activity-transition updates are refreshed before the event is posted; the event carries no
     * value, so listeners read isRemoteConfigListenerEnabled, which is already updated at that
     * point.
     */
    public void changeRemoteConfigSettings(boolean setting) {
        boolean oldValue = isRemoteConfigListenerEnabled;
        if (oldValue != setting) {
            isRemoteConfigListenerEnabled = setting;
            // Refresh activity transition updates
            GoogleActivityTransitionHelper.getInstance().setActivityUpdates();
            // Post the remote config change
            BusHelper.post(new RemoteConfigChangeEvent());
        }
    }

    public void changePermissionsSettings(boolean setting) {
        boolean oldValue = isPermissionsEnabled;
        if (oldValue != setting) {
            isPermissionsEnabled = setting;
            // Post the permissions change
            BusHelper.post(new PermissionsChangeEvent(setting));
        }
    }

    public void changeLocationEnabledSettings(boolean setting) {
        boolean oldValue = isLocationEnabled;
        if (oldValue != setting) {
            isLocationEnabled = setting;
            // Post the location change
            BusHelper.post(new LocationEnabledChangeEvent(setting));
        }
    }

}
