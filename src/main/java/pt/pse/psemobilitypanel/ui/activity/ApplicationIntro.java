/*
 * Builds an onboarding slideshow with one slide for each missing runtime permission, plus slides
 * for battery optimization and auto-start when they still apply, then hands over to LoginActivity.
 * onCreate decides which slides to add and counts them; when none are needed it goes straight to
 * login. Permissions are requested through AppIntro when the user reaches the matching slide. If
 * the user permanently disables a permission, a non-cancelable dialog offers only a restart. That
 * restart logs out when a session exists and then wipes the app's data.
 */
package pt.pse.psemobilitypanel.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroFragment;
import com.judemanutd.autostarter.AutoStartPermissionHelper;
import com.ixravia.permissionhelper.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pt.pse.psemobilitypanel.R;
import pt.pse.psemobilitypanel.helper.AppSettingsHelper;
import pt.pse.psemobilitypanel.helper.DeviceHelper;
import pt.pse.psemobilitypanel.helper.SessionUserHelper;
import pt.pse.psemobilitypanel.helper.SharedPreferencesHelper;
import pt.pse.psemobilitypanel.network.NetworkComm;
import pt.pse.psemobilitypanel.ui.fragment.AutoStartAppIntroFragment;
import pt.pse.psemobilitypanel.ui.fragment.BatteryOptimizationAppIntroFragment;

/**
 * Shows the intro of the app with all permissions required
 */

public class ApplicationIntro extends AppIntro {

    private static final String TAG = ApplicationIntro.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Counts the slides added so far. It gives each permission request its slide number and
        // also tells whether any slide is needed at all.
        int counterSlideIntro = 0;

        //Overriding intro slides basic configs
        showStatusBar(false);
        // Back and skip are blocked, so the user can leave only by going through every slide to
        // Done.
        setSystemBackButtonLocked(true);
        setSkipButtonEnabled(false);

        //Add introduction fragments based on permissions not set
        if (requiredPermissionList().contains(Manifest.permission.POST_NOTIFICATIONS)) {
            // When notifications are missing, their slide is always the first one, so the request
            // is tied to slide 1 directly and the counter is raised after the slide is added.
            addSlide(getAppIntroFragment(R.string.permission_notification_title,
                    R.string.message_permission_notifications,
                    R.drawable.circle_notifications));
            counterSlideIntro++;
            askForPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    1,
                    true);
        }
        if (requiredPermissionList().contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The other permission slides raise the counter before requesting, so each request
            // names its own slide. Example: with notifications and fine location missing,
            // notifications is slide 1 and location is slide 2; with only location missing,
            // location is slide 1.
            counterSlideIntro++;
            addSlide(getAppIntroFragment(R.string.permission_location_title,
                    R.string.message_permission_fine_location,
                    R.drawable.ic_location));
            askForPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    counterSlideIntro,
                    true);
        }
        if (requiredPermissionList().contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            counterSlideIntro++;
            addSlide(getAppIntroFragment(R.string.permission_background_location_title,
                    R.string.message_permission_background_location,
                    R.drawable.ic_background_location));
            askForPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    counterSlideIntro,
                    true);
        }
        if (requiredPermissionList().contains(Manifest.permission.ACTIVITY_RECOGNITION)) {
            counterSlideIntro++;
            addSlide(getAppIntroFragment(R.string.permission_activity_recognition_title,
                    R.string.message_permission_activity_recognition,
                    R.drawable.ic_run));
            askForPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                    counterSlideIntro,
                    true);
        }
        // A Huawei-specific attempt to lift battery optimization is made first, and the setting is
        // read again. The slide is added only if optimization is still on afterwards. Neither this
        // slide nor the auto-start slide requests a permission.
        if(AppSettingsHelper.getInstance().isBatteryOptimizationEnabled()){
            DeviceHelper.disableBatteryOptimizationHuawei(this);
            if(AppSettingsHelper.getInstance().isBatteryOptimizationEnabled()) {
                addSlide(BatteryOptimizationAppIntroFragment.newInstance(
                        getString(R.string.title_battery_optimization),
                        getString(R.string.message_battery_optimization),
                        R.drawable.ic_battery_unknown,
                        R.drawable.back_slide));
                counterSlideIntro++;
            }
        }
        if(isAutoStartRequired()){
            counterSlideIntro++;
            // Samsung devices get their own auto-start instructions; every other brand gets the
            // generic message.
            int resourceId = (Build.BRAND.toLowerCase(Locale.ROOT).equalsIgnoreCase("samsung")) ?
                    R.string.message_auto_start_samsung : R.string.message_auto_start;
            addSlide(AutoStartAppIntroFragment.newInstance(
                    getString(R.string.hint_auto_start),
                    getString(resourceId),
                    R.drawable.ic_auto_start,
                    R.drawable.back_slide));
        }



        // if no permission is required
        if (counterSlideIntro == 0) {
            // finish removes this activity from the back stack, so pressing Back on the login
            // screen does not return to an empty intro.
            Intent myIntent = new Intent(this, LoginActivity.class);
            finish();
            startActivity(myIntent);
        }
    }

    /**
     * A plain denial gets no extra handling here, unlike the permanent denial handled below.
     */
    @Override
    protected void onUserDeniedPermission(@NonNull String permissionName) {
        super.onUserDeniedPermission(permissionName);
    }

    /**
     * Called when the permission is disabled for good, so it can no longer be requested; the fatal
     * dialog is shown instead.
     */
    @Override
    protected void onUserDisabledPermission(@NonNull String permissionName) {
        super.onUserDisabledPermission(permissionName);
        showFatalErrorPermissions();
    }

    /**
     * With skip disabled, Done is reached only after the last slide. This opens login and drops
     * the intro from the back stack.
     */
    @Override
    protected void onDonePressed(@Nullable Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        Intent myIntent = new Intent(this, LoginActivity.class);
        finish();
        startActivity(myIntent);
    }

    /**
     * Every permission slide shares the same fixed arguments and the back_slide drawable,
     * differing only in title, message and image.
     */
    private AppIntroFragment getAppIntroFragment(int titleId, int messageId, int imageId) {
        return AppIntroFragment.newInstance(
                getString(titleId),
                getString(messageId),
                imageId,
                0, 0, 0,0,0,
                R.drawable.back_slide);
    }

    /**
     * Rechecks each permission on every call and lists only those not granted, in the same order
     * in which onCreate adds slides. Notifications are considered only on API 33 and later, and
     * background location and activity recognition only on API 29 and later, because older
     * releases do not define them as runtime permissions.
     */
    public List<String> requiredPermissionList(){
        List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionHelper.checkPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
                list.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        if(!PermissionHelper.checkPermissions(this,Manifest.permission.ACCESS_FINE_LOCATION)){
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(!PermissionHelper.checkPermissions(this,Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                list.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
            if (!PermissionHelper.checkPermissions(this, Manifest.permission.ACTIVITY_RECOGNITION)) {
                list.add(Manifest.permission.ACTIVITY_RECOGNITION);
            }
        }
        return list;
    }

    /**
     * Auto-start is needed only when the device offers an auto-start setting and the stored flag
     * says the user has not changed it yet. The flag defaults to false, so a fresh install is
     * asked.
     */
    private boolean isAutoStartRequired(){
        boolean isAvailable = AutoStartPermissionHelper.Companion.getInstance().isAutoStartPermissionAvailable(this, true);
        boolean changedAutoStartPermission = SharedPreferencesHelper.getInstance().getPreferences("CHANGED_AUTO_START_PERMISSION", false);
        return (isAvailable && !changedAutoStartPermission);
    }

    /**
     * The dialog cannot be dismissed and has only a restart button, so the user's only way forward
     * is the logout or wipe path.
     */
    private void showFatalErrorPermissions() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_permissions_title))
                .setCancelable(false)
                .setMessage(getString(R.string.error_permissions_message))
                .setPositiveButton(R.string.restart,
                        (dialog, which) -> {
                            if (SessionUserHelper.getInstance().isLoggedIn())
                                this.logoutNetworkRequest();
                            else
                                this.clearAppData();
                        })
                .show();
    }

    private void logoutNetworkRequest() {
        // Both the success and the error callbacks end in clearAppData, so the data is wiped
        // whether or not the server logout succeeds. Failures also show a toast first.
        NetworkComm.getInstance().deleteLogout(
                response -> {
                    try {
                        clearAppData();
                    } catch (Exception e) {
                        Toast.makeText(this, "Erro logout - Permissions Fatal error", Toast.LENGTH_SHORT).show();
                        clearAppData();
                    }
                },
                error -> {
                    Toast.makeText(this, "Erro logout - Permissions Fatal error", Toast.LENGTH_SHORT).show();
                    clearAppData();
                },
                TAG);
    }

    private void clearAppData() {
        // Asks the platform to erase all of the app's local data; this is the restart the dialog
        // offers.
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        am.clearApplicationUserData();
    }
}
