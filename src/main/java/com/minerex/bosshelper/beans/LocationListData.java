/*
 * Single process-wide holder of a StaffLocationBean list, reached through getInstance. setData
 * replaces the list and clear sets it to null.
 */
package com.minerex.bosshelper.beans;

import java.util.List;

// 全局定位记录单例
public class LocationListData {
    private List<StaffLocationBean> data;

    public List<StaffLocationBean> getData() {
        return data;
    }

    public void setData(List<StaffLocationBean> data) {
        this.data = data;
    }

    /**
     * After clear, getData returns null, not an empty list, until setData is called again.
     */
    public void clear() {
        this.data = null;
    }



    public final static LocationListData getInstance () {
        return LocationListDataHolder.INSTANCE;
    }

    private LocationListData (){

    }


    /**
     * The holder class loads only on the first getInstance call, so the instance is created lazily
     * and the JVM's class initialization creates it once, even across threads.
     */
    private static class LocationListDataHolder{
        private final static LocationListData INSTANCE = new LocationListData();
    }


}
