/*
 * Shows the signed-in user's avatar, display name and a QR code, all built from the stored user
 * record, and lets the user save that card as an image. onCreate reads the isHorizontal flag, then
 * onCreateView binds the views and runs initTitle followed by initData. initData starts a Glide
 * avatar load, and its callbacks call createQrCode with the image as the code's logo. isHorizontal
 * sets the card width and decides whether back removes this fragment through the manager from
 * setView or closes the activity.
 */
package com.selsaza.mooc.ui.profile.myQrCode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.QRCodeUtil;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.util.SaveFileUtil;
import com.selsaza.mooc.util.TimeUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.glide.CircleBitmapTarget;
import com.kathline.friendcircle.widgets.TitleBar;
import com.qmai.dialoglib.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQrCodeFragment extends BaseFragment implements CallBack {


    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.img_qr_code)
    ImageView imgQrCode;
    /**
     * Set only from the arguments in onCreate. It stays false when no arguments are given, which
     * selects the full-screen behaviour.
     */
    private boolean isHorizontal;
    private View mBaseView;
    /**
     * Holds the binding made in onCreateView. Unbinding in onDestroy nulls the bound views, which
     * is why createQrCode checks imgQrCode for null.
     */
    private Unbinder bind;
    @BindView(R.id.ll_qr_code)
    RelativeLayout llQrCode;
    /**
     * These fields are filled only by setView. The horizontal back action reads fragmentManager,
     * so setView must run before the user taps back in that mode.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_my_qr_code, container, false);
        // Binding must come before initTitle and initData, because both touch the bound views.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initData();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("我的二维码");
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In the split layout the fragment sits inside the host's container, so it removes
                // itself instead of finishing the host activity.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(MyQrCodeFragment.this)
                            .commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        titleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.ico_more) {
            @Override
            public void performAction(View view) {
                showDialog();
            }
        });
    }

    private void initData() {
        if (isHorizontal) {
            // In the horizontal layout the card is fixed at 300 dp wide, converted to pixels for
            // the current density.
            ViewGroup.LayoutParams layoutParams = llQrCode.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(mContext, 300);
            llQrCode.setLayoutParams(layoutParams);
        }

        // The user record is a JSON string in shared preferences. When it is empty, everything
        // below is skipped, and the name, avatar and QR code stay blank.
        String userInfo = (String) SPUtils.get(mContext, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject object = new JSONObject(userInfo);
                String customerName = object.getString("customer_name");
                String user_name = object.getString("user_name");
                String avatarUrl = object.getString("avatar_url");
                // The value is discarded, but getString still throws when the key is missing. A
                // record without this key therefore jumps to the catch before the avatar load
                // starts or the name is set.
                object.getString("region");
                // Both overrides pass the drawable they receive to createQrCode. The QR code is
                // rebuilt, with that image as its logo, each time the target gets a new one.
                Glide.with(mContext)
                        .load(avatarUrl)
                        .error(R.mipmap.img_default_avatar)
                        .into(new CircleBitmapTarget(imgAvatar, DensityUtil.dip2px(mContext, 4)) {
                            @Override
                            public void setDrawable(Drawable drawable) {
                                super.setDrawable(drawable);
                                createQrCode(drawable, user_name);
                            }

                            @Override
                            protected void setResource(Drawable resource) {
                                super.setResource(resource);
                                createQrCode(resource, user_name);
                            }
                        });
                tvName.setText(customerName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the QR bitmap and shows it. It can be called more than once, and each call replaces
     * the previous image.
     */
    public void createQrCode(Drawable resource, String user_name) {
        Bitmap logo = null;
        // Only a BitmapDrawable yields a logo. Any other drawable leaves logo null, and null is
        // what the builder receives.
        if (resource instanceof BitmapDrawable) {
            logo = ((BitmapDrawable) resource).getBitmap();
        }
        Bitmap qrBitmap = new QRCodeUtil.Builder()
                        .setContent(String.format("guoxiang://account:%s:%s", user_name, (TimeUtils.getNowTime() / 1000) + ""))
                        .setMargin(1)
                        .setLogoBitmap(logo)
                        .build()
                        .getQrBitmap();
        // imgQrCode is null after unbind, so an image callback that arrives after the fragment is
        // destroyed sets nothing.
        if (imgQrCode != null) {
            imgQrCode.setImageBitmap(qrBitmap);
        }
    }

    /**
     * Shows a full-width bottom sheet, sized to its content, with save and cancel buttons.
     */
    private void showDialog() {
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_save_photo1)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundDrawable(true)
                .setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {

                    // The listener is built before init stores the dialog. That works because it
                    // reads dialog only on click, which happens after init has run.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.btn_save_photo:
                                    // The current time in milliseconds keeps names distinct; at
                                    // time 1000 the name is IMG_1000.jpg.
                                    String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
                                    SaveFileUtil.saveView(llQrCode, fileName, new SaveFileUtil.OnSaveListener() {
                                        @Override
                                        public void onStart() {
                                            LoadingDialogUtil.getInstance().showLoading(mActivity);
                                            LoadingDialogUtil.getInstance().setMessage("保存中...");
                                        }

                                        @Override
                                        public void onSucceed(String path) {
                                            ToastUtils.showLongToast(mContext, "保存路径: " + path);
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            ToastUtils.showLongToast(mContext, "保存失败: " + msg);
                                        }

                                        @Override
                                        public void onFinish() {
                                            LoadingDialogUtil.getInstance().hideLoading();
                                            llQrCode.requestLayout();
                                        }
                                    });
                                    // The sheet closes at once, without waiting. Progress and the
                                    // result are reported only by the save callbacks.
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    private CustomDialog dialog;

                    @Override
                    public void init(CustomDialog dialog) {
                        this.dialog = dialog;
                        LinearLayout btnPhoto = (LinearLayout) dialog.findViewById(R.id.btn_save_photo);
                        LinearLayout btnCancel = (LinearLayout) dialog.findViewById(R.id.btn_cancel);
                        btnPhoto.setOnClickListener(listener);
                        btnCancel.setOnClickListener(listener);
                    }
                })
                .build();
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        // Stores the host's manager and containers. Of these, only fragmentManager is read here,
        // by the horizontal back action.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

}
