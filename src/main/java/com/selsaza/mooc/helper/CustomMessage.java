package com.selsaza.mooc.helper;

/**
 * 没有标签的自定义消息内容；version 1 为不支持的消息，3 为音视频通话
 */
public class CustomMessage {

    public int version;
}
