/*
 * Holds recycled views in one stack per view type, handing them back last in, first out.
 * getRecycledView gives null when that type's stack is empty; a type outside 0 to typeCount-1
 * throws.
 */
package com.minerex.bosshelper.widget.tablefixheaders;

import android.view.View;

import java.util.EmptyStackException;
import java.util.Stack;

public class Recycler {

    private Stack<View>[] views;

    @SuppressWarnings("unchecked")
    public Recycler(int typeCount) {
        views = new Stack[typeCount];
        for (int i = 0; i < typeCount; i++) {
            views[i] = new Stack<View>();
        }
    }

    public void addRecycledView(View view, int type) {
        views[type].push(view);
    }

    public View getRecycledView(int type) {
        try {
            return views[type].pop();
        } catch (EmptyStackException e) {
            return null;
        }
    }

}
