/*
 * Stand-in for Huawei HMS Push 2.x's PushReceiver (not served by any registry; a vendor push
 * cloud service that needs the HMS Core app). Without HMS no push, token or event is delivered,
 * so the hooks are only called by whoever drives the receiver directly.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // no HMS here, so no push intent arrives to be handed to the hooks
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
