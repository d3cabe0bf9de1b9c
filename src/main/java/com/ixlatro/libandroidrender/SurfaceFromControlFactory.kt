package com.ixlatro.libandroidrender

import android.os.Build
import android.view.Surface
import android.view.SurfaceControl
import androidx.annotation.RequiresApi

/** Makes the Surface a decoder renders into from a SurfaceControl (API 29+). */
object SurfaceFromControlFactory {
    @RequiresApi(Build.VERSION_CODES.Q)
    fun createSurface(surfaceControl: SurfaceControl): Surface = Surface(surfaceControl)
}
