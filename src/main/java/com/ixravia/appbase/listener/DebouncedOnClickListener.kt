/*
 * Runs the wrapped click callback only if that view's previous click was over a second earlier.
 * Times are kept per view in a weak map.
 */
package com.ixravia.appbase.listener

import android.os.SystemClock
import android.view.View

import java.util.WeakHashMap

private const val minimumInterval = 1000L

class DebouncedOnClickListener(private val onClick: (View) -> Unit) : View.OnClickListener {
    private val lastClickMap: MutableMap<View, Long> = WeakHashMap()

    override fun onClick(clickedView: View) {
        val previousClickTimestamp = lastClickMap[clickedView]
        val currentTimestamp = SystemClock.uptimeMillis()
        // Dropped clicks also update the time, so taps at 0, 500 and 1000 ms fire only once.
        lastClickMap[clickedView] = currentTimestamp

        if (null == previousClickTimestamp || (currentTimestamp - previousClickTimestamp.toLong()) > minimumInterval) {
            onClick.invoke(clickedView)
        }
    }
}
