/*
 * Fetches the server time through the queryTimeStamp action on an IntentService worker thread and
 * records how far the device clock is off. TimeDiff is stored as currentTime minus
 * TimerTool.GetTimeStamp(), and the timediff broadcast follows; for example, a server value of
 * 1000 against a local 990 stores 10.
 */
package com.minerex.bosshelper.service;

import android.app.IntentService;
import android.content.Intent;

import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class QueryServerTimeIntentService extends IntentService {

    public QueryServerTimeIntentService(String name) {
        super(name);
    }

    /**
     * The system creates services through a public no-argument constructor.
     */
    public QueryServerTimeIntentService() {
        this("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Any failure, including an empty or unsuccessful response or a missing currentTime, is
        // swallowed, keeping the stored TimeDiff and sending no broadcast.
        try {
            TrayPreferencesUtil pre = TrayPreferencesUtil.getInstance(this);
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            String str = VagiHttpPost.sendMessage("queryTimeStamp", param);
            if (!str.isEmpty()) {
                ActionResult ar = new ActionResult(str, "");
                if (ar.isActionSucess()) {

                    try {
                        JSONObject jsonObj = ar.getJsonObject();
                        int serverTimeStamp = jsonObj.getInt("currentTime");
                        int timeDiff = serverTimeStamp - TimerTool.GetTimeStamp();
                        TimerTool.ConverTimeStamp(serverTimeStamp);
                        pre.putInt("TimeDiff", timeDiff);
                        Intent intent2 = new Intent("com.smartwork.timediff");
                        sendBroadcast(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
