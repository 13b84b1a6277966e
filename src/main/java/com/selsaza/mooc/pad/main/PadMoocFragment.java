/*
 * Builds the left-hand menu of the course section on the pad layout and drives the right-hand pane
 * from it. Each of the three menu rows replaces the fragment in fl_right with its own list
 * fragment. The start button checks stored user info, then either adds a create fragment on top or
 * offers a dialog that leads to AuthActivity. The fragment manager and containers come from
 * setView and are passed to each child through the same setView call, so setView must run before
 * the view is created. The position argument picks which row is clicked programmatically when the
 * view is built.
 */
package com.selsaza.mooc.pad.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.fragment.app.FragmentManager;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.ui.auth.AuthActivity;
import com.selsaza.mooc.ui.mooc.create.MoocCreateFragment;
import com.selsaza.mooc.ui.mooc.main.LivingFragment;
import com.selsaza.mooc.ui.mooc.main.OrderFragment;
import com.selsaza.mooc.ui.mooc.main.RecordFragment;
import com.selsaza.mooc.util.SPUtils;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.qcloud.tim.uikit.component.TitleBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class PadMoocFragment extends BaseFragment implements View.OnClickListener, CallBack {

    private View mBaseView;

    /**
     * These stay null until setView runs; onClick dereferences fragmentManager directly, including
     * during the initial performClick in initView.
     */
    FragmentManager fragmentManager;
    FrameLayout flLeft, flRight, flContent;
    ViewGroup targetView;

    /**
     * SOURCE retention makes the allowed set a lint check only; at runtime any string from the
     * arguments is accepted and simply matches no row.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            POSITION.ongoing,
            POSITION.order,
            POSITION.video
    })
    public @interface POSITION {
        String ongoing = "ongoing";
        String order = "order";
        String video = "video";
    }

    /**
     * onCreate replaces this only with a non-empty position argument; an absent, null or empty
     * argument keeps ongoing.
     */
    private String position = POSITION.ongoing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String position = getArguments().getString("position");
            if (!TextUtils.isEmpty(position)) {
                this.position = position;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_pad_mooc, container, false);

        // initView reads mBaseView, so the inflated view must be stored first.
        initView();

        return mBaseView;
    }

    private void initView() {
        TitleBar mTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.tab_mooc_tab_text));
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));

        LineWidgetView ongoingLine = mBaseView.findViewById(R.id.ll_ongoing);
        LineWidgetView orderLine = mBaseView.findViewById(R.id.ll_order);
        LineWidgetView videoLine = mBaseView.findViewById(R.id.ll_video);
        TextView startMooc = mBaseView.findViewById(R.id.tv_start_mooc);

        ongoingLine.setOnClickListener(this);
        orderLine.setOnClickListener(this);
        videoLine.setOnClickListener(this);
        startMooc.setOnClickListener(this);

        if (!TextUtils.isEmpty(position)) {
            switch (position) {
                case POSITION.ongoing:
                    // performClick runs onClick, so the first pane is built by the same path as a
                    // tap; a value outside the three cases leaves fl_right as it was.
                    ongoingLine.performClick();
                    break;
                case POSITION.order:
                    orderLine.performClick();
                    break;
                case POSITION.video:
                    videoLine.performClick();
                    break;
            }
        }
    }

    private void checkOpenClass() {
        // The stored user info is a JSON string; with none saved, the button does nothing.
        String userInfo = (String) SPUtils.get(mContext, "userInfo", "");

        if (!TextUtils.isEmpty(userInfo)) {
            JSONObject info = null;
            try {
                info = new JSONObject(userInfo);
                // The value is discarded, but getString throws when customer_id is missing, which
                // ends the method in the catch before is_auth is read.
                info.getString("customer_id");
                int isAuth = info.getInt("is_auth");
                // Only an is_auth equal to 1 opens the create form; any other number, such as 0,
                // shows the completion dialog.
                if (isAuth == 1) {
                    MoocCreateFragment fragment = MoocCreateFragment.newInstance(true);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // Uses add, unlike the rows' replace, so the current list fragment stays in
                    // fl_right beneath the create form, both under the same tag.
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    new CustomDialog.Builder(mContext).setContentView(R.layout.dialog_cancel_ok).setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                        @Override
                        public void init(final CustomDialog customDialog) {
                            TextView titleText = customDialog.findViewById(R.id.tv_title);
                            TextView contentText = customDialog.findViewById(R.id.content);
                            TextView cancel = customDialog.findViewById(R.id.tv_cancel);
                            TextView ok = customDialog.findViewById(R.id.tv_ok);

                            titleText.setText("温馨提示");
                            contentText.setText(R.string.str_not_open_class);
                            contentText.setGravity(Gravity.LEFT);
                            cancel.setTextColor(mContext.getResources().getColor(R.color.color_c8));
                            cancel.setText("暂不完善");
                            ok.setText("立即完善");
                            // Cancel only closes the dialog; ok closes it and then opens
                            // AuthActivity.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            });
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                    startAnimActivity(AuthActivity.class);
                                }
                            });
                        }
                    }).build();
                }
            } catch (JSONException e) {
                // Parse errors are only printed, so the user gets no feedback.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every row passes flRight both as the target and as the right container, so the child
        // works in the same pane it is placed in. commitAllowingStateLoss avoids an exception when
        // a tap comes after state is saved, at the cost that the change may not survive a restore.
        switch (v.getId()) {
            case R.id.ll_ongoing:
                LivingFragment liveFragment = LivingFragment.newInstance(true);
                liveFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentManager.beginTransaction().replace(R.id.fl_right, liveFragment, "fragmentRightTag").commitAllowingStateLoss();
                break;
            case R.id.ll_order:
                OrderFragment orderFragment = OrderFragment.newInstance(true);
                orderFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentManager.beginTransaction().replace(R.id.fl_right, orderFragment, "fragmentRightTag").commitAllowingStateLoss();
                break;
            case R.id.ll_video:
                RecordFragment recordFragment = RecordFragment.newInstance(true);
                recordFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentManager.beginTransaction().replace(R.id.fl_right, recordFragment, "fragmentRightTag").commitAllowingStateLoss();
                break;
            case R.id.tv_start_mooc:
                checkOpenClass();
                break;
            default:
                break;
        }
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout leftView, FrameLayout rightView, FrameLayout contentView) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = leftView;
        this.flRight = rightView;
        this.flContent = contentView;
    }
}
