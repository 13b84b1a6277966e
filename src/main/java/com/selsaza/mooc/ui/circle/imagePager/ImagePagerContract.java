/*
 * Pairs the presenter call that loads one post by id with the view callback, updateInfo, through
 * which the fragment receives the refreshed post.
 */
package com.selsaza.mooc.ui.circle.imagePager;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.CircleInfo;
import com.kathline.friendcircle.bean.CircleItem;

public interface ImagePagerContract {
    interface Presenter{
        void getInfo(String course_id);
    }
    public interface View extends BaseView{
        BaseActivity getBaseActivity();
        void updateInfo(CircleItem<CircleInfo.DataBean> circleItem);

    }
}
