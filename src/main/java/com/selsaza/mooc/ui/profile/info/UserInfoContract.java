/*
 * Groups the interfaces of a view and presenter pair for user info. The view refreshes user data
 * and receives loaded city data. The presenter fetches user info, uploads images, loads and shows
 * city choices, and binds or unbinds WeChat, reporting back through the small callback interfaces
 * below.
 */
package com.selsaza.mooc.ui.profile.info;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.util.UploadUtil;

public interface UserInfoContract {

    interface View extends BaseView {
        void updateUserInfo();

        void loadCityDataSuccess(String data);

        BaseActivity getBaseActivity();

    }

    interface Presenter {
        void getUserInfo();

        void showUploadImage(UploadUtil.UploadEvent event);

        void loadCityData();

        void showCityDialog(String data, CitySelectCallBack callBack);

        void unbindWeChat(String unionId, WxCallBack callBack);

        void bindWeChat(String unionId, WxCallBack callBack);
    }

    interface CallBack {
        void confirm();

        void cancel();
    }

    interface CitySelectCallBack {
        /**
         * Each level, province, city and district, is reported as a position together with its
         * entity.
         */
        void onOptionsSelected(int p, CityEntity province,
                                      int c, CityEntity city,
                                      int a, CityEntity district);
    }

    /**
     * Only success is reported, so WxBindFragment shows failures itself as toasts.
     */
    interface WxCallBack {


        void onSuccess();
    }

}
