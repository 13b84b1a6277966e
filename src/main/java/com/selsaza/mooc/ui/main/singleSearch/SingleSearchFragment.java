/*
 * Shows search results for one category, seeded from a Category argument: its title fills the
 * search box, desc becomes the type label and type filters the request. Extra HttpParams from the
 * arguments are added to every request. Results come from a paged POST through OkGo. Each response
 * is flattened into header-plus-rows items for a MultiTypeAdapter, which is wrapped with a
 * load-more footer. The page number advances only when rows come back. The row binders and the
 * horizontal-mode removal use the fragment host and panes stored by setView, so it must run before
 * onCreateView. The back arrow and cancel post searchClear and then close the screen.
 */
package com.selsaza.mooc.ui.main.singleSearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.Constants;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.SearchInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.circle.main.FooterView;
import com.selsaza.mooc.ui.main.search.viewHolder.ArticleViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.Category;
import com.selsaza.mooc.ui.main.search.viewHolder.CourseViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.LivingCourseViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.OfficialAccountViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.ParentViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.SeriesCourseViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.StudentViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.TeacherViewBinder;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SoftKeyBoardUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.adapter.AdapterWrapper;
import com.kathline.friendcircle.adapter.RecyclerViewHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SingleSearchFragment extends BaseFragment implements CallBack {

    private View mBaseView;
    private Unbinder bind;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.main_title_bar)
    LinearLayout mainTitleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private Category info;
    private MultiTypeAdapter adapter;
    /**
     * Holds the rows from every loaded page. The adapter is given this same list object, and a new
     * keyword swaps in a fresh one.
     */
    private List<Object> list;
    private boolean isHorizontal;
    private AdapterWrapper adapterWrapper;
    private FooterView footer;
    private RecyclerViewHelper aRecyclerViewHelper;
    private OnBackPressedCallback onBackPressedCallback;
    /**
     * Extra request parameters from the arguments; every search request sends them first.
     */
    private HttpParams params;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    /**
     * Next page to request, counting from 1. It resets to 1 on a new keyword and goes up after
     * each non-empty response.
     */
    int page = 1;
    private BaseFragment fragment = this;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, info stays null and onCreateView closes the screen at once.
        if (getArguments()!=null){
            isHorizontal = getArguments().getBoolean("isHorizontal");
             info = (Category) getArguments().getSerializable(SingleSearchActivity.DATA);
            params = (HttpParams)getArguments().getSerializable(SingleSearchActivity.PARAMS);
        }
        // The system back posts the clear notice, as the back arrow does. The callback disables
        // itself first, so the same back press then goes on to close the screen.
        onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressedCallback.setEnabled(false);
                notifySearch();
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_single_search, container, false);
        bind = ButterKnife.bind(this, mBaseView);
        // With no category there is nothing to search. The screen is removed (a fragment
        // transaction in horizontal mode, finishing the activity otherwise), and the bare view is
        // returned without list setup.
        if (info == null) {
           if (isHorizontal){
               fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
           }else {
               finishAnimActivity();
           }
           return mBaseView;
        }
        // Seeding the search box sends no request by itself.
        edtSearch.setText(info.title);
        tvType.setText(info.desc);
        // initData must run before initRecyclerView, because the load-more path calls search, and
        // search appends to the list that initData creates.
        initData();
        initRecyclerView();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreateView.
        bind.unbind();
    }

    private void initData() {
        list = new ArrayList<>();
        // Only the IME search action is handled; other actions return false so the default editor
        // behaviour still applies.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = edtSearch.getText().toString();
                    // An empty keyword consumes the action without sending a request.
                    if (TextUtils.isEmpty(key)) {
                        return true;
                    }
                    if (TextUtils.isEmpty(key)) {
                        ToastUtils.showShortToast(mContext, "搜索内容不能为空");
                        return false;
                    }
                    // A new keyword starts again at page 1 with a fresh list. The adapter keeps
                    // showing the old rows until the response calls setItems with the new list.
                    SoftKeyBoardUtil.hideKeyBoard(mActivity);
                    page = 1;
                    list = new ArrayList<>();
                    search(key);
                    return true;
                }
                return false;
            }
        });
    }

    private void initRecyclerView() {
        // Each result type gets its own binder. All of them share mActivity, isHorizontal, and the
        // fragment host and panes held at this moment, so later setView calls do not reach them.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MultiTypeAdapter();
        CategoryItem1ViewBinder categoryItem1ViewBinder = new CategoryItem1ViewBinder();
        categoryItem1ViewBinder.getAdapterHelper().addChildClickViewIds(R.id.tv_more);
        categoryItem1ViewBinder.getAdapterHelper().setOnItemChildClickListener(new BaseAdapterHelper.OnItemChildClickListener() {
            @Override
            public void onClick(View v, int position) {
            }
        });
        adapter.register(Category.class, categoryItem1ViewBinder);
        ParentViewBinder parentViewBinder = new ParentViewBinder(mActivity,isHorizontal);
        parentViewBinder.setView(fragmentManager,flRight,flLeft,flRight,flContent);
        adapter.register(SearchInfo.DataBean.ParentBean.class, parentViewBinder);
        StudentViewBinder studentViewBinder = new StudentViewBinder(mActivity,isHorizontal);
        studentViewBinder.setView(fragmentManager,flRight,flLeft,flRight,flContent);
        adapter.register(SearchInfo.DataBean.StudentBean.class, studentViewBinder);
        TeacherViewBinder teacherViewBinder = new TeacherViewBinder(mActivity,isHorizontal);
        teacherViewBinder.setView(fragmentManager,flRight,flLeft,flRight,flContent);
        adapter.register(SearchInfo.DataBean.TeacherBean.class, teacherViewBinder);
        OfficialAccountViewBinder officialAccountViewBinder = new OfficialAccountViewBinder(mActivity,isHorizontal);
        officialAccountViewBinder.setView(fragmentManager,flRight,flLeft,flRight,flContent);
        adapter.register(SearchInfo.DataBean.OfficialAccountBean.class, officialAccountViewBinder);
        CourseViewBinder courseViewBinder = new CourseViewBinder(mActivity,isHorizontal);
        courseViewBinder.setView(fragmentManager,flRight,flLeft,flRight,flContent);
        adapter.register(SearchInfo.DataBean.CourseBean.class, courseViewBinder);
        LivingCourseViewBinder livingCourseViewBinder = new LivingCourseViewBinder(mActivity,isHorizontal);
        livingCourseViewBinder.setView(fragmentManager,flRight,flLeft,flRight,flContent);
        adapter.register(SearchInfo.DataBean.LiveCourseBean.class, livingCourseViewBinder);
        SeriesCourseViewBinder seriesCourseViewBinder = new SeriesCourseViewBinder(mActivity,isHorizontal);
        seriesCourseViewBinder.setView(fragmentManager,flRight,flLeft,flRight,flContent);
        adapter.register(SearchInfo.DataBean.SeriesCourseBean.class, seriesCourseViewBinder);
        ArticleViewBinder articleViewBinder = new ArticleViewBinder(mActivity,isHorizontal);
        articleViewBinder.setView(fragmentManager,flRight,flLeft,flRight,flContent);
        adapter.register(SearchInfo.DataBean.ArticleBean.class, articleViewBinder);
        // Wraps the adapter so a FooterView sits after the result rows. RecyclerViewHelper then
        // drives load-more through that footer via the state listener below.
        adapterWrapper = new AdapterWrapper(adapter);
        footer = new FooterView(mContext, recyclerView);
        adapterWrapper.addFooterView(footer.getView());
        recyclerView.setAdapter(adapterWrapper);
        aRecyclerViewHelper = new RecyclerViewHelper(recyclerView, adapterWrapper);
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
            public void setLoadMoreState(boolean isLoadingMore, boolean noMoreData) {
                footer.setLoadMoreState(isLoadingMore, noMoreData);
            }
        });
        // Load-more re-runs the search with the box's current text and the current page, which the
        // last non-empty response already advanced.
        aRecyclerViewHelper.setOnLoadMoreListener(new RecyclerViewHelper.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                search(edtSearch.getText().toString());
            }
        });
    }


    private void search(String keyword) {
        // Sends the category's HttpParams first, then keyword, type, page and a page size of 30.
        PostRequest<String> post = OkGo.<String>post("https://api-server.example/customer/search");
        post.params(params);
        post.params("keyword", keyword);
        post.params("type", info.type);
        post.params("page", page);
        post.params("page_count", 30);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.i("onSucceed: " + body);
                // This local shadows the info field, so from here on info is the parsed response,
                // not the Category.
                SearchInfo info = GsonUtil.fromJson(body, SearchInfo.class);
                if (info != null) {
                    // Code 1 means success. Other codes show the server's message, and a body that
                    // fails to parse shows a generic error.
                    if (info.getCode() == 1) {
                        List<Object> items = new ArrayList<>();
                        // Each non-empty group is added as a Category header followed by its rows,
                        // in a fixed order. The header's type is the label's index in
                        // Constants.searchType, or -1 if the label is absent. Example: one parent
                        // and two teachers give [Category(家长), parent, Category(教师), teacher,
                        // teacher].
                        List<String> type = Arrays.asList(Constants.searchType);
                        // 家长
                        List<SearchInfo.DataBean.ParentBean> parent = info.getData().getParent();
                        if (parent != null && parent.size() > 0) {
                            items.add(new Category(type.indexOf("家长"), keyword, "家长"));
                            items.addAll(parent);
                        }
                        // 学生
                        List<SearchInfo.DataBean.StudentBean> student = info.getData().getStudent();
                        if (student != null && student.size() > 0) {
                            items.add(new Category(type.indexOf("学生"), keyword, "学生"));
                            items.addAll(student);
                        }
                        // 教师
                        List<SearchInfo.DataBean.TeacherBean> teacher = info.getData().getTeacher();
                        if (teacher != null && teacher.size() > 0) {
                            items.add(new Category(type.indexOf("教师"), keyword, "教师"));
                            items.addAll(teacher);
                        }
                        // 公众号
                        List<SearchInfo.DataBean.OfficialAccountBean> official_account = info.getData().getOfficial_account();
                        if (official_account != null && official_account.size() > 0) {
                            items.add(new Category(type.indexOf("公众号"), keyword, "公众号"));
                            items.addAll(official_account);
                        }
                        // 直播课
                        List<SearchInfo.DataBean.LiveCourseBean> live_course = info.getData().getLive_course();
                        if (live_course != null && live_course.size() > 0) {
                            items.add(new Category(type.indexOf("直播课"), keyword, "直播课"));
                            items.addAll(live_course);
                        }
                        // 视频课
                        List<SearchInfo.DataBean.CourseBean> course = info.getData().getCourse();
                        if (course != null && course.size() > 0) {
                            items.add(new Category(type.indexOf("视频课"), keyword, "视频课"));
                            items.addAll(course);
                        }
                        // 系列课程
                        List<SearchInfo.DataBean.SeriesCourseBean> series_course = info.getData().getSeries_course();
                        if (series_course != null && series_course.size() > 0) {
                            items.add(new Category(type.indexOf("系列课程"), keyword, "系列课程"));
                            items.addAll(series_course);
                        }
                        // 文章课
                        List<SearchInfo.DataBean.ArticleBean> article = info.getData().getArticle();
                        if (article != null && article.size() > 0) {
                            items.add(new Category(type.indexOf("文章课"), keyword, "文章课"));
                            items.addAll(article);
                        }
                        // The page counter moves only on a non-empty response; an empty one passes
                        // true to setLoadMoreComplete.
                        if (items.size() > 0) {
                            page++;
                        }
                        list.addAll(items);
                        // The adapter gets the same growing list, and a full refresh redraws every
                        // row, including earlier pages.
                        adapter.setItems(list);
                        adapter.notifyDataSetChanged();
                        aRecyclerViewHelper.setLoadMoreComplete(items.size()==0);
                    } else {
                        ToastUtils.showShortToast(mContext, info.getMessage());
                    }
                } else {
                    ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                aRecyclerViewHelper.setLoadMoreComplete(true);
                if (footer != null) {
                    footer.setErrorState();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and failure alike, re-enabling load-more; a page that failed
                // on a network error shows the footer error state until the next search.
                aRecyclerViewHelper.setCheckFullScreen(true);
                aRecyclerViewHelper.setLoadMoreEnable(true);
            }
        });


    }

    private void notifySearch() {
        // 通知原界面清除搜索
        LiveDataBus.get().postValue("searchClear","");
    }


    @OnClick({R.id.img_back, R.id.tv_cancel})
    public void onViewClicked(View view) {
        // Both buttons clear the previous screen's search and then close this one. In horizontal
        // mode the fragment is removed through fragmentManager; otherwise finishAnimActivity is
        // called.
        switch (view.getId()) {
            case R.id.img_back:
                notifySearch();
                if (isHorizontal){
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }else {
                    finishAnimActivity();
                }
                break;
            case R.id.tv_cancel:
                notifySearch();
                if (isHorizontal){
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }else {
                    finishAnimActivity();
                }
                break;
        }
    }

    /**
     * Only stores the references. initRecyclerView forwards them to every row binder, and the
     * close paths use fragmentManager.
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
