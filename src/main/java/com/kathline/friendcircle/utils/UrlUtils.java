/*
 * Link helpers built on platform classes. formatUrlString marks each address found by the WEB_URL
 * pattern with a URLSpan. getMediaUriFromPath turns only absolute paths into file Uris. openUrl
 * sends a view intent and logs the case where no app handles it.
 */
package com.kathline.friendcircle.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.io.File;
import java.util.regex.Matcher;

/**
 * 链接相关：正文中的网址变为可点击、路径转 Uri、用浏览器打开网址
 */
public class UrlUtils {

    public static CharSequence formatUrlString(String content) {
        // Null content is treated as empty text.
        SpannableString text = new SpannableString(content == null ? "" : content);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            text.setSpan(new URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * 本地文件路径转为 file Uri，网址等其它内容原样解析
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        if (path != null && path.startsWith("/")) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path == null ? "" : path);
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an Activity start the viewer. The
        // ActivityNotFoundException thrown when nothing handles the Uri is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
