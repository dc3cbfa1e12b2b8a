/*
 * Outcome of a login attempt. IMLoginManager posts one of these only while the session that
 * produced it is still current.
 */
package com.dratator.smarttalk.imservice.event;

/**
 * IM login results, posted on EventBus.
 */
public enum LoginEvent {
    /** already logged in with the same account on a live connection */
    LOCAL_LOGIN_SUCCESS,
    LOGIN_OK,
    LOGIN_AUTH_FAILED,
    LOGIN_INNER_FAILED
}
