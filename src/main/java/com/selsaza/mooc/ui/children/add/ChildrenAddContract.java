/*
 * Defines the view–presenter contract for the add-child screen: the presenter loads region and
 * grade data, searches schools and shows pickers, the view receives the loaded results, and two
 * callbacks carry picker choices back to the caller.
 */
package com.selsaza.mooc.ui.children.add;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.School;
import com.selsaza.mooc.util.UploadUtil;

public interface ChildrenAddContract {
    interface View extends BaseView {
        BaseActivity getBaseActivity();

        /**
         * Receives the region list as raw JSON text; the presenter parses it later, when the
         * picker is shown.
         */
        void loadCityDataSuccess(String jsonCityData);
        void loadGradeDataSuccess(Grade grade);
        void searchSchoolSuccess(School school);
    }

    interface Presenter {
        void loadCityData();
        void showCityDialog(String jsonCityData, CitySelectCallBack callBack);
        void showUploadImage(boolean isCrop, UploadUtil.UploadEvent uploadEvent);
        void loadGradeData();
        void showGradeDialog(Grade grade, SingleSelectCallBack callBack);
        void searchSchool(String name);
    }

    interface CitySelectCallBack {
        /**
         * Reports one choice per level with its index, for three levels of region data.
         */
        void onOptionsSelected(int options1, CityEntity province, int options2, CityEntity city, int options3, CityEntity region);
    }

    interface SingleSelectCallBack {
        /**
         * Reports the picked row's index and its displayed name.
         */
        void onOptionsSelected(int index, String name);
    }
}
