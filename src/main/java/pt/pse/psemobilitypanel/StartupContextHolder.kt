package pt.pse.psemobilitypanel

import android.content.Context

object StartupContextHolder {

    // Set by ContextInitializer (androidx.startup) before Application.onCreate runs.
    lateinit var context: Context
}
