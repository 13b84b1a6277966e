/*
 * In-memory ContentProvider for tests, registered under a device authority through register.
 * insert, query, update and openFile each map a Uri to a table key through table(), which drops a
 * trailing numeric id. Single rows are found through row(), which matches that id against each
 * row's _id. Tests read tables or rows() directly to check what the app wrote, and delete and
 * getType do nothing.
 */
package com.selsaza.mooc.ui.task;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * For tests: a device provider (the media store, the calendar) kept in memory. Rows are kept per table
 * (the Uri path without a trailing id); each insert gets an _id, and for the media store a file of its
 * own (column _data) that openFile opens.
 */
public class MemoryProvider extends ContentProvider {

    /**
     * Keyed by table path in first-use order, with rows kept in insertion order; update changes
     * these stored row objects in place.
     */
    public final Map<String, List<ContentValues>> tables = new LinkedHashMap<>();

    /** Registers a provider for the authority ("media", "com.android.calendar") and returns it. */
    public static MemoryProvider register(String authority) {
        return Robolectric.setupContentProvider(MemoryProvider.class, authority);
    }

    public List<ContentValues> rows(String table) {
        // Creates an empty table on first access, so reading an unknown table also adds its key to
        // tables.
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        // A last segment made only of digits is a row id and is cut off together with the final
        // slash: "/events/3" gives "/events", while "/events" stays as it is.
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")
                ? path.substring(0, path.lastIndexOf('/')) : path;
    }

    private ContentValues row(Uri uri) {
        for (ContentValues v : rows(table(uri))) {
            // The comparison is done on strings, so the Long _id that insert stores matches the id
            // parsed from the Uri.
            if (String.valueOf(ContentUris.parseId(uri)).equals(v.getAsString("_id"))) {
                return v;
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(table(uri));
        ContentValues row = new ContentValues(values);
        // Ids run 1, 2, 3 and so on within each table, taken from the row count; because delete
        // removes nothing, they stay unique unless a test edits rows itself.
        long id = rows.size() + 1;
        row.put("_id", id);
        // Only the "media" authority gives each row its own cache-dir path, such as
        // media_1_done.jpg for id 1 with _display_name "done.jpg"; the file itself is not created
        // here.
        if ("media".equals(uri.getAuthority())) {
            row.put("_data", new File(getContext().getCacheDir(), "media_" + id + "_" + values.getAsString("_display_name")).getPath());
        }
        rows.add(row);
        // The query is stripped and the new id appended, so table() and row() can parse the
        // returned Uri back.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> rows = new ArrayList<>();
        // A numeric last segment asks for one row; if no row has that id, the query falls back to
        // returning the whole table.
        ContentValues one = uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+") ? row(uri) : null;
        if (one != null) {
            rows.add(one);
        } else {
            rows.addAll(rows(table(uri)));
        }
        // Without a projection, the columns start with _id and then gain every key of every row in
        // first-seen order; a projection that is given is used as it stands.
        List<String> columns = new ArrayList<>(Arrays.asList(projection != null ? projection : new String[]{"_id"}));
        for (ContentValues v : rows) {
            for (String key : v.keySet()) {
                if (projection == null && !columns.contains(key)) {
                    columns.add(key);
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues v : rows) {
            Object[] values = new Object[columns.size()];
            for (int i = 0; i < values.length; i++) {
                // A column that a row lacks is read as null.
                values[i] = v.get(columns.get(i));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            // Any mode containing "w" opens the file read-write with truncation; a missing row or
            // missing _data ends in an exception that is rethrown as IllegalStateException.
            return ParcelFileDescriptor.open(new File(row(uri).getAsString("_data")),
                    ParcelFileDescriptor.parseMode(mode.contains("w") ? "rwt" : mode));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues row = row(uri);
        if (row != null) {
            row.putAll(values);
        }
        // The values are merged into the stored row; the result is 1 when the id matched and 0
        // otherwise.
        return row == null ? 0 : 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
