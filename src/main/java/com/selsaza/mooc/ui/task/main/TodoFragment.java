/*
 * Loads a paged list of tasks (requested with status 0) into a pull-to-refresh RecyclerView and
 * lets the user mark a task finished through a dialog. onCreateView inflates the layout, and
 * initView then wires the list through initRecycleView and posts the first refresh. Pull refresh,
 * load-more, "task_add"/"task_finish" bus messages and a successful finish all go through
 * requestCircleList, which shares the page and requestSeq fields. A finish needs a remark and may
 * carry a picture, which is picked with showUploadImage and then sent by endMyTask. In tablet mode
 * the host must pass its FragmentManager and panes through setView, so a tapped task opens in the
 * right pane instead of a new activity.
 */
package com.selsaza.mooc.ui.task.main;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BackHandledFragment;
import com.selsaza.mooc.glide.GlideEngine;
import com.selsaza.mooc.model.TaskTodoInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.task.details.TaskDetailsActivity;
import com.selsaza.mooc.ui.task.details.TaskDetailsFragment;
import com.selsaza.mooc.ui.task.main.adapter.TodoAdapter;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.util.UploadUtil;
import com.selsaza.mooc.widgets.LinesEditView;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.qmai.dialoglib.CustomDialog;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.tencent.qcloud.tim.uikit.component.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements CallBack so a tablet host can hand this fragment its FragmentManager and layout panes
 * through setView.
 */
public class TodoFragment extends BackHandledFragment implements CallBack {
    private View mBaseView;
    private static final int TYPE_PULLREFRESH = 0X01;//初始化或下拉刷新都用这个type
    private static final int TYPE_UPLOADREFRESH = 0X02;//上拉加载更多用这个type
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TodoAdapter adapter;
    private AdapterWrapper adapterWrapper;
    private LinearLayoutManager layoutManager;
    private FooterView footer;
    private RecyclerViewHelper aRecyclerViewHelper;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LinearLayout ll_box;

    /**
     * Created in initView after the list is wired, and used only by showUploadImage.
     */
    private UploadUtil uploadUtil;

    //目标布局
    ViewGroup targetView;
    //当前布局管理
    FragmentManager fragmentManager;
    //左侧布局
    FrameLayout flLeft;
    //右侧布局
    FrameLayout flRight;
    //显示内容的布局
    FrameLayout flContent;
    private boolean isHorizontal;//是否是平板界面

    public static TodoFragment newInstance() {
        return newInstance(false);
    }

    /**
     * The flag goes into the arguments Bundle so it survives fragment recreation; onCreate reads
     * it back.
     */
    public static TodoFragment newInstance(boolean isHorizontal) {
        TodoFragment fragment = new TodoFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isHorizontal keeps its default of false, so details open in an
        // activity.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run after inflation, because it finds every view inside mBaseView.
        mBaseView = inflater.inflate(R.layout.fragment_all_friend, container, false);
        initView();
        // The storage permission request starts each time the view is created; a denial only shows
        // a toast and blocks nothing here.
        initPermission();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds the adapter and its two click handlers, wraps it with a footer, connects the
     * load-more helper and the refresh listener, and then schedules the first load.
     */
    private void initRecycleView() {
        adapter = new TodoAdapter(mActivity);
        adapter.setOnClickListener(new TodoAdapter.OnClickListener() {
            @Override
            public void onClick(int position, TaskTodoInfo.DataBean item) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);
                // In tablet mode the details fragment is added to R.id.fl_right with the same
                // panes this fragment received, so it can manage the split layout itself.
                if (isHorizontal) {
                    TaskDetailsFragment fragment = new TaskDetailsFragment();
                    bundle.putBoolean("isHorizontal", true);
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // commitAllowingStateLoss lets the add go through even after the activity has
                    // saved its state, at the cost that the transaction may not be restored.
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(TaskDetailsActivity.class, bundle);
                }
            }
        });
        adapter.setOnChildClickListener(new TodoAdapter.OnChildClickListener() {
            @Override
            public void onClick(int position, TaskTodoInfo.DataBean item) {
                new CustomDialog.Builder(mContext).setContentView(R.layout.dialog_task_finish).setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    // Per-dialog holder for the thumbnail URL of the last upload; it stays null
                    // when no picture is chosen, and endMyTask then leaves out pic_url.
                    String uploadUrl;

                    @Override
                    public void init(CustomDialog customDialog) {
                        TextView okButton = (TextView) customDialog.findViewById(R.id.tv_ok);
                        LinesEditView edt_info = (LinesEditView) customDialog.findViewById(R.id.edt_info);
                        ImageView img_upload = (ImageView) customDialog.findViewById(R.id.img_upload);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The remark is required and the picture is optional; an empty
                                // remark keeps the dialog open.
                                if (TextUtils.isEmpty(edt_info.getContentText())) {
                                    ToastUtils.showShortToast(mContext, "请填写备注");
                                    return;
                                }
                                // The dialog closes before the request starts, so the result is
                                // reported only through a toast or a list refresh.
                                customDialog.dismiss();
                                endMyTask(Integer.parseInt(item.getId()), uploadUrl, edt_info.getContentText());
                            }
                        });
                        img_upload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showUploadImage(new UploadUtil.UploadEvent() {
                                    @Override
                                    public void success() {

                                    }

                                    @Override
                                    public void uploadUrl(String fileUrl, String thumbUrl, String gifUrl) {
                                        // The thumbnail URL is what gets submitted, while the full
                                        // file URL is shown in the dialog; a second upload
                                        // overwrites both.
                                        uploadUrl = thumbUrl;
                                        Glide.with(mContext).load(fileUrl).error(R.mipmap.img_camera_upload).into(img_upload);
                                    }
                                });
                            }
                        });
                    }
                }).build();
            }
        });
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        footer = new FooterView(mContext, recyclerView);
        adapterWrapper = new AdapterWrapper(adapter);
        adapterWrapper.addFooterView(footer.getView());

        recyclerView.setAdapter(adapterWrapper);

        // The helper reads and sets load-more state through the footer via the state listener
        // below, and calls loadMore when more rows are needed.
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
        //加载更多的状态提供者
        aRecyclerViewHelper.setOnLoadMoreStateListener(new RecyclerViewHelper.OnLoadMoreStateListener() {
            @Override
            public void setLoadMoreEnable(boolean enable) {
                footer.setLoadMoreEnable(enable);
            }

            @Override
            public boolean isEnableLoadMore() {
                return footer.isEnableLoadMore();
            }

            @Override
            public void setLoadMoreState(boolean enable, boolean isLoadMoreEnd) {
                footer.setLoadMoreState(enable, isLoadMoreEnd);
            }
        });
        //加载更多的监听
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more sends the current value of page, which only a non-empty earlier reply
                // advances.
                requestCircleList(TYPE_UPLOADREFRESH);
            }
        });
        //刷新的监听
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //加载更多是否可用
                aRecyclerViewHelper.setLoadMoreEnable(false);
                requestCircleList(TYPE_PULLREFRESH);
            }
        };
        //设置刷新监听器
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        //设置列表的滚动监听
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
        // Full-screen checking stays off until the first reply arrives; onFinish turns it back on.
        aRecyclerViewHelper.setCheckFullScreen(false);
        //设置初始状态和请求数据
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                aRecyclerViewHelper.setCheckFullScreen(false);
                swipeRefreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    /**
     * Page counter is shared by refresh and load-more: a pull refresh resets it to 1, and any
     * non-empty response advances it by one, so replies to requests sent before a refresh are
     * ignored.
     */
    private void requestCircleList(int type) {
        // Example: a refresh sets page to 1 and bumps requestSeq from 0 to 1. A reply with 10 rows
        // makes page 2, and the next load-more then asks for page 2 under the same seq.
        if (type == TYPE_PULLREFRESH) {
            page = 1;
            requestSeq++;
        }
        final int seq = requestSeq;
        PostRequest request =
                OkGo.post("https://api.example/Customer/getMyTaskList");
        // The status filter and the page size of 10 are fixed for every page.
        request.params("status", 0);
        request.params("page", page);
        request.params("page_size", 10);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (seq != requestSeq) {
                    return;
                }
                String result = response.body(); //这个就是返回来的结果
                LogUtil.i("onSucceed: " + result);
                // A body that cannot be parsed gives null, and it falls through, like a code other
                // than 1, to the footer error state with the list left unchanged.
                TaskTodoInfo taskTodoInfo = GsonUtil.fromJson(result, TaskTodoInfo.class);
                if (taskTodoInfo != null) {
                    int code = taskTodoInfo.getCode();
                    if (code == 1) {
                        List<TaskTodoInfo.DataBean> list = taskTodoInfo.getData();
                        // Page advances only on rows, so an empty load-more reply leaves page as
                        // it was and the same page is asked for again if loading resumes.
                        if (list.size() > 0) {
                            page++;
                        }
                        if (type == TYPE_PULLREFRESH) {
                            swipeRefreshLayout.setRefreshing(false);
                            // setData replaces all rows. setLoadMoreComplete(false) reopens
                            // load-more even if an earlier empty page had ended it.
                            adapter.setData(list);
                            //是否加载完成
                            aRecyclerViewHelper.setLoadMoreComplete(false);

                        } else if (type == TYPE_UPLOADREFRESH) {
                            if (list.size() > 0) {
                                //如果size>0 表示有新数据 添加到adapter中
                                adapter.addData(list);
                            }
                            //表示是否加载完成
                            aRecyclerViewHelper.setLoadMoreComplete(list.size() == 0);
                        }
                        return;
                    }
                }
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (seq != requestSeq) {
                    return;
                }
                // A failed request marks load-more complete, the same call an empty page makes,
                // and shows the footer error. onFinish then stops the spinner.
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            // Runs after success or failure of the latest request, so the spinner stops and
            // load-more is re-enabled even after an error response.
            @Override
            public void onFinish() {
                super.onFinish();
                if (seq != requestSeq) {
                    return;
                }
                aRecyclerViewHelper.setCheckFullScreen(true);
                //设置没有刷新状态
                swipeRefreshLayout.setRefreshing(false);
                //加载更多的功能可用
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });
    }

    /**
     * Starts at 1 and is reset to 1 by every pull refresh; requestSeq starts at 0 and rises only
     * on refreshes.
     */
    int page = 1;
    private int requestSeq;

    /**
     * Must run after inflation. It sets up the list first, because the bus observers below call
     * aRecyclerViewHelper.
     */
    private void initView() {

        ll_box = (LinearLayout) mBaseView.findViewById(R.id.ll_box);

        swipeRefreshLayout = (SwipeRefreshLayout) mBaseView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) mBaseView.findViewById(R.id.recyclerView);

        initRecycleView();

        uploadUtil = new UploadUtil(mActivity);

        // The title bar is added only in tablet mode; the phone layout has none here.
        if (isHorizontal) {
            addTitleBar(getResources().getString(R.string.pad_task_todo));
        }

        //订阅消息-任务添加
        LiveDataBus.get().subscribe("task_add")
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String string) {
                        aRecyclerViewHelper.setLoadMoreEnable(false);
                        requestCircleList(TYPE_PULLREFRESH);
                    }
                });
        //订阅消息-任务完成
        LiveDataBus.get().subscribe("task_finish")
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String string) {
                        aRecyclerViewHelper.setLoadMoreEnable(false);
                        requestCircleList(TYPE_PULLREFRESH);
                    }
                });
    }

    /**
     * Asks for external storage read and write access, which the album picker and upload use.
     */
    private void initPermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                // Only the first refused permission is named in the toast.
                Toast.makeText(mContext, refusedPermissions[0].toString() + " \n" + " is refused you can not do next things", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the album for a single compressed image (GIFs allowed, system camera off), uploads the
     * chosen path through uploadUtil and passes both callbacks on to e when it is not null.
     */
    private void showUploadImage(UploadUtil.UploadEvent e) {
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                .enableSystemCamera(false)
                .setCameraLocation(0)
                .setRecordDuration(15000)
                .setCount(1)
                .filter(Type.image())
                .setGif(true)
                .setSelectMutualExclusion(true)
                .isCompress(true)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
                        List<String> listUpload = new ArrayList<>();
                        // With setCount(1) the list holds at most one photo, but the loop would
                        // also handle more.
                        for (Photo photo : photos) {
                            NineGridBean imageBean = new NineGridBean(photo.path);
                            //待压缩的高清封图
                            listUpload.add(imageBean.getOriginUrl());
                        }
                        uploadUtil.upload(listUpload, new UploadUtil.UploadEvent() {
                            @Override
                            public void success() {
                                if (e != null) {
                                    e.success();
                                }
                            }

                            @Override
                            public void uploadUrl(String fileUrl, String thumbUrl, String gifUrl) {
                                if (e != null) {
                                    e.uploadUrl(fileUrl, thumbUrl, gifUrl);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Sends pic_url and remark only when they are non-empty. Code 1 broadcasts "task_finish" and
     * reloads page 1, and any other code shows the server's message.
     */
    private void endMyTask(int id, String picUrl, String remark) {
        PostRequest request =
                OkGo.post("https://api.example/Customer/endMyTask");
        request.params("id", id);
        if (!TextUtils.isEmpty(picUrl)) {
            request.params("pic_url", picUrl);
        }
        if (!TextUtils.isEmpty(remark)) {
            request.params("remark", remark);
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body(); //这个就是返回来的结果
                LogUtil.i("onSucceed: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        //发送刷新通知
                        LiveDataBus.get().postValue("task_finish", "");
                        aRecyclerViewHelper.setLoadMoreEnable(false);
                        requestCircleList(TYPE_PULLREFRESH);
                    } else {
                        ToastUtils.showShortToast(mContext, message);
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks code or message, ends here with a
                    // generic error toast.
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }
        });
    }

    @Override
    public boolean interceptBackPressed() {
        // Back presses go to the base class unchanged.
        return super.interceptBackPressed();
    }

    /***********************
     * 添加TitleBar方法
     *****************************************/
    //添加TitleBar
    public void addTitleBar(String title) {
        //复用之前的TitleBar
        TitleBar removeTitleBar = (TitleBar) ll_box.findViewWithTag("TitleBar");
        // A bar found by its "TitleBar" tag is reused and its actions are cleared, so repeated
        // calls never stack bars. A new bar goes in at index 0, above the list.
        TitleBar titleBar;
        if (removeTitleBar != null) {
            titleBar = removeTitleBar;
            titleBar.removeLeftAllActions();
            titleBar.removeRightAllActions();
        } else {
            titleBar = new TitleBar(mContext);
            titleBar.setTag("TitleBar");
            ll_box.addView(titleBar, 0);
        }
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setTitle(title);
        titleBar.setTitleColor(getResources().getColor(R.color.color_44));
    }

    /**
     * Stores the host's FragmentManager and panes. In tablet mode this must happen before a task
     * is tapped, because the click handler uses fragmentManager and the panes.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup activity, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        targetView = activity;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }
}
