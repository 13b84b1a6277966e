/* Part of the IM UI kit stand-in (the kit's own head pictures are resources it can't ship): a default head, a coloured square with the first letter of a name. */
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class AvatarDrawable extends Drawable {
    private static final int[] COLORS = {0xFF5B8FF9, 0xFF5AD8A6, 0xFFF6BD16, 0xFFE8684A, 0xFF6DC8EC, 0xFF9270CA};
    private final String mLetter;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarDrawable(String name) {
        String n = name == null ? "" : name.trim();
        mLetter = n.isEmpty() ? "" : n.substring(0, 1).toUpperCase();
        mBgPaint.setColor(n.isEmpty() ? Color.LTGRAY : COLORS[Math.abs(n.hashCode()) % COLORS.length]);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 8f;
        canvas.drawRoundRect(new RectF(b), r, r, mBgPaint);
        mTextPaint.setTextSize(Math.min(b.width(), b.height()) / 2f);
        float y = b.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mLetter, b.exactCenterX(), y, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mBgPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
