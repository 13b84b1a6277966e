/*
 * Shows the official accounts the user follows and reloads them from the server on every resume.
 * Tapping a row opens that account's details: in horizontal mode a detail fragment is added into
 * the containers handed over through setView, otherwise a new activity starts. A long press opens
 * a bubble popup with one pin/unpin action, which posts to the server and then updates the
 * matching row in place. A full-screen search dialog filters the loaded rows by text or pinyin
 * initials. The list view's group data is the shared state: loading refills it, pinning edits it,
 * and search reads it.
 */
package com.selsaza.mooc.ui.officialAccount.list;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.MyOfficialAccountList;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoActivity;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoFragment;
import com.selsaza.mooc.util.DensityUtil;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.SoftKeyBoardUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.selsaza.mooc.widgets.contact.ContactListView;
import com.kathline.friendcircle.utils.BubblePopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qmai.dialoglib.CustomDialog;
import com.tencent.qcloud.tim.uikit.component.TitleBar;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.PinyinUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfficialAccountFragment extends BaseFragment implements CallBack {
    private View mBaseView;
    private ContactListView mListView;
    private TextView mEmptyView;
    private BubblePopupView bubblePopup;
    private ListView mConversationPopList;
    private PopDialogAdapter mConversationPopAdapter;
    private TitleBar mTitleBar;
    /**
     * Built by initPopMenuAction; showItemPopMenu renames these same objects on each popup, so
     * they carry the label of the last popup shown.
     */
    private List<PopMenuAction> mConversationPopActions = new ArrayList<>();
    /**
     * Stays false unless the arguments carry true. It picks in-place fragment navigation over
     * starting activities.
     */
    private boolean isHorizontal;
    /**
     * These are assigned only by setView and stay null until then, so setView must be called
     * before any horizontal back or row tap.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flContent, flLeft, flRight;

    public OfficialAccountFragment() {
    }

    public static OfficialAccountFragment newInstance() {
        // With no flag the fragment runs in vertical mode, where taps and back use activities.
        return newInstance(false);
    }

    public static OfficialAccountFragment newInstance(boolean isHorizontal) {
        OfficialAccountFragment fragment = new OfficialAccountFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHorizontal", isHorizontal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity passes the intent extras as arguments; if the key is absent,
        // getBoolean yields false.
        if (getArguments() != null) {
            this.isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_official_account, container, false);

        // mBaseView must be inflated first because init looks up every child view through it.
        init();
        initPopMenuAction();
        return mBaseView;
    }

    private void init() {
        mTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.official_account));
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        // Captured so the anonymous back action can remove this fragment rather than the action
        // object.
        OfficialAccountFragment fragment = this;
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // In horizontal mode only this fragment is removed from the manager given by
                // setView; otherwise the whole host activity is finished.
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });

        mTitleBar.addRightAction(new TitleBar.ImageAction(R.mipmap.img_search) {
            @Override
            public void performAction(View view) {
                // Hands the dialog the rows loaded so far; the dialog filters this list and never
                // fetches again.
                showFilterDialog(mListView.getGroupData());
            }
        });

        mListView = mBaseView.findViewById(R.id.black_list);

        mListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean data) {
                Bundle bundle = new Bundle();
                // The info screen receives the id under this key; in horizontal mode the flag is
                // added too, so that screen also works in place.
                bundle.putString("official_account_id", data.getId());

                if (isHorizontal) {
                    bundle.putBoolean("isHorizontal", true);
                    OfficialAccountInfoFragment fragment = new OfficialAccountInfoFragment();
                    fragment.setArguments(bundle);

                    // flRight is passed as both the target view and the right pane, keeping
                    // setView's argument order: target, left, right, content.
                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                } else {
                    startAnimActivity(OfficialAccountInfoActivity.class, bundle);
                }
            }
        });
        mListView.setOnItemLongClickListener(new ContactListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position, ContactItemBean data) {
                // Returning true reports the long press as handled.
                startPopShow(view, position, data);
                return true;
            }
        });
        mEmptyView = (TextView) mBaseView.findViewById(R.id.empty_text);
    }

    /**
     * Builds a single action whose label starts as the pin text. The listener sends 1 when the row
     * is not pinned and 0 when it is; for example, a row with isTop() false posts is_top=1.
     */
    private void initPopMenuAction() {
        List<PopMenuAction> conversationPopActions = new ArrayList<>();
        PopMenuAction action = new PopMenuAction();
        action.setActionName(getResources().getString(R.string.msg_top));
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                ContactItemBean bean = (ContactItemBean) data;
                officialAccountTop(position, bean, !bean.isTop() ? 1 : 0);
            }
        });
        conversationPopActions.add(action);

        // Clearing before addAll keeps the list at one action when onCreateView runs again on a
        // recreated view.
        mConversationPopActions.clear();
        mConversationPopActions.addAll(conversationPopActions);
    }

    private void showItemPopMenu(View view, final int index, final ContactItemBean contact, float x, float y) {
        // With no actions there is nothing to show, so no popup is created.
        if (mConversationPopActions == null || mConversationPopActions.size() == 0) {
            return;
        }
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_menu_layout, null);
        mConversationPopList = popView.findViewById(R.id.pop_menu_list);
        mConversationPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // p is the row inside the popup, while index and contact are the long-pressed list
                // entry captured when the popup was built.
                PopMenuAction action = mConversationPopActions.get(p);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(index, contact);
                }
                bubblePopup.hidePopupListWindow();
            }
        });
        // Labels are matched by text and flipped both ways because the same action objects are
        // reused. A pinned contact turns the pin label into the unpin label, and a later unpinned
        // contact turns it back.
        for (int i = 0; i < mConversationPopActions.size(); i++) {
            PopMenuAction action = mConversationPopActions.get(i);
            if (contact.isTop()) {
                if (action.getActionName().equals(getResources().getString(R.string.msg_top))) {
                    action.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (action.getActionName().equals(getResources().getString(R.string.quit_chat_top))) {
                    action.setActionName(getResources().getString(R.string.msg_top));
                }
            }
        }
        mConversationPopAdapter = new PopDialogAdapter();
        mConversationPopList.setAdapter(mConversationPopAdapter);
        mConversationPopAdapter.setDataSource(mConversationPopActions);
        // Each long press creates a fresh popup, and the field is overwritten; the item click
        // listener above hides whichever popup the field holds at that moment.
        bubblePopup = new BubblePopupView(mContext, popView);
        bubblePopup.setShowTouchLocation(false);
        bubblePopup.setReversalHeight(y);
        // Hidden again after 10000 ms even if the user does nothing; the delayed task acts on
        // the popup shown by this call.
        bubblePopup.showPopupListWindow(view, 0, 0, 0, null, null);
        // Copied to a local because a later long press replaces the bubblePopup field before the
        // ten seconds pass.
        final BubblePopupView shownPopup = bubblePopup;
        // 10 秒后自动关闭弹窗
        mBaseView.postDelayed(new Runnable() {
            @Override
            public void run() {
                shownPopup.hidePopupListWindow();
            }
        }, 10000);
    }

    private void startPopShow(View view, int position, ContactItemBean data) {
        // y is the row's vertical centre in its parent: a row at y=200 with height 80 gives 240.
        // It is used as the popup's reversal height.
        showItemPopMenu(view, position, data, view.getX(), view.getY() + view.getHeight() / 2);
    }

    /**
     * Opens a full-screen dialog with its own contact list that shows the given rows and filters
     * them as the user types or presses search.
     */
    private void showFilterDialog(List<ContactItemBean> list) {
        new CustomDialog.Builder(mContext)
                .setContentView(R.layout.dialog_search_contact_list)
                .setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setOnInitListener(new CustomDialog.Builder.OnInitListener() {
                    @Override
                    public void init(CustomDialog customDialog) {
                        ImmersionBar.with(mActivity, customDialog)
                                .statusBarDarkFont(true)
                                .statusBarColor(R.color.colorPrimary)
                                .init();
                        LinearLayout llTitle = customDialog.findViewById(R.id.ll_title);
                        // The top padding equals the status bar height, so the title sits below
                        // the status bar that ImmersionBar colours.
                        llTitle.setPadding(0, DensityUtil.getStatusBarHeight(mContext), 0, 0);

                        EditText edtSearch = customDialog.findViewById(R.id.edt_search);
                        TextView tvCancel = customDialog.findViewById(R.id.tv_cancel);

                        ContactListView contactListView = customDialog.findViewById(R.id.contact_listview);
                        // The dialog list is started like the main list, then its loading bar and
                        // index bar are hidden and the passed rows are shown directly.
                        contactListView.loadDataSource(5);
                        contactListView.getContactLoadingBar().setVisibility(View.GONE);
                        contactListView.getIndexBar().setVisibility(View.GONE);
                        contactListView.setDataSource(list);
                        contactListView.getAdapter().notifyDataSetChanged();

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });

                        // Same navigation as the main list; the dialog stays open behind the info
                        // screen or fragment.
                        contactListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, ContactItemBean data) {
                                Bundle bundle = new Bundle();
                                bundle.putString("official_account_id", data.getId());

                                if (isHorizontal) {
                                    bundle.putBoolean("isHorizontal", true);
                                    OfficialAccountInfoFragment fragment = new OfficialAccountInfoFragment();
                                    fragment.setArguments(bundle);

                                    fragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                                    fragmentManager.beginTransaction().add(R.id.fl_right, fragment, "fragmentRightTag").commitAllowingStateLoss();
                                } else {
                                    startAnimActivity(OfficialAccountInfoActivity.class, bundle);
                                }
                            }
                        });

                        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // Only the search key is consumed; other editor actions return
                                // false so default handling continues. Empty text only hides the
                                // keyboard.
                                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                    String filter = edtSearch.getText().toString();
                                    if (!TextUtils.isEmpty(filter)) {
                                        SoftKeyBoardUtil.hideKeyBoard(mActivity);

                                        List<ContactItemBean> items = searchFilter(filter);

                                        contactListView.setDataSource(items);
                                        contactListView.getAdapter().notifyDataSetChanged();
                                    } else {
                                        SoftKeyBoardUtil.hideKeyBoard(mActivity);
                                    }
                                    return true;
                                }

                                return false;
                            }
                        });

                        edtSearch.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Filters on every keystroke. Clearing the box passes an empty
                                // filter, which every target contains, so the full list comes
                                // back.
                                String filter = s.toString();
                                List<ContactItemBean> items = searchFilter(filter);

                                contactListView.setDataSource(items);
                                contactListView.getAdapter().notifyDataSetChanged();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }

                    // Keeps rows whose target contains the filter, or whose pinyin initials from
                    // PinyinUtils start with it, exactly or ignoring case. For example, if the
                    // initials are "ZX", typing "zx" matches through the lower-case check. It
                    // always scans the list captured at dialog open, so results never narrow an
                    // earlier result.
                    private List<ContactItemBean> searchFilter(String filter) {
                        List<ContactItemBean> items = new ArrayList<ContactItemBean>();
                        ContactItemBean mContactItemBean;
                        for (int i = 0; i < list.size(); i++) {
                            mContactItemBean = list.get(i);
                            String target = mContactItemBean.getTarget();
                            if (target.contains(filter) || PinyinUtils.getFirstSpell(target).startsWith(filter)
                                    || PinyinUtils.getFirstSpell(target).toLowerCase().startsWith(filter.toLowerCase())
                                    || PinyinUtils.getFirstSpell(target).toUpperCase().startsWith(filter.toLowerCase())) {
                                items.add(mContactItemBean);
                            }
                        }
                        return items;
                    }
                })
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume shows pin changes made on the info screen once the user
        // returns.
        loadDataSource();
    }

    /**
     * Shows the list's loading state, posts for the followed accounts, and on success rebuilds the
     * group data; onFinish hides the loading bar whatever the outcome.
     */
    public void loadDataSource() {
        // getGroupData is emptied before the server list is added, so every resume shows each account
        // once.
        mListView.loadDataSource(5);
        OkGo.<String>post("https://api-server.sample.example/OfficialAccount/getMyFocusOn").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtil.i("onSucceed: " + result);

                MyOfficialAccountList myOfficialAccountList = GsonUtil.fromJson(result, MyOfficialAccountList.class);
                // Only a parsed response with code 1 updates the list; anything else falls to the
                // else branch.
                if (myOfficialAccountList != null && myOfficialAccountList.getCode() == 1) {
                    // An empty result hides the list and shows the no-content text; a later load
                    // that returns data shows the list again.
                    if (myOfficialAccountList.getData().size() == 0) {
                        mEmptyView.setText(R.string.str_no_content);
                        mListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        return;
                    }

                    mListView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    // Cleared just before the refill, so rows from the previous load are dropped
                    // only once new data has arrived.
                    mListView.getGroupData().clear();
                    for (MyOfficialAccountList.DataBean bean : myOfficialAccountList.getData()) {
                        ContactItemBean contactItemBean = new ContactItemBean();
                        contactItemBean.setId(bean.getOfficial_account_id());
                        contactItemBean.setRemark(bean.getName());
                        contactItemBean.setAvatarurl(bean.getHead_portrait_url());
                        contactItemBean.setGroup(false);
                        // Only the exact string "1" counts as pinned. Every row gets the same "↑"
                        // index tag.
                        contactItemBean.setTop(bean.getIs_top().equals("1"))
                                .setBaseIndexTag("↑");
                        mListView.getGroupData().add(contactItemBean);
                    }

                    // Re-setting the group data as the source and notifying the adapter redraws
                    // the list with the new rows.
                    mListView.setDataSource(mListView.getGroupData());
                    mListView.getAdapter().notifyDataSetChanged();
                } else {
                    // A failed or non-1 response keeps whatever list was already shown; the empty
                    // text appears only if nothing has been loaded yet.
                    if (mListView.getGroupData().size() == 0) {
                        mEmptyView.setText(R.string.str_no_content);
                        mListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // OkGo calls onFinish after success or error, so the loading bar never stays
                // visible.
                mListView.getContactLoadingBar().setVisibility(View.GONE);
            }
        });
    }


    /**
     * isTop is 1 to pin and 0 to unpin. The id is parsed to an int before the request, so a
     * non-numeric id throws NumberFormatException here and nothing is posted.
     */
    private void officialAccountTop(int index, ContactItemBean bean, int isTop) {
        OkGo.<String>post("https://api-server.sample.example/OfficialAccount/top")
                .params("official_account_id", Integer.parseInt(bean.getId()))
                .params("is_top", isTop)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.i("onSucceed: " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 1) {
                                // Only the first row with a matching id is updated locally. The
                                // list is not fetched again; it is re-set so the adapter redraws
                                // it.
                                for (ContactItemBean contactItemBean : mListView.getGroupData()) {
                                    if (contactItemBean.getId().equals(bean.getId())) {
                                        contactItemBean.setTop(isTop == 1 ? true : false)
                                                .setBaseIndexTag("↑");
                                        break;
                                    }
                                }
                                mListView.setDataSource(mListView.getGroupData());
                                mListView.getAdapter().notifyDataSetChanged();
                            } else {
                                ToastUtils.showShortToast(mContext, message);
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext, R.string.str_unknow_error);
                        }
                    }
                });
    }

    /**
     * Copies each field declared by src's class onto dest, but only when both are non-null and of
     * exactly the same class. Inherited fields are not copied, because getDeclaredFields covers
     * only the class itself. A field that cannot be read or written is skipped. For example,
     * src.name="A" over dest.name="B" leaves "A", while a null src.name leaves "B".
     */
    public static <T extends Object> void mergeObject(T src, T dest) {
        if (src == null || dest == null || !(src.getClass()).equals(dest.getClass()))
            return;

        Field[] fields = src.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].setAccessible(true);
                Object f = fields[i].get(src);
                // 只有当源对象属性非空时才赋值给目标对象
                if (f != null && !"".equals(f))
                    fields[i].set(dest, f);
                // Access is turned off again after each field, so the change made at the start of
                // the loop does not outlast it.
                fields[i].setAccessible(false);
            } catch (Exception e) {
                continue;
            }
        }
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
