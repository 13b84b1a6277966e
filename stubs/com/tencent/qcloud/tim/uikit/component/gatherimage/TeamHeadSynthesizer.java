/*
 * Stand-in for the IM UI kit's TeamHeadSynthesizer (the kit is not served): composes a group's head from
 * up to nine member pictures in a grid (one picture fills it, up to four make 2x2, more make 3x3).
 * A picture is a drawable resource id, a local path or an http(s) URL; one that can't be had is drawn
 * as a grey tile. The result goes to the listener on the main thread (pictures are fetched off it).
 */
package com.tencent.qcloud.tim.uikit.component.gatherimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TeamHeadSynthesizer {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TeamHeadSynthesizer");
            t.setDaemon(true);
            return t;
        }
    });

    public interface OnListener {
        void onSuccess(Bitmap bitmap);
    }

    /** Kit-internal: composes items (at most nine are used) into a size x size head. */
    public static void synthesize(final Context context, List<Object> items, final int size, final OnListener listener) {
        final List<Object> heads = new ArrayList<>(items.subList(0, Math.min(items.size(), 9)));
        boolean remote = false;
        for (Object o : heads) {
            remote |= o instanceof String && ((String) o).startsWith("http");
        }
        Runnable work = new Runnable() {
            @Override
            public void run() {
                final Bitmap head = compose(context, heads, Math.max(size, 1));
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(head);
                    }
                });
            }
        };
        if (remote) {
            LOADER.execute(work);
        } else {
            work.run();
        }
    }

    private static Bitmap compose(Context context, List<Object> heads, int size) {
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.parseColor("#DDDDDD"));
        int n = heads.size();
        int columns = n <= 1 ? 1 : n <= 4 ? 2 : 3;
        int gap = size / 30;
        int cell = (size - gap * (columns + 1)) / columns;
        int rows = (n + columns - 1) / columns;
        int top = (size - rows * cell - (rows - 1) * gap) / 2;
        Paint tile = new Paint();
        tile.setColor(Color.GRAY);
        for (int i = 0; i < n; i++) {
            int row = i / columns;
            int inRow = row == rows - 1 ? n - row * columns : columns;
            int left = (size - inRow * cell - (inRow - 1) * gap) / 2 + (i % columns) * (cell + gap);
            int y = top + row * (cell + gap);
            Rect dst = new Rect(left, y, left + cell, y + cell);
            Bitmap picture = load(context, heads.get(i));
            if (picture != null) {
                canvas.drawBitmap(picture, null, dst, null);
            } else {
                canvas.drawRect(dst, tile);
            }
        }
        return out;
    }

    private static Bitmap load(Context context, Object item) {
        try {
            if (item instanceof Integer) {
                return BitmapFactory.decodeResource(context.getResources(), (Integer) item);
            }
            String s = item == null ? "" : item.toString();
            if (s.startsWith("http")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(s).openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            }
            return s.isEmpty() ? null : BitmapFactory.decodeFile(s);
        } catch (Exception e) {
            return null;
        }
    }
}
