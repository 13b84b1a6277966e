/*
 * Declares the contract between the course-creation view and its presenter, plus the callback
 * shapes that the presenter's pickers report through. The presenter loads grade, textbook-version
 * and city data, and the view receives each result through its matching load...Success method. The
 * view then hands that data back to the presenter's matching show...Dialog method together with a
 * callback, and the user's choice comes back through that callback.
 */
package com.selsaza.mooc.ui.mooc.create;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.Subject;
import com.selsaza.mooc.model.config.TextbookVersion;
import com.selsaza.mooc.util.UploadUtil;

import java.util.List;

public interface MoocCreateContract {
    interface CallBack {
        /**
         * Receives the confirmed ids and labels as two separate lists.
         */
        void confirm(List<Integer> id, List<String> label);
    
        void cancel();
    }
    
    /**
     * Every date and time part is passed as a String, not a number, so any arithmetic on the
     * picked value needs parsing first.
     */
    interface DateTimeCallBack {
        /**
         * @param year 年
         * @param month 月
         * @param day 日
         * @param hour 时
         * @param minute 分
         * @param second 秒
         */
        void onDateTimePicked(String year, String month, String day, String hour, String minute, String second);
    }
    
    interface SingleSelectCallBack {
        void onOptionsSelected(int position, String value);
    }
    interface CitySelectCallBack {
        /**
         * Each of the three levels reports both its selected index and the CityEntity at that
         * index.
         */
        void onOptionsSelected(int provinceSelectPosition, CityEntity province, int citySelectPosition, CityEntity city, int areaSelectPosition, CityEntity area);
    }
    
    interface View extends BaseView {
        BaseActivity getBaseActivity();
    
        void loadGradeDataSuccess(Grade grade);
    
        void loadTextBookVersionSuccess(TextbookVersion textbookVersion);
    
        /**
         * City data arrives as a raw String, and showCityDialog takes that same String type back
         * to build its picker.
         */
        void loadCityDataSuccess(String cityData);
    }
    
    interface Presenter {
        void loadGradeData();
    
        void loadTextBookVersionData();
        
        void showGradeDialog(Grade grade, SingleSelectCallBack callBack);
        
    
        void showTextBookVersionDialog(TextbookVersion textbookVersion, SingleSelectCallBack callBack);
    
        void showSubjectDialog(Subject subject, SingleSelectCallBack callBack);
        
        /**
         * Takes its callback directly: View has no subject-success method, so subject results are
         * not routed through the view the way grade and textbook results are.
         */
        void loadSubjectData(int id, SingleSelectCallBack callBack);
    
        void loadCityData();
    
        void showCityDialog(String cityData, CitySelectCallBack callBack);
        
        void showDatePicker(DateTimeCallBack callBack);
    
    
        void showUploadImage(UploadUtil.UploadEvent event);
    }
}
