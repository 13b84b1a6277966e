/*
 * Shows official-account search results as list rows and opens an account's detail screen when a
 * row is tapped. The multi-type adapter calls onCreateViewHolder to inflate a row and
 * onBindViewHolder to fill in avatar, name and description and to decide whether the bottom
 * divider shows. The constructor's flag fixes the tap behaviour. In horizontal mode a tap adds a
 * detail fragment to the right pane, using the fragment manager and frames that setView stored, so
 * setView must run before the first such tap. Otherwise a tap starts a separate detail activity.
 */
package com.selsaza.mooc.ui.main.search.viewHolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.model.SearchInfo;
import com.selsaza.mooc.pad.main.CallBack;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoActivity;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoFragment;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import me.drakeet.multitype.ItemViewBinder;

public class OfficialAccountViewBinder extends ItemViewBinder<SearchInfo.DataBean.OfficialAccountBean, OfficialAccountViewBinder.TextHolder> implements CallBack {
    /**
     * These five fields are written only by setView and are read by the click handler in
     * horizontal mode.
     */
    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;
    private BaseActivity mActivity;
    private boolean isHorizontal;

    /**
     * isHorizontal never changes after construction, so every tap on every row takes the same
     * path, fragment or activity.
     */
    public OfficialAccountViewBinder(BaseActivity activity, boolean isHorizontal) {
        this.mActivity = activity;
        this.isHorizontal = isHorizontal;
    }

    @Override
    protected TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View root = inflater.inflate(R.layout.item_search_official_account, parent, false);
        return new TextHolder(root);
    }


    @Override
    protected void onBindViewHolder(TextHolder holder, SearchInfo.DataBean.OfficialAccountBean item) {
        GlideEngine.loadCornerImage(holder.img_avatar, item.getHead_portrait_url(), R.mipmap.default_avatar, null, ScreenUtil.getPxByDp(5));
        holder.tv_name.setText(item.getName());
        holder.tv_desc.setText(item.getDescription());
        // The divider shows only when the next row has the same item type, so the last row of each
        // group has none. For rows of types A, A, B: position 0 sees A and shows it, position 1
        // sees B and hides it, and position 2 is last, gets -1 and hides it.
        int curViewType = getAdapter().getItemViewType(getPosition(holder));
        int nextPosition = getPosition(holder) + 1;
        int nextViewType = nextPosition < getAdapter().getItems().size() ? getAdapter().getItemViewType(nextPosition) : -1;
        if (curViewType != nextViewType) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // The account id is the only item data put into the arguments.
                mBundle.putString("official_account_id", item.getId());
                if (isHorizontal) {
                    mBundle.putBoolean("isHorizontal", true);
                    OfficialAccountInfoFragment infoFragment = new OfficialAccountInfoFragment();
                    infoFragment.setArguments(mBundle);
                    infoFragment.setView(fragmentManager, flRight, flLeft, flRight, flContent);
                    // Each tap adds another fragment to fl_right under the same tag; nothing is
                    // replaced. commitAllowingStateLoss lets the commit run even after the
                    // activity has saved its state, but the change is then missing from that saved
                    // state.
                    fragmentManager.beginTransaction()
                            .add(R.id.fl_right, infoFragment, "fragmentRightTag")
                            .commitAllowingStateLoss();
                } else {
                    mActivity.startAnimActivity(OfficialAccountInfoActivity.class, mBundle);
                }
            }
        });
    }

    /**
     * Called by the host screen; each call overwrites the previous values. Click handlers read the
     * fields when the tap happens, so rows bound earlier also use the newest values.
     */
    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }


    static class TextHolder extends RecyclerView.ViewHolder {
        private ImageView img_avatar;
        private TextView tv_name;
        private TextView tv_desc;
        private View line;

        /**
         * Each view is looked up once per inflated row, so rebinding a recycled holder does no
         * further lookups.
         */
        TextHolder(View itemView) {
            super(itemView);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            line = itemView.findViewById(R.id.line);
        }
    }
}
