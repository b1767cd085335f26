/*
 * Gives each action a mode saying whether results come from the cache, the API or both. The
 * no-argument constructor uses Both, and the other constructor takes the mode from the caller.
 */
package com.ixravia.appbase.base

abstract class ApiCallActionBase : ActionBase {

    // Static Fields

    companion object {
        private val DEFAULT_ACTION_TYPE = ApiCallActionType.Both
    }

    // ENUMS

    enum class ApiCallActionType {
        Cache,
        CacheOrApi,
        ApiOrCache,
        Api,
        Both
    }

    // FIELDS

    var actionType: ApiCallActionType = DEFAULT_ACTION_TYPE

    // CONSTRUCTOR

    constructor() {
        actionType = DEFAULT_ACTION_TYPE
    }

    constructor(actionType: ApiCallActionType) {
        this.actionType = actionType
    }

}
