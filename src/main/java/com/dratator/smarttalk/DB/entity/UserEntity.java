/*
 * A user peer built from a server id and a display name, both fixed at construction; getType
 * always returns 1.
 */
package com.dratator.smarttalk.DB.entity;

public class UserEntity extends PeerEntity {
    private String mainName;

    public UserEntity(int peerId, String mainName) {
        this.peerId = peerId;
        this.mainName = mainName;
    }

    public String getMainName() {
        return mainName;
    }

    @Override
    public int getType() {
        return 1;
    }
}
