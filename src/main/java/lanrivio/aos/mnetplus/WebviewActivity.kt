package lanrivio.aos.mnetplus

import android.webkit.WebView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase

private val TAG = "WebviewActivity"

var isBatteryOptimizations = false
lateinit var mWebViewPop: WebView

private var webView: WebView? = null
/**
 * This resolves when the file's top-level state is first touched, so FirebaseApp must already be
 * initialized.
 */
val db: FirebaseFirestore = Firebase.firestore
