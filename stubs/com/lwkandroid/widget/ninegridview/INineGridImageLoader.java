// Stand-in for com.lwkandroid.widget.ninegridview.INineGridImageLoader (lwkandroid NineGridView,
// not served): loads one cell's image; the app implements it with Glide (GlideImageLoader).
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.widget.ImageView;

public interface INineGridImageLoader {

    void displayNineGridImage(Context context, String url, ImageView imageView);
}
