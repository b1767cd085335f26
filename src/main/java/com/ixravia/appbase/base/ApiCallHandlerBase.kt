/*
 * Runs one request against a cache lookup and an API call, choosing which ones run, and in what
 * order, from the given mode. Subclasses supply the cache read, the API fetch and the delivery of
 * results. A cached result is delivered only when it is non-null. The Boolean returned by
 * getFromApi matters only in ApiOrCache, where false makes the handler fall back to the cache.
 */
package com.ixravia.appbase.base

abstract class ApiCallHandlerBase<TArg, TArg2, TResult> {

    // EXTERNAL METHODS

    fun execute(arg: TArg, arg2: TArg2, actionType: ApiCallActionBase.ApiCallActionType) {
        when (actionType) {
            ApiCallActionBase.ApiCallActionType.Cache -> {
                val cachedResult: TResult = getFromCache(arg, arg2)
                if (shouldSend(cachedResult)) {
                    sendResult(arg, arg2, cachedResult)
                }
            }
            ApiCallActionBase.ApiCallActionType.Api -> {
                getFromApi(arg, arg2)
            }
            // Any cached result is delivered before the API is called, so a caller can get the
            // cached result and then whatever getFromApi delivers.
            ApiCallActionBase.ApiCallActionType.Both -> {
                val cachedResult: TResult = getFromCache(arg, arg2)
                if (shouldSend(cachedResult)) {
                    sendResult(arg, arg2, cachedResult)
                }
                getFromApi(arg, arg2)
            }
            ApiCallActionBase.ApiCallActionType.CacheOrApi -> {
                val cachedResult: TResult = getFromCache(arg, arg2)
                if (shouldSend(cachedResult)) {
                    sendResult(arg, arg2, cachedResult)
                } else {
                    getFromApi(arg, arg2)
                }
            }
            ApiCallActionBase.ApiCallActionType.ApiOrCache -> {
                // The API is tried first here, and the cache is read only when getFromApi returns
                // false. For example, a false return with a non-null cached value still delivers
                // one result.
                val fromApi = getFromApi(arg, arg2)
                if (!fromApi) {
                    val cachedResult: TResult = getFromCache(arg, arg2)
                    if (shouldSend(cachedResult)) {
                        sendResult(arg, arg2, cachedResult)
                    }
                }
            }
        }
    }

    // INTERNAL METHODS

    abstract fun getFromCache(arg: TArg, arg2: TArg2): TResult
    abstract fun sendResult(arg: TArg, arg2: TArg2, result: TResult)
    abstract fun getFromApi(arg: TArg, arg2: TArg2): Boolean

    /**
     * Null is the only value treated as a cache miss. The function is final by Kotlin default, so
     * subclasses cannot change this test.
     */
    fun shouldSend(result: TResult): Boolean {
        return result != null
    }
}
