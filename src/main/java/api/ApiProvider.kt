package api

import data.Payload
import entity.ServerEntry
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import v4.ApiResult

/** Gives the node-list service. */
interface ApiProvider {
    fun getService(): ServerService
}

/** The node-list API. */
interface ServerApi {
    @GET("servers")
    fun serverList(): Call<ApiResult<Payload>>
}

class ServerService(private val api: ServerApi) {
    fun serverList(): Call<ApiResult<Payload>> = api.serverList()

    /** The callback gets the node list, or null when the request or the answer fails. */
    fun requestServerList(callback: (List<ServerEntry>?) -> Unit) {
        serverList().enqueue(object : Callback<ApiResult<Payload>> {
            override fun onResponse(call: Call<ApiResult<Payload>>, response: Response<ApiResult<Payload>>) {
                callback(response.body()?.takeIf { it.code == 0 }?.data?.servers)
            }

            override fun onFailure(call: Call<ApiResult<Payload>>, t: Throwable) {
                callback(null)
            }
        })
    }
}
