// Stand-in for the RTMP library's camera helper (com.pedro.encoder), not served here.
package com.pedro.encoder.input.video

object CameraHelper {
    enum class Facing { BACK, FRONT }
}
