package pt.pse.psemobilitypanel.app.business.repository

import pt.pse.psemobilitypanel.app.business.repository.generated.CacheRepositoryGenerated

class CacheRepository private constructor() : CacheRepositoryGenerated() {

    /*
        Custom methods can be added here.
     */

    companion object {
        /**
         * TAG to be used for logging
         */
        const val TAG = "CacheRepository"

        /**
         * Declared var, so the shared cache can be replaced with a fresh instance whose values are
         * all null.
         */
        @get:JvmName("instance") var instance = CacheRepository()
        fun getInstance() = instance
    }
}
