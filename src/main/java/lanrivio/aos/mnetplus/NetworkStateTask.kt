package lanrivio.aos.mnetplus

import android.content.Context
import android.util.Log
import java.util.TimerTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import lanrivio.aos.mnetplus.common.CommonConstants.Companion.prefs
import lanrivio.aos.mnetplus.data.NetworkInfo
import lanrivio.aos.mnetplus.data.RestApiConnet
import lanrivio.aos.mnetplus.data.SetNetworkInfoDTO

/**
 * Each run posts the network state read at stream start, with the bitrate last reported by the
 * encoder, to the app log for the current post.
 */
class NetworkStateTask(
    private val ssid: String,
    private val isNetworkConnection: Boolean?,
    private val networkMethod: String,
    context: Context,
    private val api: RestApiConnet
) : TimerTask() {

    private val TAG = "NetworkStateTask"

    override fun run() {
        val network = SetNetworkInfoDTO.setNetwork(ssid, isNetworkConnection, networkMethod, perBitrate)
        api.setPostBody(SetNetworkInfoDTO(prefs.getString("post_id", ""), network)).enqueue(object : Callback<NetworkInfo> {
            override fun onResponse(call: Call<NetworkInfo>, response: Response<NetworkInfo>) {
                Log.d(TAG, "onResponse: ${response.body()?.result}")
            }

            override fun onFailure(call: Call<NetworkInfo>, t: Throwable) {
                Log.d(TAG, "[Fail]$t")
            }
        })
    }
}
