package client

import api.ApiProvider
import api.ServerApi
import api.ServerService
import com.melvalia.ss.vpn.App
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import vpn.phusa.freetools.app.R

/**
 * The app's API client. Its base URL is the string resource api_base_url, or the system property
 * "api.base.url" when set.
 */
class ApiClient private constructor(private val baseUrl: String) : ApiProvider {
    private val service = ServerService(
        Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
            .create(ServerApi::class.java))

    override fun getService(): ServerService = service

    companion object {
        private var instance: ApiClient? = null

        /** The client for the base URL the setting names now. */
        @JvmStatic
        @Synchronized
        fun getInstance(): ApiClient {
            val baseUrl = System.getProperty("api.base.url") ?: App.getAppContext().getString(R.string.api_base_url)
            return instance?.takeIf { it.baseUrl == baseUrl } ?: ApiClient(baseUrl).also { instance = it }
        }
    }
}
