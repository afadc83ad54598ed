// Stand-in for the RTMP library's overlay positions (com.pedro.encoder), not served here.
package com.pedro.encoder.utils.gl

enum class TranslateTo { CENTER }
