/*
 * IMLoginManager posts one of these just before the session ends: the first when the access
 * request fails, the second when the socket connect fails.
 */
package com.dratator.smarttalk.imservice.event;

/**
 * Failures on the way to the message server, posted on EventBus.
 */
public enum SocketEvent {
    REQ_MSG_SERVER_ADDRS_FAILED,
    CONNECT_MSG_SERVER_FAILED
}
