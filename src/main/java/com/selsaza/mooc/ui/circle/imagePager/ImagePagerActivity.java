/*
 * Full-screen host for a post's media. A static starter packs the item and the tapped index into
 * the intent. onCreate then hands those extras unchanged as arguments to an ImagePagerFragment,
 * which does all the reading and drawing.
 */
package com.selsaza.mooc.ui.circle.imagePager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.gyf.immersionbar.ImmersionBar;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;
import com.selsaza.mooc.model.CircleInfo;
import com.kathline.friendcircle.bean.CircleItem;

public class ImagePagerActivity extends BaseActivity {

	public static final String INTENT_BEAN = "bean";
	public static final String INTENT_POSITION = "position";

	/**
	 * position is the index of the image to open first; the fragment reads it back with a default
	 * of 0.
	 */
	public static void startImagePagerActivity(Context context, CircleItem<CircleInfo.DataBean> circleItem,int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(INTENT_BEAN, circleItem);
		intent.putExtra(INTENT_POSITION,position);
		context.startActivity(intent);
	}

	@Override
	protected BasePresenter initPresent() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// Resets any earlier bar settings, then makes the status bar transparent with light icons.
		ImmersionBar.with(this).reset().statusBarDarkFont(false).transparentStatusBar().init();
		ImagePagerFragment details = new ImagePagerFragment();
		details.setArguments(getIntent().getExtras());
		// commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
		// activity state has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, details).commitAllowingStateLoss();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// An exception thrown while dispatching a touch is printed, and the event is reported as
		// not consumed instead of crashing the screen.
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

    @Override
    public boolean isLogin() {
        return true;
    }
}
