/*
 * Defines the three-way link between the child-details presenter, the view, and the callbacks used
 * for async results. The presenter loads data, shows pickers and removes the child; the view
 * receives the loaded details and city JSON and exposes its activity. The callback interfaces
 * carry one-off outcomes such as a city selection, a removal or an edited field.
 */
package com.selsaza.mooc.ui.children.details;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.ChildrenDetails;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.util.UploadUtil;

public interface ChildrenDetailsContract {
    interface Presenter{
        void getChildInfo(int child_id);
        void loadCityData();
        void showCityDialog(String data, ChildrenDetailsContract.CitySelectCallBack callBack);
        void showUploadImage(UploadUtil.UploadEvent callBack);
        void removeChildren(int child_id,ChildrenDetailsContract.ResponseCallBack callBack);
    }

    interface View extends BaseView {
        void getChildInfoSuccess(ChildrenDetails children_details);
        void loadCityDataSuccess(String cityJson);
        BaseActivity getBaseActivity();
    }

    interface CitySelectCallBack {
        /**
         * The picker reports each level's index with its entity; the view handles each entity
         * being null.
         */
        void onOptionsSelected(int option1, CityEntity provinceInfo, int option2, CityEntity cityInfo, int option3, CityEntity areaInfo);
    }
    interface ResponseCallBack{
        void onSuccess();
    }
    interface CallBack {
        /**
         * The activity's updateInfo passes the value it sent, as a string, and calls this only
         * after the server returns code 1.
         */
        void confirm(String content);
        void cancel();
    }
}
