package com.renvivex.swstclient.module.base.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.PopupWindow

/**
 * Dims the window behind a popup: sets the alpha of the activity window that hosts the popup's content
 * (1f restores it, e.g. when the popup is dismissed).
 */
fun dimBehind(popupWindow: PopupWindow, alpha: Float) {
    var context: Context? = popupWindow.contentView?.context
    while (context is ContextWrapper && context !is Activity) {
        context = context.baseContext
    }
    val window = (context as? Activity)?.window ?: return
    val params = window.attributes
    params.alpha = alpha
    window.attributes = params
}
