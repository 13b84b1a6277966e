/*
 * Declares the registration screen's view and presenter roles plus two listener types. The view
 * hands over its host activity and receives city JSON and a register-success signal. The presenter
 * loads cities, picks and uploads an image, shows a city picker, and submits the registration
 * form.
 */
package com.selsaza.mooc.ui.register;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.util.UploadUtil;

public interface RegisterContract {

  interface View extends BaseView {

    BaseActivity getBaseActivity();

    void loadCityDataSuccess(String json);

    void registerSuccess();
  }

  interface Presenter {

    void loadCityData();

    void showUploadImage(boolean isCircle, UploadUtil.UploadEvent uploadEvent);

    /**
     * When cityData is empty, an implementation may load the data instead of showing the picker.
     */
    void showCityDialog(String cityData, CitySelectCallBack callBack);

    void register(int source, int role_id, String customer_name, String mobile_phone, String code,
        String user_name, String password, int sex, int province_id, int city_id, int area_id,
        String openid, String avatar_url, String video_background_url, String nickname, String age);
  }

  interface CallBack {

    void confirm();

    void cancel();
  }

  interface CitySelectCallBack {

    /**
     * Each level pairs the selected index with its entity, in province, city, area order as the
     * presenter's picker supplies them.
     */
    void onOptionsSelected(int option1, CityEntity cityEntity1, int option2, CityEntity cityEntity2,
        int option3, CityEntity cityEntity3);
  }
}
