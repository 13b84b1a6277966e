/*
 * Shows a text value with a small up/down indicator and, when tapped, opens a SpinnerPopWindow
 * below itself that lists the strings given to setData. The constructor reads the XML attributes
 * and then init inflates the layout and applies text and indicator settings. A chosen row comes
 * back through the popup's item listener into setPosition, which updates the text and indicator
 * before the caller's OnItemSelectedListener runs. mIsShowBottom is shared state: it is true while
 * the list is open and false after a pick or dismiss, and it selects which indicator is shown.
 */
package com.selsaza.mooc.widgets.spinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsaza.mooc.R;

import java.util.List;

public class MySpinner extends LinearLayout {
    /**
     * Fill colour of the triangle drawn when neither indicator drawable was given.
     */
    private static final int DEFAULT_NORMAL_BACKGROUND_COLOR = 0xCC000000;

    private TextView tv_value;
    private ImageView bt_dropdown;

    private Context mContext;
    private int mNormalColor = Color.parseColor("#444444");
    private int mSelectedColor = Color.parseColor("#357CFF");
    private List<String> mItems;
    /**
     * Passed to the adapter each time the popup opens; it is updated on every pick.
     */
    private int selectedPosition = 0;
    OnItemSelectedListener listener;

    private SpinnerAdapter<String> mAdapter;
    private boolean mIsShowBottom;
    private SpinnerPopWindow mSpinnerPopWindow;
    /**
     * The XML attribute read in the constructor replaces this initializer, with a default of
     * false.
     */
    private boolean isShowIndicator = true;
    private int indicatorWidth = 16, indicatorHeight = 8;
    /**
     * Zero or less means no override: the popup keeps the spinner's width and its own height.
     */
    private int maxWidth = 0, maxHeight = 0;
    private LinearLayout ll_spinner;

    /**
     * When true a tap opens the list; when false the tap is only forwarded to the spinner's own
     * OnClickListener and no list is shown.
     */
    private boolean isPreLoad = true;

    /**
     * attrs
     */
    private String defaultValue;
    private int defaultColor, defaultSize;

    private Drawable indicatorUp, indicatorDown;
    private Drawable dropDownBackground;
    View myView;

    private MySpinner.OnClickListener onClickListener;




    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // load attrs
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.MySpinner, 0, 0);
        try {
            // The numeric indexes are positions in the R.styleable.MySpinner array, so they must
            // follow the attribute order declared there.
            defaultValue = a.getString(2);
            defaultColor = a.getColor(0, getResources().getColor(R.color.color_44));
            // The 16sp fallback is converted to pixels here, which is why init sets the text size
            // with COMPLEX_UNIT_PX rather than SP.
            defaultSize = a.getDimensionPixelSize(1, (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            maxHeight = a.getDimensionPixelSize(9, 0);
            indicatorWidth = a.getDimensionPixelSize(7, dp2px(16));
            indicatorHeight = a.getDimensionPixelSize(5, dp2px(8));
            indicatorUp = a.getDrawable(6);
            indicatorDown = a.getDrawable(4);
            dropDownBackground = a.getDrawable(3);
            isShowIndicator = a.getBoolean(8, false);

            // Runs inside the try so the TypedArray is recycled even if inflation fails; every
            // attribute is already copied into fields.
            init();
        } finally {
            a.recycle();
        }
    }

    public MySpinner(Context context) {
        this(context, null);
        mContext = context;
    }

    /**
     * 初始化视图
     */
    private void init() {

        // Inflated without a parent, so addView gives the root default LinearLayout params; only
        // the width is then widened to MATCH_PARENT.
        myView = LayoutInflater.from(mContext).inflate(R.layout.spinner_layout, null);
        addView(myView);
        ViewGroup.LayoutParams p = myView.getLayoutParams();
        p.width = LayoutParams.MATCH_PARENT;
        myView.setLayoutParams(p);

        ll_spinner = myView.findViewById(R.id.ll_spinner);
        tv_value = myView.findViewById(R.id.tv_value);
        bt_dropdown = myView.findViewById(R.id.bt_dropdown);

        ll_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPreLoad) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                } else {
                    openDropDown();
                }
            }
        });

        if (!TextUtils.isEmpty(defaultValue)) {
            tv_value.setText(defaultValue);
        }
        tv_value.setTextColor(defaultColor);
        tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);

        // Applies the sizes read from XML to the image view; this needs bt_dropdown, so it can
        // only run after the findViewById calls above.
        setIndicatorSize(indicatorWidth, indicatorHeight);

        updateIndicator();
    }

    public void openDropDown() {
        mIsShowBottom = true;
        // Indicator visibility is applied only here, in setPosition and on dismiss, so
        // setShowIndicator takes effect at the next of these.
        bt_dropdown.setVisibility(isShowIndicator ? View.VISIBLE : View.GONE);

        updateIndicator();
        startPopWindow();
    }

    /**
     * An overload that takes the nested MySpinner.OnClickListener; it is used only when isPreLoad
     * is false, and View's own setOnClickListener is left as it is.
     */
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener =onClickListener;
    }

    public boolean isPreLoad() {
        return isPreLoad;
    }

    public void setPreLoad(boolean preLoad) {
        isPreLoad = preLoad;
    }

    public void setDropDownBackground(Drawable dropDownBackground) {
        this.dropDownBackground = dropDownBackground;
    }

    /**
     * Changes only the shown text, not selectedPosition.
     */
    public void setDefaultValue(String defaultValue) {
        this.tv_value.setText(defaultValue);
    }

    public void setIndicatorUp(Drawable indicatorUp) {
        this.indicatorUp = indicatorUp;
    }

    public void setIndicatorDown(Drawable indicatorDown) {
        this.indicatorDown = indicatorDown;
    }

    public void setIndicatorSize(int w, int h) {
        this.indicatorWidth = w;
        this.indicatorHeight = h;

        ViewGroup.LayoutParams lp = bt_dropdown.getLayoutParams();
        lp.width = w;
        lp.height = h;
        bt_dropdown.setLayoutParams(lp);
    }

    public void setShowIndicator(boolean showIndicator) {
        isShowIndicator = showIndicator;
    }


    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }


    public void setData(List<String> items) {
        mItems = items;
    }

    /**
     * Requires setData first; with three items, positions 0 to 2 are accepted and 3 or -1 throw.
     */
    public void setSelectedPosition(int position) {
        if (mItems == null) {
            throw new RuntimeException("setData() needs to be called at setSelectedPosition()");
        }

        if (mItems.size() <= position || position < 0) {
            throw new RuntimeException("position not in array range");
        }
        this.selectedPosition = position;
        setPosition(position);
    }

    private void setPosition(int position) {
        // Clearing mIsShowBottom makes updateIndicator show the closed state.
        mIsShowBottom = false;
        bt_dropdown.setVisibility(isShowIndicator ? View.VISIBLE : View.GONE);
        updateIndicator();
        tv_value.setText(mItems.get(position));
    }

    private void updateIndicator() {
        // The triangle is used only when both drawables are missing; otherwise the up drawable
        // marks the open state and the down drawable the closed one.
        if (indicatorUp == null && indicatorDown == null) {
            bt_dropdown.setImageDrawable(setTriangleIndicatorView(indicatorWidth, indicatorHeight, DEFAULT_NORMAL_BACKGROUND_COLOR));
        } else bt_dropdown.setImageDrawable(mIsShowBottom ? indicatorUp : indicatorDown);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new drawable sized width by height that reads mIsShowBottom each time it draws, so
     * it can flip direction on redraw.
     */
    public Drawable setTriangleIndicatorView(final float width, final float height, final int color) {
        return new Drawable() {
            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }

            @Override
            public int getIntrinsicWidth() {
                return (int) width;
            }

            @Override
            public int getIntrinsicHeight() {
                return (int) height;
            }

            @Override
            public void draw(Canvas canvas) {
                Path path = new Path();
                Paint p = new Paint();
                p.setColor(color);
                p.setStyle(Paint.Style.FILL);
                // Closed: the point is at the bottom centre (w/2, h); open: the point is at the
                // top centre (w/2, 0).
                if (!mIsShowBottom) {
                    path.moveTo(0, 0); // 此点为多边形的起点
                    path.lineTo(width, 0);
                    path.lineTo(width / 2, height);
                    path.close(); // 使这些点构成封闭的多边形

                } else {
                    // draw bottom
                    path.moveTo(0, height); // 此点为多边形的起点
                    path.lineTo(width, height);
                    path.lineTo(width / 2, 0);
                    path.close();
                }
                canvas.drawPath(path, p);
            }
        };
    }


    public void startPopWindow() {
        // A new adapter is built on every open so it reflects the current mItems and
        // selectedPosition; the popup window itself is created once and reused.
        mAdapter = new SpinnerAdapter<>(mContext);
        mAdapter.refreshData(mItems, selectedPosition);

        if (mSpinnerPopWindow == null) {
            mSpinnerPopWindow = new SpinnerPopWindow(mContext);
        }

        View box = mSpinnerPopWindow.getBox();
        if (dropDownBackground != null) {
            box.setBackground(dropDownBackground);
        }

        // Uses the measured width of the inflated row, so the list lines up under the spinner
        // unless maxWidth replaces it.
        mSpinnerPopWindow.setWidth(myView.getWidth());

        if (maxWidth > 0)
            mSpinnerPopWindow.setWidth(maxWidth);

        // Without maxHeight the height stays WRAP_CONTENT from the popup's init.
        if (maxHeight > 0)
            mSpinnerPopWindow.setHeight(maxHeight);

        mSpinnerPopWindow.setAdapter(mAdapter);
        // Replaced on every open; it records the position and updates the view before notifying
        // the external listener.
        mSpinnerPopWindow.setItemListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                selectedPosition = position;
                setPosition(position);
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });

        showSpinWindow();
    }

    public int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 8dp at density 1.5 gives 8*1.5+0.5 = 12.5, truncated
        // to 12.
        return (int) (dpValue * scale + 0.5f);
    }

    private void showSpinWindow() {
        mSpinnerPopWindow.showAsDropDown(myView);
        // Set after showing; it resets the indicator to the closed state whether the list closes
        // by a pick or by an outside dismissal.
        mSpinnerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShowBottom = false;

                bt_dropdown.setVisibility(isShowIndicator ? View.VISIBLE : View.GONE);
                updateIndicator();
            }
        });

    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public interface OnClickListener {
        void onClick(View view);
    }
}
