/*
 * Plays a video named by intent extras and, when the finish button is tapped, copies each track's
 * samples up to max_cut_time seconds into a new MP4 in the cache directory with MediaExtractor and
 * MediaMuxer. The static mListener is called from onCreate once the views are set up, and after a
 * successful cut it receives the new path and a duration in milliseconds. Its isPreview answer
 * decides whether the activity stays to play the result or finishes. A failed cut shows a toast,
 * deletes the partial file and leaves the activity open.
 */
package com.kathline.videoedit;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsaza.mooc.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频裁剪：预览视频，点“完成”截取开头 max_cut_time 秒（不重新编码，按原样复制音视频帧），
 * 通过 mListener.cutFinish 交回新文件路径和时长；isPreview() 为 true 时留在本页播放裁剪结果
 */
public class VideoEditActivity extends AppCompatActivity {

    /**
     * Static, so it must be set before the activity starts and is shared by every instance.
     */
    public static Listener mListener;

    public interface Listener {
        void onCreate(VideoEditActivity activity);

        void cutFinish(String newVideoPath, long videoDuration);

        boolean isPreview();
    }

    private String videoPath;
    private float maxCutTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        videoPath = getIntent().getStringExtra("video_path");
        // In seconds, defaulting to 90; the hint text shows it truncated, e.g. 12.5 shows as 12.
        maxCutTime = getIntent().getFloatExtra("max_cut_time", 90f);
        boolean showCutArea = getIntent().getBooleanExtra("is_show_cut_area", true);
        // Only the cut area's visibility depends on this flag; tapping finish cuts either way.
        findViewById(R.id.cut_view).setVisibility(showCutArea ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_cut_time)).setText(String.format("截取前 %d 秒", (int) maxCutTime));
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(videoPath);
        videoView.start();
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cut();
            }
        });
        // Called last so the listener can adjust fully built views, e.g. through setVisible.
        if (mListener != null) {
            mListener.onCreate(this);
        }
    }

    public void setVisible(int[] viewIds, boolean visible) {
        for (int id : viewIds) {
            findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void cut() {
        File out = new File(getCacheDir(), "cut_" + System.currentTimeMillis() + ".mp4");
        // Seconds to microseconds, the unit of sample times, e.g. 90 becomes 90,000,000.
        long endUs = (long) (maxCutTime * 1000000);
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(videoPath);
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track index to the muxer track index that addTrack returned.
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                // Selecting every track makes the extractor interleave samples from all of them
                // into one read loop.
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
            }
            // MediaMuxer takes tracks only before start, which is why they are all added in the
            // loop above.
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Stops when readSampleData returns a negative size at the end of the stream, or at
            // the first sample of any track later than endUs.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
                info.offset = 0;
                // Source timestamps are kept as they are, so the copy keeps the source timing.
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "视频裁剪失败", Toast.LENGTH_SHORT).show();
            // The listener is not called and the activity stays open after a failure.
            out.delete();
            return;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // release() first stops a started muxer; after a failed write that stop fails too
                }
            }
        }
        if (mListener != null) {
            // The shorter of the source duration and the limit in milliseconds, e.g. a 60 s source
            // with a 90 s limit gives 60000, a 120 s source gives 90000, and 0 if duration()
            // fails.
            mListener.cutFinish(out.getPath(), Math.min(duration(), (long) (maxCutTime * 1000)));
            // Preview keeps the activity open and plays the cut file instead of finishing.
            if (mListener.isPreview()) {
                VideoView videoView = findViewById(R.id.video_view);
                videoView.setVideoPath(out.getPath());
                videoView.start();
                return;
            }
        }
        finish();
    }

    /**
     * 原视频时长（毫秒）
     */
    private long duration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Missing metadata gives 0, and a non-numeric value throws NumberFormatException, a
            // RuntimeException that the catch below also turns into 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing to release
            }
        }
    }
}
