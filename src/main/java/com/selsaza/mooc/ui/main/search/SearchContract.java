/*
 * Declares the contract between the search screen and its presenter. The presenter loads city,
 * grade, subject and textbook-version data and shows picker dialogs. The view receives the loaded
 * data, and the callback interfaces carry the user's picks back.
 */
package com.selsaza.mooc.ui.main.search;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.Subject;
import com.selsaza.mooc.model.config.TextbookVersion;

import java.util.List;

public interface SearchContract {



    interface View extends BaseView {

        BaseActivity getBaseActivity();

        void loadCityDataSuccess(String cityJson);

        void loadGradeDataSuccess(Grade grade);

        void loadTextBookVersionSuccess(TextbookVersion textbookVersion);
    }

    interface Presenter {

        void loadCityData();

        void showCityDialog(String cityJson, CitySelectCallBack callBack);

        void loadGradeData();

        void showGradeDialog(Grade grade, SingleSelectCallBack callBack);

        /**
         * SearchFragment calls this only once a grade is chosen, passing that grade's id, and gets
         * the picks back through CallBack.confirm.
         */
        void loadSubjectData(int id,CallBack callBack);

        void loadTextBookVersionData();

        void showTextBookVersionDialog(TextbookVersion textbookVersion, SingleSelectCallBack callBack);

        void showSubjectDialog(Subject subject, CallBack callBack);
    }

    interface ResponseListener {

        void onSuccess();

        void onFail(String desc);
    }

    interface CallBack {

        /**
         * ids and texts run in parallel. SearchFragment keeps only the first id but shows all
         * texts joined.
         */
        void confirm(List<Integer> ids, List<String> texts);

        void cancel();
    }

    interface SingleSelectCallBack {

        /**
         * SearchFragment treats id as an index into the loaded list's data, not as the entry's own
         * id.
         */
        void onOptionsSelected(int id, String title);
    }

    interface CitySelectCallBack {

        /**
         * p, c and a are the picker positions for each level. SearchFragment null-checks each
         * entity before reading it.
         */
        void onOptionsSelected(int p, CityEntity province, int c, CityEntity city, int a, CityEntity area);
    }
}
