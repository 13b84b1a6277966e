/*
 * Shows a chat contact's profile in a FriendProfileLayout. The arguments supply a horizontal flag
 * and the ChatInfo. When the view is created, the chat id is posted to fetch the contact's
 * details, which are stored in data and pushed into the layout. The layout's buttons start a chat,
 * return to the main screen, edit the remark, file a complaint or open the contact's info. Actions
 * that need data show a wait toast until the fetch has succeeded. In horizontal mode, info and
 * complaint screens are added as fragments into fl_right through the manager and containers passed
 * to setView, so setView must run before those paths.
 */
package com.selsaza.mooc.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.CircleUserDetails;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.circle.info.InfoFragment;
import com.selsaza.mooc.ui.contact.complaint.ComplaintActivity;
import com.selsaza.mooc.ui.contact.complaint.ComplaintFragment;
import com.selsaza.mooc.ui.contact.complaint.ComplaintType;
import com.selsaza.mooc.ui.main.MainActivity;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.FriendProfileLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class FriendProfileFragment extends BaseFragment implements CallBack {

    private View mBaseView;
    private ChatInfo mChatInfo;
    private FriendProfileLayout layout;
    private boolean isHorizontal;
    /**
     * Stays null until loadUserProfile gets a reply with code 1. onComplaint, startInfoActivity
     * and modifyRemark check it before using it.
     */
    private CircleUserDetails.DataBean data;
    /**
     * Set only through setView and read only on the horizontal paths.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isHorizontal stays false and mChatInfo stays null.
        if (getArguments() != null){
            isHorizontal = getArguments().getBoolean("isHorizontal");
            mChatInfo = (ChatInfo) getArguments().getSerializable("content");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_friend_profile, container, false);
        // Captured so the anonymous back() handler can remove this fragment from the manager.
        FriendProfileFragment fragment = this;
        layout = mBaseView.findViewById(R.id.friend_profile);
        // The request is asynchronous, so initData fills the layout from the ChatInfo first, and
        // loadUserProfile(contact) updates it later when the reply arrives.
        loadUserProfile();
        layout.initData(mChatInfo);
        // The back and avatar handlers of this listener are set only in horizontal mode.
        if (isHorizontal){
            layout.setListener(new FriendProfileLayout.Listener() {
                @Override
                public void back() {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }

                @Override
                public void clickAvatar() {
                    startInfoActivity();
                }
            });
        }
        layout.setOnButtonClickListener(new FriendProfileLayout.OnButtonClickListener() {
            @Override
            public void onStartConversationClick(ContactItemBean contact) {

                // The chat keeps the contact id as its id. For the shown name, a remark beats the
                // nickname, which beats the id: no remark with nickname "Ann" gives chat name
                // "Ann".
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                String id = contact.getId();
                chatInfo.setId(id);
                if (!TextUtils.isEmpty(contact.getRemark())) {
                    id = contact.getRemark();
                } else if (!TextUtils.isEmpty(contact.getNickname())) {
                    id = contact.getNickname();
                }
                chatInfo.setChatName(id);
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                // Android requires NEW_TASK when startActivity is called on a context that is not
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @Override
            public void onDeleteFriendClick(String id) {
                // No delete request is made here; the fragment only opens MainActivity.
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onModifyRemark(String remark, FriendProfileLayout.CallBack callBack) {
                modifyRemark(remark, callBack);
            }

            @Override
            public void onComplaint() {
                if (data == null) {
                    ToastUtils.showShortToast(mContext, "请稍等片刻...");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("complaint_type", ComplaintType.CHAT_FRIEND);
                bundle.putString("business_id", data.getCustomer_id());
                // Horizontal mode adds the complaint screen into fl_right and passes flRight as
                // its target view. Otherwise it opens ComplaintActivity with the same bundle.
                if (isHorizontal){
                    bundle.putBoolean("isHorizontal",true);
                    ComplaintFragment complaintFragment = new ComplaintFragment();
                    complaintFragment.setArguments(bundle);
                    complaintFragment.setView(fragmentManager,flRight,flLeft,flRight,flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right,complaintFragment).commitAllowingStateLoss();
                }else {
                    startAnimActivity(ComplaintActivity.class,bundle);
                }
            }

            @Override
            public void clickAvatar() {
                startInfoActivity();
            }
        });

        return mBaseView;
    }

    public void startInfoActivity(){
        // The info screen needs the fetched customer id, name and avatar, so it waits for data.
        if (data == null) {
            ToastUtils.showShortToast(mContext, "请稍等片刻...");
            return;
        }
        ContactItemBean contact = new ContactItemBean();
        contact.setId(data.getCustomer_id());
        contact.setAvatarurl(data.getAvatar_url());
        contact.setNickname(data.getCustomer_name());
        if (isHorizontal){
            InfoFragment infoFragment = new InfoFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHorizontal", true);
            bundle.putSerializable("content", contact);
            bundle.putString("from", "circle");
            infoFragment.setArguments(bundle);
            infoFragment.setView(fragmentManager, targetView, flLeft, flRight, flContent);
            // Added into fl_right under the tag "fragmentRightTag", with the targetView supplied
            // through setView.
            fragmentManager.beginTransaction().add(R.id.fl_right, infoFragment, "fragmentRightTag").commitAllowingStateLoss();
        }else {
            Intent intent = new Intent(mContext, InfoActivity.class);
            intent.putExtra("content", contact);
            intent.putExtra("from", "circle");
            startActivity(intent);
        }
    }

    private void loadUserProfile() {

        ArrayList<String> users = new ArrayList<>();
        users.add(mChatInfo.getId());
        // Filled in inside the reply callback and then handed to the layout.
        ContactItemBean contact = new ContactItemBean();
        contact.setFriend(false);

        LoadingDialogUtil.getInstance().showLoading(mActivity);
        PostRequest<String> postRequest = OkGo.post("https://api.learning-portal.example/Customer/getFriendInfo");
        // The chat id from the arguments is sent as user_name.
        postRequest.params("user_name", mChatInfo.getId());
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtil.i("onSucceed: " + data);
                CircleUserDetails details = GsonUtil.fromJson(data, CircleUserDetails.class);
                // A null parse or a code other than 1 leaves data null, so later actions keep
                // showing the wait toast.
                if (details == null || details.getCode() != 1) {
                    return;
                }

                FriendProfileFragment.this.data = details.getData();

                // A friend with a non-empty friend_name is shown under that name; every other case
                // uses customer_name. For example, is_friend 1 with friend_name "" shows
                // customer_name.
                if (FriendProfileFragment.this.data.getIs_friend() == 1) {
                    if (!TextUtils.isEmpty(FriendProfileFragment.this.data.getFriend_name())) {
                        contact.setNickname(FriendProfileFragment.this.data.getFriend_name());
                    }else{
                        contact.setNickname(FriendProfileFragment.this.data.getCustomer_name());
                    }
                }else{
                    contact.setNickname(FriendProfileFragment.this.data.getCustomer_name());
                }

                // The layout gets user_name as the contact id, while startInfoActivity and the
                // complaint use customer_id.
                contact.setId(FriendProfileFragment.this.data.getUser_name());
                contact.setAvatarurl(FriendProfileFragment.this.data.getAvatar_url());
                layout.loadUserProfile(contact);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });

    }

    private void modifyRemark(String remark, FriendProfileLayout.CallBack callBack) {
        if (data == null) {
            ToastUtils.showShortToast(mContext, "请稍等片刻...");
            return;
        }
        // customer_id must be a numeric string for Integer.parseInt.
        ConstantRequest.updateMyFriendName(Integer.parseInt(data.getCustomer_id()), remark, new ConstantRequest.CallBack() {
            @Override
            public void success(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    int code = json.getInt("code");
                    String msg = json.getString("message");
                    if (code == 1) {
                        // Only code 1 passes the new remark back to the layout; any other code
                        // shows the server message.
                        callBack.onSuccess(remark);
                    } else {
                        ToastUtils.showShortToast(mContext, msg);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            @Override
            public void fail(String msg) {
                ToastUtils.showShortToast(mContext, msg);
            }
        });
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
