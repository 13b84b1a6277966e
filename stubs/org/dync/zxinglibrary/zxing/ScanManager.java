// Stand-in for org.dync.zxinglibrary.zxing.ScanManager (the dync zxing scanner library, not
// served by any Maven repository). Written from the app's callers. There is no camera here, so
// the live preview never delivers a frame to decode (the light has nothing to switch). Decoding a
// picked image is real: scanningImage reads the file and decodes it with zxing core (the served
// library), then reports scanResult or scanError on the main thread.
package org.dync.zxinglibrary.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import org.dync.zxinglibrary.zxing.camera.CameraManager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class ScanManager {

    /** Scan modes: 1D bar codes, QR codes, or both (768). */
    private static final int BARCODE_MODE = 0x100;
    private static final int QRCODE_MODE = 0x200;

    private static final int MAX_SIDE = 1024;

    private final ScanListener listener;
    private final int scanMode;
    private final CameraManager cameraManager = new CameraManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ScanManager(Activity activity, SurfaceView scanPreview, RelativeLayout scanContainer, int scanMode, ScanListener listener) {
        this.scanMode = scanMode;
        this.listener = listener;
    }

    public void setPlayBeepAndVibrate(boolean playBeep, boolean vibrate) {
        // there is no camera result to signal
    }

    public void onResume() {
        // the camera would be opened here: none is available
    }

    public void onPause() {
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void reScan() {
        // decoding of preview frames resumes: none come without a camera
    }

    public void switchLight() {
        // no camera, no torch
    }

    public void scanningImage(String photoPath) {
        Result decoded = null;
        Exception error = null;
        try {
            decoded = decode(photoPath);
        } catch (Exception e) {
            error = e;
        }
        final Result result = decoded;
        final Exception failure = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.scanResult(result, new Bundle());
                } else {
                    listener.scanError(failure);
                }
            }
        });
    }

    private Result decode(String photoPath) throws Exception {
        if (photoPath == null) {
            throw new Exception("图片路径为空");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        readBitmap(photoPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = readBitmap(photoPath, options);
        if (bitmap == null) {
            throw new Exception("无法读取图片");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints());
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            try {
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (NotFoundException again) {
                // A saved code with a narrow quiet zone: read it as a picture of the code alone.
                Map<DecodeHintType, Object> pure = hints();
                pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
                try {
                    return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), pure);
                } catch (NotFoundException last) {
                    throw new Exception("未识别到二维码");
                }
            }
        }
    }

    private static Bitmap readBitmap(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private Map<DecodeHintType, Object> hints() {
        List<BarcodeFormat> formats = new ArrayList<>();
        if (scanMode != QRCODE_MODE) {
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                    BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        if (scanMode != BARCODE_MODE) {
            formats.add(BarcodeFormat.QR_CODE);
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }
}
