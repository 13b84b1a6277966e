/*
 * Sets up Tencent IM chat screens and builds and sends their custom messages. Each of the three
 * setup methods points shared singleton controllers at the given ChatLayout and installs a
 * CustomMessageDraw renderer. Each also turns off the built-in input actions and adds its own
 * "more" panel actions, which differ for general chat, micro-lecture and mooc screens. The static
 * builders turn a payload object into JSON with Gson and wrap it as a custom message with a
 * bracketed tag as its description. CustomMessageDraw compares an element's ext text against the
 * same tag strings, so a tag renamed on one side must be renamed on the other. The static send
 * helpers look up a conversation by chat type and id and pass the SDK result to an optional
 * callback.
 */
package com.selsaza.mooc.helper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.model.VideoCall;
import com.selsaza.mooc.ui.chat.MoneyFragment;
import com.selsaza.mooc.ui.collection.CollectionActivity;
import com.selsaza.mooc.ui.contact.complaint.ComplaintActivity;
import com.selsaza.mooc.ui.contact.complaint.ComplaintType;
import com.selsaza.mooc.ui.microLecture.SendWKActivity;
import com.selsaza.mooc.ui.microLecture.video.InputPanelListener;
import com.selsaza.mooc.util.AppContext;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.kathline.friendcircle.bean.User;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.map.BaiduMapActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds only the hosting activity; every instance method depends on it to start screens, run
 * uploads and show toasts.
 */
public class ChatLayoutHelper {
    private static final String TAG = ChatLayoutHelper.class.getSimpleName();
    /**
     * Serves as the context for every activity launched from an action unit, for UploadUtil and
     * for toasts, and is also handed to CustomBillTIMUIController.
     */
    private AppCompatActivity mActivity;

    public ChatLayoutHelper(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void customizeChatLayout(final ChatLayout layout) {
        // All four controllers are singletons; each call points them at this layout, so the most
        // recently customized chat layout is the one they send through until its screen closes.
        CustomAVCallUIController.getInstance().setUISender(layout);
        CustomNotFriendTIMUIController.getInstance().setUISender(layout);
        CustomBillTIMUIController.getInstance().setActivity(mActivity, layout);
        CustomPayBillWKTIMUIController.getInstance().setUISender(layout);

        // The no-argument constructor leaves blockClick false, so custom messages in an ordinary
        // chat keep their click handling, unlike the micro-lecture and mooc screens.
        layout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDraw());

        // The four disable calls remove the built-in entries. The picture and camera units added
        // next bring those features back with custom icons, calling the same InputLayout start
        // methods.
        final InputLayout inputLayout = layout.getInputLayout();
        inputLayout.disableCaptureAction(true);//禁用拍摄功能
        inputLayout.disableSendFileAction(true);//禁用发文件功能
        inputLayout.disableSendPhotoAction(true);//禁用发照片功能
        inputLayout.disableVideoRecordAction(true);//禁用录制视频功能

        InputMoreActionUnit actionUnit = new InputMoreActionUnit();
        actionUnit.setIconResId(R.mipmap.ico_more_picture);
        actionUnit.setTitleId(R.string.pic);
        actionUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputLayout.startSendPhoto();
            }
        });
        inputLayout.addAction(actionUnit);

        new InputMoreActionUnit();
        InputMoreActionUnit actionUnit1 = new InputMoreActionUnit();
        actionUnit1.setIconResId(R.mipmap.ico_more_camera);
        actionUnit1.setTitleId(R.string.shoot);
        actionUnit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputLayout.startCamera();
            }
        });
        inputLayout.addAction(actionUnit1);

        InputMoreActionUnit actionUnit3 = new InputMoreActionUnit();
        actionUnit3.setIconResId(R.mipmap.ico_more_address);
        actionUnit3.setTitleId(R.string.send_address);
        actionUnit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback goes into a static field on BaiduMapActivity before that screen
                // starts, so the map screen can reach it without any intent plumbing. Each click
                // overwrites the previous callback.
                BaiduMapActivity.mCallBack = new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        Intent intent = (Intent) data;
                        // The map screen returns a snapshot file path, the address, a further text
                        // extra and the coordinates. The snapshot is uploaded first so the message
                        // can carry a remote cover URL instead of a local path.
                        String filePath = intent.getStringExtra("FilePath");
                        String title = intent.getStringExtra("Address");
                        String desc = intent.getStringExtra("blackName");
                        LatLng latLng = intent.getParcelableExtra("latLng");
                        UploadUtil uploadUtil = new UploadUtil(mActivity);
                        List<String> paths = new ArrayList<>();
                        paths.add(filePath);
                        // Uses a one-element array because the anonymous UploadEvent cannot assign
                        // a captured local. uploadUrl stores the URL and success later reads it;
                        // if no URL was reported, the cover stays the empty string.
                        final String[] uploadUrl = {""};
                        uploadUtil.upload(paths, new UploadUtil.UploadEvent() {
                            @Override
                            public void uploadUrl(String srcPath, String dstPath, String url) {
                                uploadUrl[0] = url;
                            }

                            @Override
                            public void success() {
                                MessageInfo info = locationMessage(desc, title, latLng, uploadUrl[0]);
                                // Without a message handler the built message is dropped and the
                                // keyboard is left as it is; nothing is reported to the user.
                                if (inputLayout.getMessageHandler() != null) {
                                    inputLayout.getMessageHandler().sendMessage(info);
                                    inputLayout.hideSoftInput();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                };
                mActivity.startActivity(new Intent(mActivity, BaiduMapActivity.class));
            }
        });
        inputLayout.addAction(actionUnit3);

        InputMoreActionUnit actionUnit6 = new InputMoreActionUnit();
        actionUnit6.setIconResId(R.mipmap.ico_more_collection);
        actionUnit6.setTitleId(R.string.collection);
        actionUnit6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(mActivity, CollectionActivity.class));
            }
        });
        inputLayout.addAction(actionUnit6);

        InputMoreActionUnit actionUnit7 = new InputMoreActionUnit();
        actionUnit7.setIconResId(R.mipmap.ico_more_live);
        actionUnit7.setTitleId(R.string.send_live);
        actionUnit7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set as a static callback before SendWKActivity starts, as with the map screen.
                // The result intent's "data" extra must hold a BillMessage, because it is cast and
                // dereferenced with no null check.
                SendWKActivity.mCallBack = new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        Intent intent = (Intent) data;
                        BillMessage bill = (BillMessage) intent.getSerializableExtra("data");
                        // Passes false as isReceive. The bill's id, amount and duration are copied
                        // into a fresh BillMessage, which also takes the current user's id.
                        MessageInfo info = billMessage(bill.getBillId(), bill.getAmount(), bill.getDuration(), false);
                        if (inputLayout.getMessageHandler() != null) {
                            inputLayout.getMessageHandler().sendMessage(info);
                            inputLayout.hideSoftInput();
                        }
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                };
                // Passes the conversation id under "im_id"; for a C2C chat this is the peer's id.
                String id = layout.getChatInfo().getId();
                Bundle bundle = new Bundle();
                bundle.putString("im_id", id);

                Intent intent = new Intent(mActivity, SendWKActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
        // The bill unit is built for every chat type, but only one-to-one (C2C) conversations get
        // it, so group chats show one fewer action.
        if (layout.getChatInfo().getType() == TIMConversationType.C2C) {
            inputLayout.addAction(actionUnit7);
        }
    }

    /**
     * Wires up the micro-lecture chat. Its renderer uses blockClick true. The picture action is
     * always added; showBill true adds only the bill action, while showBill false adds heart,
     * money and complaint instead. For example, showBill false gives picture, heart, money and
     * complaint, and showBill true gives picture and bill.
     */
    public void microChatLayout(final ChatLayout layout, final int courseId, final boolean showBill, final InputPanelListener listener) {
        CustomAVCallUIController.getInstance().setUISender(layout);
        CustomNotFriendTIMUIController.getInstance().setUISender(layout);
        CustomBillTIMUIController.getInstance().setActivity(mActivity, layout);
        CustomPayBillWKTIMUIController.getInstance().setUISender(layout);

        layout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDraw(true));

        final InputLayout inputLayout = layout.getInputLayout();
        inputLayout.disableCaptureAction(true);//禁用拍摄功能
        inputLayout.disableSendFileAction(true);//禁用发文件功能
        inputLayout.disableSendPhotoAction(true);//禁用发照片功能
        inputLayout.disableVideoRecordAction(true);//禁用录制视频功能

        InputMoreActionUnit actionUnit = new InputMoreActionUnit();
        actionUnit.setIconResId(R.mipmap.ico_more_picture);
        actionUnit.setTitleId(R.string.pic);
        actionUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputLayout.startSendPhoto();
            }
        });
        inputLayout.addAction(actionUnit);

        // Same bill flow as in customizeChatLayout, but gated by showBill rather than by
        // conversation type.
        if (showBill) {
            InputMoreActionUnit actionUnit7 = new InputMoreActionUnit();
            actionUnit7.setIconResId(R.mipmap.ico_more_bill);
            actionUnit7.setTitleId(R.string.send_bill);
            actionUnit7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SendWKActivity.mCallBack = new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            Intent intent = (Intent) data;
                            BillMessage bill = (BillMessage) intent.getSerializableExtra("data");
                            MessageInfo info = billMessage(bill.getBillId(), bill.getAmount(), bill.getDuration(), false);
                            if (inputLayout.getMessageHandler() != null) {
                                inputLayout.getMessageHandler().sendMessage(info);
                                inputLayout.hideSoftInput();
                            }
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {

                        }
                    };
                    String id = layout.getChatInfo().getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("im_id", id);

                    Intent intent = new Intent(mActivity, SendWKActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
            inputLayout.addAction(actionUnit7);
        }

        if (!showBill) {
            InputMoreActionUnit actionUnit5 = new InputMoreActionUnit();
            actionUnit5.setIconResId(R.mipmap.ico_more_send_heart);
            actionUnit5.setTitleId(R.string.send_heart);
            actionUnit5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This screen sends 80 as the type, where moocChatLayout sends 81 for the same
                    // request. The same pair of values goes to MoneyFragment.
                    sendRedHeart(courseId, 80, listener);
                }
            });
            inputLayout.addAction(actionUnit5);
        }

        if (!showBill) {
            InputMoreActionUnit actionUnit6 = new InputMoreActionUnit();
            actionUnit6.setIconResId(R.mipmap.ico_more_money);
            actionUnit6.setTitleId(R.string.send_money);
            actionUnit6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fragment gets the same course id and type as the heart request.
                    // replaceMoreInput swaps it into the more panel before
                    // showCustomInputMoreFragment reveals it, so the panel shown is the money
                    // fragment and not the action grid.
                    MoneyFragment moneyFragment = MoneyFragment.newInstance(courseId, 80);
                    moneyFragment.setInputPanelListener(listener);
                    inputLayout.replaceMoreInput(moneyFragment.setChatLayout(layout));
                    inputLayout.showCustomInputMoreFragment();
                }
            });
            inputLayout.addAction(actionUnit6);
        }

        if (!showBill) {
            InputMoreActionUnit actionUnit8 = new InputMoreActionUnit();
            actionUnit8.setIconResId(R.mipmap.ico_more_complaint);
            actionUnit8.setTitleId(R.string.complaint);
            actionUnit8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("complaint_type", ComplaintType.MICROLECTURE); // 微课的投诉类型是11
                    // String concatenation turns the int id into text; for example, course 42 is
                    // sent as "42".
                    bundle.putString("business_id", "" + courseId); // 微课的iD
                    Intent in = new Intent(mActivity, ComplaintActivity.class);
                    in.putExtras(bundle);
                    mActivity.startActivity(in);
                }
            });
            inputLayout.addAction(actionUnit8);
        }
    }

    /**
     * Matches microChatLayout except for the 81 type, the MOOC complaint type and the absence of
     * any bill action. With showBill true, only the picture action is added.
     */
    public void moocChatLayout(final ChatLayout layout, final int courseId, final boolean showBill, final InputPanelListener listener) {
        CustomAVCallUIController.getInstance().setUISender(layout);
        CustomNotFriendTIMUIController.getInstance().setUISender(layout);
        CustomBillTIMUIController.getInstance().setActivity(mActivity, layout);
        CustomPayBillWKTIMUIController.getInstance().setUISender(layout);

        layout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDraw(true));

        final InputLayout inputLayout = layout.getInputLayout();
        inputLayout.disableCaptureAction(true);//禁用拍摄功能
        inputLayout.disableSendFileAction(true);//禁用发文件功能
        inputLayout.disableSendPhotoAction(true);//禁用发照片功能
        inputLayout.disableVideoRecordAction(true);//禁用录制视频功能

        InputMoreActionUnit actionUnit = new InputMoreActionUnit();
        actionUnit.setIconResId(R.mipmap.ico_more_picture);
        actionUnit.setTitleId(R.string.pic);
        actionUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputLayout.startSendPhoto();
            }
        });
        inputLayout.addAction(actionUnit);

        if (!showBill) {
            InputMoreActionUnit actionUnit5 = new InputMoreActionUnit();
            actionUnit5.setIconResId(R.mipmap.ico_more_send_heart);
            actionUnit5.setTitleId(R.string.send_heart);
            actionUnit5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendRedHeart(courseId, 81, listener);
                }
            });
            inputLayout.addAction(actionUnit5);
        }

        if (!showBill) {
            InputMoreActionUnit actionUnit6 = new InputMoreActionUnit();
            actionUnit6.setIconResId(R.mipmap.ico_more_money);
            actionUnit6.setTitleId(R.string.send_money);
            actionUnit6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoneyFragment moneyFragment = MoneyFragment.newInstance(courseId, 81);
                    moneyFragment.setInputPanelListener(listener);
                    inputLayout.replaceMoreInput(moneyFragment.setChatLayout(layout));
                    inputLayout.showCustomInputMoreFragment();
                }
            });
            inputLayout.addAction(actionUnit6);
        }

        if (!showBill) {
            InputMoreActionUnit actionUnit8 = new InputMoreActionUnit();
            actionUnit8.setIconResId(R.mipmap.ico_more_complaint);
            actionUnit8.setTitleId(R.string.complaint);
            actionUnit8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("complaint_type", ComplaintType.MOOC); // 慕课的投诉类型是10
                    bundle.putString("business_id", "" + courseId); // 慕课的iD
                    Intent in = new Intent(mActivity, ComplaintActivity.class);
                    in.putExtras(bundle);
                    mActivity.startActivity(in);
                }
            });
            inputLayout.addAction(actionUnit8);
        }
    }

    /**
     * Posts business_id and type as form parameters and expects a JSON body with "code" and
     * "message". A code of 1 tells the listener, if there is one; any other code shows the
     * server's message as a toast.
     */
    private void sendRedHeart(int business_id, int type, final InputPanelListener inputPanelListener) {
        String url = "https://api.example/Transaction/sendRedHeart";

        PostRequest request = OkGo.<String>post(url)
                .params("business_id", business_id)          // 业务Id
                .params("type", type);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responseStr = response.body();
                LogUtil.i("onSucceed: " + responseStr);
                try {
                    JSONObject json = new JSONObject(responseStr);
                    int code = json.getInt("code");
                    // Both keys are read before code is checked. A body without "message" throws
                    // even when code is 1, and then the generic error toast shows instead of the
                    // listener being called.
                    String msg = json.getString("message");
                    if (code == 1) { // 发送红心成功
                        if (inputPanelListener != null) {
                            inputPanelListener.sendRedHeart();
                        }
                    } else {
                        ToastUtils.showShortToast(mActivity, msg);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mActivity, R.string.str_unknow_error);
                }
            }
        });
    }

    /**
     * An input panel with two buttons. Each shows a toast and then sends a default-constructed
     * CustomMessage as JSON, but only once a chat layout has been attached.
     */
    public static class CustomInputFragment extends BaseInputFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.test_chat_input_custom_fragment, container, false);
            Button testBtn1 = rootView.findViewById(R.id.test_send_message_btn1);
            testBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.toastShortMessage("自定义的按钮1");
                    if (getChatLayout() != null) {
                        String desc = "[自定义的按钮1]";
                        // Neither button's description matches a tag that CustomMessageDraw
                        // checks. If it comes back as the ext text, the message falls to the
                        // version-based branch there.
                        String data = new Gson().toJson(new CustomMessage());
                        MessageInfo info = MessageInfoUtil.buildCustomMessage(data, desc);
                        getChatLayout().sendMessage(info, false);
                    }
                }
            });
            Button testBtn2 = rootView.findViewById(R.id.test_send_message_btn2);
            testBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.toastShortMessage("自定义的按钮2");
                    if (getChatLayout() != null) {
                        String desc = "[自定义的按钮2]";
                        String data = new Gson().toJson(new CustomMessage());
                        MessageInfo info = MessageInfoUtil.buildCustomMessage(data, desc);
                        getChatLayout().sendMessage(info, false);
                    }
                }
            });
            return rootView;
        }
    }

    /**
     * Sends through the conversation that matches the chat's type and id, not through a
     * ChatLayout, so the layout's own send handling is skipped. Both outcomes are forwarded to the
     * callback when one is given; only success is logged.
     */
    public static void sendMessage(final MessageInfo info, ChatInfo chatInfo, final IMMessageCallBack callBack) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        final TIMMessage message = info.getTIMMessage();
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                TUIKitLog.v(TAG, "sendMessage onSuccess");
                if (callBack != null) {
                    callBack.onSuccess(timMessage);
                }
            }
        });
    }

    /**
     * Differs from sendMessage only in calling the conversation's sendOnlineMessage. Its success
     * log text is the same, so the logs cannot tell the two sends apart.
     */
    public static void sendOnlineMessage(MessageInfo info, ChatInfo chatInfo, final IMMessageCallBack callBack) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        final TIMMessage message = info.getTIMMessage();
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                TUIKitLog.v(TAG, "sendMessage onSuccess");
                if (callBack != null) {
                    callBack.onSuccess(timMessage);
                }
            }
        });
    }

    /**
     * Takes a ready TIMMessage rather than a MessageInfo. It logs both outcomes and reports errors
     * to IUIKitCallBack with TAG as the module name.
     */
    public static void sendTipMessage(TIMMessage message, ChatInfo chatInfo, final IUIKitCallBack callback) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.i(TAG, "sendTipsMessage fail:" + code + "=" + desc);
                if (callback != null) {
                    callback.onError(TAG, code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage message) {
                TUIKitLog.i(TAG, "sendTipsMessage onSuccess");
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }


    /**
     * latLng is dereferenced and must not be null. The coordinates are copied as doubles into the
     * payload, and the result is tagged "[位置]", which CustomMessageDraw routes to the location
     * controller.
     */
    public static MessageInfo locationMessage(String title,String desc, LatLng latLng, String coverUrl) {
        Gson gson = new Gson();
        LocationMessage message = new LocationMessage();
        message.setTitle(title);
        message.setDesc(desc);
        message.setLatitude(latLng.latitude);
        message.setLongitude(latLng.longitude);
        message.setCoverUrl(coverUrl);
        String data = gson.toJson(message);
        return MessageInfoUtil.buildCustomMessage(data, "[位置]");
    }
    /**
     * The sharer's name comes from the stored current user at call time, not from a parameter, so
     * a user must already be stored before this is called.
     */
    public static MessageInfo inviteGroupMessage(String groupId, String groupName) {
        User user = ConstantRequest.getUser(AppContext.getAppContext());
        Gson gson = new Gson();
        InviteGroupMessage message = new InviteGroupMessage();
        message.setShareName(user.getName());
        message.setGroupId(groupId);
        message.setGroupName(groupName);
        String data = gson.toJson(message);
        return MessageInfoUtil.buildCustomMessage(data, "[邀请入群]");
    }
    /**
     * Sets only the title, identifier and avatar URL; the card's tag sends it to
     * CustomBusinessCardTIMUIController when drawn.
     */
    public static MessageInfo businessCardMessage(String title,String identifier, String avatarUrl) {
        Gson gson = new Gson();
        BusinessCardMessage message = new BusinessCardMessage();
        message.setTitle(title);
        message.setIdentifier(identifier);
        message.setAvatarUrl(avatarUrl);
        String data = gson.toJson(message);
        return MessageInfoUtil.buildCustomMessage(data, "[个人名片]");
    }

    /**
     * The current user's id is stored as text and parsed to int. For example, "1024" becomes 1024,
     * but a non-numeric id throws NumberFormatException before anything is built.
     */
    public static MessageInfo billMessage(int billId, int amount, int duration, boolean isReceive) {
        User user = ConstantRequest.getUser(AppContext.getAppContext());
        Gson gson = new Gson();
        BillMessage message = new BillMessage();
        message.setUserId(Integer.parseInt(user.getId()));
        message.setBillId(billId);
        message.setAmount(amount);
        message.setDuration(duration);
        message.setReceive(isReceive);
        String data = gson.toJson(message);
        return MessageInfoUtil.buildCustomMessage(data, "[微课账单]");
    }

    /**
     * Unlike billMessage, takes the user id from the caller instead of reading the stored current
     * user.
     */
    public static MessageInfo payBillMessage(int userId, int billId) {
        Gson gson = new Gson();
        PayBillMessage message = new PayBillMessage();
        message.setUserId(userId);
        message.setBillId(billId);
        String data = gson.toJson(message);
        return MessageInfoUtil.buildCustomMessage(data, "[已支付微课账单]");
    }

    /**
     * Uses the same ShareMessage type as linkMessage. Only the tag differs, and that tag alone
     * decides whether CustomMKShareTIMUIController or LinkShareTIMUIController draws it.
     */
    public static MessageInfo inviteMKMessage(ShareMessage shareMessage) {
        Gson gson = new Gson();
        String data = gson.toJson(shareMessage);
        return MessageInfoUtil.buildCustomMessage(data, "[分享慕课]");
    }

    public static MessageInfo linkMessage(ShareMessage shareMessage) {
        Gson gson = new Gson();
        String data = gson.toJson(shareMessage);
        return MessageInfoUtil.buildCustomMessage(data, "[链接]");
    }

    /**
     * Serializes the caller's CircleMessage as it is; the caller decides whether it stands for a
     * study-circle post or a collected item.
     */
    public static MessageInfo circleMessage(CircleMessage message) {
        Gson gson = new Gson();
        String data = gson.toJson(message);
        return MessageInfoUtil.buildCustomMessage(data, "[学习圈或收藏]");
    }

    /**
     * An inner class, so each instance belongs to a ChatLayoutHelper. For each custom element it
     * decodes the ext tag, parses the payload into the matching type and hands it to that type's
     * controller together with blockClick.
     */
    public class CustomMessageDraw implements IOnCustomMessageDrawListener {

        public CustomMessageDraw() {

        }

        public CustomMessageDraw(boolean blockClick) {
            this.blockClick = blockClick;
        }

        /**
         * Stays false unless the boolean constructor is used; the micro-lecture and mooc screens
         * pass true.
         */
        private boolean blockClick;

        @Override
        public void onDraw(ICustomMessageViewGroup viewGroup, MessageInfo messageInfo) {
            // A non-custom element returns at once, with nothing drawn by this listener.
            if (!(messageInfo.getElement() instanceof TIMCustomElem)) {
                return;
            }
            TIMCustomElem customElem = (TIMCustomElem) messageInfo.getElement();
            // new String(byte[]) decodes with the platform default charset, UTF-8 on Android. The
            // Chinese tags below match only if the ext was written in the same encoding.
            String desc = new String(customElem.getExt());
            // Declared outside the try blocks so that each catch can log the raw payload that
            // failed to parse.
            String data = null;
            if (desc.equals("[位置]")) {
                LocationMessage message = null;
                try {
                    Gson gson = new Gson();
                    data = new String(customElem.getData());
                    message = gson.fromJson(data, LocationMessage.class);
                    CustomLocationTIMUIController.onDraw(viewGroup, message, blockClick);
                } catch (Exception e) {
                    Log.e(TAG, "invalid json: " + data + " " + e.getMessage());
                }
            } else if (desc.equals("[个人名片]")) {
                BusinessCardMessage message = null;
                try {
                    Gson gson = new Gson();
                    data = new String(customElem.getData());
                    message = gson.fromJson(data, BusinessCardMessage.class);
                    CustomBusinessCardTIMUIController.onDraw(viewGroup, message, blockClick);
                } catch (Exception e) {
                    Log.e(TAG, "invalid json: " + data + " " + e.getMessage());
                }
            } else if (desc.equals("[邀请入群]")) {
                InviteGroupMessage message = null;
                try {
                    Gson gson = new Gson();
                    data = new String(customElem.getData());
                    message = gson.fromJson(data, InviteGroupMessage.class);
                    CustomInviteGroupTIMUIController.onDraw(viewGroup, message, blockClick);
                } catch (Exception e) {
                    Log.e(TAG, "invalid json: " + data + " " + e.getMessage());
                }
            } else if (desc.equals("[微课账单]")) {
                try {
                    Gson gson = new Gson();
                    data = new String(customElem.getData());
                    BillMessage message = gson.fromJson(data, BillMessage.class);
                    // Passes a literal false instead of blockClick, so bill messages keep their
                    // click handling even on screens that block clicks.
                    CustomBillTIMUIController.getInstance().onDraw(viewGroup, message, false);
                } catch (Exception e) {
                    Log.e(TAG, "invalid json: " + data + " " + e.getMessage());
                }
            } else if (desc.equals("[已支付微课账单]")) {
                try {
                    Gson gson = new Gson();
                    data = new String(customElem.getData());
                    PayBillMessage message = gson.fromJson(data, PayBillMessage.class);
                    CustomPayBillWKTIMUIController.getInstance().onDraw(viewGroup, message, blockClick);
                } catch (Exception e) {
                    Log.e(TAG, "invalid json: " + data + " " + e.getMessage());
                }
            } else if (desc.equals("[好友验证]")) {
                // The friend-verification payload goes to its controller as a raw string, without
                // JSON parsing or a try block.
                data = new String(customElem.getData());
                CustomNotFriendTIMUIController.getInstance().onDraw(viewGroup, data, blockClick);
            } else if (desc.equals("[分享慕课]")) {
                try {
                    Gson gson = new Gson();
                    data = new String(customElem.getData());
                    ShareMessage message = gson.fromJson(data, ShareMessage.class);
                    CustomMKShareTIMUIController.getInstance().onDraw(viewGroup, message, blockClick);
                } catch (Exception e) {
                    Log.e(TAG, "invalid json: " + data + " " + e.getMessage());
                }
            } else if (desc.equals("[链接]")) {
                try {
                    Gson gson = new Gson();
                    data = new String(customElem.getData());
                    ShareMessage message = gson.fromJson(data, ShareMessage.class);
                    LinkShareTIMUIController.getInstance().onDraw(viewGroup, message, blockClick);
                } catch (Exception e) {
                    Log.e(TAG, "invalid json: " + data + " " + e.getMessage());
                }
            } else if (desc.equals("[学习圈或收藏]")) {
                try {
                    Gson gson = new Gson();
                    data = new String(customElem.getData());
                    CircleMessage message = gson.fromJson(data, CircleMessage.class);
                    // Unlike the other branches, also passes the whole MessageInfo to its
                    // controller alongside the parsed payload.
                    CustomCircleTIMUIController.getInstance().onDraw(viewGroup, message, messageInfo, blockClick);
                } catch (Exception e) {
                    Log.e(TAG, "invalid json: " + data + " " + e.getMessage());
                }
            } else if (desc.equals("[呼叫状态]")) {
                try {
                    Gson gson = new Gson();
                    data = new String(customElem.getData());
                    VideoCall message = gson.fromJson(data, VideoCall.class);
                    CustomP2PCallStateTIMUIController.getInstance().onDraw(viewGroup, message, blockClick);
                } catch (Exception e) {
                    Log.e(TAG, "invalid json: " + data + " " + e.getMessage());
                }
            } else {
                // Any tag not matched above ends up here. The payload is parsed as a CustomMessage
                // and routed by its version field.
                CustomMessage message = null;
                try {
                    Gson gson = new Gson();
                    data = new String(customElem.getData());
                    message = gson.fromJson(data, CustomMessage.class);

                } catch (Exception e) {
                    Log.e(TAG, "invalid json: " + data + " " + e.getMessage());
                }
                // A parse failure leaves message null, and so does Gson reading an empty payload,
                // so both cases log "No Custom Data". Version 1 goes to the hello controller,
                // version 3 to the AV call controller, and any other version is only logged.
                if (message == null) {
                    Log.e(TAG, "No Custom Data: " + data);
                } else if (message.version == 1){
                    CustomHelloTIMUIController.onDraw(viewGroup, message);
                } else if (message.version == 3) {
                    CustomAVCallUIController.getInstance().onDraw(viewGroup, message);
                } else {
                    Log.e(TAG, "unsupported version: " +message.version);
                }
            }
        }
    }

    /**
     * The result channel for sendMessage and sendOnlineMessage. Those methods accept null and then
     * report nothing.
     */
    public interface IMMessageCallBack {
        void onError(int code, String desc);

        void onSuccess(TIMMessage msgs);
    }
}
