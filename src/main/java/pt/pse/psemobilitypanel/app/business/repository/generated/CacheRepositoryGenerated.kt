package pt.pse.psemobilitypanel.app.business.repository.generated

import com.ixravia.appbase.base.MemoryCacheRepositoryBase

import pt.pse.psemobilitypanel.api.model.SessionModel
import pt.pse.psemobilitypanel.app.business.model.ApplicationStatusModel

/**
 * Values live only in these fields and are gone when the process ends; clearing here does not
 * touch PersistenceRepository.
 */
abstract class CacheRepositoryGenerated protected constructor() : MemoryCacheRepositoryBase() {

    /**
     * session in memory
     */
    var session: SessionModel? = null

    /**
     * applicationStatus in memory
     */
    var applicationStatus: ApplicationStatusModel? = null


    /**
     * Clear session in memory
     *
     */
    open fun clearSession() {
        session = null
    }

    /**
     * Clear applicationStatus in memory
     *
     */
    open fun clearApplicationStatus() {
        applicationStatus = null
    }

    /**
     * Clear all the properties in memory
     *
     */
    open fun clearAll() {
        // Goes through the open clear methods, so subclass overrides of them also run here.
        clearSession()
        clearApplicationStatus()
    }

    companion object {
        /**
         * TAG to be used for logging
         */
        private const val TAG = "CacheRepositoryGenerated"
    }

}
