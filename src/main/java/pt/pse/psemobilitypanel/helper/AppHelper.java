/*
 * Reports install details for the running app: the package name from the application context, and
 * the first-install and last-update times read from the package manager. Both time lookups return
 * 0 when the package manager cannot find the package, logging the error instead of throwing. The
 * version code and name are fixed constants here and are not read from the installed package info.
 */
package pt.pse.psemobilitypanel.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppHelper {

    /**
     * Returned as is by getAppVersionCode, independent of what the package manager reports.
     */
    private static final int APP_VERSION_CODE = 74;
    private static final String APP_VERSION = "2.4.4P";

    public static String getAppPackage(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    public static long getLastUpdateTime(Context context) {
        long lastUpdateTime = 0;
        try {
            lastUpdateTime = context.getPackageManager().getPackageInfo(AppHelper.getAppPackage(context), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppHelper", "getLastUpdateTime: ", e);
        }
        return lastUpdateTime;
    }

    public static long getFirstInstallTime(Context context) {
        long firstInstallTime = 0;
        try {
            firstInstallTime = context.getPackageManager().getPackageInfo(AppHelper.getAppPackage(context), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppHelper", "getFirstInstallTime: ", e);
        }
        return firstInstallTime;
    }

    public static int getAppVersionCode() {
        return APP_VERSION_CODE;
    }

    public static String getAppVersionName() {
        return APP_VERSION;
    }

}
