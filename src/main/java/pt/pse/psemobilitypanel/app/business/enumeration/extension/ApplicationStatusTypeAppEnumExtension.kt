package pt.pse.psemobilitypanel.app.business.enumeration.extension

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.PowerManager

import androidx.annotation.StringRes

import com.judemanutd.autostarter.AutoStartPermissionHelper
import com.ixravia.appbase.helper.AppHelper
import com.ixravia.maphelper.helper.LocationHelper
import com.ixravia.permissionhelper.helper.PermissionHelper

import pt.pse.psemobilitypanel.startupContext
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationAuthorizationStatusAppEnum
import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationStatusTypeAppEnum
import pt.pse.psemobilitypanel.app.extension.permissionApplicationAuthorizationStatus

import xyz.kumaraswamy.autostart.Autostart
import xyz.kumaraswamy.autostart.Utils

/**
 * Get the authorization status of the application for the given permission
 * @return the authorization status of the application for the given permission
 */
val ApplicationStatusTypeAppEnum.authorizationStatus: ApplicationAuthorizationStatusAppEnum
    get() = when (this) {
        // Location combines the device location setting with the background and fine location
        // permissions, while BackgroundLocation and FineLocation check only their own permission.
        // Because this when is an expression over the enum, a new type will not compile until it
        // is mapped here.
        ApplicationStatusTypeAppEnum.Location -> isLocationAllowed()
        ApplicationStatusTypeAppEnum.BackgroundLocation -> isBackgroundLocationAllowed()
        ApplicationStatusTypeAppEnum.FineLocation -> isFineLocationAllowed()
        ApplicationStatusTypeAppEnum.MotionActivity -> isMotionActivityAllowed()
        ApplicationStatusTypeAppEnum.BatteryOptimizationDisabled -> isBatteryOptimizationDisabled()
        ApplicationStatusTypeAppEnum.Notifications -> areNotificationsAllowed()
        ApplicationStatusTypeAppEnum.AutoStart -> isAutoStartAllowed()
        ApplicationStatusTypeAppEnum.AppUsageRestrictions -> areAppUsageRestrictionsDisabled()
        ApplicationStatusTypeAppEnum.PowerSavingDisabled -> isPowerSavingDisabled()
    }

/**
 * Get the title res for the given permission
 * @return the title res for the given permission
 */
@get:StringRes
val ApplicationStatusTypeAppEnum.titleResX: Int
    get() = when (this) {
        // Location and FineLocation use label strings rather than title strings, so their wording
        // comes from different resource keys than the other types.
        ApplicationStatusTypeAppEnum.Location -> R.string.label_location
        ApplicationStatusTypeAppEnum.BackgroundLocation -> R.string.title_background_location_permission
        ApplicationStatusTypeAppEnum.FineLocation -> R.string.label_location_accuracy
        ApplicationStatusTypeAppEnum.MotionActivity -> R.string.title_motion_fitness
        ApplicationStatusTypeAppEnum.BatteryOptimizationDisabled -> R.string.title_battery_optimization
        ApplicationStatusTypeAppEnum.Notifications -> R.string.title_notifications
        ApplicationStatusTypeAppEnum.AutoStart -> R.string.title_auto_start
        ApplicationStatusTypeAppEnum.AppUsageRestrictions -> R.string.title_app_permissions_pause
        ApplicationStatusTypeAppEnum.PowerSavingDisabled -> R.string.title_low_power_mode
    }


/**
 * Check if the power saving is disabled
 * @return whether the power saving is disabled or not
 */
private fun isPowerSavingDisabled(): ApplicationAuthorizationStatusAppEnum =
    if ((startupContext
            .getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode) {
        // The check is inverted: power saving being on counts as denied, and off counts as
        // allowed.
        ApplicationAuthorizationStatusAppEnum.denied
    } else {
        ApplicationAuthorizationStatusAppEnum.allowed
    }

/**
 * Check if the app usage restrictions are disabled
 * @return whether the app usage restrictions are disabled or not
 * This always reports allowed
 */
private fun areAppUsageRestrictionsDisabled(): ApplicationAuthorizationStatusAppEnum =
    ApplicationAuthorizationStatusAppEnum.allowed

/**
 * Check if the auto start is enabled
 * @return whether the auto start is enabled or not
 */
private fun isAutoStartAllowed(): ApplicationAuthorizationStatusAppEnum =
    if (AutoStartPermissionHelper.getInstance()
            .isAutoStartPermissionAvailable(startupContext, true) && Utils.isOnMiui()
    ) {
        // The MIUI auto-start state is read only when the helper reports the permission as
        // available and the device runs MIUI.
        if (Autostart.getAutoStartState(startupContext) == Autostart.State.ENABLED) {
            ApplicationAuthorizationStatusAppEnum.allowed
        } else {
            ApplicationAuthorizationStatusAppEnum.denied
        }
    } else {
        // On any other device there is no auto-start switch to check, so it never blocks.
        ApplicationAuthorizationStatusAppEnum.allowed
    }

/**
 * Check if notifications are allowed
 * @return whether notifications are allowed or not
 */
private fun areNotificationsAllowed(): ApplicationAuthorizationStatusAppEnum =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU). Older
        // versions have no such permission to request, so they report allowed.
        PermissionHelper.permissionApplicationAuthorizationStatus(startupContext, Manifest.permission.POST_NOTIFICATIONS)
    } else {
        ApplicationAuthorizationStatusAppEnum.allowed
    }

/**
 * Check if the battery optimization is disabled
 * @return whether the battery optimization is disabled or not
 */
private fun isBatteryOptimizationDisabled(): ApplicationAuthorizationStatusAppEnum =
    if (AppHelper.isBatteryOptimizationEnabled(startupContext)) {
        // The check is inverted: battery optimization being enabled for the app counts as denied.
        ApplicationAuthorizationStatusAppEnum.denied
    } else {
        ApplicationAuthorizationStatusAppEnum.allowed
    }

/**
 * Check if the motion activity is allowed
 * @return whether the motion activity is allowed or not
 */
private fun isMotionActivityAllowed(): ApplicationAuthorizationStatusAppEnum {
    return PermissionHelper.permissionApplicationAuthorizationStatus(startupContext, Manifest.permission.ACTIVITY_RECOGNITION)
}

/**
 * Check if the location is enabled and the location permissions are granted
 * @return whether the location is allowed or not
 */
private fun isLocationAllowed(): ApplicationAuthorizationStatusAppEnum {
    // With no location manager, the device setting counts as allowed, so the result then depends
    // only on the two permissions.
    val isLocationEnabled = if (LocationHelper.getInstance().getLocationManager() != null) {
        val locationEnabled = LocationHelper.getInstance().getLocationManager()?.isLocationEnabled ?: false
        if (locationEnabled) {
            ApplicationAuthorizationStatusAppEnum.allowed
        } else {
            ApplicationAuthorizationStatusAppEnum.denied
        }
    } else {
        ApplicationAuthorizationStatusAppEnum.allowed
    }
    // All three must be allowed. Order matters only for which check short-circuits first, not for
    // the result.
    listOf(
        isLocationEnabled,
        isBackgroundLocationAllowed(),
        isFineLocationAllowed()
    ).apply {
        if (isNotEmpty()) {
            this.forEach {
                if (it != ApplicationAuthorizationStatusAppEnum.allowed) {
                    // Any status other than allowed, not just denied, turns the whole Location
                    // check into denied.
                    return ApplicationAuthorizationStatusAppEnum.denied
                }
            }
        }
    }
    return ApplicationAuthorizationStatusAppEnum.allowed
}

/**
 * Check if the fine location is allowed
 * @return whether the fine location is allowed or not
 */
private fun isFineLocationAllowed(): ApplicationAuthorizationStatusAppEnum {
    return PermissionHelper.permissionApplicationAuthorizationStatus(startupContext, Manifest.permission.ACCESS_FINE_LOCATION)
}

/**
 * Check if the background location is allowed
 * @return whether the background location is allowed or not
 */
private fun isBackgroundLocationAllowed(): ApplicationAuthorizationStatusAppEnum {
    return PermissionHelper.permissionApplicationAuthorizationStatus(startupContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
}
