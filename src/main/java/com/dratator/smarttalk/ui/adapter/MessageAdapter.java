/*
 * The contract chat screens use for a message list adapter; the context given to the constructor
 * is not kept here.
 */
package com.dratator.smarttalk.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dratator.smarttalk.DB.entity.MessageEntity;
import com.dratator.smarttalk.DB.entity.UserEntity;
import com.dratator.smarttalk.imservice.service.IMService;

import java.util.List;

/**
 * What a message list adapter offers the chat screens.
 */
public abstract class MessageAdapter extends BaseAdapter {
    protected MessageAdapter(Context ctx) {
    }

    /**
     * ChatFragment calls this with the bound service and the logged-in user before clearing the
     * list and loading history into it.
     */
    public abstract void setImService(IMService imService, UserEntity loginUserInfo);

    public abstract void addItem(MessageEntity msgInfo);

    /** The oldest message listed, or null. */
    public abstract MessageEntity getTopMsgEntity();

    /** Puts older messages above those listed. */
    public abstract void loadHistoryList(List<MessageEntity> historyMsgList);

    public abstract void hidePopup();

    public abstract void clearItem();

    public abstract void updateItemState(int msgId, MessageEntity messageEntity);

    public abstract void updateItemState(MessageEntity messageEntity);
}
