// Stand-in for the RTMP library's image overlay filter (com.pedro.encoder), not served here. The
// renderer is a device: the filter only keeps what it was given.
package com.pedro.encoder.input.gl.render.filters.`object`

import android.graphics.Bitmap
import com.pedro.encoder.utils.gl.TranslateTo

class ImageObjectFilterRender {
    var bitmap: Bitmap? = null
    var previewWidth = 0
    var previewHeight = 0
    var translateTo: TranslateTo? = null

    fun setImage(image: Bitmap?) {
        bitmap = image
    }

    fun setPreviewSize(width: Int, height: Int) {
        previewWidth = width
        previewHeight = height
    }

    fun setPosition(translateTo: TranslateTo) {
        this.translateTo = translateTo
    }
}
