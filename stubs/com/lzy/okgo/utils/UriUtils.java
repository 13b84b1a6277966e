// Stands in for the UriUtils class of the OkGo build the app used (com.lzy.okgo.utils, not served):
// the file path behind a file:// or content:// Uri. A content Uri with no readable path is copied
// into the app's cache so that the caller gets a file it can open.
package com.lzy.okgo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Tries these in order: the Uri's own path for file or schemeless Uris, then the provider's DATA
 * column, then on Android Q and later a file under external storage built from RELATIVE_PATH and
 * DISPLAY_NAME, and finally a cache copy named uri_<millis>_<name>; other schemes and failed reads
 * give null.
 */
public class UriUtils {

    public static String getPathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        String relativePath = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String data = column(cursor, MediaStore.MediaColumns.DATA);
                if (data != null && !data.isEmpty()) {
                    return data;
                }
                name = column(cursor, OpenableColumns.DISPLAY_NAME);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    relativePath = column(cursor, MediaStore.MediaColumns.RELATIVE_PATH);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name != null && relativePath != null) {
            File file = new File(new File(Environment.getExternalStorageDirectory(), relativePath), name);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
        }
        File copy = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + "_" + name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }
}
