/*
 * Two-pane speciality picker: the left list holds category titles and the right three-column grid
 * holds heading rows and selectable items, both built from one network response parsed into a
 * Speciality. Tapping a left entry jumps the grid to that category's heading, and scrolling the
 * grid highlights and then scrolls to the matching left entry through each right item's fake
 * position. Tapping a content item toggles its selected flag and records it in selectedInfoMap;
 * "保存" posts those records on LiveDataBus under "selectSpeciality" and closes. With the
 * isHorizontal argument set, closing removes this fragment through the FragmentManager given to
 * setView; otherwise it finishes the activity.
 */
package com.selsaza.mooc.ui.speciality;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selsaza.mooc.ConstantRequest;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.model.config.Speciality;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.speciality.adapter.LeftAdapter;
import com.selsaza.mooc.ui.speciality.adapter.RightAdapter;
import com.selsaza.mooc.ui.speciality.bean.LeftVo;
import com.selsaza.mooc.ui.speciality.bean.RightVo;
import com.selsaza.mooc.ui.speciality.utils.DataUtil;
import com.selsaza.mooc.ui.speciality.utils.MyDividerItem;
import com.selsaza.mooc.util.GsonUtil;
import com.selsaza.mooc.util.LiveDataBus;
import com.kathline.friendcircle.widgets.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialityFragment extends BaseFragment implements CallBack {
    @BindView(R.id.leftRecyclerView)
    RecyclerView leftRecyclerView;
    @BindView(R.id.rightRecyclerView)
    RecyclerView rightRecyclerView;
    private Unbinder bind;
    private View mBaseView;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private final Map<Integer, Integer> indexMap = new HashMap<>();//保存下标
    /**
     * Keyed by right-adapter position, so each item appears at most once; HashMap order means the
     * saved list need not follow display order.
     */
    private final Map<Integer, RightVo> selectedInfoMap = new HashMap<>();//保存选中的数据
    private String specialityJson;
    /**
     * False when no arguments were given, which selects the activity-finishing path for back and
     * save.
     */
    private boolean isHorizontal;
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    /**
     * Only fragmentManager is read in this class, by the back and save actions when isHorizontal
     * is true, so this must be called before those actions fire in that mode.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft,
                        FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean yields false when the key is absent.
        if (getArguments() != null) {
            isHorizontal = getArguments().getBoolean("isHorizontal");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_speciality, container, false);
        // Views must be bound before initTitle and initListener touch the recycler views, and both
        // adapters must exist before loadSpeciality's callback fills them.
        bind = ButterKnife.bind(this, mBaseView);
        initTitle();
        initListener();
        loadSpeciality();
        return mBaseView;
    }

    private void initTitle() {
        TitleBar mTitleBar = mBaseView.findViewById(R.id.main_title_bar);
        mTitleBar.setTitle("特长");
        // Immersive padding is used only on the full-screen path, where SpecialityActivity has
        // made the status bar transparent.
        if (isHorizontal) {
            mTitleBar.setImmersive(false);
        } else {
            mTitleBar.setImmersive(true);
        }
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                if (isHorizontal) {
                    // Embedded mode removes only this fragment and leaves its host in place.
                    fragmentManager.beginTransaction().remove(SpecialityFragment.this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        ((TextView) mTitleBar.addRightAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                // Posts even when nothing is selected, in which case subscribers receive an empty
                // list.
                List<RightVo> beans = new ArrayList<>();
                for (Map.Entry<Integer, RightVo> entry : selectedInfoMap.entrySet()) {
                    beans.add(entry.getValue());
                }
                LiveDataBus.get().postValue("selectSpeciality", beans);
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(SpecialityFragment.this).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        })).setTextColor(getResources().getColor(R.color.color_357CFF));
    }

    private void initListener() {
        leftAdapter = new LeftAdapter(mContext);
        leftRecyclerView.setLayoutManager(new CenterLayoutManager(mContext));
        leftRecyclerView.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(new LeftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped index is highlighted, and the value getTitlePosSa holds for it is
                // used as the right-grid position to bring to the top.
                leftRecyclerView.smoothScrollToPosition(position);
                leftAdapter.notifyGlobal(position);
                GridLayoutManager layoutManager = (GridLayoutManager) rightRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // An offset of 0 puts that row flush with the top edge, without animation.
                    layoutManager.scrollToPositionWithOffset(DataUtil.getTitlePosSa().get(position), 0);
                }
            }
        });
        rightAdapter = new RightAdapter(mContext);
        // Title rows take all 3 spans, so each heading fills its own row, and content items take 1
        // span each: a title at 0 followed by items 1 to 4 lays out as [0], [1 2 3], [4].
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        //标题占满一行，内容各占一格
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (rightAdapter.getDatas().get(position).getItemType() == (RightAdapter.TITLE)) {
                    return 3;//占3份
                } else {
                    return 1;//占1份
                }
            }
        });
        rightRecyclerView.setLayoutManager(gridLayoutManager);
        rightRecyclerView.addItemDecoration(new MyDividerItem(15, 15));
        rightRecyclerView.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener(new RightAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The flag is flipped on the shared RightVo object, so it survives rebinding;
                // updateList then records the change and redraws that one row.
                RightVo rightVo = rightAdapter.getDatas().get(position);
                rightVo.setSelected(!rightVo.isSelected());
                updateList(rightVo, position);
            }
        });
        //滑动右侧列表时联动左侧列表
        rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Cached by onScrolled because onScrollStateChanged is not given a position; when
            // scrolling stops it holds the last top item.
            int firstVisibleItemPosition;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The left list is smooth-scrolled only once the grid comes to rest, instead of on
                // every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int fakePosition = rightAdapter.getDatas().get(firstVisibleItemPosition).getFakePosition();
                    leftRecyclerView.smoothScrollToPosition(fakePosition);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager layoutManager = (GridLayoutManager) rightRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // The fake position of the top visible right item is used as the left index to
                    // highlight, so the highlight follows the grid frame by frame.
                    firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int fakePosition = rightAdapter.getDatas().get(firstVisibleItemPosition).getFakePosition();
                    leftAdapter.notifyGlobal(fakePosition);
                }
            }
        });
    }

    /**
     * Only CONTENT rows enter or leave selectedInfoMap; title rows are never recorded but are
     * still redrawn. Toggling the same item twice adds and then removes the same key.
     */
    private void updateList(RightVo rightVo, int position) {
        if (rightVo.getItemType() == RightAdapter.CONTENT) {
            if (rightVo.isSelected()) {
                selectedInfoMap.put(position, rightVo);
            } else {
                selectedInfoMap.remove(position);
            }
            List<RightVo> beans = new ArrayList<>();
            for (Map.Entry<Integer, RightVo> entry : selectedInfoMap.entrySet()) {
                beans.add(entry.getValue());
            }
        }
        rightAdapter.notifyItemChanged(position);
    }

    private void loadSpeciality() {
        // On success the raw JSON is kept in specialityJson and both adapters are filled; on
        // failure the message is shown as a short toast and the lists stay empty.
        ConstantRequest.getSpeciality(new ConstantRequest.CallBack() {
            @Override
            public void success(String result) {
                specialityJson = result;
                loadSpecialities(result);
            }

            @Override
            public void fail(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void loadSpecialities(String speciality) {
        // Both lists come from the same parsed object, and the scroll linking above treats each
        // right item's fake position as an index into the left list.
        Speciality speciality1 = GsonUtil.fromJson(speciality, Speciality.class);
        List<LeftVo> beans = DataUtil.getLeftData(speciality1);
        leftAdapter.addData(beans);
        List<RightVo> rightVos = DataUtil.getRightData(speciality1);
        rightAdapter.addData(rightVos);
    }
}
