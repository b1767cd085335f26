package com.ixravia.appbase.helper

import android.content.Context
import android.util.DisplayMetrics

/**
 * Class DimensionHelper.
 * Provides tools for converting from different dimension units.
 */
object DimensionHelper {

    /**
     * Converts DP units to PX units.
     *
     * @param context The App's Context, usually the current Activity.
     * @param dp The DP value to be converted.
     * @param xAxis Whether or not this is related to the X Axis dimension (for DPI purposes).
     * @return The integer value of the computed PX value.
     */
    fun dpToPx(context: Context, dp: Int, xAxis: Boolean): Int {
        val displayMetrics = context.resources.displayMetrics
        // Uses the physical xdpi or ydpi rather than the density bucket, divided by
        // DENSITY_DEFAULT (160). Example: 10 dp at xdpi 320 gives 10 * 2.0 = 20 px.
        return Math.round(dp * ((if (xAxis) displayMetrics.xdpi else displayMetrics.ydpi) / DisplayMetrics.DENSITY_DEFAULT))
    }

    /**
     * Converts PX units to DP units.
     *
     * @param context The App's Context, usually the current Activity.
     * @param px The PX value to be converted.
     * @param xAxis Whether or not this is related to the X Axis dimension (for DPI purposes).
     * @return The integer value of the computed DP value.
     */
    fun pxToDp(context: Context, px: Int, xAxis: Boolean): Int {
        val displayMetrics = context.resources.displayMetrics
        // This is the inverse of dpToPx: 20 px at ydpi 320 gives 20 / 2.0 = 10 dp. Because both
        // results are rounded, a round trip can differ by one unit.
        return Math.round(px / ((if (xAxis) displayMetrics.xdpi else displayMetrics.ydpi) / DisplayMetrics.DENSITY_DEFAULT))
    }
}
