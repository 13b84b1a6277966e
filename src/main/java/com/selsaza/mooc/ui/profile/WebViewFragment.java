/*
 * Shows the URL from the arguments in a WebView with JavaScript on, under a title bar that
 * displays the given title. The back action first steps back through the WebView history and
 * closes the screen only when there is nothing left. It closes by removing itself through the
 * FragmentManager from setView when isHorizontal is set, or otherwise by finishing the activity.
 * MyWebViewClient keeps followed links in the same WebView and shows the loading panel from page
 * start to page finish.
 */
package com.selsaza.mooc.ui.profile;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseFragment;
import com.selsaza.mooc.pad.main.CallBack;
import com.kathline.friendcircle.widgets.TitleBar;

/**
 * WebView视图
 */
public class WebViewFragment extends BaseFragment implements CallBack {

    private boolean isHorizontal;
    private String url;
    private View mBaseView;
    private TitleBar mTitleBar;
    private LinearLayout llLoading;
    private WebView mWebView;
    private String title;

    public WebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // All three keep their defaults, false and null, when no arguments are given.
            isHorizontal = getArguments().getBoolean("isHorizontal");
            url = getArguments().getString("url");
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_web_view, container, false);
        // With no url, the screen is asked to close in the same way as the back action.
        if (TextUtils.isEmpty(url)) {
            if (isHorizontal) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                finishAnimActivity();
            }
        }
        if (TextUtils.isEmpty(title)) {
            // A missing title becomes an empty string, so the title bar gets an empty title rather
            // than null.
            title = "";
        }
        mTitleBar = mBaseView.findViewById(R.id.title_bar);
        mTitleBar.setTitle(title);
        mTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        WebViewFragment fragment = this;
        mTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.img_back) {
            @Override
            public void performAction(View view) {
                // History takes priority: each tap goes back one page until canGoBack is false,
                // and only the next tap closes the screen.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                if (isHorizontal) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else {
                    finishAnimActivity();
                }
            }
        });
        llLoading = mBaseView.findViewById(R.id.ll_loading);
        TextView tvMessage = mBaseView.findViewById(R.id.tv_message);
        tvMessage.setText("正在加载中...");
        mWebView = mBaseView.findViewById(R.id.wv_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new MyWebViewClient());
        return mBaseView;
    }

    FragmentManager fragmentManager;
    ViewGroup targetView;
    FrameLayout flLeft;
    FrameLayout flRight;
    FrameLayout flContent;

    @Override
    public void setView(FragmentManager fragmentManager, ViewGroup targetView, FrameLayout flLeft, FrameLayout flRight, FrameLayout flContent) {
        this.fragmentManager = fragmentManager;
        this.targetView = targetView;
        this.flLeft = flLeft;
        this.flRight = flRight;
        this.flContent = flContent;
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // WebResourceRequest.getUrl is used on API 21 and above.
            if (Build.VERSION.SDK_INT >= 21) {
                view.loadUrl(request.getUrl().toString());
            } else {
                view.loadUrl(request.toString());
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at every page start, including links followed through
            // shouldOverrideUrlLoading, and hidden when that page finishes.
            llLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            llLoading.setVisibility(View.GONE);
        }
    }

}
