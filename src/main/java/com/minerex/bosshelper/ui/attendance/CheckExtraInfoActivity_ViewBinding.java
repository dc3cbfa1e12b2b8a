/*
 * Binds CheckExtraInfoActivity's thirteen views by ID when it is constructed and nulls them on
 * unbind. The one-argument constructor searches from the activity's decor view. Each lookup fails,
 * naming its field, if the view is missing or has the wrong type, so a layout that drops one of
 * these IDs breaks construction. No click listeners are set, so unbind only clears fields, and
 * calling it twice throws.
 */
package com.minerex.bosshelper.ui.attendance;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.CustomGridView;

public class CheckExtraInfoActivity_ViewBinding implements Unbinder {
  private CheckExtraInfoActivity target;

  /**
   * Convenience constructor that binds directly against an activity's whole window content.
   */
  public CheckExtraInfoActivity_ViewBinding(CheckExtraInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckExtraInfoActivity_ViewBinding(CheckExtraInfoActivity target, View source) {
    this.target = target;

    target.checkInfoContainer = Utils.findRequiredViewAsType(source, R.id.check_info_container, "field 'checkInfoContainer'", LinearLayout.class);
    target.checkTimeTv = Utils.findRequiredViewAsType(source, R.id.check_time_tv, "field 'checkTimeTv'", TextView.class);
    target.checkStateTv = Utils.findRequiredViewAsType(source, R.id.check_state_tv, "field 'checkStateTv'", TextView.class);
    target.approveStateTv = Utils.findRequiredViewAsType(source, R.id.approve_state_tv, "field 'approveStateTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
    target.isRequiredTv = Utils.findRequiredViewAsType(source, R.id.is_required_tv, "field 'isRequiredTv'", TextView.class);
    target.photoCountTv = Utils.findRequiredViewAsType(source, R.id.photo_count_tv, "field 'photoCountTv'", TextView.class);
    // The type check requires the view under custom_gridView to be a CustomGridView from the beans
    // package, or a subclass of it.
    target.customGridView = Utils.findRequiredViewAsType(source, R.id.custom_gridView, "field 'customGridView'", CustomGridView.class);
    target.mustReasonTv = Utils.findRequiredViewAsType(source, R.id.must_reason_tv, "field 'mustReasonTv'", TextView.class);
    target.reasonTv = Utils.findRequiredViewAsType(source, R.id.reason_tv, "field 'reasonTv'", TextView.class);
    target.reasonEt = Utils.findRequiredViewAsType(source, R.id.reason_et, "field 'reasonEt'", EditText.class);
    target.markContainer = Utils.findRequiredViewAsType(source, R.id.mark_container, "field 'markContainer'", LinearLayout.class);
    target.markTv = Utils.findRequiredViewAsType(source, R.id.mark_tv, "field 'markTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckExtraInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a later unbind call fails the null check instead of
    // clearing twice.
    this.target = null;

    target.checkInfoContainer = null;
    target.checkTimeTv = null;
    target.checkStateTv = null;
    target.approveStateTv = null;
    target.addressTv = null;
    target.isRequiredTv = null;
    target.photoCountTv = null;
    target.customGridView = null;
    target.mustReasonTv = null;
    target.reasonTv = null;
    target.reasonEt = null;
    target.markContainer = null;
    target.markTv = null;
  }
}
