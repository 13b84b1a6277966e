/*
 * Contract for the short-video circle feed: the presenter loads circle data by feed type and page,
 * and the view performs the list request and receives the loaded items.
 */
package com.selsaza.mooc.ui.circle.tikTok;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.kathline.friendcircle.bean.CircleItem;

import java.util.List;

public interface TikTokContract {


    interface Presenter {


        void loadCircleData(int type, int page);
    }

    interface View extends BaseView {

        BaseActivity getBaseActivity();


        void requestCircleList(int page, String url);

        void update2loadData(int status, List<CircleItem> datas);
    }
}
