/*
 * Reads device facts: the OS release, maker and model (empty text when unknown), the low-RAM flag,
 * battery level and current, and screen size in pixels.
 */
package com.ixravia.appbase.helper

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build

object DeviceHelper {

    fun getPlatformVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getDeviceBrand(): String = Build.MANUFACTURER ?: ""

    fun getDeviceModel(): String = Build.MODEL ?: ""

    fun isLowRamDevice(context: Context): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

    /**
     * Battery charge in percent, or -1 when the battery state is unknown.
     */
    fun getBatteryLevel(context: Context): Int {
        // Registering a null receiver for this sticky broadcast returns its last intent without
        // subscribing. Null means that no battery broadcast has been sent.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return -1
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Scales to percent with integer division: a level of 45 on a scale of 50 gives 45*100/50
        // = 90. A missing level or a scale of zero gives -1.
        return if (level < 0 || scale <= 0) -1 else level * 100 / scale
    }

    /**
     * Average battery current in milliamperes (negative while discharging).
     */
    fun getAverageBatteryCurrent(context: Context): Int {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // The property is in microamperes, so dividing by 1000 gives milliamperes. For example,
        // -250000 becomes -250.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE) / 1000
    }

    /**
     * Width and height come from the current display metrics, so they follow the screen
     * orientation.
     */
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
