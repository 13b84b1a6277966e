/*
 * Shows the room's online students in a four-column grid and lets only the host act on them. The
 * student list arrives through the "updateStudent" LiveDataBus channel. updateVideoUser supplies
 * the users currently on video, which the tap handler checks. A host's tap asks for confirmation
 * and then, depending on the activity's rand value, either hands the student to the activity or
 * sends a roll_call message over AppSocket. A host's long press asks for confirmation and sends
 * kick_out. The tap handler casts mActivity to MoocVideoActivity, so the fragment must be hosted
 * by that activity.
 */
package com.selsaza.mooc.ui.mooc.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.model.MicroVideoRoomInfo;
import com.selsaza.mooc.socket.AppSocket;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.decoration.GridSpacingItemDecoration;
import com.qmai.dialoglib.CustomDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLineStudentFragment extends BackHandledFragment {

    private RecyclerView recyclerView;
    private OnLineStudentAdapter adapter;
    private View view;
    private LinearLayoutManager layoutManager;
    /**
     * Read from the "is_host" argument in onCreate, and stays false when there are no arguments.
     */
    private boolean isHost;
    /**
     * Replaced by reference in updateVideoUser, so it may be null or shared with the caller.
     */
    private List<MicroVideoRoomInfo.UserListBean> videoUserList = new ArrayList<>();

    /**
     * The flag is stored in the arguments bundle rather than in a field, so the platform restores
     * it when it recreates the fragment.
     */
    public static OnLineStudentFragment newInstance(boolean isHost) {
        OnLineStudentFragment fragment = new OnLineStudentFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_host", isHost);
        fragment.setArguments(bundle);
        return fragment;
    }

    public OnLineStudentFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHost = getArguments().getBoolean("is_host");
        }
    }

    /**
     * Stores only the reference. Nothing is redrawn; the list is read on the next tap.
     */
    public void updateVideoUser(List<MicroVideoRoomInfo.UserListBean> list) {
        videoUserList = list;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_online_student, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the four-column grid and attaches the tap and long-press handlers through the
     * adapter's helper.
     */
    private void initRecycleView() {
        adapter = new OnLineStudentAdapter(mActivity);
        layoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 20, true));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        adapter.getAdapterHelper().setOnItemClickListener(new BaseAdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A negative position is ignored before any list lookup.
                if (position < 0) {
                    return;
                }
                if (!isHost) {
                    return;
                }
                MoocVideoActivity.Student student = adapter.getData().get(position);
                MoocVideoActivity activity = ((MoocVideoActivity) mActivity);
                // rand is read once at tap time and captured, so the confirmation callback uses
                // this value even if the activity's value changes while the dialog is open.
                int rand = activity.getRand();
                if (rand == 0) {
                    // Counts the distinct users on video who are not the host. For example, host
                    // A, then B, C, C and D gives B, C and D: the duplicate C is dropped and A is
                    // skipped, so the count is 3 and the tap goes on.
                    List<MicroVideoRoomInfo.UserListBean> students = new ArrayList<>();
                    Set<String> set = new HashSet<>();
                    if (videoUserList != null) {
                        for (MicroVideoRoomInfo.UserListBean studentOnline : videoUserList) {
                            if (set.add(studentOnline.getUser_id()) && studentOnline.getUser_data().getIs_host() == 0) {
                                students.add(studentOnline);
                            }
                        }
                    }

                    // Four or more non-host users on video blocks the tap with a toast.
                    if (students.size() >= 4) {
                        ToastUtils.showShortToast(mContext, "上墙人数已满");
                        return;
                    }

                    // A student whose user id is already among the users on video gets a toast,
                    // and no dialog opens.
                    for (MicroVideoRoomInfo.UserListBean studentOnline : videoUserList) {
                        if (student.getUserId().equals(studentOnline.getUser_id())) {
                            ToastUtils.showShortToast(mContext, String.format("学生“%s”已经上墙了", student.getName()));
                            return;
                        }
                    }
                }
                // When rand is not 0, the limit and duplicate checks are skipped and the dialog
                // opens straight away.
                showTipDialog(student.getName(), new CallBack() {
                    @Override
                    public void success() {
                        // Both branches stop rand mode the same way. With rand 1 the activity
                        // records the student's id and waits to start. Otherwise it clears the id
                        // and messages the student directly.
                        if (rand == 1) {
                            activity.sendRandMode(0);
                            activity.sendBatchMsg(0);
                            activity.stopRandRunnable();
                            activity.setStudentUserId(student.getUserId());
                            activity.setWaitStart(true);
                        } else {
                            activity.sendRandMode(0);
                            activity.sendBatchMsg(0);
                            activity.stopRandRunnable();
                            activity.setStudentUserId("");
                            activity.setWaitStart(false);
                            // Sends
                            // {"type":"unicast","recv_id":id,"msg":{"type":"roll_call","stage":1}}
                            // to the chosen student only.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("type", "unicast");
                                json.put("recv_id", student.getUserId());
                                JSONObject msg = new JSONObject();
                                msg.put("type", "roll_call");
                                msg.put("stage", 1);
                                json.put("msg", msg);
                                AppSocket.getInstance().sendMessage(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void fail() {
                    }
                });
            }
        });
        adapter.getAdapterHelper().setOnItemLongClickListener(new BaseAdapterHelper.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning false leaves the long press unconsumed for non-hosts. For the host it
                // returns true even if the dialog is later cancelled.
                if (!isHost) {
                    return false;
                }
                MoocVideoActivity.Student student = adapter.getData().get(position);
                showLeaveDialog(student.getName(), new CallBack() {
                    @Override
                    public void success() {
                        // Sends {"type":"unicast","recv_id":id,"msg":{"type":"kick_out"}} to the
                        // chosen student only.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type", "unicast");
                            json.put("recv_id", student.getUserId());
                            JSONObject object=new JSONObject();
                            object.put("type","kick_out");
                            json.put("msg", object);
                            AppSocket.getInstance().sendMessage(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail() {
                    }
                });
                return true;
            }
        });

    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        initRecycleView();

        // Observed with the fragment as lifecycle owner. Each posted list is copied into the
        // adapter, which then redraws every cell.
        LiveDataBus.get().subscribe("updateStudent").observe(this, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                adapter.setData(list);
            }
        });
    }

    /**
     * Builds a confirmation dialog with the title hidden. Each button dismisses the dialog before
     * calling the callback, ok leading to success and cancel to fail.
     */
    private void showTipDialog(String name, CallBack callBack) {
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_cancel_ok)
                .setLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    // Set in init before any button can be clicked, so the listener can dismiss
                    // the dialog.
                    CustomDialog customDialog;
                    private View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_cancel:
                                    customDialog.dismiss();
                                    if (callBack != null) {
                                        callBack.fail();
                                    }
                                    break;
                                case R.id.tv_ok:
                                    customDialog.dismiss();
                                    if (callBack != null) {
                                        callBack.success();
                                    }
                                    break;
                            }
                        }
                    };

                    @Override
                    public void init(CustomDialog customDialog) {
                        this.customDialog = customDialog;
                        TextView tvTitle, content, cancel, ok;
                        tvTitle = customDialog.findViewById(R.id.tv_title);
                        content = customDialog.findViewById(R.id.content);
                        cancel = customDialog.findViewById(R.id.tv_cancel);
                        ok = customDialog.findViewById(R.id.tv_ok);

                        tvTitle.setVisibility(View.GONE);
                        content.setText(String.format("确定让“%s”学生上墙？", name));
                        cancel.setText("否");
                        ok.setText("是");

                        cancel.setOnClickListener(listener);
                        ok.setOnClickListener(listener);
                    }
                }).build();
    }

    /**
     * Uses the same layout and button handling as showTipDialog, with only the prompt text
     * changed.
     */
    private void showLeaveDialog(String name, CallBack callBack) {
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_cancel_ok)
                .setLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    CustomDialog customDialog;
                    private View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_cancel:
                                    customDialog.dismiss();
                                    if (callBack != null) {
                                        callBack.fail();
                                    }
                                    break;
                                case R.id.tv_ok:
                                    customDialog.dismiss();
                                    if (callBack != null) {
                                        callBack.success();
                                    }
                                    break;
                            }
                        }
                    };

                    @Override
                    public void init(CustomDialog customDialog) {
                        this.customDialog = customDialog;
                        TextView tvTitle, content, cancel, ok;
                        tvTitle = customDialog.findViewById(R.id.tv_title);
                        content = customDialog.findViewById(R.id.content);
                        cancel = customDialog.findViewById(R.id.tv_cancel);
                        ok = customDialog.findViewById(R.id.tv_ok);

                        tvTitle.setVisibility(View.GONE);
                        content.setText(String.format("确定让“%s”学生离开该课堂？", name));
                        cancel.setText("否");
                        ok.setText("是");

                        cancel.setOnClickListener(listener);
                        ok.setOnClickListener(listener);
                    }
                }).build();
    }

    @Override
    public boolean interceptBackPressed() {
        return super.interceptBackPressed();
    }

    /**
     * Filled by the dialogs: success for the ok button and fail for cancel. A null callback is
     * skipped.
     */
    public interface CallBack {
        void fail();

        void success();
    }
}
