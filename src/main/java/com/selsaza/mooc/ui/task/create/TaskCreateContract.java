/*
 * Defines the contract between the task-creation screen and its presenter. The view supplies the
 * host activity and receives the chosen date text. The presenter adds tasks and opens the date
 * picker. ResponseCallBack reports the outcome of an add.
 */
package com.selsaza.mooc.ui.task.create;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface TaskCreateContract {

    interface View extends BaseView {

        /**
         * Read once by the presenter's constructor to obtain the activity it uses for dialogs,
         * toasts and calendar access.
         */
        BaseActivity getBaseActivity();

        void uploadImage(String img);

        /**
         * Receives the picked date as "year-month-day hour:minute:second", built by the presenter.
         */
        void showDatePickerSelected(String date);
    }



    interface Presenter {
        /**
         * The callback receives onSuccess only when the server answers with code 1, and fail on
         * any other code or on a parse error.
         */
        void addTask(String content, String plan_time, ResponseCallBack callBack);

        void showDatePicker();

    }
    interface CallBack {

        void confirm(String content, String plan_time);

        void cancel();
    }

    interface ResponseCallBack {
        void onSuccess();
        void fail();

    }

    interface UploadEvent {
        void success();
    }

}
