package com.ixlatro.libandroidrender

import android.os.Build
import android.view.SurfaceControl
import androidx.annotation.RequiresApi

/** Makes the SurfaceControl transactions used to reparent, resize and show the codec surface (API 29+). */
object SurfaceTransactionFactory {
    @RequiresApi(Build.VERSION_CODES.Q)
    fun create(): SurfaceControl.Transaction = SurfaceControl.Transaction()
}
