// Stand-in for io.agora.rtc.mediaio.IVideoSource (Agora RTC SDK, not available here): a custom
// video source the engine drives (initialize with a consumer, start, stop, dispose).
package io.agora.rtc.mediaio;

public interface IVideoSource {

    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();
}
