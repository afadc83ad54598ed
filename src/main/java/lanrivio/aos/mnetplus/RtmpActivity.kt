/*
 * Broadcast studio. It previews the front camera through RtmpCamera1 on an OpenGlView, publishes
 * to publishUrl/streamKey from prefs and overlays a chat web page. setBroadCast fetches the post
 * id, then listens on its Firestore posts document. Each snapshot updates the title and counters,
 * sets the flag that gates the start button and, on its first arrival, sets audio-only mode. The
 * isStreaming pref carries stream state between handlers, and setAudioOnly writes the mode back to
 * Firestore. Starting a stream launches two timers that push battery and network details.
 */
package lanrivio.aos.mnetplus

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.util.Rational
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.pedro.encoder.input.gl.render.filters.`object`.ImageObjectFilterRender
import com.pedro.encoder.input.video.CameraHelper
import com.pedro.encoder.utils.CodecUtil
import com.pedro.encoder.utils.gl.TranslateTo
import com.pedro.rtmp.utils.ConnectCheckerRtmp
import com.pedro.rtplibrary.rtmp.RtmpCamera1
import com.pedro.rtplibrary.rtmp.RtmpCamera2
import com.pedro.rtplibrary.view.OpenGlView

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import lanrivio.aos.mnetplus.common.ApiClient
import lanrivio.aos.mnetplus.common.CommonConstants
import lanrivio.aos.mnetplus.common.CommonConstants.Companion.prefs
import lanrivio.aos.mnetplus.common.RetrofitManager
import lanrivio.aos.mnetplus.data.BroadcastDTO
import lanrivio.aos.mnetplus.data.RestApiConnet
import lanrivio.aos.mnetplus.databinding.ActivityRtmpBinding
import lanrivio.aos.mnetplus.ui.Fragment.BitrateBottomSheet
import lanrivio.aos.mnetplus.ui.Fragment.FontBottomSheet
import lanrivio.aos.mnetplus.ui.Fragment.FpsBottomSheet
import lanrivio.aos.mnetplus.ui.Fragment.SettingBottomSheet
import lanrivio.aos.mnetplus.utils.BatteryCheck

/**
 * Declared at top level, so other code in the package can read the last bitrate reported by the
 * RTMP library. It is written only in onNewBitrateRtmp.
 */
var perBitrate: Long = 0

class RtmpActivity : BaseActivity(),ConnectCheckerRtmp,View.OnClickListener, SurfaceHolder.Callback ,View.OnTouchListener,
    BitrateBottomSheet.OnSelectedBitrateListener ,FontBottomSheet.OnSelectedFontListener, FpsBottomSheet.OnSelectedFpsListener
{
    val TAG = "RtmpActivity"
    private var rtmpCamera1:RtmpCamera1? = null
    private var rtmpCamera2:RtmpCamera2? = null
    var isFront : CameraHelper.Facing? = null
    private var bStartStop : ImageView? = null
    private var btnAudioOnly :ImageView? = null
    private var btnMicOnOff :ImageView? = null
    var isAudioOnly :Boolean? = null
    var seekBar:SeekBar? = null
    var seekView:View? = null
    var arrayList :Array<Int>? = null
    private val api = ApiClient.getApiClient().create(
        RestApiConnet::class.java)
    // Read once when the activity is constructed, like publishUrl and streamKey. Prefs changed
    // later reach neither the token nor url.
    private var user_token = prefs.getString("token", "")
    // fps and bitrate are read at the next prepareEncoders. bitrate is multiplied by 1024 there,
    // e.g. 2000 gives 2,048,000.
    var fps : Int? = 30
    var bitrate : Int = 2000
    val db = Firebase.firestore
    val publishUrl = prefs.getString("publishUrl","")
    val streamKey = prefs.getString("streamKey","")
    var post_id :String? = null
    // Joined at construction from the two prefs, e.g. publishUrl P and streamKey K give "P/K".
    val url = "$publishUrl/$streamKey"
    // Holds a Surface.ROTATION_* value refreshed in surfaceChanged. prepareEncoders, the
    // orientation lock in onClick and setImageToStream all read it.
    var rotationValue :Int = 0
    // Capture size. selectBitrate changes it together with bitrate and bitrateQuality.
    var cameraWidth:Int = 640
    var cameraHeight:Int = 480
    private var backKeyPressedTime: Long = 0
    private lateinit var binding: ActivityRtmpBinding
    private var liveState:ImageView? = null
    private var play_layout:LinearLayout? = null
    // The last flag from a Firestore snapshot. Only "OPEN" lets the start button begin a stream.
    var broadcast_flag : String? = null
    // Set true once the first snapshot's audioOnly has been applied, so later snapshots no longer
    // change the mode. startPreview reads it to choose between startPreview and replaceView.
    var isRadio:Boolean = false
    var bottomSheet:BottomSheetDialog? = null
    private var surfaceView:OpenGlView? = null
    var c : Context? = null
    var bitrateQuality : String = "480p"
    // timer runs the battery task and networkInfoTimer the network task. The stop branch of
    // onClick cancels both.
    var timer : Timer = Timer()
    var networkInfoTimer : Timer = Timer()
    val gson = Gson()



    // setUi must run before setSeekBar and the surface callbacks, because both dereference
    // rtmpCamera1 with !!.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRadio = false
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = ActivityRtmpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUi()
        setSeekBar()

        // 방송대기 및 상태값 체크를 위한 Firebase 연결
        setBroadCast()

        chatSetting()
        binding.chatLayout.setVisibility(View.VISIBLE);
        binding.chatLayout.setBackgroundColor(Color.TRANSPARENT);

        // The surface callbacks drive the preview: surfaceCreated starts it and surfaceDestroyed
        // keeps streaming alive. Touches on the preview go to onTouch.
        surfaceView!!.holder.addCallback(this)
        surfaceView!!.setOnTouchListener(this)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT

     }

    override fun onPause() {
        super.onPause()
        // The preview is stopped only for a real pause, not a configuration change such as
        // rotation. The stream itself is not stopped here.
        if (!isChangingConfigurations) {
            if (rtmpCamera1 != null && rtmpCamera1!!.isOnPreview) {
                rtmpCamera1?.stopPreview()
            }
        }
    }
    private fun setUi(){
        seekView = findViewById(R.id.seekView)
        seekBar = findViewById(R.id.seekbar)
        surfaceView  = findViewById(R.id.surfaceView)
        rtmpCamera1 = RtmpCamera1(surfaceView, this)
        // Forces both the video and the audio encoder to software codecs.
        rtmpCamera1!!.setForce(CodecUtil.Force.SOFTWARE, CodecUtil.Force.SOFTWARE)
        bStartStop = findViewById(R.id.b_start_stop)
        liveState = findViewById(R.id.live_state)
        btnAudioOnly = findViewById(R.id.btnAudioOnly)
        btnMicOnOff = findViewById(R.id.mic_onoff)
        play_layout = findViewById(R.id.live_layout)
    }
    private fun setSeekBar(){
        seekBar?.setOnSeekBarChangeListener(
        object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Every progress change, from the user or from code, goes straight to setExposure.
                rtmpCamera1!!.setExposure(progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }


    // Callbacks that show toasts post them to the UI thread with runOnUiThread.
    override fun onConnectionSuccessRtmp() {
        runOnUiThread {
            Toast.makeText(this, "아티스트님, 라이브가 시작 됐습니다! 채팅은 저속모드로 약 10초 후 노출되니 잠시만 기다려주세요\uD83D\uDE4F", Toast.LENGTH_LONG).show()
        }
    }

    override fun onConnectionFailedRtmp(reason: String) {
        runOnUiThread {
            // When reTry returns true, the library tries again after 5000 ms. When it returns
            // false, the stream is stopped and the activity closes.
            if (rtmpCamera1!!.reTry(5000, reason, null)) {
                Toast.makeText(this, "Retry", Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this, "방송 연결에 실패 했습니다. " + reason, Toast.LENGTH_SHORT).show()
                Log.d(TAG, "onConnectionFailedRtmp: $reason")
                rtmpCamera1!!.stopStream()
                finish()
            }
        }
    }

    override fun onNewBitrateRtmp(bitrate: Long) {
        // Only a field and a log line are touched here, so this callback does not switch to the UI
        // thread.
        perBitrate = bitrate
        Log.d(TAG, "onNewBitrateRtmp: $bitrate")
    }

    override fun onDisconnectRtmp() {
        runOnUiThread {
            Toast.makeText(this, "방송이 종료되었습니다.", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onConnectionStartedRtmp(rtmpUrl: String) {
    }

    override fun onAuthErrorRtmp() {
        runOnUiThread {
            Toast.makeText(this, "Auth error", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onAuthSuccessRtmp() {
        runOnUiThread {
            Toast.makeText(this, "Auth success", Toast.LENGTH_SHORT)
                .show()
        }
    }

    // The start/stop button's meaning comes from the isStreaming pref, not from rtmpCamera1. When
    // not streaming and the flag is OPEN, confirming prepares the encoders, locks the orientation
    // and starts the stream 1000 ms later. Any other flag offers a reset that stops stream,
    // preview and recording. When streaming, confirming stops everything and cancels both timers.
    // After either stop, the play icon returns only after 5000 ms.
    override fun onClick(v: View?) {
         when (v?.id) {
             R.id.b_start_stop ->{
                if (prefs.getBoolean("isStreaming", false) == false) {
                    if (broadcast_flag == "OPEN") {
                        getBuilder()!!.setTitle("알림")
                        getBuilder()!!.setMessage("방송을 시작하시겠습니까?")
                            .setPositiveButton("확인") { dialog, which ->
                                if (prepareEncoders()) {
                                    // The orientation is locked to match the rotation the encoder
                                    // was just prepared with, so the picture does not turn
                                    // mid-stream. ROTATION_180 maps to plain portrait, not reverse
                                    // portrait.
                                    if (rotationValue == Surface.ROTATION_0) {
                                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    } else if (rotationValue == Surface.ROTATION_90) {
                                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                                    } else if (rotationValue == Surface.ROTATION_180) {
                                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    } else if (rotationValue == Surface.ROTATION_270) {
                                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                                    } else {
                                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    }

                                    binding.progress.visibility = View.VISIBLE
                                    bStartStop!!.setSelected(true)
                                    // userInfoInsert starts the battery timer and networkState
                                    // starts the network timer. Both run at once, before
                                    // startStream is called 1000 ms later.
                                    this.userInfoInsert()
                                    this.networkState()
                                    // isStreaming is set before startStream runs, so other
                                    // handlers treat the session as live while it is still
                                    // connecting.
                                    prefs.setBoolean("isStreaming", true)
                                    bStartStop!!.setBackgroundResource(R.drawable.ic_stop)
                                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                        rtmpCamera1!!.startStream(url)
                                    }, 1000)
                                    play_layout!!.visibility = View.VISIBLE
                                } else {
                                    Toast.makeText(
                                        this,
                                        "이 디바이스는 방송을 할 수 없는 디바이스 입니다.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    bStartStop!!.setBackgroundResource(R.drawable.ic_play)

                                }

                            }
                    } else {
                        getBuilder()!!.setMessage("템플릿을 다시 등록 후 이용해주세요.").setPositiveButton("확인") { dialog, which ->
                            bStartStop!!.setSelected(false)
                            binding.liveState.setBackgroundResource(R.drawable.ic_processing)
                            rtmpCamera1!!.stopStream()
                            rtmpCamera1!!.stopPreview()
                            rtmpCamera1!!.stopRecord()
                            prefs.setBoolean("isStreaming", false)
                            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                bStartStop!!.setBackgroundResource(R.drawable.ic_play) },5000)
                        }
                    }
                } else {
                    getBuilder()!!.setTitle("알림")
                     .setMessage("방송을 종료하시겠습니까?").setPositiveButton("종료") { dialog, which ->
                            bStartStop!!.setSelected(false)
                            binding.liveState.setBackgroundResource(R.drawable.ic_processing)
                            rtmpCamera1!!.stopStream()
                            rtmpCamera1!!.stopPreview()
                            rtmpCamera1!!.stopRecord()
                            timer.cancel()
                            networkInfoTimer.cancel()
                            prefs.setBoolean("isStreaming", false)
                            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                bStartStop!!.setBackgroundResource(R.drawable.ic_play) },5000)
                        }
                }
                // The branches above only configure the shared builder. The cancel button and
                // show() are added here for all of them, so every tap opens a dialog.
                getBuilder()!!.setNegativeButton("취소", null)
                getBuilder()!!.show()
            }
             R.id.switch_camera ->{
                 rtmpCamera1!!.switchCamera()
                 // isFront follows the camera's facing after the switch.
                 this.isFront = rtmpCamera1!!.cameraFacing
             }
             R.id.mic_onoff ->{
                 // The icon is set to the state after the toggle: mic on when audio is enabled
                 // again, mic off when it is muted.
                 if(rtmpCamera1!!.isAudioMuted){
                     btnMicOnOff!!.setBackgroundResource(R.drawable.ic_mic_on);
                     rtmpCamera1!!.enableAudio();
                 }else if(rtmpCamera1!!.isAudioMuted == false){
                     btnMicOnOff!!.setBackgroundResource(R.drawable.ic_mic_off);
                     rtmpCamera1!!.disableAudio();
                 }
             }
             R.id.btnAudioOnly ->{
                 // The confirm action dereferences isAudioOnly with !!, so it relies on a snapshot
                 // having set it. Flipping the mode goes through setAudioOnly, which also writes
                 // audioOnly to Firestore.
                 if(this.isAudioOnly == true){
                     getBuilder()!!.setMessage("라이브로 전환하시겠습니까?")
                 }else{
                     getBuilder()!!.setMessage("라디오로 전환하시겠습니까?")
                 }
                 getBuilder()!!.setTitle("알림")
                 getBuilder()!!.setPositiveButton("확인"){ dialog, which ->
                     this.isAudioOnly = !isAudioOnly!!
                     setAudioOnly(isAudioOnly!!)
                 }
                 getBuilder()!!.setNegativeButton("취소", null)
                 getBuilder()!!.show()

             }
             R.id.chat_reload ->{
                 binding.chatLayout.reload()
             }
             R.id.btnBrightness ->{
                 setSeekBarAni()
             }
             R.id.setiing ->{
                 settingBottomSheet()
             }
             else ->{
             }
         }
    }
    // Press twice to leave. A press more than 2000 ms after the last one only arms the timer and
    // shows a toast. A second press within 2000 ms destroys the chat WebView and finishes.
    // Example: presses at 0 and 1500 ms exit, but presses at 0 and 2500 ms only re-arm. While
    // isStreaming is true, leaving is refused.
    override fun onBackPressed() {
        if(prefs.getBoolean("isStreaming", false) == false){
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis()
                Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show()
            } else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                binding.chatLayout.destroy()
                finish()
            }
        }else{
            Toast.makeText(this, "방송 진행중에는 방송화면에서 나갈수 없습니다.", Toast.LENGTH_SHORT).show()
        }
    }


    private fun prepareEncoders(): Boolean {
        // Display rotation decides the encoder rotation: ROTATION_0 → 90, ROTATION_90 → 0,
        // ROTATION_180 → 270, ROTATION_270 → 180. In the two landscape cases, audio-only mode
        // (isAudioOnly true) returns false before anything is prepared, so onClick shows the
        // unsupported-device toast. isAudioOnly must already be set by the first Firestore
        // snapshot.
        return if (rotationValue == Surface.ROTATION_90) {
            // prepareVideo gets width, height, fps, bitrate (e.g. 2000 × 1024 = 2,048,000),
            // I-frame interval 2 and the rotation. prepareAudio gets 192 × 1024 = 196,608, 44100
            // Hz and false for stereo. The && chain stops at the first step that returns false.
            !isAudioOnly!! && rtmpCamera1!!.prepareVideo(cameraWidth, cameraHeight, fps!!, bitrate * 1024, 2,  0) && rtmpCamera1!!.prepareAudio(
                192 * 1024,
                44100,
                false
            )
        } else if (rotationValue == Surface.ROTATION_270) {
            !isAudioOnly!! && rtmpCamera1!!.prepareVideo(cameraWidth, cameraHeight, fps!!, bitrate * 1024, 2, 180) && rtmpCamera1!!.prepareAudio(
                192 * 1024,
                44100,
                false
            )
        } else if (rotationValue == Surface.ROTATION_180) {
            rtmpCamera1!!.prepareVideo(cameraWidth, cameraHeight, fps!!, bitrate * 1024, 2, 270) && rtmpCamera1!!.prepareAudio(
                192 * 1024,
                44100,
                false
            )
        } else if (rotationValue == Surface.ROTATION_0) {
            rtmpCamera1!!.prepareVideo(cameraWidth, cameraHeight, fps!!, bitrate * 1024, 2, 90) && rtmpCamera1!!.prepareAudio(
                192 * 1024,
                44100,
                false
            )
        } else {
            // Any other rotation value gets the same settings as ROTATION_0.
            rtmpCamera1!!.prepareVideo(cameraWidth, cameraHeight, fps!!, bitrate * 1024, 2, 90) && rtmpCamera1!!.prepareAudio(
                192 * 1024,
                44100,
                false
            )
        }

    }

    // Each new surface restarts the preview on the front camera, whatever camera was selected
    // before, and restores the stop icon if a stream is running. When the mode is known,
    // setAudioOnly re-applies it, which writes audioOnly to Firestore again.
    override fun surfaceCreated(holder: SurfaceHolder) {
        if(prefs.getBoolean("isStreaming", false)){
            bStartStop!!.setBackgroundResource(R.drawable.ic_stop)
        }
        rtmpCamera1!!.startPreview(CameraHelper.Facing.FRONT)
        if(isAudioOnly != null){
            setAudioOnly(isAudioOnly!!)
        }
    }

    // ROTATION_90 or ROTATION_270 (landscape) hides the audio-only toggle. Picture-in-picture is
    // configured here at 9:16, entering automatically.
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.d(TAG, "surfaceChanged: 11111")
        var wm = baseContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Read on every surface change, so after a rotation the next prepareEncoders and the
        // orientation lock use the new value.
        rotationValue = wm.defaultDisplay.rotation
        if(rotationValue == Surface.ROTATION_90 || rotationValue == Surface.ROTATION_270){
            binding.btnAudioOnly.visibility = View.GONE
        }else{
            binding.btnAudioOnly.visibility = View.VISIBLE
        }
        val aspectRatio = Rational(9,16)

        setPictureInPictureParams(
            PictureInPictureParams.Builder()
                .setAspectRatio(aspectRatio)
                .setAutoEnterEnabled(true)
                .build()
        )

    }

    // When the surface goes away during a stream, rtmpCamera1 is handed the activity Context in
    // place of the destroyed view, and pause is written as false. The mode is then re-applied as
    // in surfaceCreated.
    override fun surfaceDestroyed(holder: SurfaceHolder) {

        if(prefs.getBoolean("isStreaming", false) == true){
            bStartStop!!.setBackgroundResource(R.drawable.ic_stop)
            if(rtmpCamera1 != null){
                rtmpCamera1!!.replaceView(this@RtmpActivity)
            }
            broadCastPause("pause",false)
        }
        if(isAudioOnly != null){
            setAudioOnly(isAudioOnly!!)
        }
    }

    // Moving two or more fingers zooms, and a single-finger press focuses at the touch point. The
    // method always returns true, so the preview consumes every touch.
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val action: Int = event.action
        if (event.pointerCount > 1) {
            if (action == MotionEvent.ACTION_MOVE) {
                rtmpCamera1!!.setZoom(event)
            }
        } else {
            if (action == MotionEvent.ACTION_DOWN) {
                rtmpCamera1!!.tapToFocus(v, event)
            }
        }
        return true
    }


    // Presets by position: 0 gives 1280×720 at 4000, 1 gives 640×480 at 2000, 2 gives 320×240 at
    // 1000. Other positions change nothing. The values take effect at the next prepareEncoders,
    // and userInfoInsert reports bitrateQuality.
    override fun selectBitrate(position: Int) {

        when(position){
            0 -> {
                Toast.makeText(this,"720p로 설정되었습니다.",Toast.LENGTH_SHORT).show()
                cameraWidth = 1280
                cameraHeight = 720
                bitrate = 4000
                bitrateQuality = "720p"
            }
            1 -> {
                Toast.makeText(this,"480p로 설정되었습니다.",Toast.LENGTH_SHORT).show()
                cameraWidth = 640
                cameraHeight = 480
                bitrate = 2000
                bitrateQuality = "480p"
            }
            2 -> {
                Toast.makeText(this,"240p로 설정되었습니다.",Toast.LENGTH_SHORT).show()
                cameraWidth = 320
                cameraHeight = 240
                bitrate = 1000
                bitrateQuality = "240p"
            }

        }

    }

    // Stored for the next prepareEncoders; a running stream keeps its frame rate.
    override fun selectFps(fps: Int) {
        this.fps = fps
    }

    override fun selectFont(position: Int) {
        Log.d(TAG, "selectFont: $position")
        // Calls a function in the chat page through JavaScript built as a string. position is
        // inserted as a number, e.g. 3 gives setFontSize(3).
        binding.chatLayout.loadUrl("javascript:window.onlyChatApp.setFontSize("+position+");")
    }

    // Leaving with Home enters picture-in-picture; surfaceChanged's params also turn on automatic
    // entry.
    override fun onUserLeaveHint() {
        enterPictureInPictureMode()
    }

    // The landscape image is used for ROTATION_90 or ROTATION_270. The overlay is sized to the
    // current capture size, e.g. 640×480.
    private fun setImageToStream() {
        // Each call builds a new ImageObjectFilterRender and sets it on the GL interface.
        // setAudioOnly(false) removes it with clearFilters.
        val imageObjectFilterRender = ImageObjectFilterRender()
        rtmpCamera1!!.glInterface.setFilter(imageObjectFilterRender)

        if(rotationValue == Surface.ROTATION_90 || rotationValue == Surface.ROTATION_270){
            imageObjectFilterRender.setImage(
                BitmapFactory.decodeResource(
                    this.resources,
                    R.mipmap.ic_voice_only_land
                )
            )
        }else{
            imageObjectFilterRender.setImage(
                BitmapFactory.decodeResource(
                    this.resources,
                    R.mipmap.ic_voice_only
                )
            )
        }
        imageObjectFilterRender.setPreviewSize(cameraWidth, cameraHeight)
        imageObjectFilterRender.setPosition(TranslateTo.CENTER)
    }

    // Before the sheet opens, the isStreaming pref is overwritten with rtmpCamera1's own streaming
    // state, which the start/stop button and the back press read.
    private fun settingBottomSheet(){

        if (rtmpCamera1!= null){
            prefs.setBoolean("isStreaming",rtmpCamera1!!.isStreaming)
        }

        val settingBottomSheet = SettingBottomSheet()
        settingBottomSheet.setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.TransParentBottomSheetDialogTheme
        )
        settingBottomSheet.show(supportFragmentManager, "ModalExample3")

    }

    // Toggles the exposure slider: a visible slider hides at once, otherwise R.anim.effect plays
    // and the slider is shown.
    private fun setSeekBarAni(){
        val animation = AnimationUtils.loadAnimation(this, R.anim.effect)
        if(seekView != null && seekView!!.visibility == View.VISIBLE){
            seekView?.visibility = View.GONE
        }else{
            seekView?.startAnimation(animation)
            seekView?.visibility = View.VISIBLE
        }
    }

    // One authorized request fetches the broadcast. Its id then gets a Firestore listener on
    // posts/<id>, and every change to that document calls setBroadCastInfo.
    private fun  setBroadCast(){
        val objAuth : JSONObject = JSONObject()
        objAuth.put("Authorization","Bearer $user_token")
        objAuth.put("Content-Type","application/json")
        api.getBroadcastDTO(objAuth.getString("Authorization"),objAuth.getString("Content-Type")).enqueue(object : Callback<BroadcastDTO?> {
            override fun onResponse(call: Call<BroadcastDTO?>, response: Response<BroadcastDTO?>) {
                if (!response.isSuccessful()) {
                    return  // isSuccessful() 검증 통신이 실패하면 여기서 함수가 종료됨
                } else {
                    post_id = response.body()?.result?.id
                    // Saved in prefs so that setBrocastStatus, broadCastPause, userInfoInsert and
                    // the battery task can find the same document.
                    prefs.setString("post_id", post_id!!)
                    if (post_id != null){
                        db.collection("posts").document(post_id!!)
                            .addSnapshotListener { snapshot, e ->
                                if (e != null) {
                                    Log.w(TAG, "Listen failed.", e)
                                    return@addSnapshotListener
                                }
                                if (snapshot != null && snapshot.exists()) {
                                    // The snapshot fields are copied into a JSONObject.
                                    // setBroadCastInfo reads them with get, which throws
                                    // JSONException when a key is absent. So title, view_cnt,
                                    // heart_cnt and flag are needed on every snapshot, and
                                    // audioOnly on the first.
                                    var jObject = JSONObject(snapshot.data)
                                    setBroadCastInfo(jObject)
                                } else {
                                    Log.d(TAG, "Current data: null")
                                }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<BroadcastDTO?>, t: Throwable) {
                Log.d(TAG, "[Fail]$t")
            }
        })
    }


    // Applies one snapshot: title and counters, broadcast_flag, the mode on first arrival, then
    // the UI for the flag. In audio-only mode, PUBLISH_START sets isStreaming true, READY and OPEN
    // show coming soon (OPEN also sets the overlay), and camera switch and brightness are
    // disabled. In video mode those two are enabled again, and PUBLISH_START shows live or
    // processing from the isStreaming pref. PUBLISH_END returns to WebviewActivity in both modes.
    private fun setBroadCastInfo(jObject: JSONObject){

        binding.studioTitle.setText(jObject.get("title").toString())
        binding.liveViewCnt.setText(jObject.get("view_cnt").toString())
        binding.heartCnt.setText(jObject.get("heart_cnt").toString())
        broadcast_flag = jObject.get("flag").toString()
        if(!isRadio){
            Log.d(TAG, "setBroadCastInfo: 1111")
            // audioOnly must be stored as a Boolean, or the cast throws. Setting isRadio
            // afterwards means later snapshot changes to audioOnly are ignored, leaving the local
            // toggle in charge.
            this.isAudioOnly = jObject.get("audioOnly") as Boolean
            setAudioOnly(jObject.get("audioOnly") as Boolean)
            isRadio = true
        }
        if(isAudioOnly == true){
            when(jObject.get("flag").toString()){
                "PUBLISH_START" ->{
                    binding.bStartStop.visibility = View.VISIBLE
                    binding.seekView.visibility = View.GONE
                    binding.progress.visibility = View.GONE
                    prefs.setBoolean("isStreaming",true)
                    if(prefs.getBoolean("isStreaming",false)){
                        binding.liveState.setBackgroundResource(R.drawable.ic_radio)
                        binding.progress.visibility = View.GONE
                    }else{
                        binding.liveState.setBackgroundResource(R.drawable.ic_processing)
                        binding.progress.visibility = View.VISIBLE
                    }
                }
                "READY" ->{
                    binding.liveState.setBackgroundResource(R.drawable.ic_coming_soon)
                }
                "OPEN" ->{
                    setImageToStream()
                    binding.liveState.setBackgroundResource(R.drawable.ic_coming_soon)
                }
                "PUBLISH_END" ->{
                    val intent = Intent(this, WebviewActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
            binding.switchCamera.setEnabled(false)
            binding.btnBrightness.setEnabled(false)
        }else{
            Log.d(TAG, "setBroadCastInfo: ${jObject.get("flag")}")
            when(jObject.get("flag").toString()){
                "READY" ->{
                    liveState?.setBackgroundResource(R.drawable.ic_coming_soon)
                }
                "OPEN" ->{
                    liveState?.setBackgroundResource(R.drawable.ic_coming_soon)
                }
                "PUBLISH_END" ->{
                    binding.liveState.setBackgroundResource(R.drawable.ic_processing)
                    val intent = Intent(this, WebviewActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                "PUBLISH_START" ->{
                    if(prefs.getBoolean("isStreaming",false)){
                        binding.liveState.setBackgroundResource(R.drawable.ic_live)
                        binding.progress.visibility = View.GONE
                    }else{
                        binding.liveState.setBackgroundResource(R.drawable.ic_processing)
                        binding.progress.visibility = View.VISIBLE
                    }
                }

            }

            binding.switchCamera.setEnabled(true)
            binding.btnBrightness.setEnabled(true)
            binding.switchCamera.setBackgroundResource(R.drawable.ic_switch_camera)
            binding.btnBrightness.setBackgroundResource(R.drawable.ic_zoom)
            binding.setiing.setBackgroundResource(R.drawable.ic_setting)

        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }

    // The one place that switches modes. Audio-only puts the still image over the stream, locks
    // portrait and hides the camera controls. Video clears every GL filter, follows the sensor and
    // shows the controls. Each call ends by saving isAudioOnly and writing audioOnly to the
    // Firestore post, so each surface callback that calls it also issues an update.
    private fun setAudioOnly(isSelected: Boolean){
        if (isSelected){
            setImageToStream()
            btnAudioOnly!!.setBackgroundResource(R.drawable.ic_screen_off);
            this@RtmpActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            binding.switchCamera.visibility = View.GONE
            binding.btnBrightness.visibility = View.GONE
        }else{
            rtmpCamera1!!.glInterface.clearFilters()
            btnAudioOnly!!.setBackgroundResource(R.drawable.ic_screen_on);
            this@RtmpActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            binding.switchCamera.visibility = View.VISIBLE
            binding.btnBrightness.visibility = View.VISIBLE
        }
        isAudioOnly = isSelected
        setBrocastStatus("audioOnly",isSelected)
    }

    // Loads the chat page with the saved uid as stream id and the token as key, in webview mode.
    // Example: uid U and token T give chat_url + "live/U/onlychat?key=T&mode=webview". The user
    // agent gets "|SGR_INAPP" appended.
    private fun chatSetting () {
        binding.chatLayout.getSettings().setJavaScriptEnabled(true)
        binding.chatLayout.setWebViewClient(WebViewClient())
        val webSettings = binding.chatLayout.getSettings()
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.useWideViewPort = false
        webSettings.allowContentAccess = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.domStorageEnabled = true
        // A static setting that applies to every WebView in the app's process, not only the chat
        // one.
        WebView.setWebContentsDebuggingEnabled(true)

        val defaultWebAgent = binding.chatLayout.getSettings().userAgentString
        binding.chatLayout.getSettings().setUserAgentString("${defaultWebAgent}|SGR_INAPP")
        var StreamId = prefs.getString("uid","")
        var url =  CommonConstants.chat_url+"live/"+StreamId+"/onlychat?key=${user_token}&mode=webview"
        binding.chatLayout.loadUrl(url)
    }

    // Writes one boolean field into posts/<post_id>, taking post_id from prefs. Firestore's update
    // fails when the document does not exist, and the result is not observed here.
    private fun setBrocastStatus(key:String,value:Boolean){
        var post_id = prefs.getString("post_id", "")
        Log.d(TAG, "setBrocastStatus: $post_id")
        val hashMap = HashMap<String, Any>()
        hashMap.put(key,value)
        db.collection("posts").document(post_id)
            .update(hashMap)
    }
    // The same write as setBrocastStatus but without the log. It is called with pause false when
    // the surface is lost or the preview restarts.
    private fun broadCastPause(key:String,value:Boolean) {
        var post_id = prefs.getString("post_id", "")
        val hashMap = HashMap<String, Any>()
        hashMap.put(key, value)
        db.collection("posts").document(post_id)
            .update(hashMap)
    }
    // On a valid surface it writes pause false, then either starts the camera (before the first
    // snapshot, isRadio false) or moves rendering back onto the surface view. It re-applies the
    // mode afterwards. The second block starts the preview again if the camera still is not
    // previewing.
    private fun startPreview(){
        if(binding.surfaceView.holder.surface.isValid){
            broadCastPause("pause",false)
            if(isRadio == false){
                rtmpCamera1?.startPreview()
            }else{
                rtmpCamera1?.replaceView(binding.surfaceView)
            }
            if(isAudioOnly != null){
                setAudioOnly(isAudioOnly!!)
            }
        }
        if (!(rtmpCamera1 != null && rtmpCamera1!!.isOnPreview)) {
            if(binding.surfaceView.holder.surface.isValid){
                Log.d(TAG, "startPreview: 2")
                broadCastPause("pause",false)
                rtmpCamera1?.startPreview()
                if(isAudioOnly != null){
                    setAudioOnly(isAudioOnly!!)
                }
            }
        }
    }

    // In picture-in-picture, the state icon, title, live layout and button rows are hidden, and
    // they are shown again on return.
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if(isInPictureInPictureMode){
            binding.liveState.visibility = View.GONE
            binding.studioTitle.visibility = View.GONE
            binding.liveLayout.visibility = View.GONE
            binding.layout.visibility = View.GONE
            binding.verticalBtn.visibility = View.GONE
        }else{
            binding.liveState.visibility = View.VISIBLE
            binding.studioTitle.visibility = View.VISIBLE
            binding.liveLayout.visibility = View.VISIBLE
            binding.layout.visibility = View.VISIBLE
            binding.verticalBtn.visibility = View.VISIBLE

        }

    }

    // Starting now and then every 60000 ms, writes the remaining battery and whether the app is
    // exempt from battery optimizations. The task runs on the Timer's own thread.
    private fun batterCheck() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager

        val TASK = object : TimerTask() {
            override fun run() {
                val post_id = prefs.getString("post_id", "")
                val hashMap = HashMap<String, Any>()
                hashMap.put("battery", BatteryCheck().getBatteryRemain(this@RtmpActivity))
                hashMap.put(
                    "isLowPowerModeEnabled",
                    powerManager.isIgnoringBatteryOptimizations(packageName)
                )
                // These fields go to post_views, not to the posts document that the other writes
                // use.
                db.collection("post_views").document(post_id).update(hashMap)
            }
        }
        timer.schedule(TASK, 0, 60000)
        readLine()
    }

    // Records platform, app version and the chosen quality on the post, then starts the battery
    // timer. onClick calls it once for each stream start.
    fun userInfoInsert(){

         var post_id = prefs.getString("post_id", "")
         val hashMap = HashMap<String, Any>()
         hashMap.put("platform", "AOS")
         hashMap.put("appVer", BuildConfig.VERSION_NAME)
         hashMap.put("uploadQuality", bitrateQuality)
         db.collection("posts").document(post_id)
            .update(hashMap)
         batterCheck()
     }

    // SSID, internet capability and transport are read once and passed to the task, which is
    // scheduled every 30000 ms. The regex strips one leading and one trailing quote, e.g.
    // "\"Home\"" → Home. isNetworkConnection is null when there is no active network.
    fun networkState(){
        val wm: WifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wi: WifiInfo = wm.connectionInfo
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities: NetworkCapabilities? =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        val isNetworkConnection: Boolean? = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The task gets its own Retrofit service from RetrofitManager.networkInfo, separate from
        // api.
        val api = RetrofitManager.networkInfo.create(
            RestApiConnet::class.java)
        var networkStateTask = NetworkStateTask(wi.ssid.toString().replace("^\"|\"$".toRegex(), "").trim(), isNetworkConnection,getNetworkMethod(this),this,api)
        // The first run is immediate. The stop branch of onClick cancels networkInfoTimer.
        networkInfoTimer.schedule(networkStateTask,0, 30000)
        readLine()

    }


    // Transports are checked in order: cellular, then Wi-Fi, then Ethernet, so a network reporting
    // both cellular and Wi-Fi counts as CELLULAR. No active network, or any other transport, gives
    // OFFLINE.
    fun getNetworkMethod(context: Context):String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        if (capabilities != null) {
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                    return "CELLULAR"
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                    return "WIFI"
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                    return "ETHERNET"
                }
                else -> {
                    return "OFFLINE"
                }
            }
        }
        return "OFFLINE"
    }
 }
