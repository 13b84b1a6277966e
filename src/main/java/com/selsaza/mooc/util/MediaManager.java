/*
 * Plays one raw audio resource at a time through a shared MediaPlayer; each play releases the
 * previous player first. release must be called to stop a looping sound.
 */
package com.selsaza.mooc.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放提示音（如来电铃声），同一时间只播放一个
 */
public class MediaManager {

    private static MediaPlayer mediaPlayer;

    public static void playRaw(Context context, int rawRes, boolean loop) {
        release();
        mediaPlayer = MediaPlayer.create(context, rawRes);
        // MediaPlayer.create returns null when the resource cannot be prepared.
        if (mediaPlayer == null) {
            LogUtil.i("MediaManager: can't play " + rawRes);
            return;
        }
        mediaPlayer.setLooping(loop);
        mediaPlayer.start();
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
