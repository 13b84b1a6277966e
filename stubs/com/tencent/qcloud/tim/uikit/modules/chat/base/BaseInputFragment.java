/* Stand-in for the IM UI kit's BaseInputFragment (the kit is not served): a panel shown in place of the chat input's "more" actions. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

public class BaseInputFragment extends Fragment {
    protected Context mContext;
    private ChatLayout mChatLayout;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public ChatLayout getChatLayout() {
        return mChatLayout;
    }

    public BaseInputFragment setChatLayout(ChatLayout chatLayout) {
        mChatLayout = chatLayout;
        return this;
    }
}
