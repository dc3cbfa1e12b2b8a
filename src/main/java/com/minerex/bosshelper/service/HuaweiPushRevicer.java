/*
 * Receives Huawei push events (token, pass-through messages, notification events and connection
 * state) and forwards each as an Intent to callbacks in a shared static list. Token updates go out
 * under action.updateToken. Everything else goes out as a readable line in the "log" extra under
 * action.updateUI. A pass-through message also triggers a broadcast to AlarmTaskReceiver.
 */
package com.minerex.bosshelper.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.dratator.smartworker.jni.AlarmTaskReceiver;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPushRevicer extends PushReceiver {
    public static final String TAG = "HuaweiPushRevicer";
    public static final String ACTION_UPDATEUI = "action.updateUI";
    public static final String ACTION_TOKEN = "action.updateToken";

    public interface IPushCallback {
        void onReceive(Intent notifyMsgIntent);
    }
    /**
     * Static and shared by all receiver instances; every read or write goes through CALLBACK_LOCK.
     * Duplicates are allowed, and unRegisterPushCallback removes only the first matching entry.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<>();
    private static final Object CALLBACK_LOCK = new Object();

    public static void registerPushCallback(IPushCallback msgCallback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(msgCallback);
        }
    }

    public static void unRegisterPushCallback(IPushCallback msgCallback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(msgCallback);
        }
    }

    /**
     * Forwards the received token and a log line to the registered callbacks.
     *
     * @param token token string
     * @param extras Bundle data
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {

        String belongId = extras.getString("belongId");
        Intent intent = new Intent();
        intent.setAction(ACTION_TOKEN);
        intent.putExtra(ACTION_TOKEN, token);
        // Two intents go out in order: the raw token under action.updateToken, then a log line
        // with belongId for the UI.
        callBack(intent);

        Intent pushUIIntent = new Intent();
        pushUIIntent.setAction(ACTION_UPDATEUI);
        pushUIIntent.putExtra("log", "belongId is:" + belongId + " Token is:" + token);
        callBack(pushUIIntent);

    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The message bytes are decoded as UTF-8. An Exception anywhere in this block is
            // reported to the callbacks, while an Error is only written to the file log.
            String content = new String(msg, "UTF-8");
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "Receive a push pass message with the message:" + content);
            //通知UI
            callBack(intent);
            LogUtils.log("test","HuaweiPushRevicer ======");
            // This explicit broadcast to AlarmTaskReceiver is sent only after the UI callbacks
            // have run.
            Intent alarmIntent = new Intent();
            alarmIntent.setClass(context, AlarmTaskReceiver.class);
            context.sendBroadcast(alarmIntent);
            FileLog.writeLog(context,"onPushMsg startAlarm");
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATEUI);
            intent.putExtra("log", "Receive push pass message, exception:" + e.getMessage());
            callBack(intent);
        }catch (Error error) {
            FileLog.writeLog(context, "HuaweiPush error" + LogUtils.getErrorString(error));
        }
        // Returns false on every path, including success.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        int notifyId = 0;
        // For an opened notification or a clicked notification button, the shown notification is
        // cancelled by its pushNotifyId. A value of 0 means no id was supplied, so nothing is
        // cancelled.
        if(Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)){
            notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        String content = "Received event,notifyId:"+notifyId+""+" msg:"+extras.getString("pushMsg");
        intent.putExtra("log", content);
        //通知UI
        callBack(intent);
        super.onEvent(context, event, extras);
    }


    @Override
    public void onPushState(Context context, boolean pushState) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:" + pushState);
        //通知UI
        callBack(intent);
    }

    /**
     * Callbacks run on the caller's thread while CALLBACK_LOCK is held, so a callback must not
     * register or unregister from inside onReceive. The lock is reentrant, and changing the list
     * mid-iteration throws ConcurrentModificationException. Null entries are skipped.
     */
    private static void callBack(Intent intent) {
        synchronized (CALLBACK_LOCK) {
            for (IPushCallback callback : pushCallbacks) {
                if (null != callback) {
                    callback.onReceive(intent);
                }
            }
        }
    }

}
