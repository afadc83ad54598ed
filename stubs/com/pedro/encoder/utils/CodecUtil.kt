// Stand-in for the RTMP library's codec choice (com.pedro.encoder), not served here.
package com.pedro.encoder.utils

object CodecUtil {
    enum class Force { FIRST_COMPATIBLE_FOUND, SOFTWARE, HARDWARE }
}
