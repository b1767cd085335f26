/*
 * Checks, in a fixed order, whether what location tracking needs is in place, and returns the
 * first thing missing. Fine location permission comes first. On Android 10 and later, background
 * location and then activity recognition follow, and the GPS provider is checked last. When
 * several things are missing, this order decides which status the caller sees.
 */
package pt.pse.psemobilitypanel.helper;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.ixravia.permissionhelper.helper.PermissionHelper;

public class LocationHelper {

    public enum LocationServiceStatus {
        SERVICE_RUNNING,
        MISSING_PERMISSION_FINE_LOCATION,
        MISSING_PERMISSION_BACKGROUND_LOCATION,
        MISSING_PERMISSION_ACTIVITY_RECOGNITION,
        MISSING_GPS_LOCATION
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location being on does not make this true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static LocationServiceStatus isLocationServicesReady(Context context) {
        if (!PermissionHelper.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return LocationServiceStatus.MISSING_PERMISSION_FINE_LOCATION;
        }
        // Background location and activity recognition became separate runtime permissions in API
        // 29, so earlier versions skip these checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!PermissionHelper.checkPermissions(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                return LocationServiceStatus.MISSING_PERMISSION_BACKGROUND_LOCATION;
            }
            if (!PermissionHelper.checkPermissions(context, Manifest.permission.ACTIVITY_RECOGNITION)) {
                return LocationServiceStatus.MISSING_PERMISSION_ACTIVITY_RECOGNITION;
            }
        }
        if (!isLocationEnabled(context)) {
            return LocationServiceStatus.MISSING_GPS_LOCATION;
        }

        return LocationServiceStatus.SERVICE_RUNNING;

    }
}
