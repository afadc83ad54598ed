/*
 * Wraps one private SharedPreferences file for reading and writing boolean and string values by
 * key.
 */
package lanrivio.aos.mnetplus.utils

import android.content.Context
import android.content.SharedPreferences

class PreferenceUtil(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("prefs_name", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    fun setBoolean(key: String, str: Boolean) {
        // apply writes to disk asynchronously and returns no result.
        prefs.edit().putBoolean(key, str).apply()
    }

    fun getString(key: String, defValue: String): String {
        // toString turns a null result into the text "null".
        return prefs.getString(key, defValue).toString()
    }

    fun setString(key: String, str: String) {
        prefs.edit().putString(key, str).apply()
    }
}
