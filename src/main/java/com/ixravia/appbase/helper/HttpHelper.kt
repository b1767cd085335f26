/*
 * Blocking GET, POST, PUT and DELETE calls over OkHttp, each returning the status code, the ETag
 * header and a body held in memory. Every call goes through execute. It builds a fresh client from
 * timeoutSeconds, applies the headers and reads the body before the response is closed. String
 * bodies are sent as application/json.
 */
package com.ixravia.appbase.helper

import com.ixravia.appbase.entity.NameValuePair
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * Blocking HTTP calls over OkHttp. The whole body is read before the call returns, so the stream
 * stays readable after the connection is closed.
 */
class HttpHelper private constructor() {

    /**
     * The stream reads bytes held in memory. Code is the HTTP status, and etag is null when the
     * header is absent.
     */
    class HttpResponse(val stream: InputStream, val code: Int, val etag: String?)

    companion object {
        val instance = HttpHelper()
        private val JSON = "application/json".toMediaTypeOrNull()
    }

    /**
     * One value sets the connect, read and write timeouts. A change applies from the next call,
     * because the client is rebuilt on each access.
     */
    var timeoutSeconds: Long = 60

    private val client: OkHttpClient
        get() = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .addInterceptor(LoggingInterceptor(LogHelper.getInstance()))
            .build()

    @Throws(IOException::class)
    fun get(url: String, vararg headers: NameValuePair): HttpResponse = execute(url, "GET", null, headers)

    @Throws(IOException::class)
    fun post(url: String, body: String, vararg headers: NameValuePair): HttpResponse = execute(url, "POST", body.toRequestBody(JSON), headers)

    @Throws(IOException::class)
    fun post(url: String, body: RequestBody, vararg headers: NameValuePair): HttpResponse = execute(url, "POST", body, headers)

    @Throws(IOException::class)
    fun put(url: String, body: String, vararg headers: NameValuePair): HttpResponse = execute(url, "PUT", body.toRequestBody(JSON), headers)

    @Throws(IOException::class)
    fun delete(url: String, vararg headers: NameValuePair): HttpResponse = execute(url, "DELETE", null, headers)

    private fun execute(url: String, method: String, body: RequestBody?, headers: Array<out NameValuePair>): HttpResponse {
        val builder = Request.Builder().url(url).method(method, body)
        // header replaces any earlier value with the same name, so when a name repeats, the last
        // pair wins.
        headers.forEach { builder.header(it.name, it.value) }

        // Status codes such as 404 or 500 are returned, not thrown. Only transport failures raise
        // IOException. A missing body becomes an empty stream.
        client.newCall(builder.build()).execute().use { response ->
            val bytes = response.body?.bytes() ?: ByteArray(0)
            return HttpResponse(ByteArrayInputStream(bytes), response.code, response.header("ETag"))
        }
    }
}
