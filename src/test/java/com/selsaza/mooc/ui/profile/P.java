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

    /** The first action on the left of the screen's title bar (back). */
    static View leftAction(Activity activity) {
        return ((ViewGroup) find(activity.getWindow().getDecorView(), TitleBar.class).getChildAt(0)).getChildAt(0);
    }

    /** Clicks the view showing this text, in the newest showing dialog that has one, else in the activity. */
    static void clickText(Activity activity, String text) {
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        View found = null;
        for (int i = dialogs.size() - 1; i >= 0 && found == null; i--) {
            found = dialogs.get(i).isShowing() ? withText(dialogs.get(i).getWindow().getDecorView(), text) : null;
        }
        (found != null ? found : withText(activity.getWindow().getDecorView(), text)).performClick();
        com.selsaza.mooc.Robo.settle();
    }

    static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** In the selection screen the app opened: types the text and confirms, or picks the entry showing it. */
    static void select(Activity from, String text, boolean typed) {
        Activity selection = com.selsaza.mooc.Robo.startNext(from);
        if (typed) {
            find(selection.getWindow().getDecorView(), android.widget.EditText.class).setText(text);
            text = "完成";
        }
        withText(selection.getWindow().getDecorView(), text).performClick();
        com.selsaza.mooc.Robo.settle();
    }

    /** The class of the next activity the app started (taken off the queue), or null. */
    static String started() {
        android.content.Intent next = startedIntent();
        return next == null ? null : next.getComponent().getClassName();
    }

    static android.content.Intent startedIntent() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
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

    /** A picture in the device's gallery, where the photo picker finds it. */
    static void photo() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.selsaza.mooc.ui.task.MemoryProvider.register("media");
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("_display_name", "photo.png");
        values.put("mime_type", "image/png");
        values.put("date_added", 1);
        android.net.Uri uri = app.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (android.database.Cursor row = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            row.moveToFirst();
            java.nio.file.Files.write(java.nio.file.Paths.get(row.getString(0)), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
    }

    /** WeChat hands an auth code back to the app through the SDK's message channel, as its app does. */
    static void weChatReturns(String code) {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = code;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?code=" + code;
        args.bundle = bundle;
        com.tencent.mm.opensdk.channel.MMessageActV2.send(app, args);
        com.selsaza.mooc.Robo.start(com.selsaza.mooc.wxapi.WXEntryActivity.class, startedIntent());
    }

    /** The page the WebView loaded, fetched from the server stand-in by its path with the headers it sent. */
    static String page(WebView webView) throws Exception {
        return get(new URL(shadowOf(webView).getLastLoadedUrl()).getPath(), shadowOf(webView).getLastAdditionalHttpHeaders());
    }

    /** A page of the server stand-in, as a WebView loads it. */
    static String get(String path, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.url(path)).openConnection();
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
