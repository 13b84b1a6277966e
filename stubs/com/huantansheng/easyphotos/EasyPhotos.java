// Stand-in for com.huantansheng.easyphotos.EasyPhotos (the EasyPhotos picker in the extended
// fork the app was built with: isCrop, isCompress, setRecordDuration, Photo.cropPath; not served
// by any Maven repository). Written from the app's callers. It is a plain picker without an album
// screen: start() reads the device's media store (images and/or videos, as filtered) and hands
// the newest items, up to the count asked for, to the callback on the main thread, after the
// photos passed to setSelectedPhotos. Nothing found is taken as a cancelled pick: no callback.
// Crop and compress are not done: a cropped pick reports the original path as Photo.cropPath,
// and a compressed pick keeps the original file. Camera options have no camera to drive.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EasyPhotos {

    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(fragment.getActivity());
    }

    public static class AlbumBuilder {

        private final Context context;
        private int count = 1;
        private int pictureCount = -1;
        private int videoCount = -1;
        private String filter = Type.image();
        private boolean gif;
        private boolean mutualExclusion;
        private boolean crop;
        private ArrayList<Photo> selectedPhotos = new ArrayList<>();

        AlbumBuilder(Context context) {
            this.context = context;
        }

        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public AlbumBuilder setPictureCount(int pictureCount) {
            this.pictureCount = pictureCount;
            return this;
        }

        public AlbumBuilder setVideoCount(int videoCount) {
            this.videoCount = videoCount;
            return this;
        }

        public AlbumBuilder filter(String type) {
            this.filter = type;
            return this;
        }

        public AlbumBuilder setGif(boolean gif) {
            this.gif = gif;
            return this;
        }

        public AlbumBuilder setSelectMutualExclusion(boolean mutualExclusion) {
            this.mutualExclusion = mutualExclusion;
            return this;
        }

        public AlbumBuilder isCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public AlbumBuilder setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
            this.selectedPhotos = new ArrayList<>(selectedPhotos);
            return this;
        }

        /** No compressing here: the picked file is handed back as it is. */
        public AlbumBuilder isCompress(boolean compress) {
            return this;
        }

        /** The camera entry of the album screen; this picker has no camera to show. */
        public AlbumBuilder enableSystemCamera(boolean enable) {
            return this;
        }

        public AlbumBuilder setCameraLocation(int location) {
            return this;
        }

        public AlbumBuilder setRecordDuration(long durationMs) {
            return this;
        }

        /** Single pick returns at once here anyway. */
        public AlbumBuilder enableSingleCheckedBack(boolean enable) {
            return this;
        }

        /** The crop ratio; no crop is done (see the file comment). */
        public AlbumBuilder setAspectRatio(float x, float y) {
            return this;
        }

        public void start(final SelectCallback callback) {
            List<Photo> found = new ArrayList<>();
            boolean all = Type.all().equals(filter);
            if (all || Type.image().equals(filter)) {
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found);
            }
            if (all) {
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, found);
            }
            Collections.sort(found, new Comparator<Photo>() {
                @Override
                public int compare(Photo a, Photo b) {
                    return Long.compare(b.time, a.time);
                }
            });
            final ArrayList<Photo> photos = pick(found);
            if (photos.isEmpty()) {
                return;
            }
            final ArrayList<String> paths = new ArrayList<>();
            for (Photo photo : photos) {
                if (crop && TextUtils.isEmpty(photo.cropPath) && !isVideo(photo)) {
                    photo.cropPath = photo.path;
                }
                paths.add(TextUtils.isEmpty(photo.cropPath) ? photo.path : photo.cropPath);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(photos, paths, false);
                }
            });
        }

        /** The earlier selection first, then the newest items, within the counts. */
        private ArrayList<Photo> pick(List<Photo> found) {
            int maxPictures = pictureCount >= 0 ? pictureCount : count;
            int maxVideos = videoCount >= 0 ? videoCount : count;
            int maxTotal = pictureCount >= 0 || videoCount >= 0 ? maxPictures + maxVideos : count;
            List<Photo> candidates = new ArrayList<>(selectedPhotos);
            for (Photo photo : found) {
                if (!contains(selectedPhotos, photo)) {
                    candidates.add(photo);
                }
            }
            ArrayList<Photo> result = new ArrayList<>();
            int pictures = 0;
            int videos = 0;
            Boolean videoKind = null;
            for (Photo photo : candidates) {
                if (result.size() >= maxTotal) {
                    break;
                }
                boolean video = isVideo(photo);
                if (mutualExclusion) {
                    if (videoKind == null) {
                        videoKind = video;
                    } else if (videoKind != video) {
                        continue;
                    }
                }
                if (video ? videos >= maxVideos : pictures >= maxPictures) {
                    continue;
                }
                if (video) {
                    videos++;
                } else {
                    pictures++;
                }
                result.add(photo);
            }
            return result;
        }

        private static boolean contains(List<Photo> list, Photo photo) {
            for (Photo p : list) {
                if (TextUtils.equals(p.path, photo.path)) {
                    return true;
                }
            }
            return false;
        }

        private static boolean isVideo(Photo photo) {
            return photo.type != null && photo.type.contains("video");
        }

        private void query(Uri base, List<Photo> out) {
            ContentResolver resolver = context.getContentResolver();
            String[] projection = {
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATE_ADDED};
            String selection = null;
            String[] args = null;
            if (!gif) {
                selection = MediaStore.MediaColumns.MIME_TYPE + " != ?";
                args = new String[]{"image/gif"};
            }
            Cursor cursor;
            try {
                cursor = resolver.query(base, projection, selection, args,
                        MediaStore.MediaColumns.DATE_ADDED + " DESC");
            } catch (RuntimeException e) {
                return;
            }
            if (cursor == null) {
                return;
            }
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    Uri uri = ContentUris.withAppendedId(base, id);
                    String path = cursor.getString(1);
                    Photo photo = new Photo(cursor.getString(2),
                            TextUtils.isEmpty(path) ? uri.toString() : path, cursor.getString(3));
                    photo.uri = uri;
                    photo.time = cursor.getLong(4);
                    out.add(photo);
                }
            } finally {
                cursor.close();
            }
        }
    }
}
