/*
 * Connects SelectCompanySoftwareTypeDialogActivity to its layout for ButterKnife. The constructor
 * looks up each annotated view by id, stores eight views into the activity's fields and attaches
 * debouncing click listeners that call its seven annotated handlers. Views that get a listener are
 * also kept in fields here. Later, unbind uses them to clear the listeners, null the activity's
 * fields and drop its reference to the activity.
 */
package com.minerex.bosshelper.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;

public class SelectCompanySoftwareTypeDialogActivity_ViewBinding implements Unbinder {
    private SelectCompanySoftwareTypeDialogActivity target;

    /**
     * Each field holds a view that was given a click listener, so unbind can detach it.
     * view7f090150 is the confirm text; the other six are the type containers, in the order they
     * are bound below.
     */
    private View view7f090150;
    private View view7f0904b0;
    private View view7f09022b;
    private View view7f090144;
    private View view7f090393;
    private View view7f090208;
    private View view7f090594;

    /**
     * This form binds against the activity's window decor view, so the content view must already
     * be set. onCreate calls ButterKnife.bind only after setContentView.
     */
    public SelectCompanySoftwareTypeDialogActivity_ViewBinding(SelectCompanySoftwareTypeDialogActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectCompanySoftwareTypeDialogActivity_ViewBinding(final SelectCompanySoftwareTypeDialogActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type, so a layout mismatch shows up at bind time.
        target.standardSoftwareImg = Utils.findRequiredViewAsType(source, R.id.standard_software_img, "field 'standardSoftwareImg'", ImageView.class);
        target.gpsSoftwareImg = Utils.findRequiredViewAsType(source, R.id.gps_software_img, "field 'gpsSoftwareImg'", ImageView.class);
        target.commerceSoftwareImg = Utils.findRequiredViewAsType(source, R.id.commerce_software_img, "field 'commerceSoftwareImg'", ImageView.class);
        target.patrolSoftwareImg = Utils.findRequiredViewAsType(source, R.id.patrol_software_img, "field 'patrolSoftwareImg'", ImageView.class);
        target.fmcgSoftwareImg = Utils.findRequiredViewAsType(source, R.id.fmcg_software_img, "field 'fmcgSoftwareImg'", ImageView.class);
        target.vehicleSoftwareImg = Utils.findRequiredViewAsType(source, R.id.vehicle_software_img, "field 'vehicleSoftwareImg'", ImageView.class);
        // confirm_tv is both a field and a click target. It is looked up once, cast for the field
        // and then given its listener.
        view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'confirmTv' and method 'onConfirmClick'");
        target.confirmTv = Utils.castView(view, R.id.confirm_tv, "field 'confirmTv'", TextView.class);
        view7f090150 = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, which
        // limits how many confirm taps can each start a worker thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        target.telephoneTv = Utils.findRequiredViewAsType(source, R.id.software_type_telephone_tv, "field 'telephoneTv'", TextView.class);
        // The six containers are bound only for their click handlers; the activity has no fields
        // for them.
        view = Utils.findRequiredView(source, R.id.standard_software_container, "method 'onStandardContainerClick'");
        view7f0904b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStandardContainerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.gps_software_container, "method 'onGPSContainerClick'");
        view7f09022b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGPSContainerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.commerce_software_container, "method 'onCommerceContainerClick'");
        view7f090144 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommerceContainerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.patrol_software_container, "method 'onPatrolContainerClick'");
        view7f090393 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPatrolContainerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fmcg_software_container, "method 'onFmcgContainerClick'");
        view7f090208 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFmcgContainerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.vehicle_software_container, "method 'onVehicleContainerClick'");
        view7f090594 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVehicleContainerClick();
            }
        });
    }

    @Override
    public void unbind() {
        SelectCompanySoftwareTypeDialogActivity target = this.target;
        // unbind may run only once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's view fields, along with this object's own references, lets the
        // views be collected even if the activity instance is still referenced.
        target.standardSoftwareImg = null;
        target.gpsSoftwareImg = null;
        target.commerceSoftwareImg = null;
        target.patrolSoftwareImg = null;
        target.fmcgSoftwareImg = null;
        target.vehicleSoftwareImg = null;
        target.confirmTv = null;
        target.telephoneTv = null;

        // Setting each listener to null breaks the link that runs from the view, through the
        // anonymous listener, back to target.
        view7f090150.setOnClickListener(null);
        view7f090150 = null;
        view7f0904b0.setOnClickListener(null);
        view7f0904b0 = null;
        view7f09022b.setOnClickListener(null);
        view7f09022b = null;
        view7f090144.setOnClickListener(null);
        view7f090144 = null;
        view7f090393.setOnClickListener(null);
        view7f090393 = null;
        view7f090208.setOnClickListener(null);
        view7f090208 = null;
        view7f090594.setOnClickListener(null);
        view7f090594 = null;
    }
}
