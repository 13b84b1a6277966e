/*
 * Shows one bill transaction: its type and remark, amount, time and number, all loaded from the
 * server by id. Like the account fragment, it runs either as a full page or inside a split-pane
 * host. The host must first pass its FragmentManager and panes through setView, because back and
 * the missing-id case remove this fragment in that mode. The id comes from the arguments in
 * onCreate and is checked in onCreateView before anything else is shown or fetched.
 */
package com.selsaza.mooc.ui.profile.my.bill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.TransactionDetail;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SpanUtils;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 账单详情
 */
public class BillDetailsFragment extends BaseFragment implements CallBack {
    /**
     * These stay null until setView runs. Only horizontal mode reads fragmentManager.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft, flRight, flContent;
    private View mBaseView;
    private Unbinder bind;
    private boolean isHorizontal;
    /**
     * -1 means the arguments carry no id. If there are no arguments at all, the field keeps its
     * default of 0.
     */
    private int id;
    @BindView(R.id.img_type)
    ImageView imgType;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_odd_numbers)
    TextView tvOddNumbers;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
            id = getArguments().getInt(BillDetailsActivity.ID, -1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_bill_details, container, false);
        bind = ButterKnife.bind(this, mBaseView);
        // Without an id there is nothing to load, so the screen closes itself. In a pane it
        // removes this fragment, and as a page it finishes the activity.
        if (id == -1) {
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                finishAnimActivity();
            }
            // The inflated view is still returned because onCreateView must return one. The title
            // setup and the request are skipped.
            return mBaseView;
        }
        initTitle();
        getTransactionDetail();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    private void initTitle() {
        TitleBar titleBar = mBaseView.findViewById(R.id.main_title_bar);
        titleBar.setTitle("账单详情");
        // Dark title text on a white bar, unlike the account screen's light title. The back icon
        // is the matching dark one.
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        BillDetailsFragment fragment = this;
        titleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode back removes only this pane fragment, and as a page it
                // finishes the activity.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
    }

    private void getTransactionDetail() {
        // onFinish hides this dialog after both success and error, so a failed request does not
        // leave it open.
        LoadingDialogUtil.getInstance().showLoading(mActivity);
        //开始请求
        OkGo.<String>post("https://api.server.example/Transaction/getTransactionDetail")
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The views are unbound once the screen is destroyed.
                        if (tvTitle == null) {
                            return;
                        }
                        String s = response.body();
                        LogUtil.i("onSucceed: " + s);
                        TransactionDetail detail = GsonUtil.fromJson(s, TransactionDetail.class);
                        if (detail != null) {
                            // Only a code of 1 fills the views; other codes show the server's
                            // message instead.
                            if (detail.getCode() == 1) {
                                // Gives one title line in the form "type - remark".
                                SpanUtils.with(tvTitle)
                                        .append(detail.getData().getTransaction_type_text())
                                        .append(" - ")
                                        .append(detail.getData().getRemark())
                                        .create();
                                // Concatenating with "" turns the amount into text before it is
                                // set.
                                tvMoney.setText("" + detail.getData().getOrder_amount());
                                tvTime.setText(detail.getData().getCreate_time_text());
                                tvOddNumbers.setText(detail.getData().getId());
                            } else {
                                ToastUtils.showShortToast(mContext, detail.getMessage());
                            }
                        } else {
                            // A null result means the body could not be parsed into
                            // TransactionDetail.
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

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;

    }
}
