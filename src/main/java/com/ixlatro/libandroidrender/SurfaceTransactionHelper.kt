package com.ixlatro.libandroidrender

import android.os.Build
import androidx.annotation.RequiresApi

/** Applies a SurfaceControl transaction to the display (API 29+). */
object SurfaceTransactionHelper {
    @RequiresApi(Build.VERSION_CODES.Q)
    fun commit() {
        SurfaceTransactionFactory.create().apply()
    }
}
