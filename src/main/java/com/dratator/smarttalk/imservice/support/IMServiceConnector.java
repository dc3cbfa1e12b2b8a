/*
 * Gives a screen access to IMService. connect starts the service, so it outlives the unbind, then
 * binds it, and the connection hands the service to subclasses through onIMServiceConnected.
 * disconnect unbinds without stopping the service.
 */
package com.dratator.smarttalk.imservice.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dratator.smarttalk.imservice.service.IMService;

/**
 * Starts IMService (so it outlives the screen) and binds it; subclasses hear when it is there.
 */
public abstract class IMServiceConnector {
    private IMService imService;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of another type leaves imService unchanged, yet subclasses are still told
            // the service connected.
            if (binder instanceof IMService.IMServiceBinder) {
                imService = ((IMService.IMServiceBinder) binder).getService();
            }
            onIMServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            imService = null;
            IMServiceConnector.this.onServiceDisconnected();
        }
    };

    public abstract void onIMServiceConnected();

    public abstract void onServiceDisconnected();

    public IMService getIMService() {
        return imService;
    }

    public boolean connect(Context ctx) {
        Intent intent = new Intent(ctx, IMService.class);
        ctx.startService(intent);
        bound = ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return bound;
    }

    public void disconnect(Context ctx) {
        // bindService may have returned false, and unbinding a connection that was never bound
        // throws.
        if (bound) {
            ctx.unbindService(connection);
            bound = false;
        }
        imService = null;
    }
}
