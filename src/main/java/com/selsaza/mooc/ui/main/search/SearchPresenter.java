/*
 * Supplies the search screen's filter choices: region, grade, subject and textbook version. Each
 * load method shows a loading dialog, requests data through ConstantRequest and hides the dialog
 * on both success and failure. On a response whose code is 1 it hands the result to the view, or
 * for subjects straight to the subject dialog. The show methods take that loaded data and open a
 * bottom picker or dialog, reporting the user's choice through the callback passed in. The city,
 * grade and textbook-version show methods call their load method instead when given no data, so
 * the view is expected to cache what the load callbacks return and pass it back.
 */
package com.selsaza.mooc.ui.main.search;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.model.CityEntity;
import com.selsaza.mooc.model.config.Grade;
import com.selsaza.mooc.model.config.Subject;
import com.selsaza.mooc.model.config.TextbookVersion;
import com.selsaza.mooc.ui.auth.SubjectAdapter;
import com.selsaza.mooc.util.CityHelper;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LoadingDialogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.picker.LinkagePicker;
import com.kathline.picker.SinglePicker;
import com.kathline.picker.listener.OnItemPickListener;
import com.kathline.picker.listener.OnOptionsChangedListener;
import com.kathline.picker.listener.OnOptionsSelectedListener;
import com.qmai.dialoglib.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter extends BasePresenter implements SearchContract.Presenter {
    private static final String TAG = SearchPresenter.class.getSimpleName();
    /**
     * Taken from the view once in the constructor; used as the context for every loading dialog,
     * picker, dialog and toast.
     */
    BaseActivity activity;
    SearchContract.View view;

    public SearchPresenter(SearchContract.View view) {
        this.view = view;
        activity = view.getBaseActivity();
    }

    @Override
    public void loadCityData() {
        // Hiding happens in both success and fail, so every completed request clears the loading
        // dialog whatever its outcome.
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getAllRegionList(new ConstantRequest.CallBack() {
            @Override
            public void success(String response) {
                LoadingDialogUtil.getInstance().hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 is passed on; any other code, or a JSONException, leaves the
                    // view unnotified with the loading dialog already hidden.
                    if (jsonObject.getInt("code") == 1) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // The region list arrives as a string nested inside data, e.g.
                        // {"code":1,"data":{"data":"[...]"}}, and is forwarded without parsing;
                        // showCityDialog parses it later.
                        String data = jsonObject1.getString("data");
                        view.loadCityDataSuccess(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String message) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void showCityDialog(String data, SearchContract.CitySelectCallBack citySelectCallBack) {
        // Null or empty data means regions were not loaded yet, so a request is started instead;
        // this call does not open the picker itself.
        if (!TextUtils.isEmpty(data)) {
            LinkagePicker picker = new LinkagePicker<>(activity);
            picker.setCanLoop(false);//禁用循环
            // Only the first two columns are shown; district lists are still built below, and the
            // third column's values are still passed to the callback.
            picker.setShowStatus(new boolean[]{true, true, false});//显示第一、第二.。。级数据
            picker.setLineSpacing(30);//设置条目的行间距30
            picker.setVisibleItems(5);//显示的条目个数
            picker.setSoundEffect(true);
            picker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            picker.setGravity(Gravity.BOTTOM);
            picker.setOnOptionsSelectedListener(new OnOptionsSelectedListener<CityEntity>() {
                @Override
                public void onOptionsSelected(int options1, CityEntity item1, int options2, CityEntity item2, int options3, CityEntity item3) {
                    // All three levels are forwarded unchanged, including the hidden third
                    // column's index and item.
                    if (citySelectCallBack != null)
                        citySelectCallBack.onOptionsSelected(options1, item1, options2, item2, options3, item3);
                }
            });
            //设置滚动监听
            picker.setOnOptionsChangedListener(new OnOptionsChangedListener<CityEntity>() {
                @Override
                public void onOptionsSelected(int options1, CityEntity item1, int options2, CityEntity item2, int options3, CityEntity item3) {
                }
            });
            // The picker is shown before its data is set; the three lists start empty and
            // CityHelper fills them in place from the JSON string before they are handed to the
            // picker.
            picker.show();
            ArrayList<CityEntity> provinceList = new ArrayList<>(1);
            ArrayList<List<CityEntity>> cityList = new ArrayList<>(1);
            ArrayList<List<List<CityEntity>>> districtList = new ArrayList<>(1);
            CityHelper.initThreeLevelCityList(data, provinceList, cityList, districtList);
            picker.setLinkageData(provinceList, cityList, districtList);
        } else {
            loadCityData();
        }

    }

    @Override
    public void loadGradeData() {
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getGrade(new ConstantRequest.CallBack() {
            @Override
            public void success(String response) {
                LoadingDialogUtil.getInstance().hideLoading();
                // A null model or any code other than 1 is dropped without notifying the view.
                Grade model = GsonUtil.fromJson(response, Grade.class);
                if (model != null && model.getCode() == 1) {
                    view.loadGradeDataSuccess(model);
                }

            }

            @Override
            public void fail(String message) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }


    @Override
    public void showGradeDialog(Grade entity, SearchContract.SingleSelectCallBack callBack) {
        // A null entity starts a load instead of a picker; an entity with no items shows a toast
        // and opens nothing.
        if (entity != null) {
            BaseActivity context = activity;
            List<String> strings = new ArrayList<>();
            //设置数据集合
            for (Grade.DataBean item :
                    entity.getData()) {
                strings.add(item.getName());
            }
            if (strings.size() == 0) {
                ToastUtils.showShortToast(context, "数据为空");
                return;
            }
            // The picker holds names only; the index it reports equals the position in
            // entity.getData(), because names were added in that order.
            SinglePicker<String> picker = new SinglePicker<String>(context, strings);
            picker.setCanLoop(false);//禁用循环
            picker.setLineSpacing(30);//条目的行间距30
            picker.setVisibleItems(5);//显示的条目个数
            picker.setTitleText("请选择");
            picker.setSoundEffect(true);
            picker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            picker.setGravity(Gravity.BOTTOM);
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int index, String item) {
                    if (callBack != null) callBack.onOptionsSelected(index, item);
                }
            });
            picker.show();
        } else {
            loadGradeData();
        }
    }

    @Override
    public void loadSubjectData(int type, SearchContract.CallBack callBack) {
        LoadingDialogUtil.getInstance().showLoading(activity);
        ConstantRequest.getSubject(type, new ConstantRequest.CallBack() {
            @Override
            public void success(String response) {
                LoadingDialogUtil.getInstance().hideLoading();
                final Subject model = GsonUtil.fromJson(response, Subject.class);
                if (model != null && model.getCode() == 1) {
                    showSubjectDialog(model, new SearchContract.CallBack() {
                        @Override
                        public void confirm(List<Integer> position, List<String> str) {
                            if (callBack != null) {
                                callBack.confirm(position, str);
                            }
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
            }

            @Override
            public void fail(String message) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void showSubjectDialog(final Subject model, SearchContract.CallBack callBack) {
        // A null model does nothing; there is no fallback load here, unlike the grade and version
        // dialogs.
        if (model != null) {
            final List<String> strings = new ArrayList<>();
            //设置数据集合
            for (Subject.DataBean item :
                    model.getData()) {
                strings.add(item.getName());
            }
            if (strings.size() == 0) {
                ToastUtils.showShortToast(activity, "数据为空");
                return;
            }

            if (strings.size() == 0) {
                ToastUtils.showShortToast(activity, "数据为空");
                return;
            }

            // dialog_checkbox must contain recyclerView, tv_cancel and tv_submit; they are looked
            // up in the init listener, which wires the list and both buttons.
            CustomDialog customDialog = new CustomDialog.Builder(activity)
                    .setContentView(R.layout.dialog_checkbox)
                    .setGravity(Gravity.BOTTOM)
                    .setLayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                        @Override
                        public void init(final CustomDialog customDialog) {
                            RecyclerView recyclerView = customDialog.findViewById(R.id.recyclerView);
                            TextView tv_cancel = customDialog.findViewById(R.id.tv_cancel);
                            TextView tv_submit = customDialog.findViewById(R.id.tv_submit);

                            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                            final SubjectAdapter adapter = new SubjectAdapter();
                            recyclerView.setAdapter(adapter);

                            // The adapter gets the same ordered names, so its selected positions
                            // are indexes into model.getData().
                            adapter.setData(strings);

                            tv_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                }
                            });

                            tv_submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Submitting with nothing selected returns early and leaves
                                    // the dialog open.
                                    List<String> selectItems = adapter.getSelectItems();
                                    final List<Integer> selectPosition = adapter.getSelectPosition();
                                    if (selectItems.size() == 0) {
                                        return;
                                    }
                                    if (callBack != null) {
                                        List<Integer> p = new ArrayList<>();
                                        // Positions are mapped to subject ids parsed from strings;
                                        // e.g. selecting positions 0 and 2 whose ids are "3" and
                                        // "7" gives [3, 7], sent with the two names. A non-numeric
                                        // id throws NumberFormatException.
                                        for (int i = 0; i < selectPosition.size(); i++) {
                                            int index = selectPosition.get(i);
                                            Subject.DataBean dataBean = model.getData().get(index);
                                            p.add(Integer.parseInt(dataBean.getId()));
                                        }
                                        callBack.confirm(p, selectItems);
                                    }
                                    // Any non-empty submission closes the dialog, whether or not a
                                    // callback was given.
                                    customDialog.dismiss();
                                }
                            });
                        }
                    })
                    .build();
        }
    }

    @Override
    public void loadTextBookVersionData() {
        LoadingDialogUtil.getInstance().showLoading(activity);
        // Same flow as loadGradeData: a code-1 result goes to view.loadTextBookVersionSuccess, and
        // the loading dialog is hidden either way.
        ConstantRequest.getTextbookVersion(new ConstantRequest.CallBack() {
            @Override
            public void success(String response) {
                LoadingDialogUtil.getInstance().hideLoading();
                TextbookVersion model = GsonUtil.fromJson(response, TextbookVersion.class);
                if (model != null && model.getCode() == 1) {
                    view.loadTextBookVersionSuccess(model);
                }
            }

            @Override
            public void fail(String message) {
                LoadingDialogUtil.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void showTextBookVersionDialog(TextbookVersion entity, SearchContract.SingleSelectCallBack callBack) {
        // Mirrors showGradeDialog: null data triggers a load, an empty list shows a toast,
        // otherwise the single-choice picker opens.
        if (entity != null) {
            BaseActivity context = activity;
            List<String> strings = new ArrayList<>();
            //设置数据集合
            for (TextbookVersion.DataBean item :
                    entity.getData()) {
                strings.add(item.getName());
            }
            if (strings.size() == 0) {
                ToastUtils.showShortToast(context, "数据为空");
                return;
            }
            // Names keep entity.getData() order, so the index in onItemPicked maps straight back
            // to the chosen version.
            SinglePicker<String> picker = new SinglePicker<String>(context, strings);
            picker.setCanLoop(false);//禁用循环
            picker.setLineSpacing(30);//条目的行间距30
            picker.setVisibleItems(5);//显示的条目个数
            picker.setTitleText("请选择");
            picker.setSoundEffect(true);
            picker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            picker.setGravity(Gravity.BOTTOM);
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int index, String item) {
                    if (callBack != null) callBack.onOptionsSelected(index, item);
                }
            });
            picker.show();
        } else {
            loadTextBookVersionData();
        }
    }
}
