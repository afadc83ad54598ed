package lanrivio.aos.mnetplus

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import backend.RestBackend
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.pedro.rtplibrary.rtmp.RtmpCamera1
import java.io.ByteArrayInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import lanrivio.aos.mnetplus.common.CommonConstants.Companion.prefs
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** One REST back-end stand-in and one RTMP listener on this machine for the whole test run. */
object TestEnv {
    val rtmpListener = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val rtmpConnections: MutableList<Socket> = Collections.synchronizedList(ArrayList())
    val schedule = HashMap<String, Pair<String, String>>()
    val backend = RestBackend("rtmp://127.0.0.1:${rtmpListener.localPort}/live", schedule).start()
    private var posts = 0

    init {
        System.setIn(ByteArrayInputStream(ByteArray(0)))
        System.setProperty("app.api.url", backend.url)
        System.setProperty("app.log.url", backend.url)
        Thread { while (true) rtmpConnections.add(rtmpListener.accept()) }.apply { isDaemon = true }.start()
    }

    /** Signs in through the Firebase Auth stand-in and returns the uid and ID token. */
    fun signIn(email: String): Pair<String, String> {
        val user = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret").result.user
        return user.uid to user.getIdToken(true).result.token!!
    }

    /** The controller of the latest studio that [studio] opened. */
    lateinit var studioController: ActivityController<RtmpActivity>

    /**
     * Opens the studio as a signed-in artist whose scheduled post carries [flag], with the surface
     * created, and waits for the post's first snapshot.
     */
    fun studio(flag: String, audioOnly: Boolean = false, publishUrl: String = "rtmp://127.0.0.1:${rtmpListener.localPort}/live"): RtmpActivity {
        val (uid, token) = signIn("artist@example.com")
        val postId = "post-${++posts}"
        schedule[uid] = postId to "Title $postId"
        prefs.setString("uid", uid)
        prefs.setString("token", token)
        prefs.setString("publishUrl", publishUrl)
        prefs.setString("streamKey", "stream-key")
        Firebase.firestore.collection("posts").document(postId)
            .update(mapOf("title" to "Title $postId", "view_cnt" to 12, "heart_cnt" to 34, "flag" to flag, "audioOnly" to audioOnly))
        studioController = Robolectric.buildActivity(RtmpActivity::class.java).setup()
        val activity = studioController.get()
        activity.surfaceCreated(activity.findViewById<android.view.SurfaceView>(R.id.surfaceView).holder)
        idleUntil { activity.broadcast_flag == flag }
        return activity
    }

    fun camera(activity: RtmpActivity): RtmpCamera1 =
        RtmpActivity::class.java.getDeclaredField("rtmpCamera1").apply { isAccessible = true }.get(activity) as RtmpCamera1

    /** The current fields of a Firestore document, read through a snapshot listener. */
    fun document(collection: String, id: String): Map<String, Any>? {
        var data: Map<String, Any>? = null
        Firebase.firestore.collection(collection).document(id).addSnapshotListener { snapshot, _ -> data = snapshot?.data }
        shadowOf(Looper.getMainLooper()).idle()
        return data
    }

    /** Merges [field] into a Firestore document, as the service would, and delivers the snapshot. */
    fun db(collection: String, id: String, field: Pair<String, Any>) {
        Firebase.firestore.collection(collection).document(id).update(mapOf(field))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Presses the latest dialog's confirm button and returns the dialog's message. */
    fun confirm(): String {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }

    /** Runs the main looper until [condition] holds, for ten seconds at most. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
