/*
 * Application subclass that holds app-wide state in its companion: a PreferenceUtil created at
 * startup and changeable base addresses.
 */
package lanrivio.aos.mnetplus.common

import android.app.Application
import lanrivio.aos.mnetplus.utils.PreferenceUtil

class CommonConstants : Application(){

    companion object {
        /**
         * Reading this before onCreate runs throws.
         */
        lateinit var prefs: PreferenceUtil

        var baseUrl : String = "https://service-two.example/"

        //채팅용 주소
        var chat_url : String = "https://service-three.example/"
    }

    override fun onCreate() {

        prefs =
            PreferenceUtil(applicationContext)
        super.onCreate()

    }

}
