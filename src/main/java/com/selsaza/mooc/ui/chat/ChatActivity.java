/*
 * Opens a chat screen by putting a ChatFragment into the empty_view container, with the intent
 * extras as its arguments. The layout callback posts the ChatLayout on the bus each time it runs,
 * but customizes the layout only the first time.
 */
package com.selsaza.mooc.ui.chat;

import android.os.Bundle;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.util.LiveDataBus;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

/**
 * 聊天页面：承载 ChatFragment（extras 原样作为参数："chatInfo"、"isHorizontal"）
 */
public class ChatActivity extends BaseActivity {
    /**
     * Per-instance flag: a recreated activity starts at false and customizes its new layout again.
     */
    private boolean customized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);

        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        chatFragment.setChatLayout(new ChatFragment.OnInitListener() {
            @Override
            public void onView(ChatLayout layout) {
                // 分享页面等待 "ChatLayout" 后向这个聊天发送消息
                LiveDataBus.get().postValue("ChatLayout", layout);
                // ChatFragment 每次 onResume 都会回调，更多面板只定制一次
                if (!customized) {
                    customized = true;
                    new ChatLayoutHelper(mActivity).customizeChatLayout(layout);
                }
            }
        });
        // commitAllowingStateLoss commits even after state is saved instead of throwing
        // IllegalStateException; the cost is that the transaction can be lost if the activity is
        // then restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commitAllowingStateLoss();
    }

    @Override
    protected BasePresenter initPresent() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return true;
    }
}
