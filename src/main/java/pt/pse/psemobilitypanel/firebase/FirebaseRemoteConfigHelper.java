/*
 * Lazily created singleton around FirebaseRemoteConfig. initialize stores the context, takes the
 * library instance and starts a fetch, and it reports any exception to Log and BugfenderHelper
 * instead of throwing. getRemoteConfigs allows at most one fetch attempt per hour, using
 * lastCacheUpdate as shared state. A successful fetch tells AppSettingsHelper about the change and
 * then activates the new values. The typed getters read through the shared instance, so initialize
 * must have run first, because mFirebaseRemoteConfig stays null until then.
 */
package pt.pse.psemobilitypanel.firebase;

import android.content.Context;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import pt.pse.psemobilitypanel.R;
import pt.pse.psemobilitypanel.helper.AppSettingsHelper;
import pt.pse.psemobilitypanel.helper.BugfenderHelper;

public class FirebaseRemoteConfigHelper {

    private static final String TAG = FirebaseRemoteConfigHelper.class.getName();

    public static final String TIME_SINCE_LAST_LOCATION = "time_since_last_location";
    public static final String TRACKS_DISTANCE_INTERVAL = "tracks_distance_interval";
    public static final String TRACKS_MIN_TIME_INTERVAL = "tracks_min_time_interval";
    public static final String LOCATION_MONITOR_ALARM = "location_monitor_alarm";
    public static final String ENABLE_LOCAL_LOCATION_MONITOR = "enable_local_location_monitor";
    public static final String MAX_LOCATIONS_SYNC = "max_locations_sync";
    public static final String MOTION_ACTIVITY_ENABLED = "motion_activity_enable";

    /**
     * Epoch seconds of the last fetch attempt; starting at 0 makes the first call always pass the
     * one-hour check.
     */
    private long lastCacheUpdate = 0;

    private static FirebaseRemoteConfigHelper instance = null;
    /**
     * Every caller shares this one object, so the hourly throttle applies across the whole app,
     * not per caller.
     */
    public static FirebaseRemoteConfigHelper getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfigHelper();
        return instance;
    }

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private Context mContext;
    public void initialize(Context ctx) {

        try {

            setContext(ctx);

            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            getRemoteConfigs();

        } catch (Exception ex) {
            Log.e(TAG, "Error initializing remoteConfig", ex);
            BugfenderHelper.getInstance().sendBugfenderMessage(TAG, "Error initializing remoteConfig error: " + ex.getLocalizedMessage());
        }
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public FirebaseRemoteConfig getFirebaseRemoteConfig(){
        return mFirebaseRemoteConfig;
    }

    public void getRemoteConfigs() {
        // cache expiration in seconds
        long cacheExpiration = 3600; // 1 hour in seconds.

        // Converted to seconds to match cacheExpiration; for example, with lastCacheUpdate 10000,
        // now 12000 gives 2000 and skips the fetch, while now 13600 gives 3600 and fetches.
        long now = System.currentTimeMillis() / 1000;
        if ((now - lastCacheUpdate) >= cacheExpiration) {
            // Recorded before the fetch result is known, so a failed fetch also blocks new
            // attempts for an hour.
            lastCacheUpdate = now;

            // set in-app defaults
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            // 7200 is the minimum fetch interval in seconds given to the library, which can serve
            // its cached copy when the last fetch is younger than two hours.
            mFirebaseRemoteConfig.fetch(7200).addOnCompleteListener(task -> {
                if(task.isSuccessful()) {
                    BugfenderHelper.getInstance().sendBugfenderMessage(TAG, "RemoteConfig > isSuccessful");
                    // after config data is successfully fetched, it must be activated before newly fetched values are returned.
                    AppSettingsHelper.getInstance().changeRemoteConfigSettings(true);
                    mFirebaseRemoteConfig.activate();
                } else {
                    BugfenderHelper.getInstance().sendBugfenderMessage(TAG, "RemoteConfig > failed");
                }
            });
        }
    }

    /**
     * Goes through getInstance rather than this, so it depends on the shared instance having been
     * initialized.
     */
    public Long getConfigLong(String key){
        return FirebaseRemoteConfigHelper.getInstance().getFirebaseRemoteConfig().getLong(key);
    }

    public Boolean getConfigBoolean(String key){
        return FirebaseRemoteConfigHelper.getInstance().getFirebaseRemoteConfig().getBoolean(key);
    }
}
