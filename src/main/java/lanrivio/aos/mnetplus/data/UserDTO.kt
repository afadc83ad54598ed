/*
 * Models a JSON response whose optional "result" object carries string user fields such as uid,
 * email, userStatus, publishUrl and streamKey, read by Gson through the SerializedName keys.
 */
package lanrivio.aos.mnetplus.data

import com.google.gson.annotations.SerializedName

data class UserDTO(
    @SerializedName("result") val result: Result? = null
) {
    /**
     * Every field is a nullable String that defaults to null, so an absent key leaves null and
     * callers must null-check each value before use.
     */
    data class Result(
        @SerializedName("uid") val uid: String? = null,
        @SerializedName("admVerified") val admVerified: String? = null,
        @SerializedName("displayName") val displayName: String? = null,
        @SerializedName("photoURL") val photoURL: String? = null,
        @SerializedName("email") val email: String? = null,
        @SerializedName("userKey") val userKey: String? = null,
        @SerializedName("userStatus") val userStatus: String? = null,
        @SerializedName("publishUrl") val publishUrl: String? = null,
        @SerializedName("streamKey") val streamKey: String? = null,
    )
}
