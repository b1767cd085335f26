/*
 * Captures the Context that androidx.startup passes at launch into StartupContextHolder and
 * exposes it through the top-level startupContext property.
 */
package pt.pse.psemobilitypanel

import android.content.Context
import androidx.startup.Initializer

class ContextInitializer : Initializer<Any> {

    override fun create(context: Context): Any {

        StartupContextHolder.context = context

        return Any()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {

        return emptyList()
    }
}

val startupContext: Context
    get() {

        return StartupContextHolder.context
    }
