/*
 * Glide target that turns a loaded image into a RoundedBitmapDrawable, either a circle or a
 * rounded rectangle, before putting it in the wrapped ImageView. Both setDrawable and setResource
 * send bitmap content through bindCircleBitmapToImageView, which asks createRoundImageWithBorder
 * for the shaped drawable; any other drawable is set unchanged. The constructor chosen fixes the
 * shape, and setSize only affects how solid-colour drawables are turned into bitmaps.
 */
package com.selsaza.mooc.util.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.ImageViewTarget;

public class CircleBitmapTarget extends ImageViewTarget<Drawable> {
    /**
     * Used only when circular is false; the circular constructor leaves it at 0.
     */
    private float cornerRadius;
    private boolean circular;
    /**
     * Size of the bitmap a ColorDrawable is painted into, since a ColorDrawable has no size of its
     * own; 200 by 200 unless setSize is called first.
     */
    private int widthPixels = 200;
    private int heightPixels = 200;

    public CircleBitmapTarget(ImageView imageView) {
        super(imageView);
        this.circular = true;
    }

    /**
     * Leaves circular false, so images get rounded corners of the given radius instead of a
     * circle.
     */
    public CircleBitmapTarget(ImageView target, float cornerRadius) {
        super(target);
        this.cornerRadius = cornerRadius;
    }

    public void setSize(int widthPixels, int heightPixels) {
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
    }

    /**
     * Colour drawables are rasterised at widthPixels by heightPixels so they can be shaped too;
     * null and other drawable types are set as they are.
     */
    @Override
    public void setDrawable(@Nullable Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap source = ((BitmapDrawable) drawable).getBitmap();
            bindCircleBitmapToImageView(source);
        } else if (drawable instanceof ColorDrawable) {
            bindCircleBitmapToImageView(convertToBitmap((ColorDrawable) drawable, widthPixels, heightPixels));
        } else {
            view.setImageDrawable(drawable);
        }
    }

    /**
     * Only a BitmapDrawable is reshaped here, so a ColorDrawable arriving as the final resource is
     * not made round.
     */
    @Override
    protected void setResource(@Nullable Drawable resource) {
        if (resource instanceof BitmapDrawable) {
            Bitmap source = ((BitmapDrawable) resource).getBitmap();
            bindCircleBitmapToImageView(source);
        } else {
            view.setImageDrawable(resource);
        }
    }

    /**
     * Copies the source onto a new ARGB_8888 bitmap and wraps that copy in a centred
     * RoundedBitmapDrawable, leaving the source bitmap as it was.
     */
    private Drawable createRoundImageWithBorder(Bitmap source) {
        Drawable roundImageWithBorder = null;
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        if (circular) {
            int borderWidthHalf = 0;

            int bitmapWidth = sourceWidth + borderWidthHalf;
            int bitmapHeight = sourceHeight + borderWidthHalf;

            // The square side is the shorter edge, e.g. a 300x200 source gives 200.
            int bitmapSquareWidth = Math.min(bitmapWidth, bitmapHeight);

            Bitmap roundedBitmap = Bitmap.createBitmap(bitmapSquareWidth, bitmapSquareWidth, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(roundedBitmap);

            // A negative offset crops the longer side evenly: for 300x200, left is (200-300)/2 =
            // -50 and top is 0, so the middle 200 pixels are kept.
            int left = (bitmapSquareWidth - sourceWidth) / 2;
            int top = (bitmapSquareWidth - sourceHeight) / 2;

            // Draw bitmap
            canvas.drawBitmap(source, left, top, null);

            roundImageWithBorder = RoundedBitmapDrawableFactory
                    .create(view.getContext().getResources(), roundedBitmap);

            ((RoundedBitmapDrawable) roundImageWithBorder)
                    .setGravity(Gravity.CENTER);

            if (circular) {
                ((RoundedBitmapDrawable) roundImageWithBorder).setCircular(true);
            } else {
                ((RoundedBitmapDrawable) roundImageWithBorder)
                        .setCornerRadius(cornerRadius);
            }
        } else {
            int borderWidthHalf = 0;

            int bitmapWidth = sourceWidth + borderWidthHalf;
            int bitmapHeight = sourceHeight + borderWidthHalf;

            // Same size as the source, so left and top below work out to 0 and the whole image is
            // kept before the corner radius is applied.
            Bitmap roundedBitmap = Bitmap.createBitmap(bitmapWidth,
                    bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundedBitmap);

            int left = (bitmapWidth - sourceWidth) / 2;
            int top = (bitmapHeight - sourceHeight) / 2;

            canvas.drawBitmap(source, left, top, null);

            roundImageWithBorder = RoundedBitmapDrawableFactory
                    .create(view.getContext().getResources(), roundedBitmap);

            ((RoundedBitmapDrawable) roundImageWithBorder)
                    .setGravity(Gravity.CENTER);

            if (circular) {
                ((RoundedBitmapDrawable) roundImageWithBorder).setCircular(true);
            } else {
                ((RoundedBitmapDrawable) roundImageWithBorder)
                        .setCornerRadius(cornerRadius);
            }
        }

        return roundImageWithBorder;
    }

    private void bindCircleBitmapToImageView(Bitmap source) {
        Drawable drawable = createRoundImageWithBorder(source);
        view.setImageDrawable(drawable);
    }

    /**
     * Fills a width by height bitmap with the drawable's colour by setting its bounds to the whole
     * canvas before drawing.
     */
    private Bitmap convertToBitmap(ColorDrawable colorDrawable, int width,
                                   int height) {
        // or 通过 ColorDrawable 的 getColor() 方法获取到颜色，新建一个 bitmap 设置颜色并返回亦可
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        colorDrawable.setBounds(0, 0, width, height);
        colorDrawable.draw(canvas);
        return bitmap;
    }
}
