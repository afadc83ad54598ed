// Stand-in for the RTMP library's Camera2 streamer (com.pedro.rtplibrary), not served here; the
// app only declares a field of this type.
package com.pedro.rtplibrary.rtmp

class RtmpCamera2
