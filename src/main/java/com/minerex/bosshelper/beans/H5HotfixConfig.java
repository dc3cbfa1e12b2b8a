/*
 * Describes one H5 patch: two version numbers, a download path, the patch file's MD5, a force flag
 * and update notes, all read-only. Only localPath has a setter, and it is filled after the
 * download.
 */
package com.minerex.bosshelper.beans;

/**
 * H5补丁配置
 */
public class H5HotfixConfig {

    /**
     * The numeric fields are boxed, so a missing value reads null, not 0.
     */
    private Integer version1;
    private Integer version2;
    private String path;
    private String checkcode; // 补丁文件MD5
    private Integer isForce;
    private String updateContent;
    private String localPath; // 下载后的本地路径

    public Integer getVersion1() {
        return version1;
    }

    public Integer getVersion2() {
        return version2;
    }

    public String getPath() {
        return path;
    }

    public String getCheckcode() {
        return checkcode;
    }

    public Integer getIsForce() {
        return isForce;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

}
