/*
 * Callback that receives a socket event's name together with its arguments.
 */
package com.kathline.socket;

public interface IEmitterListener {

    void emitterListenerResult(String event, Object... args);

}
