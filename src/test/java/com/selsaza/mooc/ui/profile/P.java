package com.selsaza.mooc.ui.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kathline.friendcircle.widgets.TitleBar;

import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Shared steps of the profile tests. */
final class P {

    private P() {
    }

    /** A view by id name in the newest showing dialog that has it, else in the activity. */
    static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        return com.selsaza.mooc.Robo.find(activity, idName);
    }

    static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        com.selsaza.mooc.Robo.settle();
    }

    static void type(Activity activity, String idName, String text) {
        ((android.widget.TextView) view(activity, idName)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last action on the right of the screen's title bar. */
    static View rightAction(Activity activity) {
        ViewGroup right = (ViewGroup) find(activity.getWindow().getDecorView(), TitleBar.class).getChildAt(2);
        return right.getChildAt(right.getChildCount() - 1);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks an entry of the drop-down list (a ListView with this id) showing in a popup window. */
    static void pickFromPopup(int listId, int position) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
        field.setAccessible(true);
        List<?> roots = (List<?>) field.get(global);
        for (int i = roots.size() - 1; i >= 0; i--) {
            android.widget.ListView list = ((View) roots.get(i)).findViewById(listId);
            if (list != null) {
                list.performItemClick(null, position, position);
                com.selsaza.mooc.Robo.settle();
                return;
            }
        }
        throw new AssertionError("no drop-down list showing");
    }

    /** The page the WebView loaded, fetched from the server stand-in by its path with the headers it sent. */
    static String page(WebView webView) throws Exception {
        URL loaded = new URL(shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.url(loaded.getPath())).openConnection();
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
