/*
 * Defines how the application fragment and its presenter talk: the presenter uploads the avatar
 * and submits the form, then reports back through uploadAvatarSuccess and through the
 * ResponseListener given to apply.
 */
package com.selsaza.mooc.ui.officialAccount.apply;

import android.widget.ImageView;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseView;

public interface OfficialAccountApplyContract {
    interface View extends BaseView {
        BaseActivity getBaseActivity();

        void uploadAvatarSuccess(String avatarUrl);
    }

    interface Presenter {
        void uploadAvatar(ImageView imageView);

        void apply(String name, String avatarUrl, String description, ResponseListener listener);
    }

    interface ResponseListener {
        void onSuccess();

        void onFail(String msg);
    }
}
