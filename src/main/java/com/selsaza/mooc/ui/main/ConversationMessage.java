/*
 * Pair of a type tag and display text, set once in the constructor and only read through getters
 * afterwards.
 */
package com.selsaza.mooc.ui.main;

/**
 * 会话列表中自定义行的内容（如公众号消息）：type 为标记，content 为显示的文字
 */
public class ConversationMessage {

    private String type;
    private String content;

    public ConversationMessage(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
