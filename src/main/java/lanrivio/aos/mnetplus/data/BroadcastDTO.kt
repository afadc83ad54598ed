/*
 * Gson model for the live-schedule response: an optional result holding an id and a title, each
 * null when absent.
 */
package lanrivio.aos.mnetplus.data

import com.google.gson.annotations.SerializedName

data class BroadcastDTO(
    @SerializedName("result")
    val result: Result? = null
) {
    data class Result(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("title")
        val title: String? = null,
    )
}
