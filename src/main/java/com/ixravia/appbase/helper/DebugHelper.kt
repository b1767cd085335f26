package com.ixravia.appbase.helper

import android.content.Context
import android.content.pm.ApplicationInfo

object DebugHelper {

    /**
     * True when the application is built debuggable.
     */
    fun isDebuggable(context: Context): Boolean =
        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
