package com.dratator.smarttalk.imservice.entity;

import com.dratator.smarttalk.DB.entity.MessageEntity;
import com.dratator.smarttalk.DB.entity.PeerEntity;
import com.dratator.smarttalk.DB.entity.UserEntity;
import com.dratator.smarttalk.Security;
import com.dratator.smarttalk.imservice.support.SequenceNumberMaker;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * A text chat message, built either from a received or stored entity or fresh for sending.
 */
public class TextMessage extends MessageEntity implements Serializable {
    public TextMessage() {
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }

    /**
     * Fields are copied one by one, and msgId is kept from the entity. The no-argument constructor
     * is not run here, so no new local id is drawn.
     */
    private TextMessage(MessageEntity entity) {
        this.id = entity.getId();
        this.msgId = entity.getMsgId();
        this.fromId = entity.getFromId();
        this.toId = entity.getToId();
        this.sessionKey = entity.getSessionKey();
        this.content = entity.getContent();
        this.msgType = entity.getMsgType();
        this.displayType = entity.getDisplayType();
        this.status = entity.getStatus();
        this.created = entity.getCreated();
        this.updated = entity.getUpdated();
    }

    public static TextMessage parseFromNet(MessageEntity entity) {
        TextMessage msg = new TextMessage(entity);
        // Incoming messages get status 3 whatever status the entity carried.
        msg.setStatus(3);
        // 1 = plain text display type
        msg.setDisplayType(1);
        return msg;
    }
    public static TextMessage parseFromDB(MessageEntity entity) {
        // Only display type 1 rows may be read back as text; any other type throws rather than
        // yielding a mismatched message.
        if (entity.getDisplayType() != 1) {
            throw new RuntimeException("#TextMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        return new TextMessage(entity);
    }

    /**
     * Builds an outgoing text message from the login user to the given peer.
     */
    public static TextMessage buildForSend(String content, UserEntity loginUser, PeerEntity peerEntity) {
        TextMessage textMessage = new TextMessage();
        // This is whole seconds, so 1700000000123 ms becomes 1700000000. Created and updated share
        // the value.
        int curTime = (int) (System.currentTimeMillis() / 1000);
        textMessage.setFromId(loginUser.getPeerId());
        textMessage.setToId(peerEntity.getPeerId());
        textMessage.setUpdated(curTime);
        textMessage.setCreated(curTime);
        textMessage.setDisplayType(1);

        textMessage.setGIfEmo(true);

        // peer type 2 is a group session
        if (peerEntity.getType() == 2) {
            textMessage.setMsgType(17);
        }else{
            textMessage.setMsgType(1);
        }

        textMessage.setStatus(1);
        textMessage.setContent(content);
        textMessage.buildSessionKey(true);

        return textMessage;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public byte[] getSendContent() {
        try {
            // Every Java platform supports UTF-8, so the null return is not reached through the
            // charset.
            return (new String(Security.getInstance().EncryptMsg(this.content))).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
