/*
 * A picture that may be a local file or a server file. Both paths have their own field,
 * pictureType is an int this class gives no names to, and showDelete is a flag that is false until
 * set.
 */
package com.minerex.bosshelper.beans;

/**
 * 图片，本地或服务器上的
 */
public class PictureInfo {

    private int pictureType;
    private String localPath;
    private String serverPath;
    private boolean showDelete;

    public int getPictureType() {
        return pictureType;
    }

    public void setPictureType(int pictureType) {
        this.pictureType = pictureType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

}
