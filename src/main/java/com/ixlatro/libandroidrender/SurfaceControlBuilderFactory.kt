package com.ixlatro.libandroidrender

import android.os.Build
import android.view.SurfaceControl
import androidx.annotation.RequiresApi

/** Makes the SurfaceControl builders of the render component (API 29+). */
object SurfaceControlBuilderFactory {
    @RequiresApi(Build.VERSION_CODES.Q)
    fun createBuilder(): SurfaceControl.Builder = SurfaceControl.Builder()
}
