// Stand-in for com.opensource.svgaplayer.SVGAImageView (SVGAPlayer, an animation renderer not
// served by any Maven repository): a plain ImageView, so layouts that hold one inflate and show
// nothing until the app sets an image.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
