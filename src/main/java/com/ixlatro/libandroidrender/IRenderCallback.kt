package com.ixlatro.libandroidrender

import android.view.Surface
import com.renvivex.libmediacodec.analyze.IAnalyticsListener

/**
 * What a [RenderComponent] asks of its owner: the view to render into, the decoder user id, and the decoder and
 * surface events it passes on.
 */
interface IRenderCallback {
    fun onOutputNoFrame()

    fun onSurfaceChanged(surface: Surface, width: Int, height: Int, surfaceType: Int)

    fun onCodecParams(map: Map<String, Any>)

    fun onFirstFrameCome()

    fun onDecoderStateChanged(stateIxlatro: Int)

    fun onContentSizeChanged(width: Int, height: Int)

    fun onError(exception: java.lang.Exception)

    fun onRequestKeyFrame()

    fun getAnalyticsListener(): IAnalyticsListener?

    fun getRenderView(): RenderView

    fun getDecoderUser(): Int
}
