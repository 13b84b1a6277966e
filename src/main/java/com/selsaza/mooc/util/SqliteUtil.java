/*
 * Routes a push-notification JSON string by its event field. Circle interaction events become
 * CirclePushInfo records and official-account events become OfficialAccountPushInfo records. Each
 * record is tagged with the current user's id and saved, and a successful save is posted on
 * LiveDataBus under the event name.
 */
package com.selsaza.mooc.util;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.model.CirclePushInfo;
import com.selsaza.mooc.model.OfficialAccountPushInfo;
import com.kathline.friendcircle.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

public class SqliteUtil {

    /**
     * JSON key whose value selects the branch in save.
     */
    public static final String event = "event";

    public static final String data = "data";

    public static void save(String notificationMessage) {

        // The user must be non-null, since both branches read its id before saving.
        User user = ConstantRequest.getUser(AppContext.getAppContext());

        try {
            JSONObject jsonObject = new JSONObject(notificationMessage);

            // A missing key makes getString throw JSONException, which lands in the catch below
            // with nothing saved.
            String eventValue = jsonObject.getString(event);

            switch (eventValue) {
                case "study_heart":
                case "study_comment":
                case "study_comment_reply":

                    CirclePushInfo circlePushInfo = GsonUtil.fromJsonWithExclusionStrategy(notificationMessage, CirclePushInfo.class);

                    if (circlePushInfo != null) {
                        circlePushInfo.setAccount(user.getId());

                        long save = circlePushInfo.save();

                        // Only a positive save result is posted, so observers get only records
                        // that were stored.
                        if (save > 0) {
                            LiveDataBus.get().postValue(eventValue, circlePushInfo);
                        }
                    }

                    break;
                case "official_account_course":
                case "official_account_mooc":
                case "official_account_article":
                case "official_account_series_course":

                    OfficialAccountPushInfo officialAccountPushInfo = GsonUtil.fromJsonWithExclusionStrategy(notificationMessage, OfficialAccountPushInfo.class);

                    if (officialAccountPushInfo != null) {
                        officialAccountPushInfo.setAccount(user.getId());

                        long save = officialAccountPushInfo.save();

                        if (save > 0) {
                            LiveDataBus.get().postValue(eventValue, officialAccountPushInfo);
                        }
                    }

                    break;
                // Any other event value is ignored.
                default:
            }

        } catch (JSONException e) {
            LogUtil.e(e);
        }

    }

}
