/*
 * Robolectric tests drive RtmpActivity, the streaming studio, through TestEnv. env.studio opens it
 * for a post with a given flag, env.db writes post fields, env.confirm answers the dialog and
 * returns its message, and env.camera exposes the activity's camera. Going live means a click, a
 * confirm, one second of looper time, then a wait until the shared perBitrate reaches liveBitrate.
 * State crosses cases through prefs (post_id, isStreaming, uid, token) and through FpsBottomSheet
 * and SeekBarBottomSheet, which are used as single instances, so closeSheets dismisses them after
 * each case. Assertions read back drawables, posted documents, the app log and the camera's video
 * parameters.
 */
package lanrivio.aos.mnetplus

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Looper
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.webkit.WebView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.pedro.encoder.input.video.CameraHelper
import java.net.ServerSocket
import java.time.Duration
import java.util.TimerTask
import lanrivio.aos.mnetplus.common.CommonConstants
import lanrivio.aos.mnetplus.common.CommonConstants.Companion.prefs
import lanrivio.aos.mnetplus.ui.Fragment.BitrateBottomSheet
import lanrivio.aos.mnetplus.ui.Fragment.FontBottomSheet
import lanrivio.aos.mnetplus.ui.Fragment.FpsBottomSheet
import lanrivio.aos.mnetplus.ui.Fragment.SeekBarBottomSheet
import lanrivio.aos.mnetplus.ui.Fragment.SettingBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class RtmpActivityTest {

    private val env = TestEnv
    /**
     * (2000 + 192) * 1024 = 2,244,608; goLive polls until perBitrate equals this, so a case that
     * streams at another bitrate cannot use goLive.
     */
    private val liveBitrate = (2000 + 192) * 1024L

    /**
     * post_id is in prefs once the studio has loaded the scheduled post.
     */
    private fun postId() = prefs.getString("post_id", "")

    /**
     * Returns the drawable resource id that the view's background was created from, for comparison
     * with R.drawable ids.
     */
    private fun icon(activity: RtmpActivity, id: Int) = shadowOf(activity.findViewById<View>(id).background).createdFromResId

    private fun click(activity: RtmpActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so it is laid out
     * in a 1000 by 2000 box first; without that the !! lookup throws.
     */
    private fun clickRow(list: RecyclerView, position: Int) {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The confirm dialog's message is checked first; idleFor lets the delayed start run, and the
     * wait ends once the stream reports its bitrate.
     */
    private fun goLive(activity: RtmpActivity) {
        click(activity, R.id.b_start_stop)
        assertEquals("방송을 시작하시겠습니까?", env.confirm())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        env.idleUntil { perBitrate == liveBitrate }
    }

    private fun settingSheet(activity: RtmpActivity) =
        activity.supportFragmentManager.findFragmentByTag(SettingBottomSheet.TAG) as SettingBottomSheet

    /**
     * These two sheets are shown as single instances, so one left added would still be attached in
     * the next case; only the added ones are dismissed, then the looper drains so the dismissal
     * takes effect.
     */
    @After
    fun closeSheets() {
        listOf(FpsBottomSheet, SeekBarBottomSheet)
            .filter { it.isAdded }.forEach { it.dismiss() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun studioShowsThePostFromTheScheduleAndTheChat() {
        val activity = env.studio("OPEN")
        val (uid, token) = prefs.getString("uid", "") to prefs.getString("token", "")

        // The post id comes from the schedule entry keyed by uid, and the title, view count 12 and
        // heart count 34 come from that post.
        assertEquals(env.schedule[uid]!!.first, postId())
        assertEquals("Title ${postId()}", activity.findViewById<TextView>(R.id.studio_title).text.toString())
        assertEquals("12", activity.findViewById<TextView>(R.id.live_view_cnt).text.toString())
        assertEquals("34", activity.findViewById<TextView>(R.id.heart_cnt).text.toString())
        assertEquals(R.drawable.ic_coming_soon, icon(activity, R.id.live_state))
        assertTrue(env.camera(activity).isOnPreview)
        assertEquals(CameraHelper.Facing.FRONT, env.camera(activity).cameraFacing)
        val chat = activity.findViewById<WebView>(R.id.chat_layout)
        // The chat URL is chat_url plus live/<uid>/onlychat, with the token as key and webview
        // mode, and the user agent ends with |SGR_INAPP.
        assertEquals("${CommonConstants.chat_url}live/$uid/onlychat?key=$token&mode=webview", shadowOf(chat).lastLoadedUrl)
        assertTrue(chat.settings.userAgentString.endsWith("|SGR_INAPP"))
    }

    @Test
    fun stateIconFollowsTheFlagAndPublishEndReturnsHome() {
        val activity = env.studio("READY")
        assertEquals(R.drawable.ic_coming_soon, icon(activity, R.id.live_state))

        // Each env.db write updates the post; PUBLISH_START before streaming gives the processing
        // icon with the spinner shown.
        env.db("posts", postId(), "flag" to "PUBLISH_START")
        assertEquals(R.drawable.ic_processing, icon(activity, R.id.live_state))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress).visibility)

        prefs.setBoolean("isStreaming", true)
        // A later post update, here heart_cnt, re-evaluates the icon; with isStreaming true it
        // becomes the live icon and the spinner is hidden.
        env.db("posts", postId(), "heart_cnt" to 35)
        assertEquals(R.drawable.ic_live, icon(activity, R.id.live_state))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)

        // PUBLISH_END opens WebviewActivity and finishes the studio.
        env.db("posts", postId(), "flag" to "PUBLISH_END")
        assertEquals(WebviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun radioPostIsAppliedOnceAndShowsTheRadioIconWhenPublishing() {
        val activity = env.studio("OPEN", audioOnly = true)
        // An audioOnly post starts with a GL filter set, the screen-off icon and camera switching
        // disabled.
        assertNotNull(env.camera(activity).glInterface.currentFilter)
        assertEquals(R.drawable.ic_screen_off, icon(activity, R.id.btnAudioOnly))
        assertFalse(activity.findViewById<View>(R.id.switch_camera).isEnabled)

        env.db("posts", postId(), "flag" to "PUBLISH_START")
        assertEquals(R.drawable.ic_radio, icon(activity, R.id.live_state))
        assertTrue(prefs.getBoolean("isStreaming", false))
        // Flipping audioOnly in the post after loading leaves isAudioOnly true, so the post's
        // value is applied only once.
        env.db("posts", postId(), "audioOnly" to false)
        assertEquals(true, activity.isAudioOnly)
    }

    @Test
    fun landscapeHidesRadioAndLocksTheStreamToLandscape() {
        // Rotation 90 with a 640 by 480 surface puts the studio in landscape.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90)
        val radio = env.studio("OPEN", audioOnly = true)
        radio.surfaceChanged(radio.findViewById<SurfaceView>(R.id.surfaceView).holder, 0, 640, 480)
        assertEquals(View.GONE, radio.findViewById<View>(R.id.btnAudioOnly).visibility)
        // Radio in landscape hides the radio button, and start is refused with a device toast
        // while isStreaming stays false.
        click(radio, R.id.b_start_stop)
        env.confirm()
        assertEquals("이 디바이스는 방송을 할 수 없는 디바이스 입니다.", ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.getBoolean("isStreaming", false))

        val activity = env.studio("OPEN")
        activity.surfaceChanged(activity.findViewById<SurfaceView>(R.id.surfaceView).holder, 0, 640, 480)
        goLive(activity)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // Landscape streams with 0 in the last video parameter, while the portrait cases use 90.
        assertEquals(0, env.camera(activity).videoParams!![4])
    }

    @Test
    fun goLiveWritesThePostLogsTheNetworkAndConnectsTheStream() {
        val activity = env.studio("OPEN")
        val connections = env.rtmpConnections.size
        // Reported before going live, so the first network log for the post carries 777 instead of
        // the live bitrate.
        activity.onNewBitrateRtmp(777)

        goLive(activity)

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        val post = env.document("posts", postId())!!
        // The post records platform, app version and the default 480p quality; post_views later
        // gains the battery and low-power fields.
        assertEquals(listOf("AOS", "1.3.9", "480p"), listOf(post["platform"], post["appVer"], post["uploadQuality"]))
        env.idleUntil { env.document("post_views", postId())?.containsKey("battery") == true }
        assertTrue(env.document("post_views", postId())!!.containsKey("isLowPowerModeEnabled"))
        assertTrue(prefs.getBoolean("isStreaming", false))
        assertEquals(R.drawable.ic_stop, icon(activity, R.id.b_start_stop))
        env.idleUntil { env.backend.appLog.any { it["post_id"].asString == postId() } }
        val log = env.backend.appLog.first { it["post_id"].asString == postId() }["data"].asJsonObject
        assertEquals(777L, log["bitratePerSecond"].asLong)
        assertEquals(activity.getNetworkMethod(activity), log["networkMethod"].asString)
        assertTrue(log.has("ssid"))
        // 640 by 480 at 30 fps with 90 in the last slot is the default portrait start; fps sits at
        // index 2, as the fps sheet case shows.
        assertEquals(listOf(640, 480, 30, 2, 90), env.camera(activity).videoParams)
        // A new connection on the RTMP listener shows that the stream actually connected.
        env.idleUntil { env.rtmpConnections.size > connections }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("아티스트님, 라이브가 시작 됐습니다!"))
    }

    @Test
    fun goLiveFailsAndClosesWhenTheStreamCannotConnect() {
        // Binding port 0 takes a free port and use closes it again, so nothing listens there and
        // the RTMP connect fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        val activity = env.studio("OPEN", publishUrl = "rtmp://127.0.0.1:$closedPort/live")

        click(activity, R.id.b_start_stop)
        env.confirm()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The failure finishes the activity asynchronously, hence the wait before the toast is
        // read.
        env.idleUntil { activity.isFinishing }

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("방송 연결에 실패 했습니다."))
        assertFalse(env.camera(activity).isStreaming)
    }

    @Test
    fun goLiveIsRefusedUnlessThePostIsOpen() {
        val activity = env.studio("READY")

        click(activity, R.id.b_start_stop)

        // A READY post refuses the start with this message; the preview stays off and no streaming
        // flag is set.
        assertEquals("템플릿을 다시 등록 후 이용해주세요.", env.confirm())
        assertFalse(env.camera(activity).isOnPreview)
        assertFalse(env.camera(activity).isStreaming)
        assertFalse(prefs.getBoolean("isStreaming", false))
    }

    @Test
    fun stopEndsTheStreamAndCancelsTheTimers() {
        val activity = env.studio("OPEN")
        goLive(activity)

        click(activity, R.id.b_start_stop)
        assertEquals("방송을 종료하시겠습니까?", env.confirm())

        val camera = env.camera(activity)
        assertFalse(camera.isStreaming || camera.isOnPreview)
        assertFalse(prefs.getBoolean("isStreaming", false))
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // these two calls prove that both timers were stopped.
        assertThrows(IllegalStateException::class.java) { activity.timer.schedule(object : TimerTask() { override fun run() {} }, 0) }
        assertThrows(IllegalStateException::class.java) { activity.networkInfoTimer.schedule(object : TimerTask() { override fun run() {} }, 0) }
        assertEquals(R.drawable.ic_stop, icon(activity, R.id.b_start_stop))
        // The stop icon remains until five seconds of looper time have passed, then the play icon
        // returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(R.drawable.ic_play, icon(activity, R.id.b_start_stop))
    }

    @Test
    fun studioControlsDriveTheCamera() {
        val activity = env.studio("OPEN")
        val camera = env.camera(activity)

        click(activity, R.id.switch_camera)
        // isFront holds the facing after a switch, here BACK from the front default.
        assertEquals(CameraHelper.Facing.BACK, activity.isFront)

        // Each mic click toggles mute and swaps the icon.
        click(activity, R.id.mic_onoff)
        assertTrue(camera.isAudioMuted)
        assertEquals(R.drawable.ic_mic_off, icon(activity, R.id.mic_onoff))
        click(activity, R.id.mic_onoff)
        assertFalse(camera.isAudioMuted)
        assertEquals(R.drawable.ic_mic_on, icon(activity, R.id.mic_onoff))

        val seekView = activity.findViewById<View>(R.id.seekView)
        activity.findViewById<View>(R.id.btnBrightness).performClick()
        assertEquals(View.VISIBLE, seekView.visibility)
        // The seek panel slides in with a 300 ms animation, and seekbar progress goes straight to
        // camera exposure, so 7 gives 7.
        assertEquals(300L, seekView.animation.duration)
        activity.findViewById<SeekBar>(R.id.seekbar).progress = 7
        assertEquals(7, camera.exposure)
        click(activity, R.id.btnBrightness)
        assertEquals(View.GONE, seekView.visibility)

        click(activity, R.id.chat_reload)
        // Reload must be invoked exactly once on the chat WebView.
        assertEquals(1, shadowOf(activity.findViewById<WebView>(R.id.chat_layout)).reloadInvocations)
    }

    @Test
    fun radioModeOverlaysTheVoiceImageAndWritesAudioOnly() {
        val activity = env.studio("OPEN")
        val camera = env.camera(activity)

        click(activity, R.id.btnAudioOnly)
        assertEquals("라디오로 전환하시겠습니까?", env.confirm())
        // Radio mode sets a filter that carries a bitmap, locks portrait, hides camera switching
        // and writes audioOnly true to the post.
        assertNotNull(camera.glInterface.currentFilter!!.bitmap)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.switch_camera).visibility)
        assertEquals(true, env.document("posts", postId())!!["audioOnly"])

        click(activity, R.id.btnAudioOnly)
        assertEquals("라이브로 전환하시겠습니까?", env.confirm())
        // Switching back clears the filter, hands orientation back to the sensor and writes
        // audioOnly false.
        assertNull(camera.glInterface.currentFilter)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.requestedOrientation)
        assertEquals(false, env.document("posts", postId())!!["audioOnly"])
    }

    @Test
    fun settingsSetTheBitrateForTheNextStartAndTheChatFont() {
        val activity = env.studio("OPEN")
        click(activity, R.id.setiing)
        val settings = settingSheet(activity)

        // Setting row 0 opens the bitrate sheet as a child fragment; its row 0 selects 720p, which
        // sets 1280 by 720 at bitrate 4000.
        clickRow(settings.binding.rvSort, 0)
        clickRow((settings.childFragmentManager.findFragmentByTag(BitrateBottomSheet.TAG) as BitrateBottomSheet).binding.rvBit, 0)
        assertEquals("720p로 설정되었습니다.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1280, 720, 4000, "720p"), listOf(activity.cameraWidth, activity.cameraHeight, activity.bitrate, activity.bitrateQuality))

        clickRow(settings.binding.rvSort, 1)
        // Font row 2 injects setFontSize(18) into the chat page through a javascript: URL.
        clickRow((settings.childFragmentManager.findFragmentByTag(FontBottomSheet.TAG) as FontBottomSheet).binding.rvFont, 2)
        assertEquals("javascript:window.onlyChatApp.setFontSize(18);", shadowOf(activity.findViewById<WebView>(R.id.chat_layout)).lastLoadedUrl)
        settings.dismiss()
        shadowOf(Looper.getMainLooper()).idle()

        // Started by hand instead of through goLive, since goLive waits for the bitrate built from
        // 2000 and 720p streams at 4000 * 1024 = 4,096,000.
        click(activity, R.id.b_start_stop)
        env.confirm()
        assertEquals(listOf(1280, 720, 30, 2, 90), env.camera(activity).videoParams)
        assertEquals(4000 * 1024, env.camera(activity).videoBitrate)
    }

    @Test
    fun bitrateCannotChangeWhileStreaming() {
        val activity = env.studio("OPEN")
        goLive(activity)

        click(activity, R.id.setiing)
        clickRow(settingSheet(activity).binding.rvSort, 0)

        // While streaming, row 0 only shows a toast, and no bitrate sheet is added.
        assertEquals("방송 진행 중엔 설정하실 수 없습니다.", ShadowToast.getTextOfLatestToast())
        assertNull(settingSheet(activity).childFragmentManager.findFragmentByTag(BitrateBottomSheet.TAG))
    }

    @Test
    fun settingSheetsComeBackWhenTheStudioIsRecreated() {
        val activity = env.studio("OPEN")
        click(activity, R.id.setiing)
        clickRow(settingSheet(activity).binding.rvSort, 0)

        // After recreation the fragment manager restores both sheets, and a pick on the restored
        // bitrate sheet still reaches the new activity: row 2 gives 240p.
        val recreated = env.studioController.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val bitrateSheet = settingSheet(recreated).childFragmentManager.findFragmentByTag(BitrateBottomSheet.TAG) as BitrateBottomSheet
        clickRow(bitrateSheet.binding.rvBit, 2)
        assertEquals("240p", recreated.bitrateQuality)
    }

    @Test
    fun backTwiceLeavesUnlessStreaming() {
        val activity = env.studio("OPEN")
        // The first back press only warns; the second finishes the studio.
        activity.onBackPressed()
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        val streaming = env.studio("OPEN")
        prefs.setBoolean("isStreaming", true)
        // With isStreaming true, both presses are refused and the studio stays open.
        streaming.onBackPressed()
        streaming.onBackPressed()
        assertEquals("방송 진행중에는 방송화면에서 나갈수 없습니다.", ShadowToast.getTextOfLatestToast())
        assertFalse(streaming.isFinishing)
    }

    @Test
    fun leavingEntersPictureInPictureAndALostSurfaceKeepsTheStream() {
        val activity = env.studio("OPEN")
        val overlays = listOf(R.id.live_state, R.id.studio_title, R.id.live_layout, R.id.layout, R.id.vertical_btn)

        // performUserLeaving is called by reflection to act as the user leaving, which must put
        // the studio into picture-in-picture.
        ReflectionHelpers.callInstanceMethod<Any>(activity, "performUserLeaving")
        assertTrue(activity.isInPictureInPictureMode)
        // Entering picture-in-picture hides the five overlay views, and leaving it shows them
        // again.
        activity.onPictureInPictureModeChanged(true, Configuration())
        assertTrue(overlays.all { activity.findViewById<View>(it).visibility == View.GONE })
        activity.onPictureInPictureModeChanged(false, Configuration())
        assertTrue(overlays.all { activity.findViewById<View>(it).visibility == View.VISIBLE })

        goLive(activity)
        // Losing the surface while live keeps the stream running, with the camera still bound to
        // the activity and the post's pause false.
        activity.surfaceDestroyed(activity.findViewById<SurfaceView>(R.id.surfaceView).holder)
        assertSame(activity, env.camera(activity).view)
        assertTrue(env.camera(activity).isStreaming)
        assertEquals(false, env.document("posts", postId())!!["pause"])
    }

    @Test
    fun fpsAndSeekBarSheetsShowOnTheStudio() {
        val activity = env.studio("OPEN")

        FpsBottomSheet.show(activity.supportFragmentManager, FpsBottomSheet.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        // Fps row 0 selects 60 fps, which the next start uses as videoParams[2].
        clickRow(FpsBottomSheet.binding.rvFps, 0)
        assertEquals("60프레임으로 설정되었습니다.", ShadowToast.getTextOfLatestToast())
        goLive(activity)
        assertEquals(60, env.camera(activity).videoParams!![2])

        SeekBarBottomSheet.show(activity.supportFragmentManager, SeekBarBottomSheet.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SeekBarBottomSheet.binding.root.isShown)
    }
}
