// Stand-in for org.dync.zxinglibrary.zxing.ViewfinderView (the dync zxing scanner library, not
// served): the scan frame over the camera preview. It dims the area around a centred square and
// draws the scan line in it, or the frozen result image when one is set.
package org.dync.zxinglibrary.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.dync.zxinglibrary.zxing.camera.CameraManager;

/**
 * The scan line stays at the frame's middle and nothing schedules a redraw, where zxing's
 * viewfinder animates its laser by invalidating itself on a delay.
 */
public class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int laserColor = Color.GREEN;
    private Bitmap scanningLine;
    private Bitmap resultBitmap;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The camera manager is ignored: onDraw always builds its own square, three fifths of the
     * shorter side, where zxing's viewfinder takes its frame from the camera manager's framing
     * rectangle.
     */
    public void setCameraManager(CameraManager cameraManager) {
        invalidate();
    }

    public void setLaserColor(int laserColor) {
        this.laserColor = laserColor;
        invalidate();
    }

    public void setScanningLine(Bitmap scanningLine) {
        this.scanningLine = scanningLine;
        invalidate();
    }

    public void drawResultBitmap(Bitmap bitmap) {
        this.resultBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);

        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            return;
        }
        paint.setColor(laserColor);
        int corner = side / 10;
        int stroke = Math.max(2, side / 60);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + stroke, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + stroke, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + stroke, paint);
        canvas.drawRect(frame.right - stroke, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - stroke, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + stroke, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - stroke, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - stroke, frame.bottom - corner, frame.right, frame.bottom, paint);
        int lineY = frame.top + side / 2;
        if (scanningLine != null) {
            canvas.drawBitmap(scanningLine, null, new Rect(frame.left, lineY - stroke * 2, frame.right, lineY + stroke * 2), paint);
        } else {
            canvas.drawRect(frame.left, lineY - stroke / 2, frame.right, lineY + stroke / 2, paint);
        }
    }
}
