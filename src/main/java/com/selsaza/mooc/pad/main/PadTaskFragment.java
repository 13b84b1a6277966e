package com.selsaza.mooc.pad.main;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.selsaza.mooc.ui.task.create.TaskCreateFragment;
import com.selsaza.mooc.ui.task.main.FinishFragment;
import com.selsaza.mooc.ui.task.main.TodoFragment;
import com.selsaza.mooc.widgets.LineWidgetView;
import com.tencent.qcloud.tim.uikit.component.TitleBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PadTaskFragment extends BaseFragment implements View.OnClickListener, CallBack {

    private View mBaseView;

    /**
     * Null until setView; onClick uses fragmentManager without a check.
     */
    FragmentManager fragmentManager;
    FrameLayout flLeft, flRight, flContent;
    ViewGroup targetView;

    /**
     * Lint alone checks the allowed values; an unknown string from the arguments matches no row.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            POSITION.todo,
            POSITION.finish
    })
    public @interface POSITION {
        String todo = "todo";
        String finish = "finish";
    }

    /**
     * Only a non-empty position argument replaces this default in onCreate.
     */
    private String position = POSITION.todo;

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
        mBaseView = inflater.inflate(R.layout.fragment_pad_task, container, false);

        initView();

        return mBaseView;
    }

    private void initView() {
        TitleBar mTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.tab_task_tab_text));
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));

        LineWidgetView todoLine = mBaseView.findViewById(R.id.ll_todo);
        LineWidgetView finishLine = mBaseView.findViewById(R.id.ll_finish);
        TextView addTask = mBaseView.findViewById(R.id.tv_add_task);

        todoLine.setOnClickListener(this);
        finishLine.setOnClickListener(this);
        addTask.setOnClickListener(this);

        if (!TextUtils.isEmpty(position)) {
            switch (position) {
                case POSITION.todo:
                    // performClick routes through onClick, so the initial list is shown exactly as
                    // after a tap; with an unmatched position no list is placed.
                    todoLine.performClick();
                    break;
                case POSITION.finish:
                    finishLine.performClick();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_todo:
                TodoFragment todoFragment = TodoFragment.newInstance(true);
                todoFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                // replace removes whatever fragment fl_right holds, including a task form added
                // earlier. commitAllowingStateLoss does not throw after state is saved, but the
                // change can be lost on restore.
                fragmentManager.beginTransaction().replace(R.id.fl_right, todoFragment, "fragmentRightTag").commitAllowingStateLoss();
                break;
            case R.id.ll_finish:
                FinishFragment finishFragment = FinishFragment.newInstance(true);
                finishFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                fragmentManager.beginTransaction().replace(R.id.fl_right, finishFragment, "fragmentRightTag").commitAllowingStateLoss();
                break;
            case R.id.tv_add_task:
                TaskCreateFragment fragment = TaskCreateFragment.newInstance(true);
                fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                // add keeps the current list under the form in fl_right, both tagged
                // fragmentRightTag.
                fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout leftView, FrameLayout rightView, FrameLayout contentView) {
        // Only stores references; calling it again later does not rebuild the current pane.
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = leftView;
        this.flRight = rightView;
        this.flContent = contentView;
    }
}
