/*
 * Counts activity resumes and pauses to tell whether the app has an activity in the foreground,
 * and keeps the debuggable flag in a companion field. onCreate registers the lifecycle listener
 * and sets the debug flag before it calls the subclass setup. Because of that order, code in setup
 * can already read isInDebugMode() and isApplicationInForeground().
 */
package com.ixravia.appbase.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.ixravia.appbase.helper.DebugHelper

abstract class ApplicationBase : Application() {

    // ---- Variables ---- //

    // Protected

    protected val getContext: () -> Context = { this@ApplicationBase }
    protected val password: () -> String = { getPassword() }

    // Private

    private var resumed = 0
    private var paused = 0

    // ---- Inherited Methods ---- //

    // Public methods

    fun isApplicationInForeground(): Boolean {
        // Compares total resumes with total pauses. For example, 3 resumes and 2 pauses means one
        // activity is still resumed.
        return resumed > paused
    }

    abstract fun setup()
    abstract fun getPassword(): String

    override fun onCreate() {
        super.onCreate()

        registerActivityLifecycleCallbacks(lifecycleCallbackListener)
        isInDebugMode = DebugHelper.isDebuggable(this)

        setup()
    }

    // ---- Inner Classes ---- //

    companion object {

        /**
         * The flag is shared and static, so it reads false until an ApplicationBase instance has
         * run onCreate.
         */
        private var isInDebugMode: Boolean = false

        fun isInDebugMode(): Boolean {
            return isInDebugMode
        }
    }

    private val lifecycleCallbackListener = object : ActivityLifecycleCallbacks {

        // Public methods

        override fun onActivityResumed(activity: Activity) {
            resumed++
        }

        override fun onActivityPaused(activity: Activity) {
            paused++
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    }

}
