/*
 * Runs a camera code scanner and hands each decoded text to RichScanPresenter, which either opens
 * an in-app screen or calls back with the raw text. initData reads the scan mode from the intent
 * and builds a ScanManager over the preview surface and capture container. onResume and onPause
 * forward to that manager, and onResume also re-attaches the viewfinder overlay. Decoded text
 * arrives through ScanListener.scanResult and goes to presenter.scan. The presenter answers
 * through startScanResult or scanFail from RichScanContract.View. Images picked from the gallery
 * are decoded by the same manager in onActivityResult.
 */
package com.selsaza.mooc.ui.scan;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.Result;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.utils.uri.UriUtils;
import com.selsaza.mooc.R;
import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.ui.profile.myQrCode.MyQrCodeActivity;
import com.selsaza.mooc.util.LogUtil;
import com.selsaza.mooc.util.ToastUtils;
import com.kathline.friendcircle.widgets.TitleBar;

import org.dync.zxinglibrary.zxing.ScanListener;
import org.dync.zxinglibrary.zxing.ScanManager;
import org.dync.zxinglibrary.zxing.ViewfinderView;

public class RichScanActivity extends BaseActivity<RichScanPresenter> implements ScanListener, RichScanContract.View {

    @BindView(R.id.capture_preview)
    SurfaceView capturePreview;
    @BindView(R.id.tv_scan_result)
    TextView tvScanResult;
    @BindView(R.id.scan_container)
    ViewfinderView scanContainer;
    @BindView(R.id.iv_light)
    ImageView ivLight;
    @BindView(R.id.tv_qr_code)
    TextView tvQrCode;
    @BindView(R.id.tv_gallery)
    TextView tvGallery;
    @BindView(R.id.bottom_mask)
    RelativeLayout bottomMask;
    @BindView(R.id.rich_scan_layout)
    LinearLayout richScanLayout;
    @BindView(R.id.capture_container)
    RelativeLayout captureContainer;

    /**
     * Created in initData from onCreate, so onResume, onPause, onActivityResult and startScan all
     * rely on onCreate having completed first.
     */
    ScanManager scanManager;
    private int scanMode;

    /**
     * Request codes used only to tell results apart in onActivityResult; both branches there also
     * require RESULT_OK.
     */
    public static final int REQUEST_IMAGE = 17;


    public final static int REQUEST_CODE = 0x111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_scan);
        ButterKnife.bind(this);
        ImmersionBar.with(mActivity)
                .reset()
                .statusBarDarkFont(true)
                .transparentStatusBar().init();
        initTitle();
        initData();
    }

    @Override
    protected RichScanPresenter initPresent() {
        // The presenter's constructor calls back into getBaseActivity, which returns this
        // activity.
        return new RichScanPresenter(this);
    }

    @Override
    public boolean isLogin() {
        return true;
    }


    private void initTitle() {
        TitleBar mainTitleBar = findViewById(R.id.main_title_bar);
        mainTitleBar.setImmersive(true);
        mainTitleBar.setTitle("");
        mainTitleBar.setTitleColor(getResources().getColor(R.color.color_44));
        mainTitleBar.addLeftAction(new TitleBar.ImageAction(R.mipmap.ico_scan_close) {
            @Override
            public void performAction(View view) {
                finishAnimActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishAnimActivity();
    }

    private void initData() {
        // Without a "ScanMode" extra, the mode falls back to 768 and is passed unchanged to
        // ScanManager.
        scanMode = getIntent().getIntExtra("ScanMode", 768);
        scanManager = new ScanManager(this, capturePreview, captureContainer, scanMode, this);
        scanManager.setPlayBeepAndVibrate(false, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is set up again on every resume, after the manager resumes, taking its
        // camera manager from scanManager.
        scanManager.onResume();
        scanContainer.setVisibility(View.VISIBLE);
        scanContainer.setCameraManager(scanManager.getCameraManager());
        scanContainer.setLaserColor(getResources().getColor(R.color.colorAccent));
        // The cast requires that drawable to be a BitmapDrawable; any other drawable type there
        // would throw ClassCastException on resume.
        scanContainer.setScanningLine(((BitmapDrawable) getResources().getDrawable(R.mipmap.pic_scan_3scanlight)).getBitmap());
    }

    @Override
    public void onPause() {
        super.onPause();
        scanManager.onPause();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void startScanResult(int mode, final String result) {
        // Only a toast is shown for text the presenter did not route, so the result stays on
        // screen while the scanner is not re-armed here.
        ToastUtils.showLongToast(mActivity, result);
    }

    @Override
    public void scanFail(String err) {
        // A failure shows the message and then closes the scanner.
        ToastUtils.showLongToast(mActivity, err);
        finishAnimActivity();
    }

    @Override
    public void scanResult(Result result, Bundle bundle) {
        // Resolving the text may navigate away and finish this activity, or, for group links, only
        // after asynchronous IM calls complete.
        scanContainer.setVisibility(View.VISIBLE);
        LogUtil.i(result.getText());
        presenter.scan(result.getText());
    }

    @Override
    public void scanError(Exception e) {
        // Scanning is re-armed before the message is shown, so one failed decode does not stop the
        // scanner. The toast text comes from e.getMessage().
        scanManager.reScan();
        ToastUtils.showShortToast(mContext, e.getMessage());
    }

    public void startScan() {
        scanContainer.setVisibility(View.VISIBLE);
        // Clears any previously drawn result bitmap before scanning restarts.
        scanContainer.drawResultBitmap(null);
        scanManager.reScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user cancels, the result code is not RESULT_OK, so neither branch runs and the
        // scanner stays as it was.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            startScan();
        } else if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The picked image's URI is turned into a file path, which ScanManager then decodes.
            // Its result returns through the same scanResult or scanError callbacks as camera
            // scans.
            String photo = UriUtils.getPathByUri(this, data.getData());
            scanManager.scanningImage(photo);
        }
    }

    @OnClick({R.id.iv_light, R.id.tv_qr_code, R.id.tv_gallery})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_light:
                // switchLight is skipped if the manager has not been built yet.
                if (scanManager != null) {
                    scanManager.switchLight();
                }
                break;
            case R.id.tv_qr_code:
                startAnimActivity(MyQrCodeActivity.class);
                break;
            case R.id.tv_gallery:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            default:
                break;
        }
    }

}
