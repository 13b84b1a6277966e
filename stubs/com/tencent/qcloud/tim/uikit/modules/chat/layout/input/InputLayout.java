/*
 * Stand-in for the IM UI kit's InputLayout (a modified TUIKit class; the kit is not served): the chat's
 * input row (text box, "+" and send button) and, under it, the "more" panel: a grid of actions (the
 * kit's own "拍照"/"图片" unless disabled, then the app's InputMoreActionUnits), or a custom
 * BaseInputFragment put in its place. Built in code; the hosting activity must be a FragmentActivity.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a vertical input bar in code: a row with a text box, a "+" toggle and a send button, over
 * a hidden FrameLayout that holds either a grid of action cells (four per line) or a custom
 * fragment. Send passes a text message to the MessageHandler only when the trimmed text is
 * non-empty and a handler is set, and then clears the box. The camera and gallery actions hand
 * their results to the same handler through callbacks. Fragment work needs a FragmentActivity,
 * found by unwrapping the context; without one, the custom panel and the gallery pick do nothing.
 */
public class InputLayout extends LinearLayout {

    /** Sends what the input produced (set by the ChatLayout). */
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private static final int COLUMNS = 4;

    private final EditText mTextInput;
    private final FrameLayout mMoreGroups;
    private final List<InputMoreActionUnit> mActions = new ArrayList<>();
    private MessageHandler mMessageHandler;
    private ChatLayout mChatLayout;
    private BaseInputFragment mCustomMoreFragment;
    private boolean mCaptureDisable;
    private boolean mSendPhotoDisable;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        // Unlike TUIKit's InputLayout, which inflates its layout and also offers voice and emoji
        // input, this stub builds only the text box, the "+" toggle and the send button.
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F6F6F6"));
        int pad = ScreenUtil.getPxByDp(8);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        mTextInput = new EditText(context);
        mTextInput.setBackgroundColor(Color.WHITE);
        mTextInput.setPadding(pad, pad, pad, pad);
        mTextInput.setMaxLines(4);
        mTextInput.setHint("输入消息");
        row.addView(mTextInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView more = new TextView(context);
        more.setText("+");
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        more.setGravity(Gravity.CENTER);
        more.setPadding(pad, 0, pad, 0);
        more.setContentDescription("more");
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMore(v);
            }
        });
        row.addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mTextInput.getText().toString();
                if (text.trim().isEmpty() || mMessageHandler == null) {
                    return;
                }
                mMessageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
                mTextInput.setText("");
            }
        });
        row.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMoreGroups = new FrameLayout(context);
        mMoreGroups.setId(View.generateViewId());
        mMoreGroups.setVisibility(GONE);
        addView(mMoreGroups, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Kit-internal: the chat this input belongs to. */
    public void setChatLayout(ChatLayout chatLayout) {
        mChatLayout = chatLayout;
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public MessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void disableCaptureAction(boolean disable) {
        mCaptureDisable = disable;
    }

    public void disableSendPhotoAction(boolean disable) {
        mSendPhotoDisable = disable;
    }

    /** This kit's "more" panel has no video-recording action, so there is nothing to hide. */
    public void disableVideoRecordAction(boolean disable) {
    }

    /** This kit's "more" panel has no send-file action, so there is nothing to hide. */
    public void disableSendFileAction(boolean disable) {
    }

    public void addAction(InputMoreActionUnit action) {
        mActions.add(action);
        if (mMoreGroups.getVisibility() == VISIBLE && mCustomMoreFragment == null) {
            showActions();
        }
    }

    /** Puts fragment in place of the action grid (null brings the grid back). */
    public void replaceMoreInput(BaseInputFragment fragment) {
        mCustomMoreFragment = fragment;
    }

    /** Opens the "more" panel with the custom fragment. */
    public void showCustomInputMoreFragment() {
        if (mCustomMoreFragment == null) {
            showActions();
            return;
        }
        FragmentActivity activity = activity();
        if (activity == null) {
            return;
        }
        hideSoftInput();
        mMoreGroups.removeAllViews();
        mMoreGroups.setVisibility(VISIBLE);
        mCustomMoreFragment.setChatLayout(mChatLayout);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(mMoreGroups.getId(), mCustomMoreFragment)
                .commitAllowingStateLoss();
    }

    /** The "+" button: opens the "more" panel, or closes it when open. */
    public void switchMore(View view) {
        if (mMoreGroups.getVisibility() == VISIBLE) {
            hideMore();
        } else if (mCustomMoreFragment != null) {
            showCustomInputMoreFragment();
        } else {
            showActions();
        }
    }

    private void hideMore() {
        FragmentActivity activity = activity();
        if (activity != null) {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(mMoreGroups.getId());
            if (shown != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
            }
        }
        mMoreGroups.removeAllViews();
        mMoreGroups.setVisibility(GONE);
    }

    private void showActions() {
        hideMore();
        hideSoftInput();
        List<View> cells = new ArrayList<>();
        if (!mCaptureDisable) {
            cells.add(cell(android.R.drawable.ic_menu_camera, "拍照", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCamera();
                }
            }));
        }
        if (!mSendPhotoDisable) {
            cells.add(cell(android.R.drawable.ic_menu_gallery, "图片", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSendPhoto();
                }
            }));
        }
        for (InputMoreActionUnit unit : mActions) {
            cells.add(cell(unit.getIconResId(), unit.getTitleId() != 0 ? getResources().getString(unit.getTitleId()) : "",
                    unit.getOnClickListener()));
        }
        LinearLayout grid = new LinearLayout(getContext());
        grid.setOrientation(VERTICAL);
        LinearLayout line = null;
        for (int i = 0; i < cells.size(); i++) {
            if (i % COLUMNS == 0) {
                line = new LinearLayout(getContext());
                line.setWeightSum(COLUMNS);
                grid.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            line.addView(cells.get(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mMoreGroups.addView(grid);
        mMoreGroups.setVisibility(VISIBLE);
    }

    private View cell(int icon, String title, final OnClickListener listener) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = ScreenUtil.getPxByDp(10);
        cell.setPadding(0, pad, 0, pad);
        ImageView image = new ImageView(getContext());
        if (icon != 0) {
            image.setImageResource(icon);
        }
        int size = ScreenUtil.getPxByDp(52);
        cell.addView(image, new LayoutParams(size, size));
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setGravity(Gravity.CENTER);
        cell.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(listener);
        return cell;
    }

    /** Lets the user pick a picture from the device's gallery and sends it. */
    public void startSendPhoto() {
        FragmentActivity activity = activity();
        if (activity == null) {
            return;
        }
        PhotoPickFragment picker = new PhotoPickFragment();
        picker.mCallBack = new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                MessageInfo info = MessageInfoUtil.buildImageMessage((Uri) data, true);
                if (mMessageHandler != null) {
                    mMessageHandler.sendMessage(info);
                    hideSoftInput();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        };
        activity.getSupportFragmentManager().beginTransaction().add(picker, "photo_pick").commitNowAllowingStateLoss();
        picker.pick();
    }

    /** Opens the camera; a photo (a path) is sent as an image, a recording (an Intent) as a video. */
    public void startCamera() {
        CameraActivity.mCallBack = new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                MessageInfo info;
                if (data instanceof Intent) {
                    Intent intent = (Intent) data;
                    info = MessageInfoUtil.buildVideoMessage(intent.getStringExtra("camera_image_path"),
                            intent.getStringExtra("camera_video_path"), intent.getIntExtra("image_width", 0),
                            intent.getIntExtra("image_height", 0), intent.getLongExtra("video_time", 0));
                } else {
                    info = MessageInfoUtil.buildImageMessage(Uri.fromFile(new File(String.valueOf(data))), true);
                }
                if (mMessageHandler != null) {
                    mMessageHandler.sendMessage(info);
                    hideSoftInput();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        };
        Intent intent = new Intent(getContext(), CameraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
        }
        mTextInput.clearFocus();
    }

    private FragmentActivity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Kit-internal: asks the gallery for one picture and hands its uri to the callback. */
    public static class PhotoPickFragment extends Fragment {
        private static final int REQUEST_CODE_PHOTO = 1011;
        IUIKitCallBack mCallBack;

        void pick() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PHOTO);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK && data != null
                    && data.getData() != null && mCallBack != null) {
                mCallBack.onSuccess(data.getData());
            }
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
