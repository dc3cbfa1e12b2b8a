/*
 * Holds one message's fields as stored in the Message table, plus one flag that is not stored
 * there. It derives the two values the message code needs: the session key and the bytes to send.
 * The entity classes in imservice.entity extend it with media fields. Callers set msgType, fromId
 * and toId before calling buildSessionKey, because the key is computed from them at call time and
 * is not updated when they change later.
 */
package com.dratator.smarttalk.DB.entity;

import java.nio.charset.StandardCharsets;

/**
 * One IM message as stored in the local DB. displayType: 1 text, 2 image, 3 audio, 4 mixed;
 * status: 1 sending, 2 failed, 3 sent/received; msgType 17 is a group message.
 */
public class MessageEntity {
    /**
     * Local row id. It is 0 until DBInterface inserts the row, and DBInterface uses it to choose
     * between update and insert.
     */
    protected long id;
    protected int msgId;
    protected int fromId;
    protected int toId;
    protected String sessionKey;
    protected String content;
    protected int msgType;
    protected int displayType;
    protected int status;
    protected int created;
    protected int updated;
    /**
     * This flag has no column in DBInterface, so it is lost when the message is stored and
     * reloaded.
     */
    protected boolean isGIfEmo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public boolean isGIfEmo() {
        return isGIfEmo;
    }

    public void setGIfEmo(boolean isGIfEmo) {
        this.isGIfEmo = isGIfEmo;
    }

    /** The session is "<1 single | 2 group>_<peer id>", the peer being the receiver when sending or for a group. */
    public void buildSessionKey(boolean isSend) {
        // Example: a received single message from 12 to 34 (isSend false) gives peer 12 and key
        // "1_12". A group message (17) to group 50 always uses toId, so the key is "2_50" in
        // either direction.
        int peerId = (isSend || msgType == 17) ? toId : fromId;
        sessionKey = (msgType == 17 ? 2 : 1) + "_" + peerId;
    }

    public byte[] getSendContent() {
        // A null content sends zero bytes instead of throwing.
        return content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }
}
