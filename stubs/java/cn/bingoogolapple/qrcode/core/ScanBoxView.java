package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Stand-in for BGAQRCode-Android's ScanBoxView (not on Maven Central): the framed area of the preview to
 * scan. This stand-in draws no box, so the whole preview frame is scanned (no area rect).
 */
public class ScanBoxView extends View {
    private boolean showLocationPoint;
    private boolean autoZoom;

    public ScanBoxView(Context context) {
        super(context);
    }

    /** The scan area in preview coordinates, or null for the whole frame. */
    public Rect getScanBoxAreaRect(int previewHeight) {
        return null;
    }

    public boolean isShowLocationPoint() {
        return showLocationPoint;
    }

    public void setShowLocationPoint(boolean showLocationPoint) {
        this.showLocationPoint = showLocationPoint;
    }

    public boolean isAutoZoom() {
        return autoZoom;
    }

    public void setAutoZoom(boolean autoZoom) {
        this.autoZoom = autoZoom;
    }
}
