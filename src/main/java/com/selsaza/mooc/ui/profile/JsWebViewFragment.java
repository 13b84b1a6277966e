/*
 * Shows an official-account article, video or series-course page in a WebView and adds native
 * buttons for paying, gifting, sharing and complaints around it. The id and type come from the
 * arguments. onCreateView builds the page address, wires the JavaScript bridge and starts the
 * detail and red-heart requests. The detail response fills the data field, sets the title and only
 * then loads the page, sending the stored token as the Authorization header. The page calls back
 * through the inputPassword and goToPayment handlers; each runs a dialog and a server request, and
 * on success answers the page with code 1 and reloads it. In horizontal mode the fragment changes
 * screens through the FragmentManager and the containers handed over by setView, where it would
 * otherwise start activities.
 */
package com.selsaza.mooc.ui.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selsaza.mooc.BridgeClient;
import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.helper.ShareMessage;
import com.selsaza.mooc.model.RedHeardListInfo;
import com.selsaza.mooc.model.officialAccount.OfficialAccountDetail;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.contact.complaint.ComplaintActivity;
import com.selsaza.mooc.ui.contact.complaint.ComplaintFragment;
import com.selsaza.mooc.ui.contact.complaint.ComplaintType;
import com.selsaza.mooc.ui.menu.ShareChatActivity;
import com.selsaza.mooc.ui.menu.ShareConversationFragment;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.SaveFileUtil;
import com.selsaza.mooc.util.StatusBarUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.selsaza.mooc.widgets.DynamicViewGroup;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmai.dialoglib.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallBack so a host can hand over its fragment manager and containers through setView.
 * As a View.OnClickListener it serves the heart and money buttons of the bottom bar.
 */
public class JsWebViewFragment extends BaseFragment implements View.OnClickListener, CallBack {

    private View mBaseView;
    /**
     * Page address, chosen in onCreateView from type. loadWeb reads it, so it has to be set before
     * any page load.
     */
    private String url;
    /**
     * Both default to 0 when the argument is absent. A 0 in either skips the first detail and
     * heart requests and hides the share entries of the share sheet.
     */
    private int type, id;
    private TitleBar mTitleBar;
    private WebView mWebView;
    private BridgeClient webViewClient;
    /**
     * True when the screen is shown inside a host's split layout. Closing then removes this
     * fragment through fragmentManager instead of finishing the activity, and follow-up screens
     * are added as fragments.
     */
    private boolean isHorizontal;
    /**
     * This field and the three below stay null until setView runs, so every horizontal-mode action
     * depends on the host calling setView first.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;
    /**
     * Detail from getDetail, null until a code 1 response arrives. For this reason the password,
     * payment, share, collection and complaint paths check it before use.
     */
    private OfficialAccountDetail.DataBean data;
    /**
     * Holds only the share sheet, so that onDestroyView can dismiss it together with the view.
     */
    private CustomDialog customDialog;
    /**
     * Kept because inside the anonymous listeners this means the listener, and they need the
     * fragment itself to remove it.
     */
    BaseFragment fragment = this;
    private TextView tvSendHeartNum;
    private DynamicViewGroup llSendHeart;
    /**
     * Starts as null, so the title bar first gets null and receives the real name only from the
     * detail response.
     */
    private String title;

    /**
     * Reads the launch arguments. Without arguments, id and type stay 0 and isHorizontal stays
     * false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            // 文章ID，课程ID，专栏ID
            id = getArguments().getInt("id", 0);
            // 类型 2:文章，3:视频，6:专栏课
            type = getArguments().getInt("type", 0);
        }
    }

    /**
     * Builds the page address and wires the title bar, bottom bar and JavaScript bridge, then
     * starts the first requests. The page is not loaded here; loadWeb runs once getDetail
     * succeeds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_js_web_view, container, false);

        // Only types 2, 3 and 6 get an address. For example, type 2 with id 15 gives the article
        // path ending in /id/15.
        if (type == 2) {
            url = "https://mp.mooc-site.example/OfficialAccount/article/id/" + id;
        } else if (type == 3) {
            url = "https://mp.mooc-site.example/OfficialAccount/course/id/" + id;
        } else if (type == 6) {
            url = "https://mp.mooc-site.example/OfficialAccount/catalog/id/" + id;
        }

        mTitleBar = mBaseView.findViewById(R.id.title_bar);
        mTitleBar.setTitle(title);
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // Back closes this screen. In horizontal mode the fragment is removed with
                // commitAllowingStateLoss, so the commit also goes through after state has been
                // saved; otherwise the host activity finishes with its animation.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });

        // The share icon opens the full-screen share sheet built in showDialog.
        mTitleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_share) {
            @Override
            public void performAction(View view) {
                showDialog();
            }
        });

        final LinearLayout ll_bottom = mBaseView.findViewById(R.id.ll_bottom);
        LinearLayout ll_heart = mBaseView.findViewById(R.id.ll_heart);
        LinearLayout ll_money = mBaseView.findViewById(R.id.ll_money);
        tvSendHeartNum = mBaseView.findViewById(R.id.tv_send_heart_num);
        llSendHeart = mBaseView.findViewById(R.id.ll_send_heart);

        ll_heart.setOnClickListener(this);
        ll_money.setOnClickListener(this);

        mWebView = (WebView) mBaseView.findViewById(R.id.wv_view);
        // BridgeClient is both the WebViewClient and the registry of named handlers the page can
        // call.
        webViewClient = new BridgeClient(mWebView);
        webViewClient.setCallBack(new BridgeClient.CallBack() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bottom bar is hidden while a page loads and shown again when loading
                // finishes, so the heart and money buttons only appear over a loaded page.
                ll_bottom.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ll_bottom.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebViewClient(webViewClient);

        // The page asks for a password. A native dialog collects it and passwordJoin checks it and
        // may create an order. On success the page gets code 1 and is reloaded so it shows the
        // opened content. Inside this handler, data is the bridge argument and not the detail
        // field.
        webViewClient.registerHandler("inputPassword", new BridgeClient.BridgeHandler() {
            @Override
            public void request(Object data, BridgeClient.BridgeCallback callback) {
                LogUtil.i("inputPassword------");
                dialogPassword(new ResponseCallBack() {
                    @Override
                    public void onSuccess(CustomDialog dialog) {
                        dialog.dismiss();
                        try {
                            LogUtil.i(data.toString());
                            JSONObject json2 = new JSONObject();
                            json2.put("code", 1);
                            json2.put("msg", "消息来源客户端");
                            callback.callback(json2);
                            loadWeb();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail() {
                    }
                });
            }
        });

        // The page asks to buy. dialogPay shows the name and price and payMoney creates the order.
        // On an accepted status the page gets code 1 and is reloaded. If the detail has not
        // arrived, dialogPay returns without a dialog and the page gets no reply.
        webViewClient.registerHandler("goToPayment", new BridgeClient.BridgeHandler() {
            @Override
            public void request(Object data, BridgeClient.BridgeCallback callback) {
                LogUtil.i("goToPayment------");
                dialogPay(new ResponseCallBack() {
                    @Override
                    public void onSuccess(CustomDialog dialog) {
                        dialog.dismiss();
                        try {
                            LogUtil.i(data.toString());
                            JSONObject json2 = new JSONObject();
                            json2.put("code", 1);
                            json2.put("msg", "消息来源客户端");
                            callback.callback(json2);
                            //購買成功后，刷新頁面
                            loadWeb();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });

        // Both requests need a real id and type. With either at 0, nothing loads the page until
        // the share sheet's refresh calls loadWeb directly.
        if (id != 0 && type != 0) {
            getDetail();
            getRedHeardList();
        }

        return mBaseView;
    }

    /**
     * Password dialog built with setCancelable(false). Cancel leaves the screen entirely, the same
     * way as back. OK hands the trimmed text, the dialog and the callback on to passwordJoin.
     */
    private void dialogPassword(final ResponseCallBack callBack) {
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_password)
                .setCancelable(false)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(final CustomDialog customDialog) {
                        final EditText edt_password = customDialog.findViewById(R.id.edt_password);
                        TextView tv_cancel = customDialog.findViewById(R.id.tv_cancel);
                        TextView tv_ok = customDialog.findViewById(R.id.tv_ok);

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                                if (isHorizontal) {
                                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                } else {
                                    finishAnimActivity();
                                }
                            }
                        });
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Trimming removes spaces around the password; an empty result is
                                // still sent.
                                String password = edt_password.getText().toString().trim();
                                // Reads data.getId(), so nothing is sent until the detail
                                // response has arrived.
                                if (data == null) {
                                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                                    return;
                                }
                                passwordJoin(password, data.getId(), customDialog, callBack);
                            }
                        });
                    }
                }).build();
    }

    /**
     * Checks the password through accessRight for the detail's id. The type is mapped to a source:
     * 2 gives 12, 3 gives 13, 4 gives 10, 6 gives 14, and any other value passes through. On code
     * 1, role 1 counts as done at once; any other role goes on to payMoney with amount 0 to create
     * the order before success is reported. Other codes show the server message, and a body that
     * fails to parse shows the generic error.
     */
    private void passwordJoin(String password, final String course_id, final CustomDialog customDialog, final ResponseCallBack callBack) {
        int source;
        if (type == 2) {
            source = 12;
        } else if (type == 3) {
            source = 13;
        } else if (type == 4) {
            source = 10;
        } else if (type == 6) {
            source = 14;
        } else {
            source = type;
        }

        LoadingDialogUtil.getInstance().showLoading(mActivity);

        OkGo.<String>post("https://api-server.mooc-site.example/Course/accessRight")
                .params("type", source)
                .params("business_id", course_id)
                .params("password", password)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.i("onSucceed: " + result);
                        try {
                            JSONObject jsonObject3 = new JSONObject(result);
                            int status = jsonObject3.getInt("code");
                            String message = jsonObject3.getString("message");
                            if (status == 1) {
                                // Reads the detail field, which dialogPassword checked for null
                                // before sending.
                                if (data.getRole() == 1) {
                                    callBack.onSuccess(customDialog);
                                } else {//创建订单
                                    payMoney(0, course_id, customDialog, callBack);
                                }
                            } else {
                                ToastUtils.showLongToast(mContext, message);
                            }

                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hiding the loading indicator in onFinish rather than onSuccess makes it
                        // go away on errors too.
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }

    /**
     * Payment dialog showing the detail's name and price; without detail it returns and shows
     * nothing. Cancel closes the whole screen the same way as back, and OK orders the full course
     * price.
     */
    private void dialogPay(final ResponseCallBack callBack) {
        if (data == null) {
            return;
        }

        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_pay)
                .setCancelable(false)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(final CustomDialog customDialog) {
                        ImageView img_avatar = customDialog.findViewById(R.id.img_avatar);
                        TextView tv_desc = customDialog.findViewById(R.id.tv_desc);
                        TextView tv_money = customDialog.findViewById(R.id.tv_money);
                        TextView tv_cancel = customDialog.findViewById(R.id.tv_cancel);
                        TextView tv_ok = customDialog.findViewById(R.id.tv_ok);

                        tv_desc.setText(data.getName());
                        // The empty-string prefix turns the numeric price into text for the
                        // TextView.
                        tv_money.setText("" + data.getCourse_price());

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                                if (isHorizontal) {
                                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                                } else {
                                    finishAnimActivity();
                                }
                            }
                        });
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payMoney(data.getCourse_price(), data.getId(), customDialog, callBack);
                            }
                        });
                    }
                }).build();
    }

    /**
     * Creates an order through unifiedOrder with payment_type 4, method app, the mapped
     * order_type, the business id and the amount. Codes 4, 2 and -2 all count as success and are
     * reported through callBack; any other code shows the server message. The request is tagged
     * with this fragment so OkGo can find it by that tag.
     */
    private void payMoney(double money, String business_id, final CustomDialog customDialog, final ResponseCallBack callBack) {
        int source;
        if (type == 2) {
            source = 12;
        } else if (type == 3) {
            source = 13;
        } else if (type == 4) {
            source = 10;
        } else if (type == 6) {
            source = 14;
        } else {
            source = type;
        }

        LoadingDialogUtil.getInstance().showLoading(mActivity);

        OkGo.<String>post("https://api-server.mooc-site.example/Payment/unifiedOrder")
                .tag(this)
                .params("payment_type", 4)
                .params("payment_method", "app")
                .params("order_type", source)
                .params("business_id", business_id)
                .params("order_amount", money)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.i("onSucceed: " + result);
                        try {
                            JSONObject jsonObject3 = new JSONObject(result);
                            int status = jsonObject3.getInt("code");
                            String message = jsonObject3.getString("message");
                            if (status == 4 || status == 2 || status == -2) {//创建订单
                                callBack.onSuccess(customDialog);
                            } else {
                                ToastUtils.showLongToast(mContext, message);
                            }

                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }

    /**
     * Fetches the detail for id and the mapped type. On code 1 it stores data, takes the title
     * from its name and calls loadWeb, so on the normal path every first page load waits for this
     * response. Other codes show the server message, and a null result from GsonUtil shows the
     * generic error.
     */
    private void getDetail() {
        int source;
        if (type == 2) {
            source = 12;
        } else if (type == 3) {
            source = 13;
        } else if (type == 4) {
            source = 10;
        } else if (type == 6) {
            source = 14;
        } else {
            source = type;
        }

        LoadingDialogUtil.getInstance().showLoading(mActivity);

        OkGo.<String>post("https://api-server.mooc-site.example/OfficialAccount/getDetail")
                .params("id", id)
                .params("type", source)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        final OfficialAccountDetail object = GsonUtil.fromJson(result, OfficialAccountDetail.class);

                        LogUtil.i("onSucceed: " + object);
                        if (object != null) {
                            if (object.getCode() == 1) {
                                data = object.getData();
                                title = data.getName();
                                mTitleBar.setTitle(title);
                                loadWeb();
                            } else {
                                ToastUtils.showShortToast(mContext, object.getMessage());
                            }
                        } else {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogUtil.getInstance().hideLoading();
                    }
                });
    }

    /**
     * Loads the people who have sent a red heart for id and the mapped type, then rebuilds the
     * avatar row. No loading dialog is shown. The method runs again after each successful
     * sendRedHeart.
     */
    private void getRedHeardList() {
        int source;
        if (type == 2) {
            source = 12;
        } else if (type == 3) {
            source = 13;
        } else if (type == 4) {
            source = 10;
        } else if (type == 6) {
            source = 14;
        } else {
            source = type;
        }
        OkGo.<String>post("https://api-server.mooc-site.example/Customer/getRedHeardList")
                .params("business_id", id)
                .params("type", source)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.i("getRedHeardList onSucceed: " + result);
                        final RedHeardListInfo object = GsonUtil.fromJson(result, RedHeardListInfo.class);
                        if (object != null) {
                            if (object.getCode() == 1) {
                                // Duplicates are removed first, so both the count and the avatars
                                // come from the reduced list.
                                List<RedHeardListInfo.DataBean> list = getRedHeartCustomer(object.getData());
                                tvSendHeartNum.setText(String.format("%d人已送心", list.size()));
                                // Old avatars are cleared so that a refresh does not append a
                                // second row.
                                llSendHeart.removeAllViews();

                                for (int i = 0; i < list.size(); i++) {
                                    // i <= 20 admits indices 0 to 20, so at most 21 avatars are
                                    // added. A list of 30 still shows the count 30 above 21
                                    // avatars.
                                    if (i <= 20) {
                                        ImageView imgAvatar = new ImageView(mContext);
                                        // Each avatar is a 30dp square, converted to pixels for
                                        // the screen density, and is drawn through
                                        // CircleBitmapTarget with 5dp. A failed load shows the
                                        // default avatar.
                                        imgAvatar.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(mContext, 30), DensityUtil.dip2px(mContext, 30)));
                                        Glide.with(mContext)
                                                .load(list.get(i).getAvatar_url())
                                                .error(R.mipmap.default_avatar)
                                                .into(new CircleBitmapTarget(imgAvatar, DensityUtil.dip2px(mContext, 5)));
                                        llSendHeart.addView(imgAvatar);
                                    }
                                }
                            } else {
                                ToastUtils.showShortToast(mContext, object.getMessage());
                            }
                        } else {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }
                });
    }



    /**
     * Dismisses the share sheet, the only dialog kept in a field, when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {//id 业务ID
            case R.id.ll_heart://送心
                // Gifts use their own table: 2 gives 84, 3 gives 82, 4 gives 81, 6 gives 83, and
                // any other value passes through.
                int giftType = 0;
                if (type == 2) {
                    giftType = 84;
                } else if (type == 3) {
                    giftType = 82;
                } else if (type == 4) {
                    giftType = 81;
                } else if (type == 6) {
                    giftType = 83;
                } else {
                    giftType = type;
                }

                sendRedHeart(id, giftType);
                break;
            case R.id.ll_money://送金币
                sendMoney();
                break;
        }
    }

    /**
     * Sends one red heart; the type parameter is the gift type and hides the field of the same
     * name. On code 1 it shows a toast and reloads the heart list, so the count and avatars
     * update.
     */
    private void sendRedHeart(int course_id, int type) {
        OkGo.<String>post("https://api-server.mooc-site.example/Transaction/sendRedHeart")
                .params("business_id", course_id)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.i("onSucceed: " + result);
                        try {
                            JSONObject jsonObject3 = new JSONObject(result);
                            int status = jsonObject3.getInt("code");
                            String message = jsonObject3.getString("message");
                            if (status == 1) {
                                ToastUtils.showShortToast(mActivity, "赠送成功");

                                getRedHeardList();
                            } else {
                                ToastUtils.showShortToast(mActivity, message);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mActivity, R.string.str_unknow_error);
                        }
                    }
                });
    }

    private void sendMoney() {
        showMoneyDialog();
    }

    /**
     * Dialog with eight fixed gold amounts, 285dp wide. All amount tiles share one listener that
     * sends a reward. The dialog stays open after a reward and only cancel closes it.
     */
    private void showMoneyDialog() {
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.test_chat_input_money_fragment)
                .setLayoutParams(DensityUtil.dip2px(mContext, 285), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(final CustomDialog customDialog) {
                        // Same gift-type table as the heart button, computed once when the dialog
                        // is built.
                        int giftType = 0;
                        if (type == 2) {
                            giftType = 84;
                        } else if (type == 3) {
                            giftType = 82;
                        } else if (type == 4) {
                            giftType = 81;
                        } else if (type == 6) {
                            giftType = 83;
                        } else {
                            giftType = type;
                        }
                        LinearLayout ll_root = customDialog.findViewById(R.id.ll_root);
                        LinearLayout ll_gold_1 = customDialog.findViewById(R.id.ll_gold_1);
                        LinearLayout ll_gold_2 = customDialog.findViewById(R.id.ll_gold_2);
                        LinearLayout ll_gold_3 = customDialog.findViewById(R.id.ll_gold_3);
                        LinearLayout ll_gold_4 = customDialog.findViewById(R.id.ll_gold_4);
                        LinearLayout ll_gold_5 = customDialog.findViewById(R.id.ll_gold_5);
                        LinearLayout ll_gold_6 = customDialog.findViewById(R.id.ll_gold_6);
                        LinearLayout ll_gold_7 = customDialog.findViewById(R.id.ll_gold_7);
                        LinearLayout ll_gold_8 = customDialog.findViewById(R.id.ll_gold_8);
                        TextView tvCancel = customDialog.findViewById(R.id.tv_cancel);

                        ll_root.setBackgroundColor(getResources().getColor(R.color.white));

                        // One listener carries the id and gift type for all eight tiles and tells
                        // them apart by view id.
                        MyOnClickListener listener = new MyOnClickListener(id, giftType);
                        ll_gold_1.setOnClickListener(listener);
                        ll_gold_2.setOnClickListener(listener);
                        ll_gold_3.setOnClickListener(listener);
                        ll_gold_4.setOnClickListener(listener);
                        ll_gold_5.setOnClickListener(listener);
                        ll_gold_6.setOnClickListener(listener);
                        ll_gold_7.setOnClickListener(listener);
                        ll_gold_8.setOnClickListener(listener);

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialog.dismiss();
                            }
                        });
                    }

                    // Declared inside the init listener so that it can call reward directly.
                    class MyOnClickListener implements View.OnClickListener {

                        private int course_id;
                        private int type;

                        public MyOnClickListener(int course_id, int type) {
                            this.course_id = course_id;
                            this.type = type;
                        }

                        @Override
                        public void onClick(View v) {
                            // Tiles 1 to 8 map to the amounts 1, 5, 10, 20, 50, 100, 200 and 500.
                            // For example, ll_gold_5 sends 50 with the name gold_50.svga.
                            switch (v.getId()) {
                                case R.id.ll_gold_1:
                                    reward(course_id, type, 1, "gold_1.svga");
                                    break;
                                case R.id.ll_gold_2:
                                    reward(course_id, type, 5, "gold_5.svga");
                                    break;
                                case R.id.ll_gold_3:
                                    reward(course_id, type, 10, "gold_10.svga");
                                    break;
                                case R.id.ll_gold_4:
                                    reward(course_id, type, 20, "gold_20.svga");
                                    break;
                                case R.id.ll_gold_5:
                                    reward(course_id, type, 50, "gold_50.svga");
                                    break;
                                case R.id.ll_gold_6:
                                    reward(course_id, type, 100, "gold_100.svga");
                                    break;
                                case R.id.ll_gold_7:
                                    reward(course_id, type, 200, "gold_200.svga");
                                    break;
                                case R.id.ll_gold_8:
                                    reward(course_id, type, 500, "gold_500.svga");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // Posts the reward with the gift type, business id and amount. As with
                    // payMoney, codes 4, 2 and -2 count as success; anything else shows the server
                    // message.
                    private void reward(int course_id, int type, int money, final String resource) {
                        OkGo.<String>post("https://api-server.mooc-site.example/Transaction/reward")
                                .params("type", type)
                                .params("business_id", course_id)
                                .params("order_amount", money)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String result = response.body();
                                        LogUtil.i("onSucceed: " + result);
                                        try {
                                            JSONObject jsonObject3 = new JSONObject(result);
                                            int status = jsonObject3.getInt("code");
                                            String message = jsonObject3.getString("message");
                                            if (status == 4 || status == 2 || status == -2) {
                                                ToastUtils.showShortToast(mActivity, "赠送成功");
                                            } else {
                                                ToastUtils.showShortToast(mContext, message);
                                            }

                                        } catch (Exception e) {
                                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                                        }
                                    }
                                });
                    }
                }).build();
    }

    /**
     * Builds the full-screen share sheet and keeps it in customDialog. With a real id and type it
     * requests a poster for the QR image. Otherwise it hides the poster and the save, friend,
     * circle, collection and complaint entries, which leaves only refresh and cancel.
     */
    private void showDialog() {
        customDialog = new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_share)
                .setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(final CustomDialog customDialog) {
                        StatusBarUtil.statusBarHide(customDialog);
                        ImageView img_qr_code = customDialog.findViewById(R.id.img_qr_code);
                        LinearLayout ll_save = customDialog.findViewById(R.id.ll_save);
                        LinearLayout ll_friend = customDialog.findViewById(R.id.ll_friend);
                        LinearLayout ll_circle = customDialog.findViewById(R.id.ll_circle);
                        LinearLayout ll_collection = customDialog.findViewById(R.id.ll_collection);
                        LinearLayout ll_complaint = customDialog.findViewById(R.id.ll_complaint);
                        LinearLayout ll_refresh = customDialog.findViewById(R.id.ll_refresh);
                        TextView tv_cancel = customDialog.findViewById(R.id.tv_cancel);

                        if (id != 0 && type != 0) {
                            showShareDialog(img_qr_code);
                        } else {
                            img_qr_code.setVisibility(View.GONE);
                            ll_save.setVisibility(View.GONE);
                            ll_friend.setVisibility(View.GONE);
                            ll_circle.setVisibility(View.GONE);
                            ll_collection.setVisibility(View.GONE);
                            ll_complaint.setVisibility(View.GONE);
                        }

                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                switch (v.getId()) {
                                    case R.id.ll_save:
                                        // The name comes from the current time in milliseconds, so
                                        // each save gets a new file name.
                                        String path = "IMG_" + System.currentTimeMillis() + ".jpg";
                                        // Saves the rendered poster view. The sheet closes only on
                                        // success; the loading indicator shows on start and is
                                        // hidden in onFinish whatever the outcome.
                                        SaveFileUtil.saveView(img_qr_code, path, new SaveFileUtil.OnSaveListener() {
                                            @Override
                                            public void onStart() {
                                                LoadingDialogUtil.getInstance().showLoading(mActivity);
                                            }

                                            @Override
                                            public void onSucceed(String path) {
                                                ToastUtils.showLongToast(mContext, "保存路径: " + path);
                                                customDialog.dismiss();
                                            }

                                            @Override
                                            public void onFailure(String error) {
                                                ToastUtils.showLongToast(mContext, "保存失败: " + error);
                                            }

                                            @Override
                                            public void onFinish() {
                                                LoadingDialogUtil.getInstance().hideLoading();
                                            }
                                        });
                                        break;
                                    case R.id.ll_friend:
                                        // Each menu entry dismisses the sheet before starting its
                                        // action.
                                        customDialog.dismiss();
                                        shareFriend();
                                        break;
                                    case R.id.ll_circle:
                                        customDialog.dismiss();
                                        shareCircle();
                                        break;
                                    case R.id.ll_collection:
                                        customDialog.dismiss();
                                        collection();
                                        break;
                                    case R.id.ll_complaint:
                                        customDialog.dismiss();
                                        complaint();
                                        break;
                                    case R.id.ll_refresh:
                                        // Reloads the current address at once. With a real id and
                                        // type it also fetches the detail and hearts again, and a
                                        // successful getDetail then calls loadWeb a second time.
                                        loadWeb();
                                        if (id != 0 && type != 0) {
                                            getDetail();
                                            getRedHeardList();
                                        }
                                        customDialog.dismiss();
                                        break;
                                    case R.id.tv_cancel:
                                        customDialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };

                        ll_save.setOnClickListener(listener);
                        ll_friend.setOnClickListener(listener);
                        ll_circle.setOnClickListener(listener);
                        ll_collection.setOnClickListener(listener);
                        ll_complaint.setOnClickListener(listener);
                        ll_refresh.setOnClickListener(listener);
                        tv_cancel.setOnClickListener(listener);
                    }
                }).build();
    }

    /**
     * Loads url with the stored token as the Authorization header; the token is read with an empty
     * default. It is called after getDetail, after a bridge success and from refresh.
     */
    public void loadWeb() {
        Map<String, String> headers = new HashMap<>();
        String token = (String) SPUtils.get(mContext, "token", "");
        headers.put("Authorization", token);
        mWebView.loadUrl(url, headers);
    }

    /**
     * Opens the complaint screen for the detail's id, with a complaint type mapped from type. In
     * horizontal mode the ComplaintFragment is added to the same container this fragment occupies,
     * found by comparing targetView with flContent and flRight by reference; if it matches
     * neither, nothing is added. Otherwise ComplaintActivity starts with the bundle.
     */
    private void complaint() {
        if (data == null) {
            return;
        }
        int complaintType = 0;
        if (type == 2) {
            complaintType = ComplaintType.OFFICIAL_ACCOUNT_ARTICLE;
        } else if (type == 3) {
            complaintType = ComplaintType.OFFICIAL_ACCOUNT_VIDEO;
        } else if (type == 4) {
            complaintType = ComplaintType.MOOC;
        } else if (type == 6) {
            complaintType = ComplaintType.OFFICIAL_ACCOUNT_SERIES_COURSE;
        } else {
            complaintType = type;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("complaint_type", complaintType);
        bundle.putString("business_id", data.getId());

        if (isHorizontal) {
            bundle.putBoolean("isHorizontal", true);
            ComplaintFragment fragment = new ComplaintFragment();
            fragment.setArguments(bundle);
            if (targetView == flContent) {
                fragment.setView(fragmentManager, flContent, flLeft, flRight, flContent);
                fragmentManager.beginTransaction().add(R.id.fl_content, fragment, "fragmentRightTag").commitAllowingStateLoss();
            } else if (targetView == flRight) {
                fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
            }
        } else {
            startAnimActivity(ComplaintActivity.class, bundle);
        }
    }

    /**
     * Posts this page to the study feed with the mapped study type (2 gives 12, 3 gives 13, 4
     * gives 10, 6 gives 14). A success toast needs code 1.
     */
    private void shareCircle() {
        int studyType = 0;
        if (type == 2) {
            studyType = 12;
        } else if (type == 3) {
            studyType = 13;
        } else if (type == 4) {
            studyType = 10;
        } else if (type == 6) {
            studyType = 14;
        } else {
            studyType = type;
        }
        PostRequest<String> request = OkGo.<String>post("https://api-server.mooc-site.example/Study/addStudy");
        if (!TextUtils.isEmpty("")) {
            request.params("content", "");
        }
        request.params("study_type", studyType);
        // business_id is attached only for study types 3, 12, 13 and 14, so type 4, which maps to
        // 10, is posted without it.
        if (studyType == 3 || studyType == 12 || studyType == 13 || studyType == 14) {
            request.params("business_id", id);
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);
                try {
                    JSONObject jsonObject3 = new JSONObject(result);
                    int status = jsonObject3.getInt("code");
                    String message = jsonObject3.getString("message");
                    if (status == 1) {
                        ToastUtils.showShortToast(mContext, "分享成功");
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }

                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

            }
        });
    }

    /**
     * Builds a ShareMessage from id, title, cover and price. It is tagged article, video or
     * seriesCourses for types 2, 3 and 6, and left empty otherwise; without detail it returns at
     * once.
     */
    private void shareFriend() {
        if (data == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("SHARE_TYPE", "LINK_SHARE_TYPE");

        Gson gson = new Gson();
        ShareMessage message = new ShareMessage();
        message.setId(id);
        message.setTitle(title);
        message.setDesc("");
        message.setCoverUrl(data.getCover_url());
        // The price becomes text by concatenation with an empty string.
        message.setAmount(data.getCourse_price() + "");
        String tag = "";
        if (type == 2) {
            tag = "article";
        } else if (type == 3) {
            tag = "video";
        } else if (type == 6) {
            tag = "seriesCourses";
        }
        message.setType(tag);

        if (isHorizontal) {
            // Horizontal mode passes the share through static fields on ShareChatActivity, because
            // the fragment is created without this bundle, and then adds that fragment to the
            // right container.
            ShareChatActivity.shareType = "LINK_SHARE_TYPE";
            ShareChatActivity.shareJson = new Gson().toJson(message);
            ShareConversationFragment fragment = ShareConversationFragment.newInstance(true);
            fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
            fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
        } else {
            // Otherwise the message travels as JSON in the SHARE_JSON extra, next to SHARE_TYPE,
            // to a new ShareChatActivity.
            bundle.putString("SHARE_JSON", gson.toJson(message));
            Intent intent = new Intent(mContext, ShareChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            startAnimActivity(intent);
        }
    }

    /**
     * Adds a collection entry with source 18, the business id, the official account id from the
     * detail and the mapped collect type. Success is code 1; without detail it returns at once.
     */
    private void collection() {
        if (data == null) {
            return;
        }
        int collectType = 0;
        if (type == 2) {
            collectType = 12;
        } else if (type == 3) {
            collectType = 13;
        } else if (type == 4) {
            collectType = 10;
        } else if (type == 6) {
            collectType = 14;
        } else {
            collectType = type;
        }

        OkGo.<String>post("https://api-server.mooc-site.example/Customer/addCollect")
                .params("source", 18)
                .params("business_id", id)
                .params("source_id", data.getOfficial_account_id())
                .params("collect_type", collectType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.i("onSucceed: " + result);
                        try {
                            JSONObject jsonObject3 = new JSONObject(result);
                            int status = jsonObject3.getInt("code");
                            String message = jsonObject3.getString("message");
                            if (status == 1) {
                                ToastUtils.showShortToast(mContext, "添加收藏成功");
                            } else {
                                ToastUtils.showShortToast(mContext, message);
                            }

                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Asks ConstantRequest for a poster with the raw id and type, not the mapped source. It loads
     * the returned data.url into the given view and shows the share background if that load fails.
     * The loading indicator is hidden on both success and failure before any parsing.
     */
    private void showShareDialog(final ImageView imageView) {
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        ConstantRequest.generatePoster(id, type, new ConstantRequest.CallBack() {
            @Override
            public void success(String result) {
                LoadingDialogUtil.getInstance().hideLoading();
                try {
                    JSONObject jsonObject3 = new JSONObject(result);
                    int status = jsonObject3.getInt("code");
                    String message = jsonObject3.getString("message");
                    if (status == 1) {
                        JSONObject object = jsonObject3.getJSONObject("data");
                        String url = object.getString("url");
                        Glide.with(mContext)
                                .load(url)
                                .error(R.mipmap.img_share_bg)
                                .into(imageView);
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            @Override
            public void fail(String result) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    // 排除重复的对象
    private List<RedHeardListInfo.DataBean> getRedHeartCustomer(List<RedHeardListInfo.DataBean> beanList) {
        // Keeps the first occurrence of each entry by equals, in order. For [A, B, A, C] it starts
        // with [A]. The first A matches at once. B differs from the last kept entry A and is
        // added. The second A matches. C passes A, reaches the last kept B and is added, giving
        // [A, B, C]. An empty input gives an empty list.
        List<RedHeardListInfo.DataBean> revivalList = new ArrayList<>();
        if (beanList.size() > 0) {
            revivalList.add(beanList.get(0));
            for (RedHeardListInfo.DataBean heart : beanList) {
                for (RedHeardListInfo.DataBean revival : revivalList) {
                    if (revival.equals(heart)) {
                        break;
                    } else {
                        // An entry is added only after reaching the last kept entry, and the loop
                        // breaks right after. This ends the for-each over the list it just
                        // changed; continuing would throw ConcurrentModificationException.
                        if (revival.equals(revivalList.get(revivalList.size() - 1))) {
                            if (!revivalList.contains(heart)) {
                                revivalList.add(heart);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return revivalList;
    }

    /**
     * Called by the host to hand over its manager and containers. targetView is the container this
     * fragment sits in and decides where complaint screens are added.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

    /**
     * Result of a dialog flow; onSuccess receives the dialog so the caller can dismiss it.
     */
    interface ResponseCallBack {
        void onSuccess(CustomDialog dialog);

        void fail();
    }
}
