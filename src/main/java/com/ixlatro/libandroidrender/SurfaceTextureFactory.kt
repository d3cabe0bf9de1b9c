package com.ixlatro.libandroidrender

import android.graphics.SurfaceTexture
import android.os.Build
import androidx.annotation.RequiresApi

/** Makes a SurfaceTexture in detached mode (no GL texture attached yet; API 26+). */
object SurfaceTextureFactory {
    /** @param oes single-buffer mode of the texture */
    @RequiresApi(Build.VERSION_CODES.O)
    fun create(oes: Boolean): SurfaceTexture = SurfaceTexture(oes)
}
