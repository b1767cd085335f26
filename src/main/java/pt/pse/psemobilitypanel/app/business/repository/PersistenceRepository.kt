/*
 * Exposes one shared persistence store that inherits its keyed save, load and clear methods and
 * adds direct access to the context's default preferences.
 */
package pt.pse.psemobilitypanel.app.business.repository

import android.content.SharedPreferences
import android.preference.PreferenceManager

import pt.pse.psemobilitypanel.app.business.repository.generated.PersistenceRepositoryGenerated

class PersistenceRepository private constructor() : PersistenceRepositoryGenerated() {

    /*
        Custom methods can be added here.
     */

    @Deprecated("This can be removed once all users have upgraded to the new version (3.x.x).")
    fun legacySharedPreferences(): SharedPreferences {
        // Bypasses PreferencesHelper and the password the inherited methods pass, reading the
        // default preferences directly.
        return PreferenceManager.getDefaultSharedPreferences(getContext())
    }

    companion object {
        /**
         * TAG to be used for logging
         */
        const val TAG = "PersistenceRepository"

        @get:JvmName("instance") var instance = PersistenceRepository()

        fun getInstance() = instance
    }
}
