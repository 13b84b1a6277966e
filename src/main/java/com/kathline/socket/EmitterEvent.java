/*
 * Bridges socket.io events to a single IEmitterListener by keeping a map from event name to the
 * listener registered for it, seeded with the standard connection lifecycle events. Callers add or
 * remove names first. onEmitterEvent then subscribes each name on the socket, and offEmitterEvent
 * later unsubscribes those same listener objects.
 */
package com.kathline.socket;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.HashMap;
import java.util.Map;

public class EmitterEvent {

    /**
     * Values stay null until onEmitterEvent stores the wrapper it registered.
     */
    private Map<String, Emitter.Listener> emitterEventMap = new HashMap<>();

    public EmitterEvent() {
        emitterEventMap.put("transport", null);
        emitterEventMap.put("connect_error", null);
        emitterEventMap.put("connect_timeout", null);
        emitterEventMap.put("connect", null);
        emitterEventMap.put("disconnect", null);
        emitterEventMap.put("error", null);
        emitterEventMap.put("reconnect", null);
        emitterEventMap.put("reconnect_attempt", null);
        emitterEventMap.put("reconnect_error", null);
        emitterEventMap.put("reconnect_failed", null);
        emitterEventMap.put("reconnecting", null);
    }

    public void addEmitterEvent(String event) {
        emitterEventMap.put(event, null);
    }

    public void removeEmitterEvent(String event) {
        if (emitterEventMap.containsKey(event)) {
            emitterEventMap.remove(event);
        }
    }

    public void onEmitterEvent(Socket socket, IEmitterListener emitterListener) {

        for (Map.Entry<String, Emitter.Listener> emitterListenerEntry : emitterEventMap.entrySet()) {
            String event = emitterListenerEntry.getKey();
            Emitter.Listener emitterListener1 = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    emitterListener.emitterListenerResult(event, args);
                }
            };
            // Replacing the value of an existing key is not a structural change, so it is allowed
            // while iterating the entry set.
            emitterEventMap.put(event, emitterListener1);
            socket.on(event, emitterListener1);
        }

    }

    public void offEmitterEvent(Socket socket) {

        // Passes the stored wrapper instance, so this only detaches listeners recorded by
        // onEmitterEvent.
        for (Map.Entry<String, Emitter.Listener> emitterListenerEntry : emitterEventMap.entrySet()) {
            socket.off(emitterListenerEntry.getKey(), emitterListenerEntry.getValue());
        }

    }

}
