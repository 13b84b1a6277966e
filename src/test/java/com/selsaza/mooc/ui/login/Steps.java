package com.selsaza.mooc.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.selsaza.mooc.Robo;
import com.selsaza.mooc.util.LiveDataBus;
import com.selsaza.mooc.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        for (String name : names) {
            File file = new File(app().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            }
            Photos.rows.addRow(new Object[]{Photos.rows.getCount() + 1, file.getPath(), name, "image/png", System.currentTimeMillis()});
        }
    }

    /** The media store: the pictures added by addPhoto. */
    public static class Photos extends ContentProvider {
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED});
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
                copy.addRow(new Object[]{rows.getLong(0), rows.getString(1), rows.getString(2), rows.getString(3), rows.getLong(4)});
            }
            return copy;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
