/*
 * A foreground Android service that records GPS fixes as positions, stores them in shared
 * preferences and uploads them in batches through NetworkComm. Each fix reaches
 * locationListenerGPS and is then posted to a main-thread Handler. There it is stored with the
 * battery level and the detected activity, an upload is started when the batch is full or a
 * scheduled send is pending, and the request's time and distance limits are recomputed from recent
 * speed and stillness against remote-config thresholds. Event-bus subscribers, also on the main
 * thread, update network state, battery, activity and remote configs, and they trigger uploads and
 * keep-awake re-requests. mPositionsList and mLocationList grow together and are replaced whenever
 * a send starts.
 */
package pt.pse.psemobilitypanel.utils.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.pse.psemobilitypanel.R;
import pt.pse.psemobilitypanel.eventbus.BusHelper;
import pt.pse.psemobilitypanel.eventbus.events.BatteryLevelEvent;
import pt.pse.psemobilitypanel.eventbus.events.DetectedActivityChangeEvent;
import pt.pse.psemobilitypanel.eventbus.events.KeepAwakeAlarmEvent;
import pt.pse.psemobilitypanel.eventbus.events.KeepAwakeToggleEvent;
import pt.pse.psemobilitypanel.eventbus.events.NetworkConnectivityEvent;
import pt.pse.psemobilitypanel.eventbus.events.RemoteConfigChangeEvent;
import pt.pse.psemobilitypanel.eventbus.events.ResetParametersEvent;
import pt.pse.psemobilitypanel.eventbus.events.ScheduledAlarmEvent;
import pt.pse.psemobilitypanel.eventbus.events.SendLocationsEvent;
import pt.pse.psemobilitypanel.eventbus.events.SendLocationsResponseEvent;
import pt.pse.psemobilitypanel.firebase.FirebaseRemoteConfigHelper;
import pt.pse.psemobilitypanel.firebase.PushNotificationHelper;
import pt.pse.psemobilitypanel.helper.AppHelper;
import pt.pse.psemobilitypanel.helper.AppSettingsHelper;
import pt.pse.psemobilitypanel.helper.BugfenderHelper;
import pt.pse.psemobilitypanel.helper.LocationHelper;
import pt.pse.psemobilitypanel.helper.SessionUserHelper;
import pt.pse.psemobilitypanel.helper.SharedPreferencesHelper;
import pt.pse.psemobilitypanel.helper.VerboseLoggerHandler;
import pt.pse.psemobilitypanel.model.InfoLog;
import pt.pse.psemobilitypanel.model.PSEActivities;
import pt.pse.psemobilitypanel.model.PSEActivity;
import pt.pse.psemobilitypanel.model.Position;
import pt.pse.psemobilitypanel.model.User;
import pt.pse.psemobilitypanel.network.NetworkComm;
import pt.pse.psemobilitypanel.network.model.InformationLogModel;
import pt.pse.psemobilitypanel.network.model.LocationsTrackingInput;
import pt.pse.psemobilitypanel.network.state.NetworkConnectivityListener;
import pt.pse.psemobilitypanel.network.state.NetworkHelper;
import pt.pse.psemobilitypanel.utils.AssetsUtils;
import pt.pse.psemobilitypanel.utils.battery.UtilsHardware;
import pt.pse.psemobilitypanel.utils.broadcast.KeepAwakeAlarmBroadcastReceiver;
import pt.pse.psemobilitypanel.utils.broadcast.ResetSettingsAlarmBroadcastReceiver;
import pt.pse.psemobilitypanel.utils.broadcast.RestartBroadcastReceiver;
import pt.pse.psemobilitypanel.utils.broadcast.ScheduledAlarmBroadcastReceiver;

/**
 * Bound clients are not supported; the service is driven by start intents, event-bus events and
 * alarms, and it keeps itself alive as a foreground service.
 */
public class LocationService extends Service {

    private static final String TAG = LocationService.class.getCanonicalName();

    private static final int DEFAULT_CONFIDENCE = 50;
    /**
     * Number of most recent samples that both getStationaryMode and getAverageVelocity look at.
     */
    private static final int DEFAULT_SAMPLE_SIZE = 4;
    /**
     * Hour of day for the nightly upload; getScheduledCalendar adds a random minute from 0 to 19.
     */
    private static final int SCHEDULED_UPDATE_HOUR = 22;

    /**
     * Remote-config keys for five tiers. Index 0 is the default value and indexes 1 to 4 are
     * picked by the speed and stillness rules in getTrackTimeInterval, getTrackDistanceInterval
     * and setResetTime.
     */
    private static final String DISTANCE_0 = "distance_0";
    private static final String DISTANCE_1 = "distance_1";
    private static final String DISTANCE_2 = "distance_2";
    private static final String DISTANCE_3 = "distance_3";
    private static final String DISTANCE_4 = "distance_4";
    private static final String RESET_CYCLE_0 = "reset_cycle_0";
    private static final String RESET_CYCLE_1 = "reset_cycle_1";
    private static final String RESET_CYCLE_2 = "reset_cycle_2";
    private static final String RESET_CYCLE_3 = "reset_cycle_3";
    private static final String RESET_CYCLE_4 = "reset_cycle_4";
    private static final String TIME_INTERVAL_0 = "time_interval_0";
    private static final String TIME_INTERVAL_1 = "time_interval_1";
    private static final String TIME_INTERVAL_2 = "time_interval_2";
    private static final String TIME_INTERVAL_3 = "time_interval_3";
    private static final String TIME_INTERVAL_4 = "time_interval_4";
    /**
     * Remote-config threshold keys. X1 is compared with the stationary flag, X2 to X4 are lower
     * speed bounds in km/h, and Y2 and Y3 are upper bounds.
     */
    private static final String X1 = "x1";
    private static final String X2 = "x2";
    private static final String X3 = "x3";
    private static final String X4 = "x4";
    private static final String X5 = "x5";
    private static final String Y1 = "y1";
    private static final String Y2 = "y2";
    private static final String Y3 = "y3";
    private static final String Y4 = "y4";
    private static final String Y5 = "y5";

    private final List<InfoLog> infoLogs = new ArrayList<>();

    private Context mContext;
    private BroadcastReceiver mBatteryLevelReceiver;
    /**
     * Wall-clock millis of the last handled fix, read by the KeepAwakeAlarmEvent handler. It stays
     * 0 until the first fix, so the elapsed time it yields starts out very large.
     */
    private long timer = 0;

    private double latitudeGPS;
    private double longitudeGPS;

    /**
     * Time and distance passed to the last requestLocationUpdates call, in milliseconds and
     * metres. updateLocationChangeListener compares fresh values against these before it registers
     * again.
     */
    private long mTracksMinTimeInterval;
    private long mTracksDistanceInterval;
    /**
     * Lazily built lookup from the detection library's activity type to the app's activity record,
     * parsed once from an asset.
     */
    private HashMap<Integer, PSEActivity> mActivitiesMap;
    /**
     * Starts as UNKNOWN with confidence 1, so that positions and rules have an activity before the
     * first DetectedActivityChangeEvent arrives.
     */
    private DetectedActivity mDetectedActivity = new DetectedActivity(DetectedActivity.UNKNOWN, 1);
    /**
     * Created in onCreate on the main thread, so every runnable posted through runOnUiThread runs
     * on the same thread as the MAIN-mode bus handlers.
     */
    private Handler serviceHandler;

    /**
     * Updated only by NetworkConnectivityEvent after onCreate seeds it. isOnline treats anything
     * but CONNECTED as offline.
     */
    private NetworkConnectivityListener.State mNetworkState = NetworkConnectivityListener.State.UNKNOWN;
    private NetworkConnectivityListener mConnectivity;
    /**
     * Batch size from remote config. Once mPositionsList holds this many entries, a fix triggers
     * an upload.
     */
    private long mMaxLocationsSync;
    /**
     * Positions waiting for upload. This list is replaced, not cleared, when a send starts, so the
     * snapshot handed to the request is not changed by new fixes.
     */
    private List<Position> mPositionsList = new ArrayList<>();
    /**
     * Raw Location objects added in step with mPositionsList. getAverageVelocity reads speed and
     * time from them.
     */
    private List<Location> mLocationList = new ArrayList<>();
    private float mBatteryLevel = 0;

    /**
     * Runs the nightly send on devices below API 23, where no alarm receiver is used.
     */
    private Handler mHandler;
    Runnable mScheduledRunnable;
    /**
     * Set when a scheduled upload is due. It stays set until a send succeeds or finds nothing to
     * send, so each later fix keeps retrying.
     */
    private boolean mScheduledFlag = false;
    /**
     * True while an upload request is in flight, which keeps a pending scheduled flag from
     * starting a second concurrent upload.
     */
    private boolean mIsSendingLocations = false;
    private long enabledTimeLocation;
    /**
     * Marks that initRemoteConfigs has run, so updateLocationChangeListener loads the configs only
     * once.
     */
    private boolean hasStarted = false;

    public LocationManager locationManager;

    private InformationLogModel informationLogModel;

    private final int log_locations_count = 0;

    /**
     * The scheduled runnable reschedules itself after each run. Each pre-M nightly send therefore
     * queues the next day's run at a new random minute.
     */
    public LocationService() {
        mScheduledRunnable = new Runnable() {
            @Override
            public void run() {
                BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "Run Task SendLocations Scheduled");
                mScheduledFlag = true;
                sendLocations(false);
                setupScheduledLocationsUpdate();
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Loads stored positions before anything can add to the list, seeds network and battery state,
     * and builds the handlers that later callbacks rely on. Only then does it set up schedules and
     * go foreground.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "onCreate");
        mContext = this;
        // Registered first, so that events from the connectivity listener started below already
        // reach this instance.
        BusHelper.eventBusRegister(this);

        loadTracking();
        mNetworkState = NetworkHelper.getInstance().isConnected() ? NetworkConnectivityListener.State.CONNECTED
                : NetworkConnectivityListener.State.NOT_CONNECTED;
        mBatteryLevel = UtilsHardware.getCurrentBatteryLevel(mContext);
        mConnectivity = new NetworkConnectivityListener();
        mConnectivity.startListening(mContext);

        serviceHandler = new Handler();
        mHandler = new Handler();
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        initRemoteConfigs();
        if (SessionUserHelper.getInstance().isLoggedIn()) {
            setupScheduledLocationsUpdate();
        }
        // Always called with true here, so the keep-awake alarm is armed on every create, whatever
        // the login state.
        setupGpsAwake(true);

        // From API 26 a foreground notification needs a channel, so the channel is created in
        // startMyOwnForeground. Older versions use a bare notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(101, new Notification());
        }
    }

    /**
     * Stops the service when no user is logged in. It alerts the user and stays sticky while
     * location services are not ready. Otherwise it starts tracking only for the explicit
     * start-foreground action.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        User user = SessionUserHelper.getInstance().getUser();
        if (user != null) {
            BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "onStartCommand");
        }
        registerReceiver(mBatteryLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Logged-out starts remove the GPS listener, clear the tracking setting and stop.
        // START_NOT_STICKY keeps the system from recreating the service.
        if (!SessionUserHelper.getInstance().isLoggedIn()) {
            stopLocationListener();
            stopSelf();
            return START_NOT_STICKY;
        }
        // Missing permission or disabled location keeps the service alive (START_STICKY) but sends
        // a notification instead of requesting updates, which would throw SecurityException.
        final boolean isServiceRunning = LocationHelper.isLocationServicesReady(mContext) == LocationHelper.LocationServiceStatus.SERVICE_RUNNING;
        if (!isServiceRunning) {
            PushNotificationHelper.sendNotification(mContext, getString(R.string.app_permissions_disabled_title),
                    getString(R.string.app_permissions_disabled_text), true);
            return START_STICKY;
        }

        // A null intent, as delivered on a sticky restart, does not start the listener here.
        if (intent != null) {
            if (intent.getAction() != null
                    && intent.getAction().equals(
                    "pt.pse.psemobilitypanel.service.locationservice.action.startforeground")) {
                startLocationListener();
            }
        }

        return START_STICKY;
    }

    /**
     * Creates a high-importance channel and posts an ongoing notification. The channel is created
     * again on each create, which Android allows for an existing channel ID.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "pt.pse.psemobilitypanel";
        String channelName = "PSE Mobility Service";
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("App is running in background")
                .setPriority(NotificationManager.IMPORTANCE_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setOngoing(true)
                .build();
        startForeground(2, notification);
    }

    /**
     * Tears down listeners and receivers, persists buffered positions, and asks
     * RestartBroadcastReceiver to bring the service back if the user is still logged in.
     */
    @Override
    public void onDestroy() {
        BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "onDestroy");
        stopLocationListener();
        mConnectivity.stopListening();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when onStartCommand did not run. The exception is only logged.
        try {
            unregisterReceiver(mBatteryLevelReceiver);
        } catch (Exception e) {
            Log.d(TAG, getString(R.string.error_unregister_battery_level) + " - " + e.getMessage());
        }

        BusHelper.eventBusUnregister(this);
        // Saved after the bus is unregistered, so no event can change the list while it is
        // written.
        saveTracking();
        super.onDestroy();

        if (SessionUserHelper.getInstance().isLoggedIn()) {
            Intent broadcastIntent = new Intent(this, RestartBroadcastReceiver.class);
            sendBroadcast(broadcastIntent);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "onTaskRemoved");
    }

    /**
     * Reads the base remote configs. The time interval arrives in seconds and is stored in
     * milliseconds; for example, 30 becomes 30000.
     */
    private void initRemoteConfigs() {
        mMaxLocationsSync = FirebaseRemoteConfigHelper.getInstance().getConfigLong("max_locations_sync");
        mTracksMinTimeInterval = FirebaseRemoteConfigHelper.getInstance()
                .getConfigLong("tracks_min_time_interval") * 1000;
        mTracksDistanceInterval = FirebaseRemoteConfigHelper.getInstance().getConfigLong("tracks_distance_interval");
        hasStarted = true;
    }

    /**
     * Compares the base remote-config interval and distance with the currently applied fields. Any
     * difference makes the RemoteConfigChangeEvent handler run updateLocationChangeListener again.
     */
    private boolean isRestartService() {
        final long tracksMinTimeInterval = FirebaseRemoteConfigHelper.getInstance()
                .getConfigLong("tracks_min_time_interval") * 1000;
        final long tracksDistanceInterval = FirebaseRemoteConfigHelper.getInstance()
                .getConfigLong("tracks_distance_interval");
        return tracksMinTimeInterval != mTracksMinTimeInterval || tracksDistanceInterval != mTracksDistanceInterval;
    }

    public void startLocationListener() {
        updateLocationChangeListener();
    }

    /**
     * Clears the tracking setting along with removing updates, so the next
     * updateLocationChangeListener call registers again even if the intervals have not changed.
     */
    private void stopLocationListener() {
        AppSettingsHelper.getInstance().changeTrackingSetting(false);
        locationManager.removeUpdates(locationListenerGPS);
    }

    /**
     * Restores positions stored by saveTracking. A missing, null or empty stored list gives a new
     * empty list, so mPositionsList is never null after onCreate.
     */
    private void loadTracking() {
        final LocationsTrackingInput locationsTrackingInput = SharedPreferencesHelper.getInstance()
                .getPreferences(LocationsTrackingInput.class, "locations_tracking");
        mPositionsList = locationsTrackingInput != null
                && locationsTrackingInput.getPositionsList() != null
                && !locationsTrackingInput.getPositionsList().isEmpty() ? locationsTrackingInput.getPositionsList()
                : new ArrayList<>();
    }

    /**
     * Overwrites the "locations_tracking" preference with all buffered positions. An empty list
     * writes nothing and leaves any earlier stored copy untouched.
     */
    private void saveTracking() {
        if (mPositionsList != null && !mPositionsList.isEmpty()) {
            final String userUuid = SessionUserHelper.getInstance().getUser().getUserId();
            final LocationsTrackingInput locationsTrackingInput = new LocationsTrackingInput(userUuid,
                    pt.pse.psemobilitypanel.helper.AppHelper.getAppVersionName(),
                    "Android",
                    mPositionsList);
            SharedPreferencesHelper.getInstance()
                    .setPreferences("locations_tracking", locationsTrackingInput);
        }
    }

    /**
     * Recomputes the time and distance limits from recent samples. It re-registers the GPS
     * listener only when tracking is off or either limit changed. It runs after every fix, so the
     * request follows the user's speed.
     */
    private void updateLocationChangeListener() {
        try {
            if (!hasStarted) {
                initRemoteConfigs();
            }
            final long localMinTimeInterval = getTrackTimeInterval();
            final long localTracksDistance = getTrackDistanceInterval();
            // Skipping an unchanged registration avoids resetting the provider's request on every
            // fix.
            if (!AppSettingsHelper.getInstance().isTrackingEnabled() || localTracksDistance != mTracksDistanceInterval
                    || localMinTimeInterval != mTracksMinTimeInterval) {

                mTracksMinTimeInterval = localMinTimeInterval;
                mTracksDistanceInterval = localTracksDistance;
                // The reset alarm is rescheduled only on this branch, from the same speed tier
                // that chose the new limits.
                setResetTime();

                // Removing first leaves a single registration of the listener, with the new
                // limits.
                locationManager.removeUpdates(locationListenerGPS);

                BugfenderHelper.getInstance().sendBugfenderMessage("Location updates changed",
                        "distance value: " + mTracksDistanceInterval + ", time interval: " + mTracksMinTimeInterval);

                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mTracksMinTimeInterval, mTracksDistanceInterval,
                        locationListenerGPS);
                AppSettingsHelper.getInstance().changeTrackingSetting(true);
            }
        } catch (SecurityException se) {
            BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", " startLocationListener failed");
            Toast.makeText(LocationService.this, getString(R.string.service_verify_location), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives GPS callbacks. onLocationChanged stores the coordinates, then does all list work
     * inside a runnable on serviceHandler.
     */
    private final LocationListener locationListenerGPS = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            longitudeGPS = location.getLongitude();
            latitudeGPS = location.getLatitude();

            // Posting to the main-thread handler keeps list changes in order with the MAIN-mode
            // bus handlers and with sendLocations.
            runOnUiThread(() -> {
                // Uses the current device time at millisecond precision, not the fix time. Two
                // fixes handled within the same millisecond produce the same string, and the
                // second is dropped by the check below.
                final String timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
                mBatteryLevel = UtilsHardware.getCurrentBatteryLevel(mContext);

                BugfenderHelper.getInstance().sendBugfenderMessage("onLocationChanged",
                        "Pos: " + mPositionsList.size() + " | " +
                                "Loc: " + latitudeGPS + " | " +
                                "Bat: " + mBatteryLevel + " ± " +
                                "Act: " + getDetectedActivity().getType() + " " +
                                "Acc: " + location.getAccuracy()
                );

                // Adds a position only if no buffered position already has this timestamp. The
                // Location is added on the same branch, so both lists stay the same length.
                if (!mPositionsList.stream().map(Position::getTimestamp).collect(Collectors.toList()).contains(timestamp)) {
                    final Position positionItem = new Position(timestamp, latitudeGPS, longitudeGPS, location.getAltitude(), (double) mBatteryLevel, getPSEActivityId(getDetectedActivity()), getDetectedActivity().getConfidence(), Math.round(location.getAccuracy()));
                    mPositionsList.add(positionItem);
                    mLocationList.add(location);
                    VerboseLoggerHandler.getInstance().log(new Gson().toJson(positionItem));
                    // Persists after every accepted fix, so a process kill loses at most the fix
                    // in progress.
                    saveTracking();
                }

                FirebaseRemoteConfigHelper.getInstance().getRemoteConfigs();

                // Recorded for every handled fix, including duplicates, so the keep-awake check
                // measures time since the last callback.
                timer = Calendar.getInstance().getTimeInMillis();

                // With mMaxLocationsSync at 4, the fourth buffered position triggers a send. A
                // pending scheduled flag also triggers one, unless a request is already in flight.
                if (mPositionsList.size() >= mMaxLocationsSync
                        || (mScheduledFlag && !mIsSendingLocations)) {
                    sendLocations(false);
                }

                // Runs after any send, which may have emptied both lists. The speed and stillness
                // rules then see no samples, which gives velocity 0 and stationary 0.
                updateLocationChangeListener();
            });
        }

        // Reacts only when the GPS provider is actually disabled and a user is logged in. It
        // records the setting change and notifies the user.
        @Override
        public void onProviderDisabled(String provider) {
            if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
                LocationManager myLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                final boolean isGPSEnabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (SessionUserHelper.getInstance().isLoggedIn() && !isGPSEnabled) {
                    AppSettingsHelper.getInstance().changeLocationEnabledSettings(false);
                    PushNotificationHelper.sendNotification(mContext, mContext.getString(R.string.hint_pse_information),
                            mContext.getString(R.string.user_location_permission_disabled_text), true);
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Hands all buffered positions to one upload. shouldLogout makes it report the outcome through
     * SendLocationsResponseEvent: true on success, and false on error, offline or an empty list.
     */
    private void sendLocations(boolean shouldLogout) {
        // Offline or empty calls send nothing and keep the buffer. Only the empty case clears the
        // scheduled flag.
        if (isOnline() && !mPositionsList.isEmpty()) {
            mIsSendingLocations = true;
            // Takes a snapshot and gives the fields new empty lists, so fixes arriving during the
            // request go to a separate buffer.
            List<Position> clonePositionsList = new ArrayList<>(mPositionsList);
            mPositionsList = new ArrayList<>();
            mLocationList = new ArrayList<>();
            final String userUuid = SessionUserHelper.getInstance().getUser().getUserId();
            final LocationsTrackingInput locationsTrackingInput = new LocationsTrackingInput(userUuid,
                    AppHelper.getAppVersionName(),
                    "Android",
                    clonePositionsList);
            NetworkComm.getInstance().postAddLocations(locationsTrackingInput, response -> {
                mIsSendingLocations = false;
                BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "sendLocations > " + "Success");
                if (shouldLogout) {
                    BusHelper.post(new SendLocationsResponseEvent(true));
                }
                // After success the stored copy is dropped, because its positions were just
                // uploaded; fixes recorded during the request are stored again.
                SharedPreferencesHelper.getInstance()
                        .removePreference("locations_tracking");
                saveTracking();
                mScheduledFlag = false;
            }, error -> {
                mIsSendingLocations = false;
                BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "sendLocations > " + "Error");
                if (shouldLogout) {
                    BusHelper.post(new SendLocationsResponseEvent(false));
                }
                // A 401 response logs the user out and stops the service. Its onDestroy then skips
                // the restart broadcast, because the user is no longer logged in.
                if (error.getNetworkResponse() != null && error.getNetworkResponse().statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "sendLocations > Error 401");
                    SessionUserHelper.getInstance().logoutUser();
                    stopSelf();
                }
                // On failure the unsent snapshot goes first and positions recorded during the
                // request follow, which keeps chronological order for the retry. The scheduled
                // flag stays set, so the next fix retries.
                clonePositionsList.addAll(mPositionsList);
                mPositionsList = new ArrayList<>(clonePositionsList);
            }, TAG);
        } else {
            if (mPositionsList.isEmpty()) {
                mScheduledFlag = false;
            }
            if (shouldLogout) {
                BusHelper.post(new SendLocationsResponseEvent(false));
            }
        }
    }

    /**
     * Runs the given runnable later on the service handler's main thread, never inline on the
     * caller's thread.
     */
    private void runOnUiThread(Runnable runnable) {
        serviceHandler.post(runnable);
    }

    /**
     * Reads the state through getNetworkState, so a null state counts as offline.
     */
    public boolean isOnline() {
        return getNetworkState() == NetworkConnectivityListener.State.CONNECTED;
    }

    /**
     * Maps the detection type to the app's activity id. The asset text is read on every call but
     * parsed only the first time. A type with no entry in the asset makes get return null and the
     * call throw NullPointerException.
     */
    private int getPSEActivityId(DetectedActivity detectedActivity) {
        String jsonData = AssetsUtils.readJSONFromAsset(mContext, "motion_activities.json");
        if (mActivitiesMap == null) {
            final PSEActivities pseActivities = new Gson().fromJson(jsonData, PSEActivities.class);
            mActivitiesMap = new HashMap<>();
            for (PSEActivity pseActivity : pseActivities.getActivityList()) {
                mActivitiesMap.put(pseActivity.getActivityId(), pseActivity);
            }
        }
        return mActivitiesMap.get(detectedActivity.getType()).getPseId();
    }

    /**
     * API 23 and up uses ScheduledAlarmBroadcastReceiver. Older versions post mScheduledRunnable
     * after the delay up to the next computed time.
     */
    private void setupScheduledLocationsUpdate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final ScheduledAlarmBroadcastReceiver alarmReceiver = new ScheduledAlarmBroadcastReceiver();
            alarmReceiver.setAlarm(this);
        } else {
            // At 21:00, with minute 7 chosen, the delay is 67 minutes, 4020000 ms.
            Calendar scheduledCalendar = getScheduledCalendar();
            long delayMillis = scheduledCalendar.getTimeInMillis() - System.currentTimeMillis();

            BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "Task Setup SendLocations Scheduled: " + delayMillis);

            mHandler.postDelayed(mScheduledRunnable, delayMillis);
        }
    }

    /**
     * Returns today at 22:MM:00 with a random minute MM. If that moment has passed it moves to the
     * same minute tomorrow. For example, at 22:30 with minute 7, it returns tomorrow 22:07.
     */
    private Calendar getScheduledCalendar() {
        //random minute between 22h00 and 22h19
        final int random = new Random().nextInt(20);

        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, SCHEDULED_UPDATE_HOUR);
        cal.set(Calendar.MINUTE, random);
        cal.set(Calendar.SECOND, 0);

        if (System.currentTimeMillis() >= cal.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        return cal;
    }

    /**
     * Never returns null. A null set by a DetectedActivityChangeEvent is replaced by UNKNOWN with
     * confidence 1.
     */
    public DetectedActivity getDetectedActivity() {
        if (mDetectedActivity == null) {
            mDetectedActivity = new DetectedActivity(DetectedActivity.UNKNOWN, 1);
        }

        return mDetectedActivity;
    }

    public NetworkConnectivityListener.State getNetworkState() {
        if (mNetworkState == null) {
            mNetworkState = NetworkConnectivityListener.State.UNKNOWN;
        }

        return mNetworkState;
    }

    /**
     * On API 23 and up, enabling cancels any existing keep-awake alarm before setting a new one,
     * so only one stays pending. Below API 23, enabling does nothing. Disabling cancels on every
     * version.
     */
    private void setupGpsAwake(boolean keepAwakeEnabled) {
        if (keepAwakeEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "setupGpsAwake - Enabled");
                KeepAwakeAlarmBroadcastReceiver.cancelAlarm(this);

                final KeepAwakeAlarmBroadcastReceiver alarmReceiver = new KeepAwakeAlarmBroadcastReceiver();
                alarmReceiver.setAlarm(this);
            }
        } else {
            BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "setupGpsAwake - Disabled");
            KeepAwakeAlarmBroadcastReceiver.cancelAlarm(this);
        }
    }

    private long getFirebaseValue(String key) {
        return FirebaseRemoteConfigHelper.getInstance().getConfigLong(key);
    }

    /**
     * Picks the reset-cycle tier with the same rules as the interval and distance, cancels the
     * current reset alarm, and sets a new one only for a positive value. A value of 0 leaves no
     * reset alarm.
     */
    private void setResetTime() {
        int modeType = getDetectedActivity().getType();
        int modeConfidence = 0;
        if (modeType == DetectedActivity.STILL) {
            modeConfidence = getDetectedActivity().getConfidence();
        }

        int stationaryMode = getStationaryMode();
        float averageVelocity = getAverageVelocity();

        long resetTime = getFirebaseValue(RESET_CYCLE_0);

        // The checks are separate ifs, not else-ifs, so the last matching tier wins. If a speed
        // satisfies both the X2–Y2 and X3–Y3 ranges, tier 3 is used.
        if (stationaryMode == getFirebaseValue(X1) || averageVelocity < getFirebaseValue(X2)) {
            resetTime = getFirebaseValue(RESET_CYCLE_1);
        }

        if (averageVelocity >= getFirebaseValue(X2) && averageVelocity < getFirebaseValue(Y2)) {
            resetTime = getFirebaseValue(RESET_CYCLE_2);
        }

        if (averageVelocity >= getFirebaseValue(X3) && averageVelocity < getFirebaseValue(Y3)) {
            resetTime = getFirebaseValue(RESET_CYCLE_3);
        }

        if (averageVelocity >= getFirebaseValue(X4)) {
            resetTime = getFirebaseValue(RESET_CYCLE_4);
        }

        ResetSettingsAlarmBroadcastReceiver receiver = new ResetSettingsAlarmBroadcastReceiver();
        receiver.cancelAlarm(mContext);
        // The log message treats the value as seconds. receiver.setAlarm receives it unchanged.
        if (resetTime > 0) {
            BugfenderHelper.getInstance().sendBugfenderMessage("Parameter reset alarm", "Parameters reset alarm set to" + resetTime + "seconds");
            receiver.setAlarm(mContext, resetTime);
        }
    }

    /**
     * Chooses the GPS minimum time from remote-config tiers keyed on stillness and weighted speed.
     * Config values are seconds, converted to milliseconds.
     */
    private long getTrackTimeInterval() {
        int modeType = getDetectedActivity().getType();
        int modeConfidence = 0;
        if (modeType == DetectedActivity.STILL) {
            modeConfidence = getDetectedActivity().getConfidence();
        }

        int stationaryMode = getStationaryMode();
        float averageVelocity = getAverageVelocity();

        long interval = getFirebaseValue(TIME_INTERVAL_0) * 1000;

        // the rule text accumulates every matching rule
        StringBuilder rule = new StringBuilder();
        String rule1 = null;
        // Example with x1=1, x2=5, y2=20, x3=20, y3=50, x4=50: speed 30 km/h fails rule 1, fails
        // rule 2 since 30 is not below 20, and matches rule 3, so time_interval_3 times 1000 is
        // returned.
        if (stationaryMode == getFirebaseValue(X1) || averageVelocity < getFirebaseValue(X2)) {
            rule.append("stationaryMode == ").append(getFirebaseValue(X1)).append(" || averageVelocity < ").append(getFirebaseValue(X2));
            rule1 = rule.toString();
            interval = getFirebaseValue(TIME_INTERVAL_1) * 1000;
        }
        if (averageVelocity >= getFirebaseValue(X2) && averageVelocity < getFirebaseValue(Y2)) {
            rule.append("averageVelocity >= ").append(getFirebaseValue(X2)).append(" && averageVelocity < ").append(getFirebaseValue(Y2));
            rule1 = rule.toString();
            interval = getFirebaseValue(TIME_INTERVAL_2) * 1000;
        }

        if (averageVelocity >= getFirebaseValue(X3) && averageVelocity < getFirebaseValue(Y3)) {
            rule.append("averageVelocity >= ").append(getFirebaseValue(X3)).append(" && averageVelocity < ").append(getFirebaseValue(Y3));
            rule1 = rule.toString();
            interval = getFirebaseValue(TIME_INTERVAL_3) * 1000;
        }

        // Has no upper bound, so any speed at or above X4 ends on tier 4, even after earlier rules
        // matched.
        if (averageVelocity >= getFirebaseValue(X4)) {
            rule1 = rule.append("averageVelocity >= ").append(getFirebaseValue(X4)).toString();
            interval = getFirebaseValue(TIME_INTERVAL_4) * 1000;
        }
        // Logs null when no rule matched and the tier-0 default was kept.
        BugfenderHelper.getInstance().sendBugfenderMessage("Time interval rule set", rule1);
        return interval;
    }

    /**
     * Same tier selection as getTrackTimeInterval, but returns the distance values unchanged, used
     * as the metres argument of requestLocationUpdates.
     */
    private long getTrackDistanceInterval() {
        int modeType = getDetectedActivity().getType();
        int modeConfidence = 0;
        if (modeType == DetectedActivity.STILL) {
            modeConfidence = getDetectedActivity().getConfidence();
        }

        int stationaryMode = getStationaryMode();
        float averageVelocity = getAverageVelocity();

        // Default distance when none of the rules below match.
        long distance = getFirebaseValue(DISTANCE_0);

        // the rule text accumulates every matching rule
        StringBuilder rule = new StringBuilder();
        String rule1 = null;
        if (stationaryMode == getFirebaseValue(X1) || averageVelocity < getFirebaseValue(X2)) {
            rule.append("stationaryMode == ").append(getFirebaseValue(X1)).append(" || averageVelocity < ").append(getFirebaseValue(X2));
            rule1 = rule.toString();
            distance = getFirebaseValue(DISTANCE_1);
        }
        if (averageVelocity >= getFirebaseValue(X2) && averageVelocity < getFirebaseValue(Y2)) {
            rule.append("averageVelocity >= ").append(getFirebaseValue(X2)).append(" && averageVelocity < ").append(getFirebaseValue(Y2));
            rule1 = rule.toString();
            distance = getFirebaseValue(DISTANCE_2);
        }
        if (averageVelocity >= getFirebaseValue(X3) && averageVelocity < getFirebaseValue(Y3)) {
            rule.append("averageVelocity >= ").append(getFirebaseValue(X3)).append(" && averageVelocity < ").append(getFirebaseValue(Y3));
            rule1 = rule.toString();
            distance = getFirebaseValue(DISTANCE_3);
        }

        if (averageVelocity >= getFirebaseValue(X4)) {
            rule1 = rule.append("averageVelocity >= ").append(getFirebaseValue(X4)).toString();
            distance = getFirebaseValue(DISTANCE_4);
        }

        // As with the time interval, the logged text joins every matching rule, and is null when
        // only the default applied.
        BugfenderHelper.getInstance().sendBugfenderMessage("Distance rule set", rule1);
        return distance;
    }

    // 1 when most of the last samples are still, otherwise 0
    private int getStationaryMode() {
        // Empty list: the result is 0, so the rule compares X1 against 0.
        if (mPositionsList.isEmpty()) {
            return 0;
        }
        // Looks at up to the last four positions. With only two positions the window holds both.
        List<Position> tempAvgModePositionsList = mPositionsList.subList(Math.max(0,
                mPositionsList.size() - DEFAULT_SAMPLE_SIZE), mPositionsList.size());
        int stillCount = 0;
        for (Position item : tempAvgModePositionsList) {
            stillCount += item.getActivityType() == DetectedActivity.STILL ? 1 : 0;
        }

        // Needs a strict majority. With 4 samples, 3 still gives 1 and 2 still gives 0. With 3
        // samples, 3/2 is 1 in integer division, so 2 still is enough.
        if (stillCount > tempAvgModePositionsList.size() / 2) {
            return 1;
        }

        return 0;
    }

    /**
     * Weighted mean of the speeds of up to the last four fixes, in km/h. The weight for each fix
     * is its index times its age, so the oldest fix in the window gets weight 0.
     */
    private float getAverageVelocity() {
        if (mPositionsList.isEmpty() || mLocationList.isEmpty()) {
            return 0;
        }
        // The window is taken from mLocationList, which is reset on each send, so it may be
        // shorter than the position buffer.
        List<Location> tempAvgVelocityLocationList = mLocationList.subList(Math.max(0,
                mLocationList.size() - DEFAULT_SAMPLE_SIZE), mLocationList.size());

        float velocityCount = 0;
        long now = System.currentTimeMillis();
        float weightedVelocitySum = 0;
        long weight = 0;
        long weightSum = 0;

        for (int i = 0; i < tempAvgVelocityLocationList.size(); i++) {
            Location item = tempAvgVelocityLocationList.get(i);
            // Location speed is in metres per second; multiplying by 3.6 gives km/h, so 10 m/s
            // becomes 36 km/h.
            float velocity = item.getSpeed() * 3.6f;
            long dt = now - item.getTime();
            dt = dt * 1000;
            // Example with two fixes at 36 and 18 km/h: index 0 has weight 0, so only the 18
            // counts and the result is 18. A single fix always has weight 0 and gives 0.
            weight = i * dt;
            weightedVelocitySum = weightedVelocitySum + velocity * weight;

            weightSum = weightSum + weight;
        }

        // All weights being 0, as with one fix, leaves the result at 0 instead of dividing by
        // zero.
        if (weightSum != 0) {
            velocityCount = weightedVelocitySum / weightSum;
        }

        return velocityCount;
    }

    /**
     * Delivered on the main thread. The value is read later by isOnline before each send.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(NetworkConnectivityEvent event) {
        try {
            mNetworkState = event.getConnectionState();
        } catch (Exception ignored) { }
    }

    /**
     * Keeps the last reported level. onLocationChanged reads the level again from the hardware
     * helper before it stores each fix.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BatteryLevelEvent event) {
        BugfenderHelper.getInstance().sendBugfenderMessage("LocationService ", "BatteryLevel Event: " + event.getBatteryLevel());
        try {
            mBatteryLevel = event.getBatteryLevel();
        } catch (Exception ignored) { }
    }

    /**
     * Refreshes the batch size on any config change. It re-registers the listener only when the
     * base interval or distance differs from the applied fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RemoteConfigChangeEvent event) {
        final long maxLocationsSync = mMaxLocationsSync;
        mMaxLocationsSync = FirebaseRemoteConfigHelper.getInstance().getConfigLong("max_locations_sync");
        if (maxLocationsSync != mMaxLocationsSync) {
            BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", "remoteConfigChangeEvent updated: " + maxLocationsSync + " > " + mMaxLocationsSync);
        }

        if (isRestartService()) {
            startLocationListener();
        }
    }

    /**
     * The new activity feeds the next stored position and the next rule evaluation. It may be
     * null, which getDetectedActivity handles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(DetectedActivityChangeEvent event) {
        mDetectedActivity = event.getDetectedActivity();
    }

    /**
     * On logout it cancels the pre-M nightly runnable before the final send, so no scheduled send
     * runs for a logged-out session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(SendLocationsEvent event) {
        if (event.isToLogout()) {
            if (mScheduledRunnable != null) {
                mHandler.removeCallbacks(mScheduledRunnable);
            }
        }
        sendLocations(event.isToLogout());
    }

    /**
     * Marks a scheduled send and tries it at once. If offline, the flag stays set and the next fix
     * retries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(ScheduledAlarmEvent event) {
        mScheduledFlag = true;
        sendLocations(false);
        BugfenderHelper.getInstance().sendBugfenderMessage("LocationService", " Run Alarm SendLocations Scheduled, Alarm CallBack");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(ResetParametersEvent event) {
    }

    /**
     * If the remote flag allows it and no fix has arrived for the configured number of minutes, it
     * recomputes the limits and requests GPS updates again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(KeepAwakeAlarmEvent event) {

        try {
            boolean executeLocalTracking = FirebaseRemoteConfigHelper.getInstance()
                    .getConfigBoolean("enable_local_location_monitor");

            if (executeLocalTracking) {
                long now = Calendar.getInstance().getTimeInMillis();
                long elapsed = now - timer;
                long minutes = 60 * 1000;
                long timeSinceLastLocationFirebase = FirebaseRemoteConfigHelper.getInstance()
                        .getConfigLong("time_since_last_location") * minutes;

                // Example: time_since_last_location 10 gives 600000 ms. With the last fix 12
                // minutes ago, elapsed is 720000, so the interval is -120000 and updates are
                // requested again.
                long timeInterval = timeSinceLastLocationFirebase - elapsed;

                if (timeInterval <= 0) {

                    mTracksMinTimeInterval = getTrackTimeInterval();
                    mTracksDistanceInterval = getTrackDistanceInterval();
                    setResetTime();

                    // Registers again with the recomputed limits but does not set the tracking
                    // setting. A SecurityException from missing permission is ignored.
                    locationManager
                            .requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                    mTracksMinTimeInterval,
                                    mTracksDistanceInterval,
                                    locationListenerGPS);

                    BugfenderHelper.getInstance().sendBugfenderMessage(TAG, "Alarm triggered requestLocationUpdates: " + (elapsed / 1000) + " seconds");
                }
            }
        } catch (SecurityException ignored) {

        }
    }

    /**
     * Arms or cancels the keep-awake alarm to match the toggle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(KeepAwakeToggleEvent event) {
        setupGpsAwake(event.isEnabled);
    }
}
