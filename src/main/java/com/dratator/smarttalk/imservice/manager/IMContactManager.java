/*
 * Holds IM users by id. onLogin rebuilds the whole map on each successful login, and the
 * concurrent map lets other threads call findContact at the same time.
 */
package com.dratator.smarttalk.imservice.manager;

import com.dratator.smarttalk.DB.entity.UserEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM users known to this login: the login user and the contacts the server listed with it.
 */
public class IMContactManager {
    private final Map<Integer, UserEntity> contacts = new ConcurrentHashMap<Integer, UserEntity>();

    void onLogin(UserEntity loginUser, JSONArray list) throws JSONException {
        // Clearing first drops the contacts of the previous login.
        contacts.clear();
        contacts.put(loginUser.getPeerId(), loginUser);
        // A null or absent contacts array leaves only the login user in the map.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject contact = list.getJSONObject(i);
            // A contact without a name gets "" from optString, and a missing userId throws
            // JSONException, which aborts the login. A repeated id replaces the earlier entry,
            // including the login user's own entry.
            contacts.put(contact.getInt("userId"), new UserEntity(contact.getInt("userId"), contact.optString("name")));
        }
    }

    /** Null for an id the server did not list. */
    public UserEntity findContact(int peerId) {
        return contacts.get(peerId);
    }
}
