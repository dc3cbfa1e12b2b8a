/*
 * A multi-part message whose parts sit in one list created with the object. getMsgList returns
 * that same list, so callers add and read parts through it.
 */
package com.dratator.smarttalk.imservice.entity;

import com.dratator.smarttalk.DB.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A message of several parts (display type 4), listed part by part.
 */
public class MixMessage extends MessageEntity {
    private final List<MessageEntity> msgList = new ArrayList<MessageEntity>();

    public List<MessageEntity> getMsgList() {
        return msgList;
    }
}
