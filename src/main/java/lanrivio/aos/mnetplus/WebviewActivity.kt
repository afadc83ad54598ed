/*
 * Home screen after login. A WebView loads CommonConstants.baseUrl with JavaScript and DOM storage
 * on and a user agent ending in "|SGR_INAPP". Native code is reachable from the page only through
 * the object registered as AppBridge.
 */
package lanrivio.aos.mnetplus

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import lanrivio.aos.mnetplus.common.CommonConstants

private val TAG = "WebviewActivity"

var isBatteryOptimizations = false
lateinit var mWebViewPop: WebView

/**
 * Declared at file level, so a single reference is shared, and each onCreate overwrites it.
 */
private var webView: WebView? = null
val db: FirebaseFirestore = Firebase.firestore

/**
 * The app's home: the service's web page, which opens the broadcast studio through
 * window.AppBridge.openStudio().
 */
class WebviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        webView = findViewById(R.id.webView)
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.userAgentString = "${webSettings.userAgentString}|SGR_INAPP"
        webView!!.webViewClient = WebViewClient()
        webView!!.addJavascriptInterface(StudioBridge(), "AppBridge")
        webView!!.loadUrl(CommonConstants.baseUrl)
    }

    inner class StudioBridge {
        @JavascriptInterface
        fun openStudio() {
            Log.d(TAG, "openStudio")
            startActivity(Intent(this@WebviewActivity, RtmpActivity::class.java))
        }
    }
}
