/*
 * Sends one {cmd:"avatar", url} line over the live login session. A null url is ignored, and an
 * offline state is only logged, with no retry.
 */
package com.dratator.smarttalk.imservice.manager;

import com.minerex.bosshelper.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the message server the login user's new portrait.
 */
public class IMAvatarManager {
    public void reqChangeAvatar(String avatarUrl) {
        if (avatarUrl == null) {
            return;
        }
        try {
            JSONObject req = new JSONObject();
            req.put("cmd", "avatar");
            req.put("url", avatarUrl);
            // send returns false when no one is logged in or the write fails.
            if (!IMLoginManager.instance().send(req)) {
                LogUtils.log("im#avatar not sent: offline");
            }
        } catch (JSONException e) {
            LogUtils.log("im#avatar " + e);
        }
    }
}
