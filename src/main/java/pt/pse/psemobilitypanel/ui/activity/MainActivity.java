/*
 * Runs the main screen shown after login. It keeps polling location readiness until the location
 * service can start, asking for missing permissions or settings along the way. Once readiness is
 * reached it starts LocationService in the foreground and checks battery-optimization and
 * auto-start settings. Status checkboxes are filled from AppSettingsHelper on every resume, and
 * from event-bus events while the activity is resumed. Logout first asks, over the bus, for
 * pending locations to be sent, then logs out on the server and returns to the login screen. The
 * shared alertDialog field keeps most prompts from stacking on top of each other.
 */
package pt.pse.psemobilitypanel.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.bugfender.sdk.Bugfender;
import com.judemanutd.autostarter.AutoStartPermissionHelper;
import com.ixravia.permissionhelper.action.OnDenyAction;
import com.ixravia.permissionhelper.action.OnGrantAction;
import com.ixravia.permissionhelper.action.OnRationaleDismissedAction;
import com.ixravia.permissionhelper.helper.PermissionHelper;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.pse.psemobilitypanel.R;
import pt.pse.psemobilitypanel.eventbus.BusHelper;
import pt.pse.psemobilitypanel.eventbus.events.KeepAwakeToggleEvent;
import pt.pse.psemobilitypanel.eventbus.events.LocationEnabledChangeEvent;
import pt.pse.psemobilitypanel.eventbus.events.PermissionsChangeEvent;
import pt.pse.psemobilitypanel.eventbus.events.RemoteConfigChangeEvent;
import pt.pse.psemobilitypanel.eventbus.events.SendLocationsEvent;
import pt.pse.psemobilitypanel.eventbus.events.SendLocationsResponseEvent;
import pt.pse.psemobilitypanel.eventbus.events.SessionLogoutEvent;
import pt.pse.psemobilitypanel.eventbus.events.TrackingChangeEvent;
import pt.pse.psemobilitypanel.helper.AppHelper;
import pt.pse.psemobilitypanel.helper.AppSettingsHelper;
import pt.pse.psemobilitypanel.helper.BugfenderHelper;
import pt.pse.psemobilitypanel.helper.ContinuousClicksHandler;
import pt.pse.psemobilitypanel.helper.DeviceHelper;
import pt.pse.psemobilitypanel.helper.IntentHelper;
import pt.pse.psemobilitypanel.helper.LocationHelper;
import pt.pse.psemobilitypanel.helper.SessionUserHelper;
import pt.pse.psemobilitypanel.helper.SharedPreferencesHelper;
import pt.pse.psemobilitypanel.network.NetworkComm;
import pt.pse.psemobilitypanel.ui.fragment.LogDialogFragment;
import pt.pse.psemobilitypanel.utils.broadcast.KeepAwakeAlarmBroadcastReceiver;
import pt.pse.psemobilitypanel.utils.service.LocationService;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getName();

    /**
     * Delay in milliseconds between readiness polls. mPermissionsCheckerRunnable reposts itself
     * with this delay for as long as setupService returns false.
     */
    private static final int PERMISSIONS_CHECK_INTERVAL = 5000; // 5s
    /**
     * Milliseconds to wait for a SendLocationsResponseEvent after the user confirms logout, before
     * logging out anyway.
     */
    private static final int LOGOUT_SEND_LOCATION_TIMEOUT = 5000; // 5s

    /**
     * The three request codes are handed to PermissionHelper and come back in onDenyAction. They
     * must differ from each other so the deny handler can tell which permission was refused.
     */
    public static final int REQUEST_FINE_LOCATION_PERMISSION = 1987951;
    public static final int REQUEST_BACKGROUND_LOCATION_PERMISSION = 234984;
    public static final int REQUEST_ACTIVITY_RECOGNITION_PERMISSION = 654564;

    private ToggleButton mToggleButtonKeepAlive;

    private CheckBox mCheckboxRemoteConfig;
    private CheckBox mCheckboxTracking;
    private CheckBox mCheckboxPermissions;
    private CheckBox mCheckboxLocationEnabled;
    private CheckBox mCheckboxPushNotification;
    private CheckBox mCheckboxBatteryOptimization;
    private CheckBox mCheckBoxAppAutostart;
    private Button mButtonStopService;
    private Button mButtonLogout;

    private TextView mTextViewInfo;
    private TextView mTextViewVersion;
    private TextView mTextViewRestartLocation;

    /**
     * Both handlers are created with the no-argument constructor from setup(), which runs in
     * onCreate, so their callbacks run on the main thread.
     */
    private Handler mPermissionsHandler;
    private Handler mLogoutHandler;

    private PermissionHelper.PermissionBuilder permissionBuilder;

    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Reference to the dialog most recently stored by setupService, showBatteryOptimizationAlert,
     * showLocationAlert or showFatalErrorPermissions. Each of these returns early while that
     * dialog is showing. showAutoStartAlert checks this field but does not store its own dialog in
     * it.
     */
    private AlertDialog alertDialog;

    /**
     * Guards startService so that repeated calls from setupService and checkBackgroundService
     * start the service once. Only stopService sets it back to false.
     */
    private boolean isServiceRunning = false;

    /**
     * Stored as one instance so that removeCallbacks in onBusEvent(SendLocationsResponseEvent) can
     * cancel exactly the runnable that showLogoutAlert posted.
     */
    private final Runnable mLogoutRunnable = this::logout;

    /**
     * Set to true when a SendLocationsResponseEvent arrives, and cleared when the user declines
     * the logout dialog. While it is true, confirming logout skips the 5 s wait.
     */
    private boolean isLocationsSentOnLogout = false;

    /**
     * Polling loop. Each run calls setupService and reposts itself after
     * PERMISSIONS_CHECK_INTERVAL only when the service is not ready. The first run happens
     * synchronously inside setup().
     */
    private final Runnable mPermissionsCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!setupService()) {
                mPermissionsHandler.postDelayed(mPermissionsCheckerRunnable, PERMISSIONS_CHECK_INTERVAL);
            }
        }
    };

    /**
     * Logout posts SendLocationsEvent(true) before the confirmation dialog appears, so the upload
     * can run while the user reads it.
     */
    private final View.OnClickListener onClickListener = (view) -> {
        switch (view.getId()) {
            case R.id.button_logout:
                BusHelper.post(new SendLocationsEvent(true));
                showLogoutAlert();
                break;

            case R.id.button_stop_service:
                stopService();
                break;
        }
    };

    /**
     * Receives the result of the battery settings screen launched by navigateToBatterySettings. On
     * RESULT_OK it shows the loading overlay, waits 5000 ms, rechecks both settings and hides the
     * overlay again. On RESULT_CANCELED it rechecks at once. Any other result code is ignored.
     */
    private final ActivityResultCallback<ActivityResult> onBatterySettingsActivityResult = result -> {
        switch (result.getResultCode()) {
            case RESULT_OK:
                changeLoadingVisibility(true);
                new Handler().postDelayed(() -> {
                    checkBatteryOptimization();
                    checkAutoStartPermission();

                    changeLoadingVisibility(false);
                }, 5000);

                break;
            case RESULT_CANCELED:
                checkBatteryOptimization();
                checkAutoStartPermission();
                break;
        }
    };

    /**
     * Handles touches on the auto-start and battery checkboxes. On ACTION_DOWN it calls
     * performClick and then runs the matching check, which sets the box from stored state or shows
     * a prompt. Every other action returns true, so the checkbox never receives the rest of the
     * gesture.
     */
    private final View.OnTouchListener onTouchListener = (View view, MotionEvent motionEvent) -> {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.performClick();

            switch (view.getId()) {
                case R.id.checkBox_app_autostart:
                    checkAutoStartPermission();
                    return true;

                case R.id.checkBox_battery_optimization:
                    checkBatteryOptimization();
                    return true;
            }

            // ACTION_DOWN on any view other than these two ids is not consumed.
            return false;
        }

        return true;
    };

    /**
     * A grant needs no handling here, because the polling runnable is still active and sees the
     * new permission on its next run.
     */
    private final OnGrantAction onGrantAction = new OnGrantAction() {
        @Override
        public void call(int requestCode) {
            // Nothing
        }
    };

    /**
     * Only a background-location or activity-recognition denial that is not permanent opens the
     * fatal dialog. Fine-location denials and permanent denials are left to the next poll, which
     * asks again.
     */
    private final OnDenyAction onDenyAction = new OnDenyAction() {
        @Override
        public void call(int requestCode, boolean isPermanentlyDenied) {
            if (requestCode == REQUEST_BACKGROUND_LOCATION_PERMISSION || requestCode == REQUEST_ACTIVITY_RECOGNITION_PERMISSION) {
                if (!isPermanentlyDenied) {
                    showFatalErrorPermissions();
                }
            }
        }
    };

    private final OnRationaleDismissedAction onRationaleDismissedAction = new OnRationaleDismissedAction() {
        @Override
        public void call() {
            // Nothing
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setup(), because setup looks up every view by id.
        setContentView(R.layout.activity_main);

        setup();
    }

    private void setup() {
        mTextViewInfo = findViewById(R.id.textView_info);
        mTextViewVersion = findViewById(R.id.textView_version);
        mTextViewRestartLocation = findViewById(R.id.textView_restart_location);

        mButtonLogout = findViewById(R.id.button_logout);

        mToggleButtonKeepAlive = findViewById(R.id.toggleButton_keep_alive);

        mCheckboxRemoteConfig = findViewById(R.id.checkBox_remote_config);
        mCheckboxTracking = findViewById(R.id.checkBox_tracking);
        mCheckboxPermissions = findViewById(R.id.checkBox_permissions);
        mCheckboxLocationEnabled = findViewById(R.id.checkBox_location_enabled);
        mCheckboxPushNotification = findViewById(R.id.checkBox_push_notification);
        mCheckboxBatteryOptimization = findViewById(R.id.checkBox_battery_optimization);
        mCheckBoxAppAutostart = findViewById(R.id.checkBox_app_autostart);

        mButtonStopService = findViewById(R.id.button_stop_service);

        // Built with the values 10 and 1000 and fed by clicks on the version text. On success it
        // opens LogDialogFragment; on failure it does nothing.
        ContinuousClicksHandler continuousClicksHandler = new ContinuousClicksHandler(10, 1000, new ContinuousClicksHandler.ContinuousClicksCallback() {
            @Override
            public void onContinuousClicksSuccessful() {
                LogDialogFragment logDialog = new LogDialogFragment();
                logDialog.show(getSupportFragmentManager(), TAG);
            }

            @Override
            public void onContinuousClicksFailed() {

            }

        });

        mTextViewVersion.setOnClickListener(v -> continuousClicksHandler.onClick());

        // These touch listeners stand in for the checkboxes' own tap toggling; see
        // onTouchListener.
        this.mCheckBoxAppAutostart.setOnTouchListener(this.onTouchListener);
        this.mCheckboxBatteryOptimization.setOnTouchListener(this.onTouchListener);

        this.mPermissionsHandler = new Handler();
        this.mLogoutHandler = new Handler();
        // Runs the first readiness check right away. Dialogs it shows can only reach
        // activityResultLauncher through a button press, and the launcher is registered on the
        // next statement, before any press can happen.
        this.mPermissionsCheckerRunnable.run();

        // registerForActivityResult must be called before the activity reaches STARTED. Calling it
        // from onCreate through setup() meets that rule.
        this.activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this.onBatterySettingsActivityResult);

        mTextViewVersion.setText("Version: " + AppHelper.getAppVersionName() + " (" + AppHelper.getAppVersionCode() + ")");

        setupListeners();
    }

    private void setupListeners() {
        mTextViewRestartLocation.setOnClickListener(this.onClickListener);

        mButtonLogout.setOnClickListener(this.onClickListener);
        mButtonStopService.setOnClickListener(this.onClickListener);

        startGpsStatusListener();

        // The toggle is set from the receiver's stored state before its listener is attached, so
        // this first setChecked posts no KeepAwakeToggleEvent.
        mToggleButtonKeepAlive.setChecked(KeepAwakeAlarmBroadcastReceiver.isGpsKeepsAlive());
        mToggleButtonKeepAlive.setOnCheckedChangeListener((buttonView, isChecked) -> {
            KeepAwakeAlarmBroadcastReceiver.setGpsKeepAlive(isChecked);
            BusHelper.post(new KeepAwakeToggleEvent(isChecked));
        });
    }

    // set up sending location if all conditions are met
    // return if the service could be set up
    private boolean setupService() {
        // Ends as true only in the SERVICE_RUNNING case. Every other readiness result sets it to
        // false, so the poll runs again.
        boolean isServiceReady = true;

        switch (LocationHelper.isLocationServicesReady(MainActivity.this)) {
            case SERVICE_RUNNING:
                // Records permissions and location as enabled. checkAppConditions later reads
                // these flags back into the checkboxes on resume.
                AppSettingsHelper.getInstance().changePermissionsSettings(true);
                AppSettingsHelper.getInstance().changeLocationEnabledSettings(true);

                // Cancels any poll that is still queued. A run that reaches this branch also skips
                // reposting, because setupService returns true.
                if (mPermissionsHandler != null) {
                    try {
                        mPermissionsHandler.removeCallbacks(mPermissionsCheckerRunnable);
                    } catch (Exception ignored) {
                    }
                }

                startGpsStatusListener();
                startService();

                checkBatteryOptimization();
                checkAutoStartPermission();
                break;

            case MISSING_PERMISSION_FINE_LOCATION:
                AppSettingsHelper.getInstance().changePermissionsSettings(false);
                requestFineLocationPermission();
                isServiceReady = false;
                break;

            case MISSING_PERMISSION_BACKGROUND_LOCATION:
                AppSettingsHelper.getInstance().changePermissionsSettings(false);
                isServiceReady = false;

                // Skips building a new dialog while the shared one is showing or the activity is
                // finishing. The method still returns false, so the next poll can show the dialog
                // again after it is dismissed.
                if ((alertDialog != null && alertDialog.isShowing()) || (this.isFinishing())) {
                    break;
                }

                alertDialog = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(this.getString(R.string.location_access_options))
                        .setCancelable(false)
                        .setMessage(this.getString(R.string.message_permission_background_location))
                        .setPositiveButton(R.string.action_settings, (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            // The background-location request is made only after the user presses
                            // the settings button.
                            requestBackgroundLocationPermission();
                        })
                        .show();
                break;

            case MISSING_PERMISSION_ACTIVITY_RECOGNITION:
                AppSettingsHelper.getInstance().changePermissionsSettings(false);
                requestActivityRecognitionPermission();
                isServiceReady = false;
                break;

            // Records location as disabled and prompts the user to turn it on. The next poll picks
            // up the change.
            case MISSING_GPS_LOCATION:
                AppSettingsHelper.getInstance().changeLocationEnabledSettings(false);
                showLocationAlert();
                isServiceReady = false;
                break;

            // Any other readiness value counts as not ready and shows no prompt.
            default:
                isServiceReady = false;
                break;
        }

        // The info text follows the outcome of this check. checkBackgroundService can overwrite it
        // later from the checkbox states.
        mTextViewInfo.setText(this.getString(isServiceReady ? R.string.main_service_running : R.string.main_service_not_running));
        return isServiceReady;
    }

    private void requestFineLocationPermission() {
        permissionBuilder = PermissionHelper.with(this)
                .build(Manifest.permission.ACCESS_FINE_LOCATION)
                .onPermissionsDenied(onDenyAction)
                .onPermissionsGranted(onGrantAction)
                .onRationaleDismissed(onRationaleDismissedAction)
                .request(REQUEST_FINE_LOCATION_PERMISSION);
    }

    private void requestBackgroundLocationPermission() {
        // The background-location permission exists only from API 29 (Q). On older versions this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionBuilder = PermissionHelper.with(this)
                    .build(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    .onPermissionsDenied(onDenyAction)
                    .onPermissionsGranted(onGrantAction)
                    .onRationaleDismissed(onRationaleDismissedAction)
                    .request(REQUEST_BACKGROUND_LOCATION_PERMISSION);
        }
    }

    private void requestActivityRecognitionPermission() {
        // Same API 29 limit as above, for the activity-recognition permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionBuilder = PermissionHelper.with(this)
                    .build(Manifest.permission.ACTIVITY_RECOGNITION)
                    .onPermissionsDenied(onDenyAction)
                    .onPermissionsGranted(onGrantAction)
                    .onRationaleDismissed(onRationaleDismissedAction)
                    .request(REQUEST_ACTIVITY_RECOGNITION_PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers with the bus before refreshing the checkboxes. Bus events are therefore
        // received only between onResume and onPause.
        BusHelper.eventBusRegister(this);
        checkAppConditions();
    }

    @Override
    protected void onPause() {
        BusHelper.eventBusUnregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the permissions polling started in onCreate.
        mPermissionsHandler.removeCallbacks(mPermissionsCheckerRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back button asks for confirmation. The positive button finishes the activity; the
        // negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.app_exit_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.app_exit_positive), (dialog, id) -> finish())
                .setNegativeButton(getString(R.string.app_exit_negative), (dialog, id) -> dialog.cancel())
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one builder is kept, the one from the latest request. Results are routed through it
        // so it can call onGrantAction or onDenyAction.
        permissionBuilder.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void startService() {
        // The flag is set before the intent is sent, so another call made while the service is
        // still starting is ignored.
        if (!isServiceRunning) {
            isServiceRunning = true;

            Intent serviceIntent = new Intent(this, LocationService.class);
            serviceIntent.setAction("pt.pse.psemobilitypanel.service.locationservice.action.startforeground");

            // From API 26 (O) a background-capable start must go through startForegroundService.
            // The platform then requires the service to call startForeground shortly afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
    }

    private void stopService() {
        Intent stopIntent = new Intent(MainActivity.this, LocationService.class);
        stopService(stopIntent);
        // Clearing the flag lets a later startService start the service again.
        isServiceRunning = false;
    }

    private void startGpsStatusListener() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    /**
     * Refreshes every checkbox from stored settings. Tracking, permissions and location go through
     * changeCheckboxStatus, so each of them re-evaluates the service and the info text.
     */
    private void checkAppConditions() {
        boolean remoteConfigEnabled = AppSettingsHelper.getInstance().isRemoteConfigListenerEnabled();
        mCheckboxRemoteConfig.setChecked(remoteConfigEnabled);

        boolean trackingEnabled = AppSettingsHelper.getInstance().isTrackingEnabled();
        changeCheckboxStatus(mCheckboxTracking, trackingEnabled);

        boolean permissionsEnabled = AppSettingsHelper.getInstance().isPermissionsEnabled();
        changeCheckboxStatus(mCheckboxPermissions, permissionsEnabled);

        boolean locationEnabled = AppSettingsHelper.getInstance().isLocationEnabled();
        changeCheckboxStatus(mCheckboxLocationEnabled, locationEnabled);

        boolean isNotificationEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        mCheckboxPushNotification.setChecked(isNotificationEnabled);

        boolean batteryOptimizationEnabled = AppSettingsHelper.getInstance().isBatteryOptimizationEnabled();
        // Inverted on purpose: the battery box is checked when battery optimization is off.
        mCheckboxBatteryOptimization.setChecked(!batteryOptimizationEnabled);
    }

    private void checkAutoStartPermission() {
        // The auto-start row is shown only when the helper reports the setting on this device.
        boolean isAutoStartAvailable = AutoStartPermissionHelper.Companion.getInstance().isAutoStartPermissionAvailable(this, true);
        // The "CHANGED_AUTO_START_PERMISSION" preference is set when the user presses activate in
        // showAutoStartAlert. Until then, every check shows the alert again.
        boolean appAutoStartChanged = SharedPreferencesHelper.getInstance().getPreferences("CHANGED_AUTO_START_PERMISSION", false);

        if (isAutoStartAvailable) {
            mCheckBoxAppAutostart.setVisibility(View.VISIBLE);

            if (appAutoStartChanged) {
                mCheckBoxAppAutostart.setChecked(true);
            } else {
                mCheckBoxAppAutostart.setChecked(false);
                showAutoStartAlert();
            }
        } else {
            mCheckBoxAppAutostart.setVisibility(View.GONE);
        }
    }

    private void showAutoStartAlert() {
        int messageId = R.string.message_auto_start;

        // A brand check picks an alternative message text for one device brand.
        if (Build.BRAND.toLowerCase(Locale.ROOT).equalsIgnoreCase("samsung")) {
            messageId = R.string.message_auto_start_samsung;
        }

        // Returns early only when the shared dialog is showing. This dialog is not stored, so it
        // does not block the other prompts.
        if ((alertDialog != null && alertDialog.isShowing())) {
            return;
        }

        new AlertDialog.Builder(this)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(R.string.hint_auto_start_activate, (dialogInterface, i) -> {
                    // The preference is stored before settings are opened, so the prompt stays
                    // hidden even if opening the settings screen throws.
                    SharedPreferencesHelper.getInstance().setPreferences("CHANGED_AUTO_START_PERMISSION", true);

                    try {
                        dialogInterface.dismiss();
                        AutoStartPermissionHelper.Companion.getInstance().getAutoStartPermission(this, true, true);
                        mCheckBoxAppAutostart.setChecked(true);
                    } catch (Exception e) {
                        // If the auto-start screen cannot be opened, the error is logged and the
                        // app details settings screen is opened instead. The box is still marked
                        // checked.
                        Bugfender.e("Error - Settings autoStart", e.getMessage());
                        startActivity(IntentHelper.getApplicationDetailsSettingsIntent(this));
                        mCheckBoxAppAutostart.setChecked(true);
                    }
                }).create().show();
    }

    private void checkBatteryOptimization() {
        // Battery optimization exists only from API 23 (M). Below that the checkbox is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The device-specific step runs before the stored flag is read.
            DeviceHelper.disableBatteryOptimizationHuawei(this);

            boolean batteryOptimizationEnabled = AppSettingsHelper.getInstance().isBatteryOptimizationEnabled();
            if (batteryOptimizationEnabled) {
                showBatteryOptimizationAlert();
            } else {
                // Optimization is already off, so the box is marked checked.
                mCheckboxBatteryOptimization.setChecked(true);
            }
        } else {
            mCheckboxBatteryOptimization.setVisibility(View.GONE);
        }
    }

    private void showBatteryOptimizationAlert() {
        if ((alertDialog != null && alertDialog.isShowing())) {
            return;
        }

        if (!this.isFinishing()) {
            alertDialog = new AlertDialog.Builder(MainActivity.this)
                    .setMessage(R.string.message_battery_optimization)
                    .setPositiveButton(R.string.action_settings, (dialog1, which1) -> {
                        dialog1.dismiss();
                        navigateToBatterySettings();
                    }).create();
            alertDialog.show();
        }
    }

    /**
     * Derives the info text and the service start from the checkboxes only, not from the system.
     * For example, tracking=false, permissions=true, location=true shows "not running" but still
     * calls startService.
     */
    private void checkBackgroundService() {
        boolean trackingChecked = mCheckboxTracking.isChecked();
        boolean permissionChecked = mCheckboxPermissions.isChecked();
        boolean locationChecked = mCheckboxLocationEnabled.isChecked();

        if (trackingChecked && permissionChecked && locationChecked) {
            mTextViewInfo.setText(this.getString(R.string.main_service_running));
        } else {
            mTextViewInfo.setText(this.getString(R.string.main_service_not_running));
        }

        // startService is guarded by isServiceRunning, so repeated checkbox events start the
        // service once.
        if (!trackingChecked && permissionChecked && locationChecked) {
            startService();
        }
    }

    private void changeCheckboxStatus(CheckBox checkbox, boolean isChecked) {
        // Every checkbox change re-runs the service check.
        checkbox.setChecked(isChecked);
        checkBackgroundService();
    }

    private void navigateToBatterySettings() {
        try {
            Intent intent;

            // One manufacturer gets its own battery settings intent; every other device uses the
            // ignore-optimization intent.
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                intent = IntentHelper.getXiaomiBatterySettingsIntent(this);
            } else {
                intent = IntentHelper.getIgnoreBatteryOptimizationIntent();
            }

            // The result arrives in onBatterySettingsActivityResult. If the intent cannot be built
            // or launched, the catch block shows a toast instead.
            activityResultLauncher.launch(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_settings, Toast.LENGTH_LONG).show();
        }
    }

    private void navigateToLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP together with NEW_TASK, followed by finish(), means back from the login screen
        // does not return here.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);

        finish();
    }

    private void showLocationAlert() {
        if ((alertDialog != null && alertDialog.isShowing())) {
            return;
        }

        // Not cancelable. The positive button only opens location settings, and the next poll
        // checks again once the user comes back.
        if (!this.isFinishing()) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle(this.getString(R.string.location_access_title))
                    .setMessage(this.getString(R.string.location_access_message))
                    .setCancelable(false)
                    .setPositiveButton(this.getString(R.string.location_access_options), (dialog1, which1) -> {
                        IntentHelper.openLocationSettings(this);
                    }).show();
        }
    }

    /**
     * Confirms logout. Yes shows the overlay and disables the button so a second logout cannot
     * start. It then logs out at once if locations were already reported as sent, or else after
     * LOGOUT_SEND_LOCATION_TIMEOUT.
     */
    private void showLogoutAlert() {
        new AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.logout))
                .setMessage(this.getString(R.string.dialog_logout_message))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    changeLoadingVisibility(true);
                    mButtonLogout.setEnabled(false);

                    if (isLocationsSentOnLogout) {
                        logout();
                    } else {
                        mLogoutHandler.postDelayed(mLogoutRunnable, LOGOUT_SEND_LOCATION_TIMEOUT);
                    }
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    // Declining resets the flag, so the next confirmation waits for a fresh
                    // response again.
                    isLocationsSentOnLogout = false;
                })
                .setIcon(R.drawable.ic_logout)
                .show();
    }

    private void changeLoadingVisibility(boolean loadVisible) {
        // The background view and the progress bar are shown or hidden together.
        findViewById(R.id.v_load_background).setVisibility(loadVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.pb_load).setVisibility(loadVisible ? View.VISIBLE : View.GONE);
    }

    private void logout() {
        // Calls the server logout. Success stops the service, clears the session and goes to
        // login; an exception there shows a toast and keeps the user on this screen. A network
        // error hides the overlay and re-enables the logout button so the user can retry.
        NetworkComm.getInstance().deleteLogout(response -> {
            try {
                changeLoadingVisibility(false);
                stopService();

                SessionUserHelper.getInstance().logoutUser();
                navigateToLogin();
            } catch (Exception e) {
                Toast.makeText(this, this.getString(R.string.error_stop_service_failed), Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            changeLoadingVisibility(false);
            mButtonLogout.setEnabled(true);
            Toast.makeText(this, this.getString(R.string.error_logout_failed), Toast.LENGTH_SHORT).show();
        }, TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(SessionLogoutEvent event) {
        stopService();
        navigateToLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RemoteConfigChangeEvent event) {
        // The box is set to checked whatever the event holds, and the change is logged.
        mCheckboxRemoteConfig.setChecked(true);
        BugfenderHelper.getInstance().sendBugfenderMessage(TAG, "RemoteConfigChangeEventIsEnabled: true");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(TrackingChangeEvent event) {
        // Tracking updates flow through changeCheckboxStatus, which re-evaluates the service; the
        // new value is then logged.
        changeCheckboxStatus(mCheckboxTracking, event.isEnabled());
        BugfenderHelper.getInstance().sendBugfenderMessage(TAG, "TrackingChangeEventIsEnabled: " + event.isEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(PermissionsChangeEvent event) {
        changeCheckboxStatus(mCheckboxPermissions, event.isEnabled());
        BugfenderHelper.getInstance().sendBugfenderMessage(TAG, "PermissionsChangeEventIsEnabled: " + event.isEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(LocationEnabledChangeEvent event) {
        changeCheckboxStatus(mCheckboxLocationEnabled, event.isEnabled());
        BugfenderHelper.getInstance().sendBugfenderMessage(TAG, "LocationEnabledChangeIsEnabled: " + event.isEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(SendLocationsResponseEvent event) {
        // Cancels a pending timed logout and records that locations were sent, so the next
        // confirmation logs out immediately.
        mLogoutHandler.removeCallbacks(mLogoutRunnable);
        isLocationsSentOnLogout = true;
    }

    /**
     * Fatal permission dialog. It is not cancelable, and its restart button logs out on the
     * server. Success, a thrown exception and a network error all end in clearApplicationUserData,
     * which wipes the app's data.
     */
    private void showFatalErrorPermissions() {
        if ((alertDialog != null && alertDialog.isShowing())) {
            return;
        }

        alertDialog = new AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.error_permissions_title))
                .setCancelable(false)
                .setMessage(this.getString(R.string.error_permissions_message))
                .setPositiveButton(R.string.restart, (dialog1, which1) -> {
                    // Logout user
                    NetworkComm.getInstance().deleteLogout(response -> {
                        try {
                            stopService();
                            ((ActivityManager) getSystemService(MainActivity.ACTIVITY_SERVICE)).clearApplicationUserData();
                        } catch (Exception e) {
                            // The exception path still clears app data after showing the toast.
                            Toast.makeText(this, "Erro logout - Permissions Fatal error", Toast.LENGTH_SHORT).show();
                            ((ActivityManager) getSystemService(MainActivity.ACTIVITY_SERVICE)).clearApplicationUserData();
                        }
                    }, error -> {
                        // A server failure also clears app data, so the restart does not depend on
                        // the network.
                        Toast.makeText(this, "Erro logout - Permissions Fatal error", Toast.LENGTH_SHORT).show();
                        ((ActivityManager) getSystemService(MainActivity.ACTIVITY_SERVICE)).clearApplicationUserData();
                    }, TAG);
                }).show();
    }
}
