/*
 * Mutable bean for call signaling: a numeric call state and call type, a room name and a user id,
 * with setters for all four and getters for all but callType. The two enums map names to the
 * numeric codes stored in those int fields.
 */
package com.selsaza.mooc.model;

/**
 * 一对一视频通话信令（自定义消息 "[呼叫]"、"[呼叫状态]" 的内容）
 */
public class VideoCall {

    /**
     * Holds a CallState code; for example, setCallState(CallState.reject.getType()) stores 4. Use
     * getType rather than ordinal(), because reject's ordinal is 3.
     */
    private int callState;
    private int callType;
    private String room;
    private int userId;

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 通话状态，与 CallHelper 的 call_* 事件一一对应（requesting 为发起呼叫）
     */
    public enum CallState {
        requesting(1),
        busy(2),
        cancel(3),
        reject(4),
        connecting(5),
        leave(6),
        noresp(7);

        private final int type;

        CallState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 通话类型
     */
    public enum CallType {
        video(1);

        private final int type;

        CallType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
