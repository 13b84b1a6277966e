/*
 * Turns a feed type into the endpoint for that feed and hands it, together with the page number,
 * back to the view, which performs the request itself.
 */
package com.selsaza.mooc.ui.circle.tikTok;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class TikTokPresenter extends BasePresenter implements TikTokContract.Presenter {

    private static final String TAG = TikTokPresenter.class.getSimpleName();

    TikTokContract.View view;
    BaseActivity activity;

    public TikTokPresenter(TikTokContract.View view) {
        this.view = view;
        this.activity = view.getBaseActivity();
    }


    @Override
    public void loadCircleData(int type, int page) {

        String url = "";
        // Any type other than 1 to 4 leaves the url empty, and the empty url is still passed to
        // the view unchanged.
        switch (type) {
            case 1://我的动态
                url = "https://api-server.app.example/Study/myStudy";
                break;
            case 2://好友动态
                url = "https://api-server.app.example/Study/friendStudy";
                break;
            case 3://世界动态
                url = "https://api-server.app.example/Study/allFriendStudy";
                break;
            case 4://同城动态
                url = "https://api-server.app.example/Study/sameCityStudy";
                break;
        }

        view.requestCircleList(page, url);


    }


}
