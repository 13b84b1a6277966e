/*
 * Video source that passes the engine's frame consumer to the service, which pushes camera bytes
 * into it. The engine calls onInitialize to attach the consumer and onDispose to detach it, and
 * getConsumer returns null outside that window.
 */
package com.selsaza.mooc.uvc;

import com.lgh.uvccamera.utils.LogUtil;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;

public class UvcCameraSource implements IVideoSource {
    private IVideoFrameConsumer mConsumer;

    public UvcCameraSource() {
    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        LogUtil.i("--kath-- onInitialize ");
        // Stored so that the service's preview callback can reach it through getConsumer.
        this.mConsumer = consumer;
        return true;
    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onStop() {
    }

    @Override
    public int getBufferType() {
        LogUtil.i("--kath-- getBufferType");
        // 字节数组缓冲
        return 2;
    }

    @Override
    public void onDispose() {
        this.mConsumer = null;
    }

    public IVideoFrameConsumer getConsumer() {
        return this.mConsumer;
    }
}
