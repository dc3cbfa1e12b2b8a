/*
 * Keeps at most one published, logged-in socket, using two static fields guarded by the class
 * monitor: socket and a generation counter. Reconnect snapshots the generation and runs connect on
 * a worker, one connect at a time under connectLock. connect publishes its socket only if no
 * Logout came after the snapshot. A watch thread then drains the socket until it ends and
 * unpublishes it. Logout bumps the generation and closes the socket on another thread.
 */
package com.dratator.smartworker.jni;

import android.content.Context;

import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.MD5;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.TypeTransUtil;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 后台层：登录用户与定位服务器（Tray ServerAddress/ServerSocketPort）的长连接。
 * Connecting and closing run on worker threads, so the callers (main thread) never block; a
 * Logout also cancels a Reconnect still under way.
 */
public class JniInterface {
    /**
     * Ten seconds, used both for the TCP connect and for the wait on the login answer.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * Keeps connects one at a time, separate from the class monitor, so isConnected and Logout
     * never wait on network I/O.
     */
    private static final Object connectLock = new Object();

    private static Socket socket;
    // Logout 次数：之前发起的重连作废
    private static int generation;

    /**
     * A server-side close is seen only once the watch thread hits end of stream and clears socket,
     * so this can briefly still report true.
     */
    public static synchronized boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    /**
     * 重新连接定位服务器并登录（亮屏、解锁、网络恢复、服务启动时）
     */
    public static void Reconnect() {
        final int current;
        synchronized (JniInterface.class) {
            // Taken on the caller's thread before the worker starts. If Reconnect sees 5 and a
            // Logout then makes it 6, the finished login sees the mismatch and closes its socket.
            current = generation;
        }
        new Thread("JniInterface-connect") {
            @Override
            public void run() {
                synchronized (connectLock) {
                    connect(current);
                }
            }
        }.start();
    }

    /**
     * 退出定位服务器
     */
    public static void Logout() {
        synchronized (JniInterface.class) {
            generation++;
        }
        new Thread("JniInterface-logout") {
            @Override
            public void run() {
                close();
                log("JniInterface Logout");
            }
        }.start();
    }

    private static void connect(int current) {
        // Drops whatever is published first, so a reconnect always replaces a working connection
        // rather than keeping it.
        close();
        Context context = GlobalConfig.MAIN_Context;
        if (context == null) {
            return;
        }
        TrayPreferencesUtil prefs = TrayPreferencesUtil.getInstance(context);
        String userId = prefs.getString("UserID", "");
        String password = prefs.getString("Password", "");
        if (!prefs.getBoolean("IsLogined", false) || StringUtils.isStrEmpty(userId) || password == null) {
            return;
        }
        String host = prefs.getString("ServerAddress", null);
        int port = prefs.getInt("ServerSocketPort", 0);
        if (StringUtils.isStrEmpty(host) || port <= 0) {
            host = VagiHttpPost.serverDomain;
            port = VagiHttpPost.tcpPort;
        }
        Socket newSocket = new Socket();
        try {
            // 登录包：0xA1 + 4字节用户ID + MD5(密码+"1")
            byte[] md5Password = MD5.getMD5(password + "1").getBytes();
            byte[] loginPack = new byte[5 + md5Password.length];
            loginPack[0] = (byte) 0xA1;
            // A non-numeric user id throws here, before any network work, and ends in the catch
            // below.
            System.arraycopy(TypeTransUtil.intToBytes(Integer.parseInt(userId)), 0, loginPack, 1, 4);
            System.arraycopy(md5Password, 0, loginPack, 5, md5Password.length);

            newSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            // Bounds the wait for the answer: readFully throws after ten silent seconds, or at end
            // of stream if the server closes first.
            newSocket.setSoTimeout(CONNECT_TIMEOUT);
            OutputStream outputStream = newSocket.getOutputStream();
            outputStream.write(loginPack);
            outputStream.flush();

            // 应答：0xA2 + 0x00 成功 / 0x01 拒绝
            byte[] answer = new byte[2];
            new DataInputStream(newSocket.getInputStream()).readFully(answer);
            if (answer[0] != (byte) 0xA2 || answer[1] != 0x00) {
                log("JniInterface login refused");
                newSocket.close();
                return;
            }
            // Cleared so the watch thread's read waits indefinitely instead of timing out and
            // ending a quiet connection.
            newSocket.setSoTimeout(0);
            synchronized (JniInterface.class) {
                if (current != generation) {
                    newSocket.close();
                    return;
                }
                socket = newSocket;
            }
            log("JniInterface login ok " + host + ":" + port);
            watch(newSocket);
        } catch (Exception e) {
            log("JniInterface connect failed " + e.toString());
            try {
                newSocket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads the open connection until the server or Logout closes it.
     */
    private static void watch(final Socket watched) {
        new Thread("JniInterface-read") {
            @Override
            public void run() {
                try {
                    InputStream inputStream = watched.getInputStream();
                    byte[] buffer = new byte[64];
                    while (inputStream.read(buffer) != -1) {
                    }
                } catch (Exception e) {
                    LogUtils.log("JniInterface", e.toString());
                }
                synchronized (JniInterface.class) {
                    // Clears only its own socket, so a newer connection published meanwhile is
                    // left alone.
                    if (socket == watched) {
                        socket = null;
                    }
                }
                try {
                    watched.close();
                } catch (Exception ignored) {
                }
            }
        }.start();
    }

    /**
     * Swaps under the monitor but closes outside it; closing makes the watch thread's blocked read
     * fail, so that thread ends.
     */
    private static void close() {
        Socket old;
        synchronized (JniInterface.class) {
            old = socket;
            socket = null;
        }
        if (old != null) {
            try {
                old.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void log(String msg) {
        LogUtils.log("JniInterface", msg);
        if (GlobalConfig.MAIN_Context != null) {
            FileLog.writeLog(GlobalConfig.MAIN_Context, msg);
        }
    }
}
