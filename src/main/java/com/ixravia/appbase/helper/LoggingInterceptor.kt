/*
 * Logs each HTTP exchange that passes through the OkHttp chain. Before passing the request on, it
 * logs the method, URL, connection and headers. After the response comes back, it logs the code,
 * headers, round-trip time and, for unsuccessful responses, the body text.
 */
package com.ixravia.appbase.helper

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor(logHelper: LogHelper) : Interceptor {

    init {
        // The helper lives in the companion, so every instance shares it, and the most recently
        // constructed interceptor decides which helper all of them use.
        LoggingInterceptor.logHelper = logHelper
    }

    companion object {

        protected var logHelper: LogHelper? = null
    }

    @Throws(IOException::class, CloneNotSupportedException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        val t1 = System.nanoTime()
        logHelper!!.debug("OkHttp", String.format("Sending %s request %s on %s%n%s",
            request.method, request.url, chain.connection(), request.headers))

        val response = chain.proceed(request)

        // Dividing the nanosecond difference by 1e6 gives milliseconds, so 2,500,000 ns is logged
        // as 2.5ms.
        val t2 = System.nanoTime()
        // The error body is peeked so the returned response can still be read by the caller
        logHelper!!.debug("OkHttp", String.format("Received response for %s in %.1fms%n%d %s%s",
            response.request.url, (t2 - t1) / 1e6,
            response.code, response.headers,
            if (response.isSuccessful || response.body == null) ""
            else response.peekBody(Long.MAX_VALUE).string()))
        return response

    }
}
