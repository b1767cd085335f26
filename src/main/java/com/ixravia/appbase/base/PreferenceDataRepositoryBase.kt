/*
 * Stores providers rather than values, so context and password are fetched on each use. One of the
 * setup overloads must run before use, or reading a lateinit property throws.
 */
package com.ixravia.appbase.base

import android.content.Context

abstract class PreferenceDataRepositoryBase: RepositoryBase() {
    protected lateinit var getContext: (() -> Context)
    protected lateinit var getPassword: (() -> String)

    /**
     * Leaves getPassword unset; reading it after only this overload throws.
     */
    open fun setup(getContext: (() -> Context)) {
        this.getContext = getContext
    }

    open fun setup(getContext: (() -> Context), getPassword: (() -> String)) {
        this.getContext = getContext
        this.getPassword = getPassword
    }


}
