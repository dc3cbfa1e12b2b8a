/*
 * A stored message extended with voice fields. Path and length have getters only, while readStatus
 * can be set, for example from 1 to 2 once the clip has been played.
 */
package com.dratator.smarttalk.imservice.entity;

import com.dratator.smarttalk.DB.entity.MessageEntity;

import java.io.Serializable;

/**
 * A voice message: the local file, its length in seconds and whether it was played
 * (readStatus 1 unread, 2 read).
 */
public class AudioMessage extends MessageEntity implements Serializable {
    private String audioPath;
    private int audiolength;
    private int readStatus;

    public String getAudioPath() {
        return audioPath;
    }

    public int getAudiolength() {
        return audiolength;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
