/*
 * Runs file picking through one shared instance: start stores the listener and adds a headless
 * ProxyFragment, which opens the system picker and hands the raw result to the listener. The
 * caller then passes that result to getSelectData, which gathers the chosen Uris, refuses an
 * over-count selection, and copies each file into a zfile folder in the cache directory, skipping
 * files with a wrong extension, a read error or too large a size. The same configuration drives
 * the picker's MIME type and this filtering.
 */
package com.kathline.library.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.kathline.library.content.ZFileBean;
import com.kathline.library.content.ZFileConfiguration;
import com.kathline.library.ui.ProxyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件选择：打开系统的文件选择页面，把选中的文件（按配置的类型、大小、个数筛选）复制到缓存目录后交给调用方
 */
public class ZFileManageHelp {

    public static final int REQUEST_CODE = 0x1001;
    private static final ZFileManageHelp instance = new ZFileManageHelp();

    /**
     * The default build leaves filters null and limits at 0: any type, any size and any count.
     */
    private ZFileConfiguration configuration = new ZFileConfiguration.Build().build();
    private ProxyListener listener;

    public static ZFileManageHelp getInstance() {
        return instance;
    }

    public ZFileManageHelp setConfiguration(ZFileConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void start(Activity activity, ProxyListener listener) {
        // Only one listener is held; a second start before a result replaces the first.
        this.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(new ProxyFragment(), "ZFileProxy").commitAllowingStateLoss();
    }

    public List<ZFileBean> getSelectData(Context context, int requestCode, int resultCode, Intent data) {
        List<ZFileBean> list = new ArrayList<>();
        // Another request code, a cancel or a null Intent yields an empty list, not null.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return list;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        // Multiple selection arrives as ClipData; a single pick arrives as the Intent's data Uri.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int maxLength = configuration.getMaxLength();
        // The whole selection is refused, not trimmed: with maxLength 3 and five files picked, the
        // list is empty.
        if (maxLength > 0 && uris.size() > maxLength) {
            Toast.makeText(context, configuration.getMaxLengthStr(), Toast.LENGTH_SHORT).show();
            return list;
        }
        File dir = new File(context.getCacheDir(), "zfile");
        dir.mkdirs();
        for (Uri uri : uris) {
            String name = displayName(context, uri);
            if (!accepted(name)) {
                Toast.makeText(context, "不支持的文件类型", Toast.LENGTH_SHORT).show();
                continue;
            }
            // getName keeps only the last path part of the display name, so the copy lands
            // directly in the zfile folder.
            File file = new File(dir, new File(name).getName());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                file.delete();
                Toast.makeText(context, "文件读取失败", Toast.LENGTH_SHORT).show();
                continue;
            }
            // maxSize is in megabytes; the long factors keep the product from overflowing int,
            // e.g. 2 gives 2097152 bytes. The file is copied first and deleted if over.
            if (configuration.getMaxSize() > 0 && file.length() > configuration.getMaxSize() * 1024L * 1024L) {
                Toast.makeText(context, "文件不能超过" + configuration.getMaxSize() + "M", Toast.LENGTH_SHORT).show();
                file.delete();
                continue;
            }
            list.add(new ZFileBean(file.getAbsolutePath()));
        }
        return list;
    }

    private boolean accepted(String name) {
        String[] filters = configuration.getFileFilterArray();
        if (filters == null || filters.length == 0) {
            return true;
        }
        for (String filter : filters) {
            if (name.toLowerCase(Locale.ROOT).endsWith("." + filter.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
            // not a content Uri
        }
        // Falls back to the Uri's last path segment when the query throws or returns no row.
        return uri.getLastPathSegment();
    }

    /**
     * 打开选择页面并接收结果的无界面 Fragment
     */
    public static class ProxyFragment extends Fragment {

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated from saved state does not open the picker again.
            if (savedInstanceState != null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String[] filters = instance.configuration.getFileFilterArray();
            String type = filters != null && filters.length == 1 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(filters[0]) : null;
            intent.setType(type == null ? "*/*" : type);
            // Multiple selection is offered only when maxLength exceeds 1, so the default 0 allows
            // one file.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, instance.configuration.getMaxLength() > 1);
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // The fragment removes itself, then the listener is taken and cleared before the call,
            // so each stored listener gets at most one result.
            ProxyListener listener = instance.listener;
            instance.listener = null;
            if (listener != null) {
                listener.onResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The listener is dropped only when the activity is finishing; a configuration change
            // keeps it for the recreated fragment.
            if (getActivity() != null && getActivity().isFinishing()) {
                instance.listener = null;
            }
        }
    }
}
