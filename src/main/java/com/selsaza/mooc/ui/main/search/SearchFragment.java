/*
 * Runs the combined search screen. The user picks a search type from the spinner, an optional
 * course type from the radio group, and optional region, grade, subject and textbook-version
 * filters, then submits through the keyboard's search action. search() builds a POST from those
 * filter fields and flattens the response into one list: each non-empty group becomes a Category
 * header followed by its beans, and a MultiTypeAdapter renders them with one binder per class. The
 * presenter loads filter data and shows pickers, reporting back through SearchContract callbacks
 * that write the filter fields. In horizontal mode, navigation places fragments into the panes
 * given by setView; otherwise it starts activities.
 */
package com.selsaza.mooc.ui.main.search;

import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsaza.mooc.Constants;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BaseAdapterHelper;
import com.selsaza.mooc.base.BasePresenterFragment;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.model.SearchInfo;
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.TextbookVersion;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.main.search.viewHolder.ArticleViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.Category;
import com.selsaza.mooc.ui.main.search.viewHolder.CategoryItemViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.CourseViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.LivingCourseViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.OfficialAccountViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.ParentViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.SeriesCourseViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.StudentViewBinder;
import com.selsaza.mooc.ui.main.search.viewHolder.TeacherViewBinder;
import com.selsaza.mooc.ui.main.singleSearch.SingleSearchActivity;
import com.selsaza.mooc.ui.main.singleSearch.SingleSearchFragment;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SoftKeyBoardUtil;
import com.selsaza.mooc.util.StringUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.spinner.MySpinner;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Serves as the SearchContract view for SearchPresenter. It is also a CallBack that receives the
 * FragmentManager and frame layouts used in horizontal mode.
 */
public class SearchFragment extends BasePresenterFragment<SearchPresenter> implements SearchContract.View , CallBack {


    /**
     * These panes and the manager are set only by setView and stay null until it runs.
     * initRecyclerView hands the binders whatever these fields hold at that moment, so setView has
     * to come before the view is created.
     */
    FrameLayout flContent;
    FrameLayout flLeft;
    FrameLayout flRight;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    private View mBaseView;


    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.mySpinner)
    MySpinner mySpinner;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.rg_box)
    RadioGroup rgBox;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rb3)
    RadioButton rb3;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.tv_course_version)
    TextView tvCourseVersion;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_restart)
    TextView tvRestart;
    @BindView(R.id.ll_select)
    LinearLayout llSelect;
    @BindView(R.id.ll_result)
    LinearLayout llResult;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_search_region)
    LinearLayout llSearchRegion;
    @BindView(R.id.ll_search_grade)
    LinearLayout llSearchGrade;
    @BindView(R.id.ll_search_subject)
    LinearLayout llSearchSubject;
    @BindView(R.id.ll_search_course_version)
    LinearLayout llSearchCourseVersion;



    /**
     * Holds the ButterKnife binding made in onCreateView; it is released in onDestroy.
     */
    private Unbinder bind;
    /**
     * The loaded grade list, cached so a later tap on the grade row reopens the dialog without
     * another load.
     */
    private Grade grade;
    private TextbookVersion textbookVersion;
    /**
     * The loaded city JSON, cached so the region row can reopen the city dialog.
     */
    private String cityJson;
    /**
     * The most recent search request. Its params are forwarded when a category's more link is
     * tapped, and Category rows only exist after a search has set it.
     */
    private PostRequest<String> post;
    /**
     * The spinner position, sent as "type". It starts at 0 to match setSelectedPosition(0) in
     * initData.
     */
    private int type = 0;
    /**
     * 0 means no course-type filter; rb1 to rb3 set 1 to 3.
     */
    private int courseType = 0;
    /**
     * null means no region level was picked. All three are set together by the city picker and
     * sent by id.
     */
    private CityEntity provinceInfo;
    private CityEntity cityInfo;
    private CityEntity areaInfo;
    /**
     * 0 means unset, and the matching parameter is left out of the request.
     */
    private int gradeId;
    private int subjectId;
    private int textbookVersionId;
    private MultiTypeAdapter adapter;

    private boolean isHorizontal = false;

    /**
     * Reads isHorizontal before onCreateView, because initRecyclerView passes the flag to every
     * binder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_search, container, false);
        // The views must be bound first, because initData and initRecyclerView use them right
        // away.
        bind = ButterKnife.bind(this, mBaseView);

        initData();
        initRecyclerView();
        return mBaseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    private void initData() {
        String[] searchType = Constants.searchType;
        // The 80dp and 200dp caps are converted to pixels for the current screen density.
        mySpinner.setMaxWidth(DensityUtil.dip2px(mContext, 80));
        mySpinner.setMaxHeight(DensityUtil.dip2px(mContext, 200));
        mySpinner.setShowIndicator(true);
        mySpinner.setData(Arrays.asList(searchType));
        mySpinner.setSelectedPosition(0);
        // Only stores the position. It takes effect at the next search, not on the shown results.
        mySpinner.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                type = position;
            }
        });
        // Any other id, such as the -1 that clearCheck reports, leaves courseType as it was. This
        // is why tv_restart sets courseType to 0 itself.
        rgBox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        courseType = 1;
                        break;
                    case R.id.rb2:
                        courseType = 2;
                        break;
                    case R.id.rb3:
                        courseType = 3;
                        break;
                }
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Empty input just hides the keyboard without
                // sending a request, and returning true in both branches stops the default editor
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String input = edtSearch.getText().toString();
                    if (!TextUtils.isEmpty(input)) {
                        SoftKeyBoardUtil.hideKeyBoard(mActivity);
                        search(input);
                    } else {
                        SoftKeyBoardUtil.hideKeyBoard(mActivity);
                    }
                    return true;
                }
                return false;
            }
        });


        // A "searchClear" event reuses the cancel button's click path to return to the search pane
        // and reset the filters. Observing with this fragment as lifecycle owner ties delivery to
        // its lifecycle.
        LiveDataBus.get()
                .subscribe("searchClear")
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        tvCancel.performClick();
                    }
                });
    }

    private void initRecyclerView() {
        adapter = new MultiTypeAdapter();
        CategoryItemViewBinder binder = new CategoryItemViewBinder();
        // Only taps on tv_more inside a category row reach the listener below.
        binder.getAdapterHelper().addChildClickViewIds(R.id.tv_more);
        binder.getAdapterHelper().setOnItemChildClickListener(new BaseAdapterHelper.OnItemChildClickListener() {
            @Override
            public void onClick(View childView, int position) {
                // The listener is attached to the Category binder, so the item at this adapter
                // position is a Category.
                Category category = (Category) adapter.getItems().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",category);
                // Forwarding the original request's params lets the single-category screen repeat
                // the same keyword and filters.
                bundle.putSerializable("params",post.getParams());
                // In horizontal mode a SingleSearchFragment is added to fl_left under a tag and
                // given the same panes. Otherwise the bundle starts SingleSearchActivity.
                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    SingleSearchFragment fragment = new SingleSearchFragment();
                    fragment.setArguments(bundle);
                    fragment.setView(fragmentManager,flRight,flLeft,flRight,flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_left, fragment, "fragmentLeftTag")
                            .commitAllowingStateLoss();
                } else {
                    startAnimActivity(SingleSearchActivity.class,bundle);
                }


            }
        });
        // search() only adds Category and the eight bean classes registered below, each mapped to
        // its own binder that gets the activity, the layout flag and the panes.
        adapter.register(Category.class, binder);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each call builds a fresh request and replaces post. Zero ids and null regions are left out.
     * For example, type 2, gradeId 5 and no other filters send keyword, type=2, grade_id=5, page
     * and page_count.
     */
    private void search(String input) {
        post = OkGo.post("https://api-server.example/customer/search");
        post.params("keyword", input);
        post.params("type", type);
        if (courseType != 0) {
            post.params("course_type", courseType);
        }
        if (gradeId != 0) {
            post.params("grade_id", gradeId);
        }
        if (subjectId != 0) {
            post.params("subject_id", subjectId);
        }
        if (textbookVersionId != 0) {
            post.params("textbook_version_id", textbookVersionId);
        }
        if (provinceInfo != null) {
            post.params("province_id", provinceInfo.getId());
        }
        if (cityInfo != null) {
            post.params("city_id", cityInfo.getId());
        }
        if (areaInfo != null) {
            post.params("area_id", areaInfo.getId());
        }

        // Always asks for page 0 with a page_count of 30; no further pages are requested here.
        post.params("page", 0);
        post.params("page_count", 30);
        post.execute(new StringCallback() {
                         @Override
                         public void onSuccess(Response<String> response) {
                             // ButterKnife's unbind nulls bound views, so a null rlSearch means
                             // the fragment was destroyed before the response arrived, and the
                             // response is dropped.
                             if (rlSearch == null) {
                                 return;
                             }
                             String body = response.body();
                             LogUtil.i("onSucceed: " + body);
                             SearchInfo info = GsonUtil.fromJson(body, SearchInfo.class);
                             if (info != null) {
                                 // A code of 1 counts as success. Other codes show the server's
                                 // message, and a body that fails to parse shows a generic error.
                                 if (info.getCode() == 1) {
                                     // Each header's index is its label's position in the same
                                     // array that fills the spinner, or -1 if the label is absent.
                                     List<String> strings = Arrays.asList(Constants.searchType);
                                     rlSearch.setVisibility(View.GONE);
                                     llResult.setVisibility(View.VISIBLE);

                                     // Groups are added in a fixed order: parent, student,
                                     // teacher, official account, live course, course, series
                                     // course, article. A null or empty group gets no header. For
                                     // example, two teachers and one article give [Category,
                                     // teacher, teacher, Category, article].
                                     List<Object> items = new ArrayList<>();
                                     List<SearchInfo.DataBean.ParentBean> parent = info.getData().getParent();
                                     if (parent != null && parent.size() > 0) {
                                         items.add(new Category(strings.indexOf("家长"), input, "家长"));
                                         items.addAll(parent);
                                     }
                                     List<SearchInfo.DataBean.StudentBean> student = info.getData().getStudent();
                                     if (student != null && student.size() > 0) {
                                         items.add(new Category(strings.indexOf("学生"), input, "学生"));
                                         items.addAll(student);
                                     }
                                     List<SearchInfo.DataBean.TeacherBean> teacher = info.getData().getTeacher();
                                     if (teacher != null && teacher.size() > 0) {
                                         items.add(new Category(strings.indexOf("教师"), input, "教师"));
                                         items.addAll(teacher);
                                     }
                                     List<SearchInfo.DataBean.OfficialAccountBean> official_account = info.getData().getOfficial_account();
                                     if (official_account != null && official_account.size() > 0) {
                                         items.add(new Category(strings.indexOf("公众号"), input, "公众号"));
                                         items.addAll(official_account);
                                     }
                                     List<SearchInfo.DataBean.LiveCourseBean> live_course = info.getData().getLive_course();
                                     if (live_course != null && live_course.size() > 0) {
                                         items.add(new Category(strings.indexOf("直播课"), input, "直播课"));
                                         items.addAll(live_course);
                                     }
                                     List<SearchInfo.DataBean.CourseBean> course = info.getData().getCourse();
                                     if (course != null && course.size() > 0) {
                                         items.add(new Category(strings.indexOf("视频课"), input, "视频课"));
                                         items.addAll(course);
                                     }
                                     List<SearchInfo.DataBean.SeriesCourseBean> series_course = info.getData().getSeries_course();
                                     if (series_course != null && series_course.size() > 0) {
                                         items.add(new Category(strings.indexOf("系列课程"), input, "系列课程"));
                                         items.addAll(series_course);
                                     }
                                     List<SearchInfo.DataBean.ArticleBean> article = info.getData().getArticle();
                                     if (article != null && article.size() > 0) {
                                         items.add(new Category(strings.indexOf("文章课"), input, "文章课"));
                                         items.addAll(article);
                                     }

                                     // Replaces the whole list, so earlier results are discarded.
                                     adapter.setItems(items);
                                     adapter.notifyDataSetChanged();
                                 } else {
                                     ToastUtils.showShortToast(mContext, info.getMessage());
                                 }
                             } else {
                                 ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                             }

                         }
                     }
        );
    }

    @Override
    protected SearchPresenter initPresent() {
        return new SearchPresenter(this);
    }

    @Override
    public Context getBaseContext() {
        return mContext;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public void loadCityDataSuccess(String cityJson) {
        // The JSON is cached even when empty, but the dialog opens only for non-empty data.
        this.cityJson = cityJson;
        if (!TextUtils.isEmpty(cityJson)) {
            loadCityDialog(cityJson);
        }
    }

    private void loadCityDialog(String cityJson) {
        presenter.showCityDialog(cityJson, new SearchContract.CitySelectCallBack() {
            @Override
            public void onOptionsSelected(int p, CityEntity province,
                                          int c, CityEntity city,
                                          int a, CityEntity area) {
                // A missing level contributes an empty string. A province and city with no area
                // show just those two texts run together.
                String cityp = "";
                String cityc = "";
                String citya = "";
                if (province != null) {
                    cityp = province.getWheelText();
                }
                if (city != null) {
                    cityc = city.getWheelText();
                }
                if (area != null) {
                    citya = area.getWheelText();
                }
                tvRegion.setText(cityp + cityc + citya);
                provinceInfo = province;
                cityInfo = city;
                areaInfo = area;
            }
        });
    }

    @Override
    public void loadGradeDataSuccess(Grade grade) {
        // As with the city data, the grade is cached even when null, but the dialog opens only for
        // a non-null grade.
        this.grade = grade;
        if (grade != null) {
            loadGradeDialog(grade);
        }
    }

    private void loadGradeDialog(Grade grade) {
        presenter.showGradeDialog(grade, new SearchContract.SingleSelectCallBack() {

            @Override
            public void onOptionsSelected(int id, String title) {
                // The picker's id is an index into grade.getData(), and the entry's id string is
                // parsed into the grade id.
                int newGradeId = Integer.parseInt(grade.getData().get(id).getId());
                // Subjects are loaded per grade, so a different grade clears the chosen subject.
                // Picking grade 4 while grade 3 is set clears it, while picking 3 again keeps it.
                if (newGradeId != gradeId) {
                    subjectId = 0;
                    tvSubject.setText("");
                }
                gradeId = newGradeId;
                tvGrade.setText(title);
            }
        });
    }

    @Override
    public void loadTextBookVersionSuccess(TextbookVersion textbookVersion) {
        this.textbookVersion = textbookVersion;
        if (textbookVersion != null) {
            loadTextBookVersionDialog();
        }
    }

    private void loadTextBookVersionDialog() {
        presenter.showTextBookVersionDialog(textbookVersion, new SearchContract.SingleSelectCallBack() {

            @Override
            public void onOptionsSelected(int id, String title) {
                // id is an index into textbookVersion.getData(), as for the grade; the entry's id
                // becomes textbookVersionId.
                textbookVersionId = Integer.parseInt(textbookVersion.getData().get(id).getId());
                tvCourseVersion.setText(title);
            }
        });
    }

    @OnClick({R.id.img_back, R.id.tv_cancel, R.id.ll_search_region, R.id.ll_search_grade, R.id.ll_search_subject, R.id.ll_search_course_version, R.id.tv_restart})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // In horizontal mode the fragment removes itself from the given FragmentManager.
                // Otherwise it finishes its host activity.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
                break;
            case R.id.ll_search_region:
                // Reopens the picker with the cached city JSON.
                loadCityDialog(cityJson);
                break;
            case R.id.ll_search_grade:
                // Reopens the picker with the cached grade list.
                loadGradeDialog(grade);
                break;
            case R.id.ll_search_subject:
                // Subjects are requested by grade id, so nothing can be shown before a grade is
                // picked.
                if (gradeId == 0) {
                    ToastUtils.showShortToast(mContext, "您还没有选择年级");
                    return;
                }
                presenter.loadSubjectData(gradeId,new SearchContract.CallBack() {
                    @Override
                    public void confirm(List<Integer> ids, List<String> texts) {
                        // Only the first selected id becomes subjectId, while the label shows
                        // every selected text joined by StringUtil.listToString.
                        subjectId = ids.get(0);
                        tvSubject.setText(StringUtil.listToString(texts));
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.ll_search_course_version:
                loadTextBookVersionDialog();
                break;
            case R.id.tv_cancel:
                // Returns to the search pane and clears the keyword. Calling onViewClicked
                // directly with tvRestart then resets every filter, because only the view's id is
                // read.
                rlSearch.setVisibility(View.VISIBLE);
                llResult.setVisibility(View.GONE);
                edtSearch.setText("");
                onViewClicked(tvRestart);
                break;
            // Puts each filter back to its unset value (0 or null) and clears its label. The
            // search type and the cached dialog data are kept.
            case R.id.tv_restart:
                rgBox.clearCheck();
                courseType = 0;

                tvRegion.setText("");
                provinceInfo = null;
                cityInfo = null;
                areaInfo = null;

                tvGrade.setText("");
                gradeId = 0;

                tvSubject.setText("");
                subjectId = 0;

                tvCourseVersion.setText("");
                textbookVersionId = 0;
                break;
        }
    }


    /**
     * Stores the manager and panes used for horizontal navigation. initRecyclerView passes them on
     * to the binders, so this call has to come before onCreateView.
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
