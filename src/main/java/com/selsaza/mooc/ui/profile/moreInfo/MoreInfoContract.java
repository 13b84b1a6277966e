/*
 * Pairs the presenter and view roles for the more-info screen and declares the callbacks that the
 * presenter's pickers report through. Each load method on the presenter answers through a matching
 * success method on the view, and each show method returns the user's choice through one of the
 * callback interfaces.
 */
package com.selsaza.mooc.ui.profile.moreInfo;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.School;
import com.selsaza.mooc.model.config.Subject;
import com.selsaza.mooc.util.UploadUtil;

import java.util.List;

public interface MoreInfoContract {

    interface Presenter {

        void requestSubject();

        void showUploadImage(boolean isCrop, UploadUtil.UploadEvent event);

        void showSubjectDialog(Subject subject, ListCallBack callBack);

        void searchSchool(String key);

        //区域选择
        void loadCityData();

        /**
         * Takes the raw region JSON string that loadCityData delivers through
         * View.loadCityDataSuccess.
         */
        void showCityDialog(String CityJson, CitySelectCallBack callBack);


        //获取年级列表
        void loadGradeData();

        void showGradeDialog(Grade grade, SingleSelectCallBack callBack);

    }

    interface SingleSelectCallBack {
        /**
         * options1 is the picked row's index and data is that row's text.
         */
        void onOptionsSelected(int options1, String data);
    }

    interface CallBack {
        void confirm(String data);

        void cancel();
    }

    //区域选择回调
    interface CitySelectCallBack {
        /**
         * Reports the picked index and entity for each of the three region levels.
         */
        void onOptionsSelected(int options1, CityEntity options1Items, int options2, CityEntity options2Items, int options3, CityEntity options3Items);
    }

    //学科选择回调
    interface ListCallBack {
        /**
         * As the presenter fills it, the first list holds each chosen subject's id parsed to an
         * integer, not its row position; the second list holds the chosen names.
         */
        void confirm(List<Integer> selectedPosition, List<String> selectItems);

        void cancel();
    }

    interface View extends BaseView {

        /**
         * The presenter reads this once, in its constructor, for dialogs, toasts and uploads.
         */
        BaseActivity getBaseActivity();

        void requestSubjectSuccess(Subject subject);

        void searchSchoolSuccess(School school);

        void loadCityDataSuccess(String json);

        void loadGradeDataSuccess(Grade grade);

    }

}
