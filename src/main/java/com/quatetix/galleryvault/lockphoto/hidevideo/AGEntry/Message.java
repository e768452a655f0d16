/*
 * Immutable chat message: its text plus a type code that decides where it is drawn, or that it is
 * a loading row.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry;

/**
 * 客服聊天消息: type 0、3 显示在左边, 2 是加载中, 其他显示在右边
 */
public class Message {
    private String message;
    private int type;

    public Message(String message, int type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
