/*
 * Connects each @BindView field of CollectionInfoFragment to its view in the inflated root, and
 * clears the fields again on unbind. ButterKnife.bind creates this binding with the fragment and
 * its root view. An instance can unbind only once, because the first call drops its reference to
 * the fragment.
 */
package com.selsaza.mooc.ui.collection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;
import com.kathline.friendcircle.widgets.video.JzvdStd;

public class CollectionInfoFragment_ViewBinding implements Unbinder {
    private CollectionInfoFragment target;

    public CollectionInfoFragment_ViewBinding(CollectionInfoFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has a
        // different type. The quoted field name is used in that error message.
        target.tvTxtSource = Utils.findRequiredViewAsType(source, R.id.tv_txt_source, "field 'tvTxtSource'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.llTxt = Utils.findRequiredViewAsType(source, R.id.ll_txt, "field 'llTxt'", LinearLayout.class);
        target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
        target.llImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'llImg'", LinearLayout.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", JzvdStd.class);
        target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CollectionInfoFragment target = this.target;
        // The target is nulled on the first unbind, so a second call throws here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTxtSource = null;
        target.tvContent = null;
        target.llTxt = null;
        target.imgCover = null;
        target.llImg = null;
        target.videoView = null;
        target.llVideo = null;
    }
}
