/*
 * Decodes QR codes from camera frames with a ZXing QRCodeReader, cropping the YUV data to the scan
 * box when there is one, and hands bitmaps to QRCodeDecoder instead. Frames alternate between
 * normal and inverted luminance so light-on-dark codes can also be read, and each frame tries a
 * global-histogram binarizer before a hybrid one. processData relies on setupReader having created
 * the reader, and a result with non-empty text is returned unless transformToViewCoordinates asks
 * to drop it.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanResult;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QrScanView extends QRCodeView {
    private QRCodeReader qrReader;
    /**
     * Flipped on every processData call, so consecutive frames alternate between normal and
     * inverted luminance.
     */
    private boolean inverted = false;

    @Override
    protected ScanResult processBitmapData(Bitmap bitmap) {
        return new ScanResult(QRCodeDecoder.syncDecodeQRCode(bitmap));
    }

    @Override
    protected ScanResult processData(byte[] data, int width, int height, boolean withoutRecognizer) {
        Rect rect = null;
        Result result = null;
        try {
            // rect is kept outside the try so the result points can be mapped against the same
            // crop later.
            rect = mScanBoxView.getScanBoxAreaRect(height);
            LuminanceSource source;
            if (rect != null) {
                source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
            } else {
                source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            }

            if (inverted) {
                source = source.invert();
            }
            inverted = !inverted;
            // The hybrid binarizer is a second attempt on the same source.
            result = qrReader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            if (result == null) {
                result = qrReader.decode(new BinaryBitmap(new HybridBinarizer(source)));

                if (result != null) {
                    BGAQRCodeUtil.d("GlobalHistogramBinarizer 没识别到，HybridBinarizer 能识别到");
                }
            }
        } catch (Exception e) {
            // Decode failures, including the exceptions ZXing throws when no code is found, end
            // here and leave result null.
            e.printStackTrace();
        } finally {
            // Reset after every attempt so no reader state carries over to the next frame.
            qrReader.reset();
        }

        if (result == null) {
            return null;
        }

        String text = result.getText();
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        BarcodeFormat format = result.getBarcodeFormat();
        BGAQRCodeUtil.d("格式为：" + format.name());

        boolean isQrCode = isQrCodeFormat(format);
        // Points are converted only when location points are shown or the result is a QR code
        // under auto-zoom.
        if (isShowLocationPoint() || isQrCode) {
            ResultPoint[] points = result.getResultPoints();
            PointF[] pointArr = new PointF[points.length];
            int index = 0;
            for (ResultPoint resultPoint : points) {
                pointArr[index] = new PointF(resultPoint.getX(), resultPoint.getY());
                index++;
            }

            // Maps the points using the crop rect; a true return discards this frame's result.
            boolean needReturnNull = transformToViewCoordinates(pointArr, rect, isQrCode, text);
            if (needReturnNull) {
                return null;
            }
        }

        return new ScanResult(text);
    }

    private boolean isQrCodeFormat(BarcodeFormat format) {
        // True only for QR_CODE results while auto-zoom is enabled.
        return isAutoZoom() && (format == BarcodeFormat.QR_CODE);
    }

    @Override
    protected void setupReader() {
        qrReader = new QRCodeReader();
    }

    public QrScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
