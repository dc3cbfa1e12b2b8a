/*
 * Binds and clears the three view fields of CheckRecordTableActivity: the constructor looks each
 * one up by id under a root view, the window's decor view by default, and unbind sets them to null
 * so the activity stops holding the views.
 */
package com.minerex.bosshelper.ui.attendance;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.widget.pullableview.PullToRefreshLayout;
import com.minerex.bosshelper.widget.pullableview.PullableExpandableListView;

public class CheckRecordTableActivity_ViewBinding implements Unbinder {
  private CheckRecordTableActivity target;

  public CheckRecordTableActivity_ViewBinding(CheckRecordTableActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckRecordTableActivity_ViewBinding(CheckRecordTableActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and the message
    // names the field.
    target.refreshLoadExpandableListView = Utils.findRequiredViewAsType(source, R.id.refresh_load_list_view, "field 'refreshLoadExpandableListView'", PullableExpandableListView.class);
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.firstLoadView = Utils.findRequiredView(source, R.id.refresh_container, "field 'firstLoadView'");
  }

  @Override
  public void unbind() {
    CheckRecordTableActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLoadExpandableListView = null;
    target.pullToRefreshLayout = null;
    target.firstLoadView = null;
  }
}
