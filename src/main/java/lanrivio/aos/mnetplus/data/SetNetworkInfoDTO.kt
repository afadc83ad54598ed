/*
 * Request body for the app-log POST. Gson writes post_id and a data object whose keys match
 * NetworkInfo.Result. With the default Gson from GsonConverterFactory.create(), null fields are
 * left out of the JSON.
 */
package lanrivio.aos.mnetplus.data

import com.google.gson.annotations.SerializedName

/* Wifi 연결 시 전송 데이터 JSON 설정 */
data class SetNetworkInfoDTO(
    @SerializedName("post_id")
    var post_id: String? = null,

    @SerializedName("data")
    var data: setNetwork? = null
) {
    /**
     * Referenced from outside as SetNetworkInfoDTO.setNetwork.
     */
    data class setNetwork(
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
