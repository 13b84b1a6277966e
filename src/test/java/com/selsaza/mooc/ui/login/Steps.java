package com.selsaza.mooc.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.task.MemoryProvider;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Shared steps for the login area's tests. */
public final class Steps {

    private Steps() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The class name of the next activity the app started (taken off the queue; system screens skipped), or null. */
    public static String started() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** As in a new app process: the event bus holds no earlier events (it keeps the last one per key). */
    public static void newProcess() throws Exception {
        Field bus = LiveDataBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((Map<?, ?>) bus.get(LiveDataBus.get())).clear();
    }

    /** WeChat hands a sign-in code back to the app, as its app does, through the SDK's message channel. */
    public static void weChatReturns(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?code=" + code;
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity entry = Robo.start(WXEntryActivity.class, intent);
        if (!entry.isFinishing()) {
            throw new AssertionError("the WeChat entry did not finish");
        }
        Robo.settle();
    }

    /** Puts pictures in the device's media store (which holds only these), where the photo picker finds them. */
    public static void photos(String... names) throws IOException {
        MemoryProvider.register(MediaStore.AUTHORITY);
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
            Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            String path;
            try (android.database.Cursor row = app().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                row.moveToFirst();
                path = row.getString(0);
            }
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            }
        }
    }
}
