/*
 * Common base for chat peers: subclasses set peerId and report their kind through getType.
 */
package com.dratator.smarttalk.DB.entity;

/**
 * A chat peer: a user (type 1) or a group (type 2).
 */
public abstract class PeerEntity {
    protected int peerId;

    public int getPeerId() {
        return peerId;
    }

    public abstract int getType();
}
