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
class ApiClient private constructor(baseUrl: String) : ApiProvider {
    private val service = ServerService(
        Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
            .create(ServerApi::class.java))

    override fun getService(): ServerService = service

    companion object {
        private var instance: ApiClient? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ApiClient = instance ?: ApiClient(
            System.getProperty("api.base.url") ?: App.getAppContext().getString(R.string.api_base_url)
        ).also { instance = it }
    }
}
