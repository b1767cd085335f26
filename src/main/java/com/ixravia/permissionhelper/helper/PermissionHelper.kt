/*
 * Checks runtime permissions. Passing none gives true, because all on an empty array is true.
 */
package com.ixravia.permissionhelper.helper

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionHelper {

    /**
     * True only when every permission given is granted.
     */
    fun arePermissionsGranted(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
