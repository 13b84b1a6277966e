// Stand-in for io.agora.rtc.mediaio.IVideoFrameConsumer (Agora RTC SDK, not available here): takes
// the frames a custom video source produces.
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {

    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);
}
