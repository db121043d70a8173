/*
 * Builds the Retrofit instance for CommonRequest and checks replies. Every request goes to
 * baseUrl, which must end with "/" because the CommonRequest paths have no leading slash. Replies
 * are delivered on the main thread, so callbacks may touch views. onResponseParse throws a
 * RuntimeException, whose message callers toast, for any reply that is not a usable success.
 */
package obdano.com.instrumentsearch.util

import android.content.Context
import android.os.Handler
import android.os.Looper

import obdano.com.instrumentsearch.model.ResponseBaseModel

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Retrofit2Util {

    private const val DEFAULT_ERROR_MESSAGE = "请求失败"

    /**
     * Server address. It points at the server on this machine; tests and the start command set
     * it before the first request. A missing trailing "/" is added where it is used.
     */
    @JvmStatic
    var baseUrl: String = "http://127.0.0.1:8080/"

    /**
     * The logged-in user's token, "" when logged out. MyApplication keeps it in step.
     */
    var userToken: String = ""

    private val okHttpClient = OkHttpClient()

    /**
     * One Retrofit per base URL, so a changed baseUrl gets a new instance.
     */
    private val retrofits = HashMap<String, Retrofit>()

    private fun normalizedBaseUrl(): String = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"

    @Synchronized
    fun getRetrofitFrom(context: Context): Retrofit {
        val url = normalizedBaseUrl()
        return retrofits.getOrPut(url) {
            Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .build()
        }
    }

    /**
     * Throws a RuntimeException when the HTTP status is not 2xx, the body is null, or the body is
     * a ResponseBaseModel whose code is not 0 (0 is success; an unset code reads 0). The message
     * is errMsg, else codeMsg, else "请求失败". Returns normally otherwise, so callers may use
     * response.body()!!.
     */
    fun <T> onResponseParse(context: Context?, response: Response<T>) {
        if (!response.isSuccessful) {
            throw RuntimeException(DEFAULT_ERROR_MESSAGE)
        }
        val body = response.body() ?: throw RuntimeException(DEFAULT_ERROR_MESSAGE)
        if (body is ResponseBaseModel && body.code != 0) {
            val message = when {
                !body.errMsg.isNullOrEmpty() -> body.errMsg
                !body.codeMsg.isNullOrEmpty() -> body.codeMsg
                else -> DEFAULT_ERROR_MESSAGE
            }
            throw RuntimeException(message)
        }
    }

    /**
     * The base URL that relative page and image paths are joined to; it ends with "/".
     */
    @JvmStatic
    fun getWithProjectNameUrl(): String = normalizedBaseUrl()
}
