/*
 * Robolectric tests drive MainActivity's sign-in screen against the TestEnv backend and check what
 * lands in the shared prefs. Each case builds a fresh activity. The login helper fills the email
 * and password fields, clicks the button and drains the main looper, so toasts and started
 * activities can be asserted. A successful sign-in must store uid, token, streamKey and
 * publishUrl, start WebviewActivity and finish; a refused one must leave the form usable.
 * Permissions are granted only where a case calls grantPermissions, and a cached uid and token in
 * prefs bypass the form entirely.
 */
package lanrivio.aos.mnetplus

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import lanrivio.aos.mnetplus.common.CommonConstants.Companion.prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val env = TestEnv

    /**
     * Grants the three runtime permissions on the shadow application; a case that skips this gets
     * the permission toast.
     */
    private fun grantPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)

    private fun login(email: String, password: String): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.login_email).setText(email)
        activity.findViewById<EditText>(R.id.login_pass).setText(password)
        activity.findViewById<Button>(R.id.btn_login).performClick()
        // Draining the main looper runs the work the click posted, so toasts and the next started
        // activity are visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun launchShowsTheLoginFormAndAsksForPermissions() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(R.style.Theme_Mnet, shadowOf(activity).callGetThemeResId())
        // Launch must request exactly these three permissions, in this order.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(View.VISIBLE, activity.findViewById<EditText>(R.id.login_email).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<EditText>(R.id.login_pass).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<ProgressBar>(R.id.progressBar).visibility)
        // An empty uid shows that no cached sign-in was used.
        assertEquals("", prefs.getString("uid", ""))
    }

    @Test
    fun signInStoresTheBackendKeysAndOpensTheHome() {
        grantPermissions()
        val activity = login("singer@example.com", "secret")

        assertEquals(WebviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        val token = prefs.getString("token", "")
        // token is read before this wait, so it must already be stored by then; publishUrl arrives
        // later, hence the polling.
        env.idleUntil { prefs.getString("publishUrl", "") != "" }
        val uid = prefs.getString("uid", "")
        assertEquals(env.signIn("singer@example.com").first, uid)
        assertEquals(token, env.backend.userKeys[uid])
        assertTrue(prefs.getString("streamKey", "").isNotEmpty())
        assertEquals("rtmp://127.0.0.1:${env.rtmpListener.localPort}/live", prefs.getString("publishUrl", ""))
    }

    @Test
    fun signInIsRefusedWithEmptyFieldsMissingPermissionsOrABadEmail() {
        // No permissions are granted yet, so the permission toast wins even though the email is
        // empty.
        login("", "secret")
        assertEquals("앱 권한 설정을 확인해주세요.", ShadowToast.getTextOfLatestToast())

        grantPermissions()
        val empty = login("singer@example.com", "")
        assertEquals("이메일 또는 비밀번호를 입력해주세요.", ShadowToast.getTextOfLatestToast())
        assertTrue(empty.findViewById<Button>(R.id.btn_login).isEnabled)
        // A password of only spaces counts as empty too.
        val blank = login("singer@example.com", "   ")
        assertEquals("이메일 또는 비밀번호를 입력해주세요.", ShadowToast.getTextOfLatestToast())
        assertFalse(blank.isFinishing)

        val badEmail = login("not-an-email", "secret")
        val button = badEmail.findViewById<Button>(R.id.btn_login)
        assertEquals("유효하지 않은 메일입니다.", ShadowToast.getTextOfLatestToast())
        assertTrue(button.isEnabled)
        assertEquals("로그인\uD83D\uDC49", button.text.toString())
        assertEquals(View.INVISIBLE, badEmail.findViewById<ProgressBar>(R.id.progressBar).visibility)
        assertFalse(badEmail.isFinishing)
    }

    @Test
    fun autoSignInWithACachedTokenSkipsTheForm() {
        // signIn returns (uid, token); storing both in prefs before launch makes the activity skip
        // the form.
        val (uid, token) = env.signIn("singer@example.com")
        prefs.setString("uid", uid)
        prefs.setString("token", token)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(WebviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
