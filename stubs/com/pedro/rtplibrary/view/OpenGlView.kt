// Stand-in for the RTMP library's preview view (com.pedro.rtplibrary), not served here: a plain
// SurfaceView usable from XML, and the filters the GL renderer would draw.
package com.pedro.rtplibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import com.pedro.encoder.input.gl.render.filters.`object`.ImageObjectFilterRender

class OpenGlView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs)

class GlInterface {
    var currentFilter: ImageObjectFilterRender? = null

    fun setFilter(filter: ImageObjectFilterRender) {
        currentFilter = filter
    }

    fun clearFilters() {
        currentFilter = null
    }
}
