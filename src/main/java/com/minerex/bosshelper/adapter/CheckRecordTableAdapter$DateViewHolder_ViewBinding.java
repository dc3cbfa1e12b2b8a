/*
 * Binds the date text view of a DateViewHolder from a given root view and nulls it again on
 * unbind, so the constructor must run before unbind.
 */
package com.minerex.bosshelper.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;

public class CheckRecordTableAdapter$DateViewHolder_ViewBinding implements Unbinder {
  private CheckRecordTableAdapter.DateViewHolder target;

  public CheckRecordTableAdapter$DateViewHolder_ViewBinding(CheckRecordTableAdapter.DateViewHolder target,
      View source) {
    this.target = target;

    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckRecordTableAdapter.DateViewHolder target = this.target;
    // Checking and then clearing the target makes a second unbind throw, so each binding is
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTv = null;
  }
}
