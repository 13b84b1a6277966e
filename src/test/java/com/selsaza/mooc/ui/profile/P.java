package com.selsaza.mooc.ui.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kathline.friendcircle.widgets.TitleBar;
import com.selsaza.mooc.util.SPUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;
import standin.server.ApiServer;
import standin.server.Reply;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shared steps of the profile tests. */
final class P {

    private P() {
    }

    /** An account on the server stand-in, logged in as the app keeps it (token, userInfo) and in IM. */
    static Account login(String name) {
        ApiServer.start();
        Account a = new Account();
        a.user_name = name;
        a.customer_name = name;
        a.pass_word = "abc123456";
        a.mobile_phone = "1390000" + (1000 + ApiServer.store().accounts.size());
        ApiServer.store().addAccount(a);
        ApiServer.store().newToken(a);
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", a.token);
        SPUtils.put(RuntimeEnvironment.getApplication(), "userInfo", Reply.gson().toJson(a.info()));
        TIMManager.getInstance().login(name, a.imSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        return a;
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

    /** A media store with the given images (newest last), as a device's gallery. */
    static void media(File... images) {
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        for (File image : images) {
            media.files.add(image);
        }
    }

    static File mediaFile(int index) {
        return Media.last.files.get(index);
    }

    /** The device's media store: images by id, each a file. */
    public static class Media extends ContentProvider {
        static Media last;
        final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            last = this;
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = files.size() - 1; i >= 0; i--) {
                if (uri.getPathSegments().size() > 3 && ContentUris.parseId(uri) != i + 1) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    String col = columns[c];
                    row[c] = col.equals(MediaStore.MediaColumns._ID) ? i + 1 : col.equals(MediaStore.MediaColumns.DATA)
                            ? files.get(i).getPath() : col.equals(MediaStore.MediaColumns.DATE_ADDED) ? i + 1L
                            : col.equals(MediaStore.MediaColumns.MIME_TYPE) ? "image/jpeg" : files.get(i).getName();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                File dir = java.nio.file.Files.createTempDirectory("dcim").toFile();
                files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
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
