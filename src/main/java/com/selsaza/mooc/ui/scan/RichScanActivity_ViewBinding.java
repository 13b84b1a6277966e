/*
 * Connects nine views of RichScanActivity to its fields and sends taps on the light, QR code and
 * gallery controls to onViewClicked. Views without a click handler are resolved with
 * findRequiredViewAsType. The three clickable views are looked up, cast, and stored in private
 * fields, then given a debouncing click listener. unbind clears every field and listener.
 */
package com.selsaza.mooc.ui.scan;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

import org.dync.zxinglibrary.zxing.ViewfinderView;

public class RichScanActivity_ViewBinding implements Unbinder {
  private RichScanActivity target;

  private View ivLightView;
  private View tvQrCodeView;
  private View tvGalleryView;

  /**
   * The decor view is the search root, so setContentView must already have run, as
   * RichScanActivity.onCreate does before binding.
   */
  public RichScanActivity_ViewBinding(RichScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RichScanActivity_ViewBinding(final RichScanActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent from the layout or the view has another type; the
    // quoted text names the field in that error.
    target.capturePreview = Utils.findRequiredViewAsType(source, R.id.capture_preview, "field 'capturePreview'", SurfaceView.class);
    target.tvScanResult = Utils.findRequiredViewAsType(source, R.id.tv_scan_result, "field 'tvScanResult'", TextView.class);
    target.scanContainer = Utils.findRequiredViewAsType(source, R.id.scan_container, "field 'scanContainer'", ViewfinderView.class);
    view = Utils.findRequiredView(source, R.id.iv_light, "field 'ivLight' and method 'onViewClicked'");
    target.ivLight = Utils.castView(view, R.id.iv_light, "field 'ivLight'", ImageView.class);
    // The clickable view is also kept here because unbind needs it to remove the listener after
    // the activity field is cleared.
    ivLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qr_code, "field 'tvQrCode' and method 'onViewClicked'");
    target.tvQrCode = Utils.castView(view, R.id.tv_qr_code, "field 'tvQrCode'", TextView.class);
    tvQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gallery, "field 'tvGallery' and method 'onViewClicked'");
    target.tvGallery = Utils.castView(view, R.id.tv_gallery, "field 'tvGallery'", TextView.class);
    tvGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining non-clickable containers are bound after the clickable controls; binding order
    // does not affect the result.
    target.bottomMask = Utils.findRequiredViewAsType(source, R.id.bottom_mask, "field 'bottomMask'", RelativeLayout.class);
    target.richScanLayout = Utils.findRequiredViewAsType(source, R.id.rich_scan_layout, "field 'richScanLayout'", LinearLayout.class);
    target.captureContainer = Utils.findRequiredViewAsType(source, R.id.capture_container, "field 'captureContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RichScanActivity target = this.target;
    // Only the first unbind succeeds; afterward target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.capturePreview = null;
    target.tvScanResult = null;
    target.scanContainer = null;
    target.ivLight = null;
    target.tvQrCode = null;
    target.tvGallery = null;
    target.bottomMask = null;
    target.richScanLayout = null;
    target.captureContainer = null;

    // Clearing listeners drops the anonymous listeners, each of which holds the activity through
    // the captured target.
    ivLightView.setOnClickListener(null);
    ivLightView = null;
    tvQrCodeView.setOnClickListener(null);
    tvQrCodeView = null;
    tvGalleryView.setOnClickListener(null);
    tvGalleryView = null;
  }
}
