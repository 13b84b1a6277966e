package com.selsaza.mooc.ui.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kathline.friendcircle.widgets.TitleBar;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.task.MemoryProvider;
import com.selsaza.mooc.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Shared steps of the profile tests. */
final class P {

    private P() {
    }

    /** The first view under root that matches, depth first. */
    static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first matching view in the newest showing dialog that has one, else in the activity. */
    static View onScreen(Activity activity, Predicate<View> match) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? find(dialogs.get(i).getWindow().getDecorView(), match) : null;
            if (found != null) {
                return found;
            }
        }
        return find(activity.getWindow().getDecorView(), match);
    }

    static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return onScreen(activity, v -> v.getId() == id);
    }

    static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        Robo.settle();
    }

    static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    static void clickText(Activity activity, String text) {
        onScreen(activity, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
        Robo.settle();
    }

    static List<String> texts(Activity activity) {
        return Robo.texts(activity.getWindow().getDecorView());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** An action of the screen's title bar: the first on the left (back), or the last on the right. */
    static View action(Activity activity, boolean right) {
        ViewGroup side = (ViewGroup) ((ViewGroup) find(activity.getWindow().getDecorView(), v -> v instanceof TitleBar)).getChildAt(right ? 2 : 0);
        return side.getChildAt(right ? side.getChildCount() - 1 : 0);
    }

    static View rightAction(Activity activity) {
        return action(activity, true);
    }

    /** In the selection screen the app opened: types the text and confirms, or picks the entry showing it. */
    static void select(Activity from, String text, boolean typed) {
        Activity selection = Robo.startNext(from);
        if (typed) {
            ((EditText) find(selection.getWindow().getDecorView(), v -> v instanceof EditText)).setText(text);
        }
        clickText(selection, typed ? "完成" : text);
    }

    static Intent startedIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class of the next activity the app started (taken off the queue). */
    static String started() {
        return startedIntent().getComponent().getClassName();
    }

    /** Picks an entry of the drop-down list (a ListView with this id) showing in a popup window. */
    static void pickFromPopup(int listId, int position) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
        field.setAccessible(true);
        for (Object root : (List<?>) field.get(global)) {
            ListView list = ((View) root).findViewById(listId);
            if (list != null) {
                list.performItemClick(null, position, position);
                Robo.settle();
                return;
            }
        }
    }

    /** A picture in the device's gallery, where the photo picker finds it. */
    static void photo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MemoryProvider.register("media");
        ContentValues values = new ContentValues();
        values.put("_display_name", "photo.png");
        try (Cursor row = app.getContentResolver().query(app.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), new String[]{"_data"}, null, null, null)) {
            row.moveToFirst();
            Files.write(Paths.get(row.getString(0)), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
    }

    /** WeChat hands an auth code back to the app through the SDK's message channel, as its app does. */
    static void weChatReturns(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?code=" + code;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Robo.start(WXEntryActivity.class, startedIntent());
    }

    /** The page the WebView loaded, fetched from the server stand-in by its path with the headers it sent. */
    static String page(WebView webView) throws Exception {
        return get(new URL(shadowOf(webView).getLastLoadedUrl()).getPath(), shadowOf(webView).getLastAdditionalHttpHeaders());
    }

    /** A page of the server stand-in, as a WebView loads it. */
    static String get(String path, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.url(path)).openConnection();
        if (headers != null) {
            headers.forEach(c::setRequestProperty);
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
