package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for BGAQRCode-Android's QRCodeView (cn.bingoogolapple:bga-qrcode-core, not on Maven Central):
 * the base of a camera scanning view. Subclasses set up their reader and decode preview frames and bitmaps;
 * this stand-in holds the scan box and has no camera, so it never zooms.
 */
public abstract class QRCodeView extends RelativeLayout {
    protected ScanBoxView mScanBoxView;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setupReader();
    }

    protected abstract void setupReader();

    protected abstract ScanResult processData(byte[] data, int width, int height, boolean isRetry);

    protected abstract ScanResult processBitmapData(Bitmap bitmap);

    protected boolean isShowLocationPoint() {
        return mScanBoxView != null && mScanBoxView.isShowLocationPoint();
    }

    protected boolean isAutoZoom() {
        return mScanBoxView != null && mScanBoxView.isAutoZoom();
    }

    /**
     * Maps the result points to the view and zooms the camera when the code is small. True when the caller
     * must drop this result and wait for the zoomed frame; with no camera here it is always false.
     */
    protected boolean transformToViewCoordinates(PointF[] pointArr, Rect scanBoxAreaRect, boolean isNeedAutoZoom,
                                                 String result) {
        return false;
    }
}
