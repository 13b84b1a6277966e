/*
 * Renders text into a square QR code bitmap, optionally with a logo drawn over its center. The
 * Builder collects the content, quiet-zone margin and logo. build encodes with ZXing, copies the
 * module matrix into pixels and wraps the bitmap, and the result holds null when encoding fails.
 */
package com.selsaza.mooc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片，中间可放 logo
 */
public class QRCodeUtil {

    private final Bitmap qrBitmap;

    private QRCodeUtil(Bitmap qrBitmap) {
        this.qrBitmap = qrBitmap;
    }

    public Bitmap getQrBitmap() {
        return qrBitmap;
    }

    public static class Builder {
        /**
         * Size is fixed at 400 pixels; content starts empty and the margin at 1 module.
         */
        private String content = "";
        private int margin = 1;
        private int size = 400;
        private Bitmap logoBitmap;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder setLogoBitmap(Bitmap logoBitmap) {
            this.logoBitmap = logoBitmap;
            return this;
        }

        public QRCodeUtil build() {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 is set so non-ASCII content is encoded correctly. Level H, the highest
            // correction level, leaves the most room for the logo that covers modules.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, margin);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            try {
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
                int[] pixels = new int[size * size];
                // matrix.get takes the column first, then the row, matching the row-major index y
                // * size + x.
                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < size; x++) {
                        pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            } catch (WriterException e) {
                LogUtil.e(e);
                // Callers must check getQrBitmap for null.
                return new QRCodeUtil(null);
            }
            if (logoBitmap != null) {
                // A 400 pixel code gives an 80 pixel logo square from 160 to 240 on both axes,
                // about 4% of the area.
                int logoSize = size / 5;
                int left = (size - logoSize) / 2;
                // A null source rect scales the whole logo into the target square.
                new Canvas(bitmap).drawBitmap(logoBitmap, null, new Rect(left, left, left + logoSize, left + logoSize), null);
            }
            return new QRCodeUtil(bitmap);
        }
    }
}
