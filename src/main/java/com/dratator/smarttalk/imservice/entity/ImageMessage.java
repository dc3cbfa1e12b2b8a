/*
 * An image message holding its remote url, local path and download state, plus one ordered,
 * class-wide map of images for the preview. Only loadStatus can change on an instance.
 */
package com.dratator.smarttalk.imservice.entity;

import com.dratator.smarttalk.DB.entity.MessageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An image message: its remote url, its local path and its download state
 * (loadStatus 1 not loaded, 2 loading, 3 loaded, 4 failed).
 */
public class ImageMessage extends MessageEntity implements Serializable {
    /** The images shown in the open chat, by msgId, for the image preview. */
    private static final LinkedHashMap<Integer, ImageMessage> imageMessageList = new LinkedHashMap<Integer, ImageMessage>();

    private String path;
    private String url;
    private int loadStatus;

    public static synchronized void addToImageMessageList(ImageMessage msg) {
        // The map is keyed by msgId, so adding the same message again replaces its entry but keeps
        // its first position, as LinkedHashMap does on re-insertion; nothing here removes entries.
        imageMessageList.put(msg.getMsgId(), msg);
    }

    public static synchronized List<ImageMessage> getImageMessageList() {
        // Returns a copy, so callers can iterate while other threads add; both static methods lock
        // the class.
        return new ArrayList<ImageMessage>(imageMessageList.values());
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }
}
