/*
 * Collapses several runtime permissions into one authorization status: allowed, unless any named
 * permission is reported as denied.
 */
package pt.pse.psemobilitypanel.app.extension

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.ixravia.permissionhelper.helper.PermissionHelper
import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationAuthorizationStatusAppEnum

fun PermissionHelper.permissionApplicationAuthorizationStatus(
    context: Context,
    vararg permissionNames: String
): ApplicationAuthorizationStatusAppEnum {

    var granted = true
    // Every permission is checked, and one denial is enough to give denied. With no names passed,
    // the loop never runs and the result is allowed.
    permissionNames.forEach { permissionName ->
        if (ContextCompat.checkSelfPermission(context,
                permissionName) == PackageManager.PERMISSION_DENIED
        ) {
            granted = false
        }
    }
    return if (granted) {
        ApplicationAuthorizationStatusAppEnum.allowed
    } else {
        ApplicationAuthorizationStatusAppEnum.denied
    }
}
