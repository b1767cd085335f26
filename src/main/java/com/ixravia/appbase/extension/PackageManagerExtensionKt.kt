/*
 * Chooses the package-info lookup for the running API level: from TIRAMISU on, flags go into
 * PackageInfoFlags as a long, and earlier versions use the int overload.
 */
package com.ixravia.appbase.extension

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo =
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getPackageInfo(
    packageName,
    PackageManager.PackageInfoFlags.of(flags.toLong())
  )
  else getPackageInfo(packageName, flags)
