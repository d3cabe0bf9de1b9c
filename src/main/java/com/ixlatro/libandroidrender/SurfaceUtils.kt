/*
 * Wraps API 29 SurfaceControl transactions that move, resize, show or hide a given surface. Each
 * method builds one transaction from SurfaceTransactionFactory, chains its changes and applies
 * them together, so parent, buffer size and visibility change at once.
 */
package com.ixlatro.libandroidrender

import android.os.Build
import android.view.SurfaceControl
import android.view.SurfaceView
import androidx.annotation.RequiresApi
import com.renvivex.log.loglib.Logger

object SurfaceUtils {

    private const val TAG = "SurfaceUtils"

    @RequiresApi(Build.VERSION_CODES.Q)
    fun reparent(originSurfaceControl: SurfaceControl, view: SurfaceView?) {
        // A null view detaches the surface, sets its buffer size to 0x0 and hides it. Otherwise
        // the surface becomes a child of the SurfaceView's SurfaceControl, is sized to the view
        // (e.g. 1280x720), and is shown.
        if (view == null) {
            // 隐藏Texture
            SurfaceTransactionFactory.create()
                .reparent(originSurfaceControl, null)
                .setBufferSize(originSurfaceControl, 0, 0)
                .setVisibility(originSurfaceControl, false)
                .apply()
        } else {
            // resize surfaceControl
            Logger.debug(TAG, "reparent width: ${view.width} height: ${view.height}")
            val newParent = view.surfaceControl
            SurfaceTransactionFactory.create()
                .reparent(originSurfaceControl, newParent)
                .setBufferSize(originSurfaceControl, view.width, view.height)
                .setVisibility(originSurfaceControl, true)
                .apply()
        }
    }

    /**
     * Also turns visibility on, so resizing a hidden surface shows it.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun resize(surfaceControl: SurfaceControl, width: Int, height: Int) {
        Logger.debug(TAG, "resize width: $width height: $height")
        SurfaceTransactionFactory.create()
            .setBufferSize(surfaceControl, width, height)
            .setVisibility(surfaceControl, true)
            .apply()
    }

    /**
     * Changes only visibility, leaving parent and buffer size as they are.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun setVisibility(surfaceControl: SurfaceControl, visible: Boolean) {
        SurfaceTransactionFactory.create()
            .setVisibility(surfaceControl, visible)
            .apply()
    }

}
