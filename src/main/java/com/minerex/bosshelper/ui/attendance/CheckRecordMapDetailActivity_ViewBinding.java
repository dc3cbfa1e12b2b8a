/*
 * Binds three views of CheckRecordMapDetailActivity, an AMap MapView, a ViewPager and a
 * RelativeLayout, from a root view into its fields; with no click handlers, unbind only clears the
 * target and those fields.
 */
package com.minerex.bosshelper.ui.attendance;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.minerex.bosshelper.R;

public class CheckRecordMapDetailActivity_ViewBinding implements Unbinder {
    private CheckRecordMapDetailActivity target;

    public CheckRecordMapDetailActivity_ViewBinding(CheckRecordMapDetailActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CheckRecordMapDetailActivity_ViewBinding(CheckRecordMapDetailActivity target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is missing or the view has another type.
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.check_record_viewpager, "field 'viewPager'", ViewPager.class);
        target.grayContainer = Utils.findRequiredViewAsType(source, R.id.gray_container, "field 'grayContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CheckRecordMapDetailActivity target = this.target;
        // Calling unbind twice throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mapView = null;
        target.viewPager = null;
        target.grayContainer = null;
    }
}
