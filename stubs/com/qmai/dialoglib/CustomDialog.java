// Stand-in for com.qmai.dialoglib.CustomDialog (qmai's dialog library, not served by any Maven
// repository). Written from the app's callers: a real android.app.Dialog whose Builder sets the
// content layout and the window (gravity, offset, size, dim, transparent background, full
// screen, cancelable), hands the dialog to OnInitListener.init and shows it in build().
package com.qmai.dialoglib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog extends Dialog {

    private Builder.OnTouchOutsideListener onTouchOutsideListener;

    private CustomDialog(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchOutsideListener != null && isOutside(event)) {
            onTouchOutsideListener.touchOutSide();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutside(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN || getWindow() == null) {
            return false;
        }
        View decor = getWindow().getDecorView();
        int x = (int) event.getX();
        int y = (int) event.getY();
        return x < 0 || y < 0 || x > decor.getWidth() || y > decor.getHeight();
    }

    public static class Builder {

        private final Context context;
        private int layoutResId;
        private boolean cancelable = true;
        private int gravity = -1;
        private int offsetX;
        private int offsetY;
        private boolean offsetSet;
        private float dimAmount = -1f;
        private boolean transparentBackground;
        private int width;
        private int height;
        private boolean layoutParamsSet;
        private boolean fullScreen;
        private boolean existDialogLined;
        private OnInitListener onInitListener;
        private OnTouchOutsideListener onTouchOutsideListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Moves the window by x/y pixels from the place its gravity puts it. */
        public Builder setOffset(int x, int y) {
            this.offsetX = x;
            this.offsetY = y;
            this.offsetSet = true;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /** true: the window gets a transparent background, so only the layout's own shows. */
        public Builder setBackgroundDrawable(boolean transparent) {
            this.transparentBackground = transparent;
            return this;
        }

        public Builder setLayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
            this.layoutParamsSet = true;
            return this;
        }

        /** true: the dialog's window hides the status bar like a full-screen activity. */
        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        /**
         * Accepted as the callers set it. This stand-in always shows a new dialog on top of any
         * dialog already showing, so the flag changes nothing here.
         */
        public Builder setExistDialogLined(boolean existDialogLined) {
            this.existDialogLined = existDialogLined;
            return this;
        }

        public Builder setOnInitListener(OnInitListener onInitListener) {
            this.onInitListener = onInitListener;
            return this;
        }

        public Builder setOnTouchOutsideListener(OnTouchOutsideListener onTouchOutsideListener) {
            this.onTouchOutsideListener = onTouchOutsideListener;
            return this;
        }

        /** Creates the dialog, lets the init listener fill it in, shows it and returns it. */
        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (layoutResId != 0) {
                dialog.setContentView(layoutResId);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.onTouchOutsideListener = onTouchOutsideListener;
            Window window = dialog.getWindow();
            if (window != null) {
                if (transparentBackground) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                if (fullScreen) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                if (onTouchOutsideListener != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                }
                WindowManager.LayoutParams params = window.getAttributes();
                if (gravity != -1) {
                    params.gravity = gravity;
                }
                if (offsetSet) {
                    params.x = offsetX;
                    params.y = offsetY;
                }
                if (dimAmount >= 0) {
                    params.dimAmount = dimAmount;
                    if (dimAmount == 0) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                }
                if (layoutParamsSet) {
                    params.width = width;
                    params.height = height;
                }
                window.setAttributes(params);
            }
            if (onInitListener != null) {
                onInitListener.init(dialog);
            }
            dialog.show();
            return dialog;
        }

        public interface OnInitListener {
            void init(CustomDialog customDialog);
        }

        public interface OnTouchOutsideListener {
            void touchOutSide();
        }
    }
}
