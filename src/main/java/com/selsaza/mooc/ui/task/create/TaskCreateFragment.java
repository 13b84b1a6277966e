/*
 * Shows the task-creation form: a multi-line content field and a row that shows the planned time.
 * Tapping the row makes the presenter open a date picker, whose result comes back through
 * showDatePickerSelected. The title bar's add action validates both inputs and calls
 * presenter.addTask. On success it closes the screen the same way as the back action. In
 * horizontal mode the fragment removes itself through the FragmentManager handed over by setView;
 * otherwise it finishes the activity.
 */
package com.selsaza.mooc.ui.task.create;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.selsaza.mooc.widgets.LinesEditView;
import com.kathline.friendcircle.widgets.TitleBar;

public class TaskCreateFragment extends BasePresenterFragment<TaskCreatePresenter> implements TaskCreateContract.View, CallBack {
    @BindView(R.id.edt_info)
    LinesEditView edtInfo;
    @BindView(R.id.ll_end_time)
    LineWidgetView llEndTime;
    private View mBaseView;
    ViewGroup targetView;
    FragmentManager fragmentManager;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    /**
     * Set only in showDatePickerSelected. The time row's text is never checked for emptiness, so
     * this flag is the only check that a time was picked.
     */
    private boolean isSelectedTime;

    /**
     * When true, the fragment sits in a pane and closes by removing itself through
     * fragmentManager, which setView must have supplied first. When false, it closes by finishing
     * its activity.
     */
    private boolean isHorizontal;
    private Unbinder bind;


    public TaskCreateFragment() {
        // Required empty public constructor
    }

    public static TaskCreateFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Stores the mode under the "isHorizontal" key that onCreate reads back.
     */
    public static TaskCreateFragment newInstance(boolean isHorizontal) {
        TaskCreateFragment fragment = new TaskCreateFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments can be missing. When they come from intent extras without this key, getBoolean
        // returns false.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBaseView = inflater.inflate(R.layout.fragment_task_create, container, false);
        // Binding has to happen before initTitle and initView, because both use the bound edtInfo
        // and llEndTime fields.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initView();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding's unbind throws if it is called twice, so it runs once here per bound view.
        bind.unbind();
    }

    private void initView() {
        llEndTime.getName().setTextSize(18);
        llEndTime.getName().setTextColor(getResources().getColor(R.color.color_c8));
    }

    private void initTitle() {
        // Lets the anonymous title-bar actions below refer to this fragment rather than to
        // themselves.
        final TaskCreateFragment fragment = this;
        TitleBar tbMainTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        tbMainTitleBar.setTitle("添加任务");
        tbMainTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        tbMainTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        TextView tvBtn = (TextView) tbMainTitleBar.addRightAction(new TitleBar.TextAction("添加") {
            @Override
            public void performAction(View view) {
                String content = edtInfo.getContentText();
                // The planned time is the text that showDatePickerSelected put into the row's name
                // view.
                String plan_time = llEndTime.getName().getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast(mContext, "任务事项不能为空");
                    return;
                }
                // Content is checked first, so with both inputs empty only the content message is
                // shown.
                if (!isSelectedTime) {
                    ToastUtils.showShortToast(mContext, "计划时间不能为空");
                    return;
                }
                // onSuccess runs after the server confirms the task, and it closes the screen
                // exactly as the back action does.
                presenter.addTask(content, plan_time, new TaskCreateContract.ResponseCallBack() {
                    @Override
                    public void onSuccess() {
                        if (isHorizontal) {
                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        } else {
                            finishAnimActivity();
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
        tvBtn.setTextColor(getResources().getColor(R.color.color_357CFF));
    }


    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }


    @Override
    public void uploadImage(String img) {

    }

    /**
     * Called by the presenter's picker listener. It records that a time was chosen and shows it,
     * and addTask later reads it back from this text.
     */
    @Override
    public void showDatePickerSelected(String date) {
        isSelectedTime = true;
        llEndTime.getName().setText(date);
    }

    @OnClick(R.id.ll_end_time)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll_end_time) {
            presenter.showDatePicker();
        }
    }

    @Override
    protected TaskCreatePresenter initPresent() {
        // The presenter's constructor calls getBaseActivity() immediately, so mActivity must
        // already be set when this runs.
        return new TaskCreatePresenter(this);
    }

    @Override
    public Context getBaseContext() {
        return getContext();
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
