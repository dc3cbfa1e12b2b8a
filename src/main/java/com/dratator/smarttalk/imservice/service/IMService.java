/*
 * Hosts the IM managers in one long-lived service that screens reach through its binder. Creating
 * the service gives it a LoginSp and hands the service to the shared login manager. Destroying it
 * hands that manager null and closes the database interface, so manager work tied to the service
 * only runs between those two calls. The contact, message and avatar managers and the database
 * interface are made per service instance. The login manager comes from IMLoginManager.instance()
 * and is the same object across instances.
 */
package com.dratator.smarttalk.imservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dratator.smarttalk.DB.DBInterface;
import com.dratator.smarttalk.DB.sp.ConfigurationSp;
import com.dratator.smarttalk.DB.sp.LoginSp;
import com.dratator.smarttalk.imservice.manager.IMAvatarManager;
import com.dratator.smarttalk.imservice.manager.IMContactManager;
import com.dratator.smarttalk.imservice.manager.IMLoginManager;
import com.dratator.smarttalk.imservice.manager.IMMessageManager;

/**
 * The IM core: keeps the connection to the message server and its managers alive while the
 * app runs (started and bound through IMServiceConnector).
 */
public class IMService extends Service {
    /**
     * One binder is handed to every client, so every bound screen gets this same service.
     */
    private final IMServiceBinder binder = new IMServiceBinder();
    private final IMLoginManager loginMgr = IMLoginManager.instance();
    private final IMContactManager contactMgr = new IMContactManager();
    private final IMMessageManager messageMgr = new IMMessageManager(this);
    private final IMAvatarManager avatarMgr = new IMAvatarManager();
    private final DBInterface dbInterface = new DBInterface();
    private LoginSp loginSp;

    public class IMServiceBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Needs a Context, so it is made here rather than at field time; getLoginSp returns null
        // before onCreate has run.
        loginSp = new LoginSp(this);
        loginMgr.onStartIMManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; on that restart
        // the intent may be null, which does not matter since it is unused.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        loginMgr.onStartIMManager(null);
        dbInterface.close();
        super.onDestroy();
    }

    public IMLoginManager getLoginManager() {
        return loginMgr;
    }

    public IMContactManager getContactManager() {
        return contactMgr;
    }

    public IMMessageManager getMessageManager() {
        return messageMgr;
    }

    public IMAvatarManager getAvatartManager() {
        return avatarMgr;
    }

    public DBInterface getDbInterface() {
        return dbInterface;
    }

    public LoginSp getLoginSp() {
        return loginSp;
    }

    /** The notification settings of the logged-in IM user. */
    public ConfigurationSp getConfigSp() {
        // Built anew on each call from the current login id, so the settings follow whichever user
        // is logged in at call time.
        return new ConfigurationSp(this, loginMgr.getLoginId());
    }
}
