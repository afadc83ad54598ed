// Stand-in for the RTMP library's camera streamer (com.pedro.rtplibrary), not served here. The
// camera and encoders are a device: this keeps their state only. Streaming is real as far as the
// connection goes: startStream opens a TCP connection to the rtmp:// host and port off the main
// thread and reports the outcome to the ConnectCheckerRtmp.
package com.pedro.rtplibrary.rtmp

import android.view.MotionEvent
import android.view.View
import com.pedro.encoder.input.video.CameraHelper
import com.pedro.encoder.utils.CodecUtil
import com.pedro.rtmp.utils.ConnectCheckerRtmp
import com.pedro.rtplibrary.view.GlInterface
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread

class RtmpCamera1(view: Any?, private val connectChecker: ConnectCheckerRtmp) {

    var view: Any? = view
        private set
    val glInterface = GlInterface()
    var isOnPreview = false
        private set
    var cameraFacing = CameraHelper.Facing.BACK
        private set
    var isAudioMuted = false
        private set
    @Volatile
    var isStreaming = false
        private set
    var isRecording = false
        private set
    var exposure = 0
        private set
    var zoom = 0f
        private set
    var focusPoint: Pair<Float, Float>? = null
        private set
    var videoForce: CodecUtil.Force? = null
        private set
    var audioForce: CodecUtil.Force? = null
        private set
    var videoBitrate = 0
        private set
    var audioBitrate = 0
        private set
    var videoParams: List<Int>? = null
        private set
    var audioParams: Pair<Int, Boolean>? = null
        private set
    private var socket: Socket? = null

    fun setForce(forceVideo: CodecUtil.Force, forceAudio: CodecUtil.Force) {
        videoForce = forceVideo
        audioForce = forceAudio
    }

    /**
     * Only keeps the values and always returns true, whereas the library returns false when the
     * encoder cannot be configured.
     */
    fun prepareVideo(width: Int, height: Int, fps: Int, bitrate: Int, iFrameInterval: Int, rotation: Int): Boolean {
        videoParams = listOf(width, height, fps, iFrameInterval, rotation)
        videoBitrate = bitrate
        return true
    }

    fun prepareAudio(bitrate: Int, sampleRate: Int, isStereo: Boolean): Boolean {
        audioParams = Pair(sampleRate, isStereo)
        audioBitrate = bitrate
        return true
    }

    fun startPreview() = startPreview(cameraFacing)

    fun startPreview(facing: CameraHelper.Facing) {
        cameraFacing = facing
        isOnPreview = true
    }

    fun stopPreview() {
        isOnPreview = false
    }

    fun switchCamera() {
        cameraFacing = if (cameraFacing == CameraHelper.Facing.FRONT) CameraHelper.Facing.BACK else CameraHelper.Facing.FRONT
    }

    fun replaceView(view: Any) {
        this.view = view
    }

    fun enableAudio() {
        isAudioMuted = false
    }

    fun disableAudio() {
        isAudioMuted = true
    }

    fun setExposure(value: Int) {
        exposure = value
    }

    /** Zooms to the spacing of the first two fingers. */
    fun setZoom(event: MotionEvent) {
        if (event.pointerCount > 1) {
            // The stored zoom is the raw finger spacing in pixels, not a camera zoom level as in
            // the library.
            zoom = Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()
        }
    }

    /**
     * The view argument is ignored; only the touch point is kept.
     */
    fun tapToFocus(view: View?, event: MotionEvent) {
        focusPoint = Pair(event.x, event.y)
    }

    fun startStream(url: String) {
        isStreaming = true
        val match = Regex("rtmps?://([^/:]+)(?::(\\d+))?/.*").matchEntire(url)
        thread(name = "rtmp-connect") {
            if (match == null) {
                isStreaming = false
                connectChecker.onConnectionFailedRtmp("Endpoint malformed, should be: rtmp://ip:port/appname/streamname")
                return@thread
            }
            connectChecker.onConnectionStartedRtmp(url)
            val port = match.groupValues[2].ifEmpty { "1935" }.toInt()
            try {
                val connection = Socket()
                connection.connect(InetSocketAddress(match.groupValues[1], port), 5000)
                synchronized(this) { socket = connection }
                connectChecker.onConnectionSuccessRtmp()
                // Reported once, as the configured video plus audio bitrate, whereas the library
                // reports the measured bitrate while it streams.
                connectChecker.onNewBitrateRtmp((videoBitrate + audioBitrate).toLong())
            } catch (e: IOException) {
                isStreaming = false
                connectChecker.onConnectionFailedRtmp("Connection failed: ${e.message}")
            }
        }
    }

    fun stopStream() {
        isStreaming = false
        val connection = synchronized(this) { socket.also { socket = null } } ?: return
        connection.close()
        connectChecker.onDisconnectRtmp()
    }

    /** No retries are set, so none remain and the failure is final. */
    fun reTry(delay: Long, reason: String, backupUrl: String?): Boolean = false

    fun stopRecord() {
        isRecording = false
    }
}
