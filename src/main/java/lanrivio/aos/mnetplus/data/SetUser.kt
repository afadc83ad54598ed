/*
 * Gson-mapped pair of a user key and an in-app string, both required.
 */
package lanrivio.aos.mnetplus.data

import com.google.gson.annotations.SerializedName

data class SetUser(
    @SerializedName("userKey") var userKey: String,
    @SerializedName("inApp") var inApp: String
)
