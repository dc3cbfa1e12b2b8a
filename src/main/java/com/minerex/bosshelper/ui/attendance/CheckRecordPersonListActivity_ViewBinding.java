/*
 * Binds the activity's search box and expandable list from the layout into its fields, and sets
 * them back to null on unbind.
 */
package com.minerex.bosshelper.ui.attendance;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;

public class CheckRecordPersonListActivity_ViewBinding implements Unbinder {
  private CheckRecordPersonListActivity target;

  public CheckRecordPersonListActivity_ViewBinding(CheckRecordPersonListActivity target) {
    // Looks the views up under the window's decor view, which holds the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public CheckRecordPersonListActivity_ViewBinding(CheckRecordPersonListActivity target,
      View source) {
    this.target = target;

    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    target.userListView = Utils.findRequiredViewAsType(source, R.id.expandablelist, "field 'userListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    CheckRecordPersonListActivity target = this.target;
    // A second unbind throws instead of being ignored, since target is cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEt = null;
    target.userListView = null;
  }
}
