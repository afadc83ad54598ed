/*
 * Gson model for the app-log response. Its result carries the same four network keys that
 * SetNetworkInfoDTO sends, and any key missing from the JSON stays null.
 */
package lanrivio.aos.mnetplus.data

import com.google.gson.annotations.SerializedName

data class NetworkInfo(
    @SerializedName("result")
    val result: Result? = null
) {
    data class Result(
        @SerializedName("ssid")
        var ssid: String? = null,
        @SerializedName("isNetworkConnection")
        var isNetworkConnection: Boolean? = false,
        @SerializedName("networkMethod")
        var networkMethod: String? = null,
        @SerializedName("bitratePerSecond")
        var bitratePerSecond: Long? = null
    )
}
