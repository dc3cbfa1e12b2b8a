/*
 * Read-only holder of one role authority id.
 */
package com.minerex.bosshelper.beans;

/**
 * 角色权限
 */
public class RoleAuthority {

    private int authorityId;

    public int getAuthorityId() {
        return authorityId;
    }

}
