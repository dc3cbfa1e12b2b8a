/*
 * Handles the message traffic of the current login for IMService. Each incoming line from the
 * session thread is decoded, saved, acknowledged, counted, shown as a notification and posted, in
 * that order. Each outgoing message is saved with status sending and tracked by msgId until the
 * server's sent line or a failed write settles it. Unread counts live in a preferences file named
 * after the login id, so each user keeps their own count.
 */
package com.dratator.smarttalk.imservice.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dratator.smarttalk.DB.entity.MessageEntity;
import com.dratator.smarttalk.DB.sp.ConfigurationSp;
import com.dratator.smarttalk.Security;
import com.dratator.smarttalk.imservice.entity.SystemMessage;
import com.dratator.smarttalk.imservice.entity.TextMessage;
import com.dratator.smarttalk.imservice.event.MessageEvent;
import com.dratator.smarttalk.imservice.service.IMService;
import com.google.gson.Gson;
import com.minerex.bosshelper.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

/**
 * Messages of the login user: those the server pushes ({cmd:"msg", msgId, fromId, toId, msgType,
 * created, content: coded text}) are stored, acknowledged ({cmd:"ack", msgId}), counted unread,
 * notified and posted on EventBus (MessageEvent); sends go out as {cmd:"send", msgId, toId, msgType, content}.
 */
public class IMMessageManager {
    private final IMService imService;
    /**
     * Messages waiting for their sent answer, keyed by msgId. An entry is removed on the first
     * answer, so a repeated answer is ignored.
     */
    private final Map<Integer, MessageEntity> sending = new ConcurrentHashMap<Integer, MessageEntity>();

    public IMMessageManager(IMService imService) {
        this.imService = imService;
    }

    void onRecvMessage(JSONObject json) throws JSONException {
        MessageEntity entity = new MessageEntity();
        entity.setMsgId(json.getInt("msgId"));
        entity.setFromId(json.getInt("fromId"));
        entity.setToId(json.getInt("toId"));
        entity.setMsgType(json.getInt("msgType"));
        entity.setCreated(json.getInt("created"));
        // updated starts out equal to created.
        entity.setUpdated(json.getInt("created"));
        // Content arrives Base64-encoded and is stored as plain text. Invalid Base64 throws and
        // ends the session.
        entity.setContent(Security.getInstance().DecryptMsg(json.getString("content")));
        // false makes the peer the sender, or the group for a group message.
        entity.buildSessionKey(false);
        TextMessage message = TextMessage.parseFromNet(entity);
        // An insert writes the new row id into message.
        imService.getDbInterface().insertOrUpdateMessage(message);

        JSONObject ack = new JSONObject();
        ack.put("cmd", "ack");
        ack.put("msgId", message.getMsgId());
        // The ack is sent after saving, so the message is on disk before the server is told; when
        // offline, the ack is simply not sent.
        IMLoginManager.instance().send(ack);

        // Reads the stored count and writes it back plus one, for example 4 becomes 5.
        setUnreadCount(getUnreadCount() + 1);
        notifyMessage(message);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.RECV_MESSAGE, message));
    }

    public void resendMessage(MessageEntity message) {
        // Status 1 is saved before sending, so the message shows as sending even if the write then
        // fails.
        message.setStatus(1);
        imService.getDbInterface().insertOrUpdateMessage(message);
        // Registered before the line goes out, so a fast sent answer arriving on the session
        // thread finds it.
        sending.put(message.getMsgId(), message);
        boolean sent = false;
        try {
            JSONObject req = new JSONObject();
            req.put("cmd", "send");
            req.put("msgId", message.getMsgId());
            req.put("toId", message.getToId());
            req.put("msgType", message.getMsgType());
            // getSendContent turns null content into "".
            req.put("content", new String(message.getSendContent(), StandardCharsets.UTF_8));
            sent = IMLoginManager.instance().send(req);
        } catch (JSONException e) {
            LogUtils.log("im#resend " + e);
        }
        // A failed write marks the message failed (status 2) at once, through the same path as a
        // server answer.
        if (!sent) {
            onSendAck(message.getMsgId(), false);
        }
    }

    void onSendAck(int msgId, boolean ok) {
        MessageEntity message = sending.remove(msgId);
        if (message != null) {
            // 3 for delivered, 2 for failed.
            message.setStatus(ok ? 3 : 2);
            imService.getDbInterface().insertOrUpdateMessage(message);
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.SEND_ACK, message));
        }
    }

    /** The stored text messages, newest first, at most 100. */
    public List<MessageEntity> loadHistory() {
        List<MessageEntity> list = new ArrayList<MessageEntity>();
        // Only rows with display type 1 are kept, so fewer than 100 messages come back when other
        // types are among the newest.
        for (MessageEntity entity : imService.getDbInterface().loadHistoryMsg(100)) {
            if (entity.getDisplayType() == 1) {
                list.add(TextMessage.parseFromDB(entity));
            }
        }
        return list;
    }

    public int getUnreadCount() {
        return unreadSp().getInt("unread", 0);
    }

    public void setUnreadCount(int count) {
        unreadSp().edit().putInt("unread", count).apply();
    }

    private SharedPreferences unreadSp() {
        // The file name comes from getLoginId, which falls back to the saved id, so the count is
        // still found while offline.
        return imService.getSharedPreferences("tt_unread_" + IMLoginManager.instance().getLoginId(), Context.MODE_PRIVATE);
    }

    /** Shows the notice unless do-not-disturb is on, with sound and vibration as set. */
    private void notifyMessage(TextMessage message) {
        ConfigurationSp configSp = imService.getConfigSp();
        // NOTIFICATION set to true means do-not-disturb, so nothing is shown.
        if (configSp.getCfg("Global", ConfigurationSp.CfgDimension.NOTIFICATION)) {
            return;
        }
        boolean sound = configSp.getCfg("Global", ConfigurationSp.CfgDimension.SOUND);
        boolean vibrate = configSp.getCfg("Global", ConfigurationSp.CfgDimension.VIBRATION);
        String text = message.getContent();
        try {
            // When the content is a SystemMessage JSON, its content field is shown; plain text
            // fails to parse and is shown as it is.
            SystemMessage systemMessage = new Gson().fromJson(text, SystemMessage.class);
            if (systemMessage != null && systemMessage.getContent() != null) {
                text = systemMessage.getContent();
            }
        } catch (Exception e) {
            LogUtils.log("im#notice is plain text");
        }
        NotificationManager manager = (NotificationManager) imService.getSystemService(Context.NOTIFICATION_SERVICE);
        // One channel per sound and vibration pair, for example "tt_msg_10" for sound without
        // vibration, because a channel's settings are fixed once it is created on API 26 and
        // above.
        String channelId = "tt_msg_" + (sound ? 1 : 0) + (vibrate ? 1 : 0);
        // Creating a channel with an existing id does not change its sound or vibration, which is
        // why the id encodes both.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, "消息提醒",
                    sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
            if (!sound) {
                // Removing the channel sound keeps notices on this channel silent.
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
        }
        // setDefaults covers sound and vibration below API 26, where channels do not exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(imService, channelId)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("系统消息")
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults((sound ? NotificationCompat.DEFAULT_SOUND : 0) | (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0));
        Intent launch = imService.getPackageManager().getLaunchIntentForPackage(imService.getPackageName());
        if (launch != null) {
            // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions;
            // FLAG_UPDATE_CURRENT keeps a single intent for request code 0.
            builder.setContentIntent(PendingIntent.getActivity(imService, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The notification id is the msgId, so each message gets its own entry, and a repeated
        // msgId replaces the earlier one.
        manager.notify(message.getMsgId(), builder.build());
    }
}
