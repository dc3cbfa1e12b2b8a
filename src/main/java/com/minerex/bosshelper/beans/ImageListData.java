package com.minerex.bosshelper.beans;

import com.dratator.smarttalk.ui.adapter.album.ImageItem;

import java.util.List;

/**
 * 相册目录页交给选图页的图片列表
 */
public class ImageListData {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final ImageListData instance = new ImageListData();

    /**
     * Held by reference with no synchronization: setData on one page and getData on the next share
     * the same list.
     */
    private List<ImageItem> data;

    private ImageListData() {
    }

    public static ImageListData getInstance() {
        return instance;
    }

    public List<ImageItem> getData() {
        return data;
    }

    public void setData(List<ImageItem> data) {
        this.data = data;
    }

    /**
     * 只丢掉引用，列表本身仍属于相册目录
     */
    public void clear() {
        data = null;
    }

}
