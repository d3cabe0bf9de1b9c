package com.renvivex.swstclient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.a_2;
import cn.bingoogolapple.qrcode.core.e_2;
import cn.bingoogolapple.qrcode.zxing.b_2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.g_2;
import com.google.zxing.common.i_2;
import com.google.zxing.qrcode.QRCodeReader;

public class QrScanView extends QRCodeView {
    private QRCodeReader qrReader;
    private boolean inverted = false;

    @Override
    protected e_2 t(Bitmap bitmap) {
        return new e_2(b_2.a(bitmap));
    }

    @Override
    protected e_2 u(byte[] data, int width, int height, boolean withoutRecognizer) {
        Rect rect = null;
        Result result = null;
        try {
            rect = f.h(height);
            LuminanceSource source;
            if (rect != null) {
                source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
            } else {
                source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            }

            if (inverted) {
                source = source.f();
            }
            inverted = !inverted;
            result = qrReader.decode(new BinaryBitmap(new g_2(source)));
            if (result == null) {
                result = qrReader.decode(new BinaryBitmap(new i_2(source)));

                if (result != null) {
                    a_2.e("GlobalHistogramBinarizer 没识别到，HybridBinarizer 能识别到");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
        a_2.e("格式为：" + format.name());

        boolean isQrCode = isQrCodeFormat(format);
        if (n() || isQrCode) {
            ResultPoint[] points = result.getResultPoints();
            PointF[] pointArr = new PointF[points.length];
            int index = 0;
            for (ResultPoint resultPoint : points) {
                pointArr[index] = new PointF(resultPoint.c(), resultPoint.d());
                index++;
            }

            boolean needReturnNull = I(pointArr, rect, isQrCode, text);
            if (needReturnNull) {
                return null;
            }
        }

        return new e_2(text);
    }

    private boolean isQrCodeFormat(BarcodeFormat format) {
        return m() && (format == BarcodeFormat.QR_CODE);
    }

    @Override
    protected void w() {
        qrReader = new QRCodeReader();
    }

    public QrScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
