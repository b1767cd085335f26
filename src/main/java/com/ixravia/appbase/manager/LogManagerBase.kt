/*
 * Holds a cache and a persistence repository for logs, and leaves saveLog to subclasses. Both
 * fields are lateinit, so reading them before setup throws UninitializedPropertyAccessException.
 */
package com.ixravia.appbase.manager

import com.ixravia.appbase.base.LogModelBase
import com.ixravia.appbase.base.MemoryCacheRepositoryBase

/**Class handling the cache and persistence logs
 *
 */

abstract class LogManagerBase {

    companion object {
        const val TAG = "LogManagerBase"
    }

    private lateinit var mCacheRepository: MemoryCacheRepositoryBase
    private lateinit var mPersistenceRepository: MemoryCacheRepositoryBase

    /**
     * Calling this again replaces both repositories.
     */
    fun setup(cacheRepository: MemoryCacheRepositoryBase, persistenceRepository: MemoryCacheRepositoryBase) {
        mCacheRepository = cacheRepository
        mPersistenceRepository = persistenceRepository
    }

    abstract fun saveLog(logModelBase: LogModelBase)
}
