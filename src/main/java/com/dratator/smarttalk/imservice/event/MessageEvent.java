/*
 * Pairs an event kind with the message it concerns. For SEND_ACK, the message status is already
 * set to 3 or 2 and saved when the event is posted.
 */
package com.dratator.smarttalk.imservice.event;

import com.dratator.smarttalk.DB.entity.MessageEntity;

/**
 * A message arrived (RECV_MESSAGE) or a sent one got its answer (SEND_ACK), posted on EventBus.
 */
public class MessageEvent {
    public enum Event {
        RECV_MESSAGE,
        SEND_ACK
    }

    public final Event event;
    public final MessageEntity message;

    public MessageEvent(Event event, MessageEntity message) {
        this.event = event;
        this.message = message;
    }
}
