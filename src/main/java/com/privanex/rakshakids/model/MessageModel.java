/*
 * Mutable holder for one message: date, time, heading, content and a msgType string. Date and time
 * are separate unparsed strings. msgType is free text, so any branching on message kind relies on
 * values agreed outside this class.
 */
package com.privanex.rakshakids.model;

public class MessageModel {
    private String messageDate;
    private String messageTime;
    private String heading;
    private String content;

    /**
     * msgType is not restricted to a fixed set of values, and it is null until setMsgType is
     * called.
     */
    private String msgType;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getHeading() {
        return heading;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
