/*
 * Stand-in for TUIKit, the IM UI kit's entry point (the kit is not served). init keeps the application
 * context and starts listening to the IM cloud stand-in; login signs in to the IM SDK stand-in with the
 * user's id and usersig; IM event listeners hear when the logged-in account's conversations change.
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.ImCloud;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKit {
    private static Context sAppContext;
    private static final List<IMEventListener> sIMEventListeners = new CopyOnWriteArrayList<>();
    private static final ImCloud.Listener sCloudListener = new ImCloud.Listener() {
        @Override
        public void onChanged() {
            ConversationManagerKit.getInstance().refresh();
            for (IMEventListener l : sIMEventListeners) {
                l.onRefreshConversation(TIMManager.getInstance().getConversationList());
            }
        }
    };

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        sAppContext = context.getApplicationContext();
        TUIKitConstants.setBaseDir(new File(sAppContext.getFilesDir(), "tuikit"));
        ImCloud.addListener(sCloudListener);
    }

    public static TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs();
    }

    public static void login(String userid, String usersig, final IUIKitCallBack callback) {
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError("TUIKit", code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /** Drops the IM event listeners and the loaded conversations (called after logging out). */
    public static void unInit() {
        sIMEventListeners.clear();
        ConversationManagerKit.getInstance().destroyConversation();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sIMEventListeners.contains(listener)) {
            sIMEventListeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sIMEventListeners.remove(listener);
    }
}
