/*
 * Stand-in for the IM UI kit's MessageInfoUtil (the kit is not served): builds IM messages to send and
 * turns IM messages into what a chat row shows. A custom message carries its label (e.g. "[位置]") as
 * description and as ext bytes; a "group custom" message (an action word as data, its text as ext) is
 * shown as a tip line.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageInfoUtil {
    private static final String TAG = MessageInfoUtil.class.getSimpleName();

    public static MessageInfo buildTextMessage(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        MessageInfo info = outgoing(msg, elem, MessageInfo.MSG_TYPE_TEXT);
        info.setExtra(text);
        return info;
    }

    /** The picture is copied to the kit's image folder first when the uri is not a plain file. */
    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = localPath(uri);
        TIMMessage msg = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        msg.addElement(elem);
        MessageInfo info = outgoing(msg, elem, MessageInfo.MSG_TYPE_IMAGE);
        info.setDataPath(path);
        int[] size = imageSize(path);
        info.setImgWidth(size[0]);
        info.setImgHeight(size[1]);
        info.setExtra("[图片]");
        return info;
    }

    /** duration in milliseconds. */
    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        TIMMessage msg = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        TIMVideo video = new TIMVideo();
        video.setType("mp4");
        video.setDuaration(duration / 1000);
        TIMSnapshot snapshot = new TIMSnapshot();
        snapshot.setWidth(width);
        snapshot.setHeight(height);
        elem.setVideo(video);
        elem.setSnapshot(snapshot);
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(imgPath);
        msg.addElement(elem);
        MessageInfo info = outgoing(msg, elem, MessageInfo.MSG_TYPE_VIDEO);
        info.setDataPath(imgPath);
        info.setImgWidth(width);
        info.setImgHeight(height);
        info.setExtra("[视频]");
        return info;
    }

    /** data is the app's payload; label names its kind and is what the conversation list shows. */
    public static MessageInfo buildCustomMessage(String data, String label) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        elem.setDesc(label);
        elem.setExt(label.getBytes());
        msg.addElement(elem);
        MessageInfo info = outgoing(msg, elem, MessageInfo.MSG_TYPE_CUSTOM);
        info.setExtra(label);
        return info;
    }

    /** A tip line (e.g. "friend_adopt", "我们已经是好友了，开始聊天吧") for a chat, as an IM message. */
    public static TIMMessage buildGroupCustomMessage(String action, String message) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(action.getBytes());
        elem.setExt(message.getBytes());
        msg.addElement(elem);
        return msg;
    }

    private static MessageInfo outgoing(TIMMessage msg, TIMElem elem, int type) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setElement(elem);
        info.setMsgType(type);
        info.setSelf(true);
        info.setFromUser(TIMManager.getInstance().getLoginUser());
        info.setMsgTime(System.currentTimeMillis());
        return info;
    }

    private static boolean isTip(TIMCustomElem elem) {
        return elem.getDesc().isEmpty() && elem.getExt().length > 0 && new String(elem.getData()).matches("[a-z_]+");
    }

    /** What a chat row shows for an IM message; null for an empty one. */
    public static MessageInfo TIMMessage2MessageInfo(TIMMessage msg, boolean isGroup) {
        if (msg == null || msg.getElementCount() == 0) {
            return null;
        }
        TIMElem elem = msg.getElement(0);
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(msg);
        info.setElement(elem);
        info.setGroup(isGroup);
        info.setFromUser(msg.getSender());
        info.setSelf(msg.isSelf());
        info.setMsgTime(msg.timestamp() * 1000);
        info.setUniqueId(msg.getMsgUniqueId());
        if (elem instanceof TIMTextElem) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(((TIMTextElem) elem).getText());
        } else if (elem instanceof TIMCustomElem) {
            TIMCustomElem custom = (TIMCustomElem) elem;
            if (isTip(custom)) {
                info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
                info.setExtra(new String(custom.getExt()));
            } else {
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                info.setExtra(custom.getDesc().isEmpty() ? "[自定义消息]" : custom.getDesc());
            }
        } else if (elem instanceof TIMGroupTipsElem) {
            info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
            info.setExtra(tipText((TIMGroupTipsElem) elem));
        } else if (elem instanceof TIMImageElem) {
            TIMImageElem image = (TIMImageElem) elem;
            info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
            info.setExtra("[图片]");
            if (msg.isSelf() && new File(image.getPath()).isFile()) {
                info.setDataPath(image.getPath());
            }
            for (TIMImage img : image.getImageList()) {
                if (img.getType() == TIMImageType.Original) {
                    info.setImgWidth((int) img.getWidth());
                    info.setImgHeight((int) img.getHeight());
                }
            }
        } else if (elem instanceof TIMVideoElem) {
            TIMVideoElem video = (TIMVideoElem) elem;
            info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
            info.setExtra("[视频]");
            String downloaded = TUIKitConstants.IMAGE_DOWNLOAD_DIR + video.getSnapshotInfo().getUuid();
            if (msg.isSelf() && new File(video.getSnapshotPath()).isFile()) {
                info.setDataPath(video.getSnapshotPath());
            } else if (new File(downloaded).isFile()) {
                info.setDataPath(downloaded);
            }
            info.setImgWidth((int) video.getSnapshotInfo().getWidth());
            info.setImgHeight((int) video.getSnapshotInfo().getHeight());
        } else {
            // Sound, file, face, location and other element kinds give null in this stub, whereas
            // the kit turns them into chat rows of their own types.
            return null;
        }
        return info;
    }

    private static String tipText(TIMGroupTipsElem tips) {
        String users = String.join("、", tips.getUserList());
        if (tips.getTipsType() == TIMGroupTipsType.Join) {
            if (tips.getUserList().size() == 1 && tips.getUserList().get(0).equals(tips.getOpUser())) {
                return tips.getOpUser() + "加入了群聊";
            }
            return tips.getOpUser() + "邀请" + users + "加入了群聊";
        }
        if (tips.getTipsType() == TIMGroupTipsType.Quit) {
            return tips.getOpUser() + "退出了群聊";
        }
        // Any tip type other than Join and Quit reads as a removal in this stub, admin changes and
        // group or member info edits included, which the kit words as what they are.
        return tips.getOpUser() + "将" + users + "移出了群聊";
    }

    private static String localPath(Uri uri) {
        if (uri == null) {
            return "";
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dst = new File(TUIKitConstants.IMAGE_BASE_DIR, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = TUIKit.getAppContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while (in != null && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            TUIKitLog.e(TAG, "copy " + uri + " failed: " + e.getMessage());
            return "";
        }
        return dst.getAbsolutePath();
    }

    private static int[] imageSize(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
    }
}
