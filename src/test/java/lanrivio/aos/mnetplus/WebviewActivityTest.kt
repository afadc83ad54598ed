/*
 * Launches the web view screen and checks that it loads the base URL with JavaScript on and an
 * in-app user agent suffix, then calls the page's JavaScript bridge and checks that it starts the
 * studio activity.
 */
package lanrivio.aos.mnetplus

import android.webkit.WebView
import lanrivio.aos.mnetplus.common.CommonConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebviewActivityTest {

    @Test
    fun homeShowsTheServicePageWhichOpensTheStudio() {
        val activity = Robolectric.buildActivity(WebviewActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)

        assertEquals(CommonConstants.baseUrl, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.userAgentString.endsWith("|SGR_INAPP"))

        // Fetched from the shadow by its registered name and called directly, as page script would
        // call it.
        val bridge = shadowOf(webView).getJavascriptInterface("AppBridge") as WebviewActivity.StudioBridge
        bridge.openStudio()
        assertEquals(RtmpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
