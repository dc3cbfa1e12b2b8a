/*
 * Runs one login session at a time on its own thread, behind a singleton. login starts a Session
 * thread that fetches the server address over HTTP, connects the socket, sends the login line,
 * then reads server lines until the socket closes, passing messages and acks to IMMessageManager.
 * Every callback from a Session first checks that it is still the current one, so a session
 * replaced by a new login or closed by logout can run to its end without posting events or
 * changing state. session, loginInfo and kickout are guarded by the instance lock, and
 * onStartIMManager must run before login.
 */
package com.dratator.smarttalk.imservice.manager;

import android.content.Intent;

import com.dratator.smarttalk.DB.entity.UserEntity;
import com.dratator.smarttalk.DB.sp.LoginSp;
import com.dratator.smarttalk.DB.sp.SystemConfigSp;
import com.dratator.smarttalk.imservice.event.LoginEvent;
import com.dratator.smarttalk.imservice.event.SocketEvent;
import com.dratator.smarttalk.imservice.service.IMService;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import de.greenrobot.event.EventBus;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs in to the message server and keeps the connection: the access address (SystemConfigSp
 * LOGINSERVER) answers {code:0, priorIP, port}; the socket then carries one JSON object per line,
 * {cmd:"login", user:"<phone>@<companyId>", pwd:md5} first, then what the server pushes.
 */
public class IMLoginManager {
    private static final IMLoginManager instance = new IMLoginManager();

    /**
     * Set by onStartIMManager. login dereferences it without a check, so it must be set by then.
     */
    private IMService imService;
    /**
     * The only session allowed to change state or post events; null when not connected.
     */
    private Session session;
    /**
     * Non-null only from a successful login reply until that session ends. send and the
     * local-login shortcut in login both depend on it.
     */
    private UserEntity loginInfo;
    /**
     * Set when the server sends a kickout line; read and reset when the session ends, to open the
     * login screen.
     */
    private boolean kickout;

    public static IMLoginManager instance() {
        return instance;
    }

    /** A new service (or none, on its end) starts without a connection. */
    public synchronized void onStartIMManager(IMService service) {
        // Drops any connection made for a previous service before the new service is used.
        closeSession();
        imService = service;
    }

    public synchronized void login(String loginName, String pwd) {
        LoginSp.SpLoginIdentity identity = imService.getLoginSp().getLoginIdentity();
        // Example: when logged in as "a@1" with the saved password, calling login again with the
        // same name and password only posts LOCAL_LOGIN_SUCCESS. Any other name or password, or no
        // live login, replaces the session. The password is compared exactly as given, so callers
        // must pass it in the same form that setLoginInfo saved.
        if (loginInfo != null && identity != null && identity.loginName.equals(loginName) && identity.pwd.equals(pwd)) {
            EventBus.getDefault().post(LoginEvent.LOCAL_LOGIN_SUCCESS);
            return;
        }
        // Closing first makes the old session non-current, so any later events from its thread are
        // dropped.
        closeSession();
        session = new Session(imService, loginName, pwd);
        // The network work runs on the Session thread: login returns at once, and the result
        // arrives through EventBus.
        session.start();
    }

    public synchronized void logOut() {
        JSONObject req = new JSONObject();
        try {
            req.put("cmd", "logout");
            // The logout line goes out before the socket closes; when offline, send just returns
            // false.
            send(req);
        } catch (JSONException e) {
            LogUtils.log("im#logout " + e);
        }
        closeSession();
        if (imService != null) {
            // Clearing the saved login stops getLoginId from falling back to this user.
            imService.getLoginSp().clear();
        }
    }

    /** A kicked-out session (the account logged in elsewhere) sends the user back to log in. */
    public synchronized void setKickout(boolean kickout) {
        this.kickout = kickout;
    }

    public synchronized UserEntity getLoginInfo() {
        return loginInfo;
    }

    /** The IM user id: of the live login, else of the last one kept. */
    public synchronized int getLoginId() {
        if (loginInfo != null) {
            return loginInfo.getPeerId();
        }
        // With no service or no saved login the id is 0, so unread counts then use the file
        // "tt_unread_0".
        LoginSp.SpLoginIdentity identity = imService == null ? null : imService.getLoginSp().getLoginIdentity();
        return identity == null ? 0 : identity.loginId;
    }

    synchronized boolean send(JSONObject json) {
        // A non-null loginInfo implies a non-null session, because both are cleared together in
        // closeSession and onSessionEnd. write returns false on IOException.
        return loginInfo != null && session.write(json.toString());
    }

    /**
     * Only called with the lock held by synchronized callers. Closing the socket makes the
     * thread's blocking read fail, and that thread then finds in onSessionEnd that it is no longer
     * current.
     */
    private void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
        loginInfo = null;
    }

    private synchronized boolean isCurrent(Session s) {
        return session == s;
    }

    /**
     * Drops events from a replaced session, so listeners only hear about the latest login.
     */
    private void postIfCurrent(Session s, Object event) {
        if (isCurrent(s)) {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Checked again under the lock: if login or logout replaced this session after the reply
     * arrived, nothing is saved, and returning false ends the thread quietly.
     */
    private synchronized boolean onLoginOk(Session s, JSONObject reply) throws JSONException {
        if (session != s) {
            return false;
        }
        // A new login clears any kickout flag left from before.
        kickout = false;
        loginInfo = new UserEntity(reply.getInt("userId"), reply.optString("name"));
        // The login is saved, then the user's database is opened, then the contacts are filled,
        // all before LOGIN_OK is posted, so listeners find the database and contacts ready.
        s.service.getLoginSp().setLoginInfo(s.loginName, s.pwd, loginInfo.getPeerId());
        s.service.getDbInterface().initDbHelp(s.service, loginInfo.getPeerId());
        s.service.getContactManager().onLogin(loginInfo, reply.optJSONArray("contacts"));
        return true;
    }

    private void onServerLine(Session s, JSONObject json) throws JSONException {
        // A line without cmd throws JSONException and ends the session; unknown commands are
        // ignored.
        String cmd = json.getString("cmd");
        if ("msg".equals(cmd)) {
            s.service.getMessageManager().onRecvMessage(json);
        } else if ("sent".equals(cmd)) {
            // A result of 0 marks the message delivered; any other value marks it failed.
            s.service.getMessageManager().onSendAck(json.getInt("msgId"), json.getInt("result") == 0);
        } else if ("kickout".equals(cmd)) {
            // Only sets the flag; the login screen opens when this session's read loop ends.
            setKickout(true);
        }
    }

    private synchronized void onSessionEnd(Session s) {
        // The socket is closed even for a replaced session, so every thread releases its own
        // socket.
        s.close();
        // A replaced session must not clear the state of the session that replaced it.
        if (session != s) {
            return;
        }
        session = null;
        loginInfo = null;
        // The flag is reset before the activity starts, so a later session end does not open the
        // screen again.
        if (kickout) {
            kickout = false;
            Intent intent = new Intent(s.service, LoginActivity.class);
            // NEW_TASK is needed to start an activity from a Service context, and CLEAR_TASK
            // removes the existing screens behind the login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("KickOut", true);
            s.service.startActivity(intent);
        }
    }

    /**
     * One connection attempt and its read loop. Reads happen only on this thread; writes come from
     * any thread through write.
     */
    private class Session extends Thread {
        final IMService service;
        final String loginName;
        final String pwd;
        /**
         * Created unconnected with the session, so close can shut it before or during connect,
         * which makes a pending connect fail.
         */
        private final Socket socket = new Socket();
        /**
         * Null until the connect succeeds. send only reaches write after a successful login, when
         * writer is already set.
         */
        private Writer writer;

        Session(IMService service, String loginName, String pwd) {
            this.service = service;
            this.loginName = loginName;
            this.pwd = pwd;
        }

        @Override
        public void run() {
            String ip;
            int port;
            try {
                // Any failure in this block, from a bad URL to a response body that is not JSON,
                // is reported as REQ_MSG_SERVER_ADDRS_FAILED.
                Request request = new Request.Builder()
                        .url(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER))
                        .build();
                // This call blocks, and it runs on the session thread, never on the thread that
                // called login.
                Response response = VagiHttpPost.okHttpClient.newCall(request).execute();
                JSONObject json = new JSONObject(response.body().string());
                // A nonzero code, for example 1, is turned into an exception so it takes the same
                // failure path.
                if (json.getInt("code") != 0) {
                    throw new IOException("code " + json.getInt("code"));
                }
                ip = json.getString("priorIP");
                port = json.getInt("port");
            } catch (Exception e) {
                LogUtils.log("im#req msg server failed " + e);
                postIfCurrent(this, SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED);
                onSessionEnd(this);
                return;
            }
            BufferedReader reader;
            try {
                // Waits at most 10 seconds for the connection.
                socket.connect(new InetSocketAddress(ip, port), 10000);
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LogUtils.log("im#connect msg server failed " + e);
                postIfCurrent(this, SocketEvent.CONNECT_MSG_SERVER_FAILED);
                onSessionEnd(this);
                return;
            }
            boolean loggedIn = false;
            try {
                JSONObject req = new JSONObject();
                req.put("cmd", "login");
                req.put("user", loginName);
                req.put("pwd", pwd);
                write(req.toString());
                // The first line must be the login reply; a line that is not JSON throws and is
                // reported as LOGIN_INNER_FAILED.
                JSONObject reply = new JSONObject(reader.readLine());
                // An auth failure returns early, and finally still ends the session.
                if (reply.getInt("result") != 0) {
                    postIfCurrent(this, LoginEvent.LOGIN_AUTH_FAILED);
                    return;
                }
                // False means the session was replaced in the meantime, so the thread exits
                // without posting.
                loggedIn = onLoginOk(this, reply);
                if (!loggedIn) {
                    return;
                }
                postIfCurrent(this, LoginEvent.LOGIN_OK);
                String line;
                // Lines are handled one at a time on this thread. readLine returns null when the
                // server closes the stream, and close() from another thread makes it throw; both
                // end the loop.
                while ((line = reader.readLine()) != null) {
                    onServerLine(this, new JSONObject(line));
                }
            } catch (Exception e) {
                LogUtils.log("im#session ended " + e);
                // Once logged in, a broken connection posts no login failure; only the session end
                // is handled.
                if (!loggedIn) {
                    postIfCurrent(this, LoginEvent.LOGIN_INNER_FAILED);
                }
            } finally {
                // Runs on every exit from this block, including the early returns.
                onSessionEnd(this);
            }
        }

        /**
         * Synchronized so that lines from several threads are not interleaved. Each line ends with
         * "\n" and is flushed at once, since the server reads line by line.
         */
        synchronized boolean write(String line) {
            try {
                writer.write(line + "\n");
                writer.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Closing the socket also closes its streams and interrupts a pending read or connect.
         */
        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtils.log("im#close " + e);
            }
        }
    }
}
