/*
 * Shows a group's QR card: the group avatar, its name and a QR image built from the group id and a
 * time value, plus a bottom dialog to save the card as an image or share the group. It runs either
 * inside its own activity or, when the isHorizontal argument is set, inside a host split layout
 * whose FragmentManager and containers are injected through setView. Arguments are read in
 * onCreate, views are bound and filled in onCreateView, and onDestroy releases the bindings.
 * Closing and sharing both branch on isHorizontal: the split layout removes or adds fragments,
 * while the standalone case finishes or starts activities.
 */
package com.selsaza.mooc.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.helper.ChatLayoutHelper;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.menu.ShareCallBack;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.ui.menu.ShareConversationFragment;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.QRCodeUtil;
import com.selsaza.mooc.util.SaveFileUtil;
import com.selsaza.mooc.util.TimeUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.component.gatherimage.TeamHeadSynthesizer;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

/**
 * Implements CallBack so a host layout can hand over its FragmentManager and frame containers;
 * every horizontal path relies on that call having been made first.
 */
public class GroupQrCodeFragment extends BaseFragment implements CallBack {
    private View mBaseView;

    /**
     * Bound by ButterKnife in onCreateView and reset to null by unbind in onDestroy, so callbacks
     * that arrive later have to check them before use.
     */
    @BindView(R.id.img_avatar)
    ConversationIconView imgAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.img_qr_code)
    ImageView imgQrCode;
    @BindView(R.id.ll_qr_code)
    RelativeLayout llQrCode;

    /**
     * Deserialized from the "data" argument; when it is absent, initData closes the screen instead
     * of drawing anything.
     */
    private GroupInfo groupInfo;
    /**
     * Chooses between split-layout behaviour (remove or add fragments through fragmentManager) and
     * standalone behaviour (finish or start activities); it is false when no arguments were given.
     */
    private boolean isHorizontal;

    private Unbinder bind;
    /**
     * Host fragment manager and containers supplied by setView; flLeft, flRight and flContent are
     * passed on to the share fragment, while targetView is only stored.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    public GroupQrCodeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults, isHorizontal false and groupInfo
        // null, which makes initData finish the activity.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            groupInfo = (GroupInfo) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mBaseView = inflater.inflate(R.layout.fragment_group_qr_code, container, false);
        // Binding has to happen before initTitle and initData because both touch the bound views;
        // the Unbinder is kept so onDestroy can release them.
        bind = ButterKnife.bind(this, mBaseView);

        initTitle();
        initData();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; an avatar callback that fires after this sees imgQrCode as
        // null, which createQrCode checks for.
        bind.unbind();
    }

    /**
     * 初始化相关view
     */
    private void initTitle() {
        //初始化标题栏中的view
        TitleBar mainTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        mainTitleBar.setTitle("群二维码名片");
        mainTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Captured so the anonymous action can remove this fragment itself rather than refer to
        // the action object.
        GroupQrCodeFragment fragment = this;
        mainTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In the split layout only this fragment is removed and the host activity stays
                // open; otherwise the whole activity is finished.
                if (isHorizontal) {
                    fragmentManager.beginTransaction()
                            .remove((BaseFragment) fragment)
                            .commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });

        mainTitleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_more) {
            @Override
            public void performAction(View view) {
                showDialog(); //显示保存图片与分享的dialogView
            }
        });
    }

    private void initData() {
        // Without group data there is nothing to encode, so the screen closes itself by the same
        // rule as the back button and the rest of the setup is skipped.
        if (groupInfo == null) {
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove((BaseFragment) this).commitAllowingStateLoss();
            } else {
                finishAnimActivity();
            }
            return;
        }
        if (isHorizontal) {
            // The split layout gives the card a fixed width of 300dp, converted to pixels for the
            // current screen density.
            ViewGroup.LayoutParams params = llQrCode.getLayoutParams();
            params.width = DensityUtil.dip2px(mContext, 300);
            llQrCode.setLayoutParams(params);
        }
        // Builds a ConversationInfo for the avatar view: its fields come from group info when the
        // SDK reports a group conversation and from the user profile otherwise, and then the peer
        // id and group flag are set from the conversation.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupInfo.getId());
        ConversationInfo conversationInfo = new ConversationInfo();
        if (conversation.getType() == TIMConversationType.Group) {
            ConversationManagerKit.getInstance().fillConversationWithGroupInfo(conversation, conversationInfo);
        } else {
            ConversationManagerKit.getInstance().fillConversationWithUserProfile(conversation, conversationInfo);
        }
        conversationInfo.setId(conversation.getPeer());
        conversationInfo.setGroup(conversation.getType() == TIMConversationType.Group);
        // Draws a QR code right away with the default group avatar as its logo, so the code is
        // visible before the composite group head is ready.
        createQrCode(BitmapFactory.decodeResource(getResources(), R.mipmap.default_group_avatar), groupInfo.getGroupName());
        imgAvatar.setConversation(conversationInfo);
        // When the avatar view finishes composing the group head, the QR code is rebuilt with that
        // bitmap as its logo; the content string is computed again, so its time field can differ
        // from the one in the first image.
        imgAvatar.setOnListener(new TeamHeadSynthesizer.OnListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                createQrCode(bitmap, groupInfo.getGroupName());
            }
        });
        tvName.setText(groupInfo.getGroupName());
    }

    public void createQrCode(Bitmap logo, String name) {
        // The content joins the group id and TimeUtils.getNowTime() divided by 1000, turned into
        // text, as colon-separated fields after a fixed prefix, so every call encodes the time at
        // which it ran.
        String content = String.format("guoxiang://group:%s:%s", groupInfo.getId(), TimeUtils.getNowTime() / 1000 + "");
        QRCodeUtil.Builder builder = new QRCodeUtil.Builder();
        Bitmap bitmap = builder.setContent(content)
                .setMargin(1)
                .setLogoBitmap(logo).build().getQrBitmap();
        // imgQrCode is null after the unbind in onDestroy, so a late avatar callback only builds
        // the bitmap and never touches a released view.
        if (imgQrCode != null) imgQrCode.setImageBitmap(bitmap);
    }

    /**
     * 弹出底部框,保存图片或分享群名片
     */
    private void showDialog() {
        // Bottom sheet offering save, share and cancel; CustomDialog passes itself to init, which
        // stores it so the click listener can dismiss it.
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_save_photo2)
                .setGravity(Gravity.BOTTOM)//设置dialog的位置
                .setBackgroundDrawable(true)
                .setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    // Assigned in init before any button listener is attached, so every click path
                    // can dismiss it.
                    CustomDialog dialog;

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_save_photo:
                                    // The file name uses the click time in milliseconds, so saves
                                    // made at different moments get distinct names such as
                                    // IMG_1000.jpg and IMG_2000.jpg.
                                    String imageName = "IMG_" + System.currentTimeMillis() + ".jpg";
                                    // Saves the llQrCode layout rather than only the QR image
                                    // view; a loading dialog spans onStart to onFinish, and
                                    // requestLayout then asks the card to lay itself out again.
                                    SaveFileUtil.saveView(llQrCode, imageName, new SaveFileUtil.OnSaveListener() {
                                        @Override
                                        public void onStart() {
                                            LoadingDialogUtil.getInstance().showLoading(mActivity);
                                            LoadingDialogUtil.getInstance().setMessage("保存中...");
                                        }

                                        @Override
                                        public void onSucceed(String imagePath) {
                                            ToastUtils.showLongToast(mContext, "保存路径: " + imagePath);
                                        }

                                        @Override
                                        public void onFinish() {
                                            LoadingDialogUtil.getInstance().hideLoading();
                                            llQrCode.requestLayout();
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            ToastUtils.showLongToast(mContext, "保存失败: " + error);

                                        }
                                    });
                                    // The bottom sheet is dismissed right after saveView is
                                    // called, without waiting for the save callbacks.
                                    dialog.dismiss();
                                    break;
                                case R.id.btn_share:
                                    if (isHorizontal) {
                                        // In the split layout the share payload travels through
                                        // static fields on ShareChatActivity instead of intent
                                        // extras; both send callbacks below reset them to empty
                                        // strings so that a later share does not reuse them.
                                        ShareChatActivity.shareType = "INVITE_GROUP_TYPE";
                                        ShareChatActivity.shareJson = new Gson().toJson(groupInfo);
                                        ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
                                        // The share fragment receives flRight as its target view,
                                        // together with this fragment's host containers.
                                        fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                        // When the user picks a chat, the message returned by
                                        // ShareChatActivity.getMessage() is sent to it; success
                                        // and error both clear the static fields, show a toast and
                                        // then close by the isHorizontal rule.
                                        fragment.setCallBack(new ShareCallBack() {
                                            @Override
                                            public void onChange(ChatInfo chatInfo) { //回调，获取点击某个聊天后需要发送的信息，并且发送
                                                //发送完成后，结束当前fragment
                                                ChatLayoutHelper.sendMessage(ShareChatActivity.getMessage(), chatInfo, new ChatLayoutHelper.IMMessageCallBack() {
                                                    @Override
                                                    public void onSuccess(TIMMessage timMessage) {
                                                        ShareChatActivity.shareType = "";
                                                        ShareChatActivity.shareJson = "";
                                                        ToastUtils.showShortToast(mContext, "分享成功");
                                                        if (isHorizontal) {
                                                            // Removes the share fragment, not this QR fragment,
                                                            // so the card stays on screen after sharing.
                                                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                                        } else {
                                                            finishAnimActivity();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(int i, String s) {
                                                        ShareChatActivity.shareType = "";
                                                        ShareChatActivity.shareJson = "";
                                                        ToastUtils.showShortToast(mContext, "分享失败");
                                                        if (isHorizontal) {
                                                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                                        } else {
                                                            finishAnimActivity();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        // Adds the share fragment into the fl_right container
                                        // under the tag fragmentRightTag, on top of whatever that
                                        // container already holds.
                                        fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                                    } else {
                                        // Standalone mode passes the same share type and group
                                        // JSON as the SHARE_TYPE and SHARE_JSON extras to a new
                                        // ShareChatActivity.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("SHARE_TYPE", "INVITE_GROUP_TYPE");
                                        bundle.putString("SHARE_JSON", new Gson().toJson(groupInfo));
                                        Intent intent = new Intent(mContext, ShareChatActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtras(bundle);
                                        startAnimActivity(intent);
                                    }
                                    dialog.dismiss();
                                    break;
                                case R.id.btn_cancel:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    @Override
                    public void init(CustomDialog dialog) {
                        //设置dialog的视图元素
                        this.dialog = dialog;
                        LinearLayout llPhotoSave = dialog.findViewById(R.id.btn_save_photo);
                        LinearLayout llShare = dialog.findViewById(R.id.btn_share);
                        LinearLayout llCancel = dialog.findViewById(R.id.btn_cancel);
                        llPhotoSave.setOnClickListener(listener);
                        llShare.setOnClickListener(listener);
                        llCancel.setOnClickListener(listener);
                    }
                })
                .build();

    }

    /**
     * Called by the host before any horizontal use; it only stores the references and attaches
     * nothing itself.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

}
