/*
 * Each post builds a form from the caller's params plus the SDK fields, queues it on one
 * background thread, sends it as URL-encoded form data and parses the reply as JSON. JSON with
 * result true goes to onSuccess. Anything else, including network and parse errors, becomes an
 * ApiError for onFailed. The executor has a single thread, so requests run one at a time in call
 * order.
 */
package com.torrora.account

import android.os.Handler
import android.os.Looper
import com.torrora.android.sdk.SDKImpl
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * Posts form requests to the account server named by the "Sdk_ServerUrl" meta-data. The
 * product code, device id and session token go with every request. Calls run off the main
 * thread and answer on the main looper.
 */
object ApiClient {
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(path: String, params: Map<String, String>, callback: RequestCallback<JSONObject>) {
        val sdk = SDKImpl.getInstance()
        // The params are copied into a LinkedHashMap, so the caller's map is not changed and
        // fields are sent in insertion order.
        val form = LinkedHashMap(params)
        form["productCode"] = sdk.productCode ?: ""
        form["deviceId"] = sdk.deviceId
        // putIfAbsent lets a caller's own authToken, as in a token login, take the place of the
        // session's.
        UserSession.authToken?.let { form.putIfAbsent("authToken", it) }
        val url = (MetaDataReader.getMetaString(sdk.context, "Sdk_ServerUrl") ?: "") + path
        executor.execute {
            val answer: Any = try {
                val json = JSONObject(send(url, form))
                // A reply without result true uses the error object's id and message; with no
                // error object it becomes -1, "bad answer".
                if (json.optBoolean("result")) json
                else json.optJSONObject("error")?.let { ApiError(it.optInt("id"), it.optString("message")) }
                    ?: ApiError(-1, "bad answer")
            } catch (e: Exception) {
                ApiError(-1, e.message ?: "network error")
            }
            mainHandler.post {
                if (answer is JSONObject) callback.onSuccess(answer) else callback.onFailed(answer as ApiError)
            }
        }
    }

    private fun send(url: String, form: Map<String, String>): String {
        val body = form.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = 5000
            conn.readTimeout = 10000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.outputStream.use { it.write(body.toByteArray()) }
            return conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }
}
