/*
 * Butter Knife binding for CheckRecordFilterActivity: it finds the seven annotated views under a
 * root view, stores them in the activity's fields, and gives the four clickable ones a
 * DebouncingOnClickListener that forwards to the matching @OnClick method. The clickable views are
 * also kept here so unbind can detach their listeners; unbind then clears every field and may run
 * only once per binding.
 */
package com.minerex.bosshelper.ui.attendance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;

public class CheckRecordFilterActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which doubles as the marker that the bindings are already cleared.
     */
    private CheckRecordFilterActivity target;

    /**
     * These hold the clickable views only so unbind can remove their listeners.
     */
    private View view7f0904b6;

    private View view7f0901e1;

    private View view7f090108;

    private View view7f090150;

    public CheckRecordFilterActivity_ViewBinding(CheckRecordFilterActivity target) {
        // Searches the whole window through the decor view, so it must run after setContentView,
        // as onCreate does.
        this(target, target.getWindow().getDecorView());
    }

    public CheckRecordFilterActivity_ViewBinding(final CheckRecordFilterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description when the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.start_time_container, "field 'startTimeContainer' and method 'onStartTimeContainerClick'");
        // castView fails with the field description if the view is not a LinearLayout.
        target.startTimeContainer = Utils.castView(view, R.id.start_time_container, "field 'startTimeContainer'", LinearLayout.class);
        view7f0904b6 = view;
        // The debouncing listener filters rapid repeat clicks before calling the activity method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartTimeContainerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.end_time_container, "field 'endTimeContainer' and method 'onEndTimeContainerClick'");
        target.endTimeContainer = Utils.castView(view, R.id.end_time_container, "field 'endTimeContainer'", LinearLayout.class);
        view7f0901e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEndTimeContainerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_state_container, "field 'checkStateContainer' and method 'onCheckStateContainerClick'");
        target.checkStateContainer = Utils.castView(view, R.id.check_state_container, "field 'checkStateContainer'", LinearLayout.class);
        view7f090108 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckStateContainerClick();
            }
        });
        // The text views only need lookup and type check, so no listener or stored view is kept
        // for them.
        target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'startTimeTv'", TextView.class);
        target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'endTimeTv'", TextView.class);
        target.checkStateTv = Utils.findRequiredViewAsType(source, R.id.check_state_tv, "field 'checkStateTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'confirmTv' and method 'onConfirmClick'");
        target.confirmTv = Utils.castView(view, R.id.confirm_tv, "field 'confirmTv'", TextView.class);
        view7f090150 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        CheckRecordFilterActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.startTimeContainer = null;
        target.endTimeContainer = null;
        target.checkStateContainer = null;
        target.startTimeTv = null;
        target.endTimeTv = null;
        target.checkStateTv = null;
        target.confirmTv = null;

        // The anonymous listeners capture target, so removing them stops the views from holding on
        // to the activity.
        view7f0904b6.setOnClickListener(null);
        view7f0904b6 = null;
        view7f0901e1.setOnClickListener(null);
        view7f0901e1 = null;
        view7f090108.setOnClickListener(null);
        view7f090108 = null;
        view7f090150.setOnClickListener(null);
        view7f090150 = null;
    }
}
