package com.ixravia.appbase.base

/**
 * Base of repositories that keep their data in memory only.
 */
abstract class MemoryCacheRepositoryBase : RepositoryBase() {

    open fun setup() {
    }
}
