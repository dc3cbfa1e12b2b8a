/*
 * Checks server health on the IntentService worker thread in up to five rounds, ten seconds apart.
 * Each round runs three probes: an HTTP GET to the message server, an HTTP login whose round-trip
 * time is also measured, and a raw TCP login packet. Every probe that succeeds sets one of four
 * flag fields to 1, and the flags stay set across rounds. The loop therefore stops once all four
 * have succeeded at least once. If they never all succeed, a numbered list of the failed checks is
 * shown in an insistent notification.
 */
package com.minerex.bosshelper.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dratator.smarttalk.config.UrlConstant;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.MD5;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.TypeTransUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 服务器监控服务
 */
public class ServerMonitorIntentService extends IntentService {
    /**
     * All four flags start at 0 and are only ever set to 1, never back; this one means the message
     * server answered with code 0.
     */
    private int msgLoginState = 0;
    /**
     * Set to 1 once loginForH5 returned a successful ActionResult.
     */
    private int loginState = 0;
    /**
     * Set to 1 once the TCP server replied with a chunk starting 0xA2 followed by 0x01 or 0x00.
     */
    private int socketConnectState = 0;

    /**
     * Set to 1 once a successful loginForH5 round trip took under 3000 ms; it is only ever set
     * together with loginState.
     */
    private int networkDelayState = 0;
    
    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public ServerMonitorIntentService() {
        super("");
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // With 5 rounds and a 10 s sleep before every round but the first, a check that keeps
        // failing delays the notification by at least 40 s plus the probe time.
        final int MAX_CHECK_COUNT = 5;
        final long CHECK_INTERVAL = 10000;

        try {
            TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(this);
            // Credentials are read once for all rounds; a missing value stays null and is passed
            // to the probes as it is.
            String companyToken = preferencesUtil.getString("CompanyToken", null);
            String password = preferencesUtil.getString("Password", null);
            String username = preferencesUtil.getString("UserName", null);

            int count = 0;
            boolean isContinue = true;
            while (count < MAX_CHECK_COUNT && isContinue) {
                if (count != 0)
                    Thread.sleep(CHECK_INTERVAL);
                
                try {
                Request request = new Request.Builder()
                        .url(UrlConstant.ACCESS_MSG_ADDRESS)
                        .build();

                Response response = VagiHttpPost.okHttpClient.newCall(request).execute();
                // A non-2xx reply or a non-zero "code" leaves msgLoginState unchanged; a reply
                // without "code" throws and fails only this round's message server check.
                if (response.isSuccessful()) {
                    String resultStr = response.body().string();
                    JSONObject resultJsonObj = new JSONObject(resultStr);
                    int resultCode = resultJsonObj.getInt("code");
                    if (resultCode == 0) {
                        LogUtils.log("msg server success");
                        msgLoginState = 1;
                    }
                }
                } catch (Exception pE) {
                    pE.printStackTrace();
                }

                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("companyToken", companyToken));
                postParams.add(new BasicNameValuePair("telephone", username));
                // The HTTP login sends the MD5 of the stored password, while the TCP probe below
                // uses the MD5 of the password with "1" appended.
                postParams.add(new BasicNameValuePair("password", MD5.getMD5(password)));

                try {
                long l1 = System.currentTimeMillis();
                String loginRet = VagiHttpPost.sendMessage("loginForH5", postParams);
                long l2 = System.currentTimeMillis();
                // Wall-clock milliseconds for the login call: 2500 ms sets networkDelayState,
                // while 3200 ms leaves it at 0 even though the login succeeded.
                long lRetTime = l2 - l1;
                if (!StringUtils.isStrEmpty(loginRet)) {
                    ActionResult actionResult = new ActionResult(loginRet, "");
                    if (actionResult.isActionSucess()) {
                        LogUtils.log("login for h5 success");
                        loginState = 1;

                        if (lRetTime < 3000)
                            networkDelayState = 1;
                    }
                }
                } catch (Exception pE) {
                    pE.printStackTrace();
                }

                try {
                    // A missing or non-numeric user id throws here, which fails only this round's
                    // socket check.
                    int userid = Integer.parseInt(GlobalConfig.USERBEAN_INFO.getUserId());
                    // Packet layout: byte 0 is 0xA1, bytes 1-4 hold the user id from
                    // TypeTransUtil.intToBytes, and bytes 5-36 hold the digest string; a longer
                    // string makes arraycopy throw, failing this round's socket check.
                    byte[] loginPack = new byte[37];
                    loginPack[0] = (byte)0xA1;
                    System.arraycopy(TypeTransUtil.intToBytes(userid), 0, loginPack, 1, 4);

                    String md5Password = MD5.getMD5(password + "1");
                    System.arraycopy(md5Password.getBytes(), 0, loginPack, 5, md5Password.getBytes().length);

                    Socket socket  = new Socket(VagiHttpPost.serverDomain, VagiHttpPost.tcpPort);
                    // A 3 s read timeout, so a silent server makes read throw, which counts as a
                    // failed check.
                    socket.setSoTimeout(3000);
                    OutputStream outputStream = socket.getOutputStream();
                    outputStream.write(loginPack);
                    outputStream.flush();
                    // Half-closing the output marks the end of the request so the server can reply
                    // and close, which ends the read loop below with -1.
                    socket.shutdownOutput();

                    InputStream inputStream = socket.getInputStream();
                    byte[] receiveBuffer = new byte[16];
                    // Every chunk read is tested, so any chunk with the expected two leading bytes
                    // marks success; byte 0 is compared as a signed byte, hence the cast.
                    while (inputStream.read(receiveBuffer) != -1) {
                        if (receiveBuffer[0] == (byte) 0xA2) {
                            if (receiveBuffer[1] == 0x01 || receiveBuffer[1] == 0x00) {
                                socketConnectState = 1;
                            }
                        }
                    }
                    inputStream.close();
                    outputStream.close();
                    socket.close();
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
                
                if (msgLoginState == 1 && loginState == 1 && socketConnectState == 1 && networkDelayState == 1) {
                    isContinue = false;
                }
                count++;
            }
           
            if (isContinue) {
                StringBuilder builder = new StringBuilder();

                // Numbers the failed checks from 1 with no separator between entries; if only the
                // socket and delay checks fail, the text reads 1,<socket message>2,<delay
                // message>.
                int tag = 0;
                if (msgLoginState != 1) {
                    tag++;
                    builder
                            .append(tag)
                            .append(",")
                            .append("消息服务异常");
                }
                
                if (loginState != 1) {
                    tag++;
                    builder
                            .append(tag)
                            .append(",")
                            .append("服务器出现异常");
                }

                if (socketConnectState != 1) {
                    tag++;
                    builder
                            .append(tag)
                            .append(",")
                            .append("Socket服务出现异常");
                }
                
                if (networkDelayState != 1) {
                    tag++;
                    builder
                            .append(tag)
                            .append(",")
                            .append("登录延迟超过3秒");
                }
                
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setContentTitle(getString(com.minerex.bosshelper.R.string.app_name));
                mBuilder.setContentText(builder.toString());
                mBuilder.setSmallIcon(R.drawable.msg_icon); //通知消息的图标
                mBuilder.setTicker("服务器运行异常"); //通知信息显示滚动条提示
                mBuilder.setWhen(System.currentTimeMillis());
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                NotificationManager mNManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Cancelling id 1002 first replaces any earlier monitor alert instead of leaving
                // it, so the new one alerts again.
                mNManager.cancel(1002);
                
                Notification notification = mBuilder.build();
                // FLAG_INSISTENT repeats the sound until the notification is cancelled or opened;
                // the assignment replaces any flags that build set.
                notification.flags = Notification.FLAG_INSISTENT;
                mNManager.notify(1002, notification);
            }
        } catch (Exception pE) {
            // Only failures outside the per-probe try blocks land here, such as reading
            // preferences or building the notification, and they end the check without a
            // notification.
            pE.printStackTrace();
        }
    }
}
