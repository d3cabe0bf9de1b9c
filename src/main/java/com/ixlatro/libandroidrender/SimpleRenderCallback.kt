/*
 * Gives IRenderCallback implementers empty defaults for frame, surface, codec, decoder state,
 * size, error and key-frame events, plus no analytics listener. A subclass overrides only the
 * events it needs, and any interface member not defined here stays abstract.
 */
package com.ixlatro.libandroidrender

import android.view.Surface
import com.renvivex.libmediacodec.analyze.IAnalyticsListener

abstract class SimpleRenderCallback : IRenderCallback {
    override fun onOutputNoFrame() {
    }

    override fun onSurfaceChanged(surface: Surface, width: Int, height: Int, surfaceType: Int) {
    }

    override fun onCodecParams(map: Map<String, Any>) {
    }

    override fun onFirstFrameCome() {
    }

    override fun onDecoderStateChanged(stateIxlatro: Int) {
    }

    override fun onContentSizeChanged(width: Int, height: Int) {
    }

    override fun onError(exception: java.lang.Exception) {
    }

    override fun onRequestKeyFrame() {
    }
    /**
     * Null means no analytics listener is supplied.
     */
    override fun getAnalyticsListener(): IAnalyticsListener?{
        return null
    }

}
