// Stand-in for com.lwkandroid.widget.ninegridview.NineGirdImageContainer (lwkandroid NineGridView,
// not served; the library spells it "Gird"): one cell of the grid, an image with a delete mark
// in the corner while the grid is in edit mode.
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class NineGirdImageContainer extends FrameLayout {

    private final ImageView imageView;
    private final ImageView deleteView;

    NineGirdImageContainer(Context context, boolean editMode) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deleteView = new ImageView(context);
        deleteView.setImageResource(android.R.drawable.ic_delete);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        addView(deleteView, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        deleteView.setVisibility(editMode ? VISIBLE : GONE);
    }

    ImageView getImageView() {
        return imageView;
    }

    ImageView getDeleteView() {
        return deleteView;
    }
}
