package com.ixravia.appbase.base

/**
 * Base of repositories that reach their data through an API.
 */
abstract class ApiRepositoryBase : RepositoryBase() {

    open fun setup() {
    }
}
