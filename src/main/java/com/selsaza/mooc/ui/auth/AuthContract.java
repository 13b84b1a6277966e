/*
 * Defines the calls between the auth screen and its presenter: the view receives school,
 * certificate-type and subject data, and the presenter searches, shows pick dialogs and submits.
 */
package com.selsaza.mooc.ui.auth;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;
import com.selsaza.mooc.model.config.Prove;
import com.selsaza.mooc.model.config.School;
import com.selsaza.mooc.model.config.Subject;

public interface AuthContract {

  interface View extends BaseView {

    void searchSchoolSuccess(School json);


    void requestCertificatesTypeSuccess(Prove json);

    void requestSubjectSuccess(Subject json);


    BaseActivity getBaseActivity();
  }

  interface Presenter {
    void searchSchool(String key);


    void showCertificatesTypeDialog(Prove json, CallBack callBack);

    void requestCertificatesType();

    void showSubjectDialog(Subject subject, CallBack callBack);

    void requestSubject();

    /**
     * AuthActivity passes the ID number as certid and the certificate-type id as subjectid; thumb
     * carries the joined photo URLs.
     */
    void startAuth(
            String certid,
            String subjectid,
            String thumb,
            String goodsubject,
            int schoolid,
            ResponseCallBack callBack);
  }
  interface ResponseCallBack {
    void onSuccess();

    void fail();
  }

  interface CallBack {
    void confirm(String id, String name);

    void cancel();
  }
}
