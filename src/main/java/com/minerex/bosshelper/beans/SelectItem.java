/*
 * Serializable option in a single-choice dialog: an id, a name and a selected flag. selected has
 * no setter, so the no-argument constructor always yields an unselected item.
 */
package com.minerex.bosshelper.beans;

import java.io.Serializable;

/**
 * 单选对话框的一项
 */
public class SelectItem implements Serializable {

    private int item_id;
    private String item_name;
    private boolean selected;

    public SelectItem() {
    }

    /**
     * The name comes before the id, the reverse of the field order, as in new SelectItem("A", 3,
     * true).
     */
    public SelectItem(String item_name, int item_id, boolean selected) {
        this.item_name = item_name;
        this.item_id = item_id;
        this.selected = selected;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public boolean isSelected() {
        return selected;
    }

}
