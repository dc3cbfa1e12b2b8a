/*
 * Finds the nine row views of a TableViewHolder inside an inflated row and assigns them to the
 * holder's fields. On unbind it nulls every field and drops the holder. Each lookup is required,
 * so a layout missing any of these ids fails when the binding is built, not later when the adapter
 * touches the field. The target reference is the only state, and unbinding clears it so the
 * binding cannot be used again.
 */
package com.minerex.bosshelper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;

public class CheckRecordTableAdapter$TableViewHolder_ViewBinding implements Unbinder {
  private CheckRecordTableAdapter.TableViewHolder target;

  public CheckRecordTableAdapter$TableViewHolder_ViewBinding(
      CheckRecordTableAdapter.TableViewHolder target, View source) {
    this.target = target;

    // The description string names the holder field, so a failed or mistyped lookup can report
    // which field could not be bound.
    target.rowContainer = Utils.findRequiredViewAsType(source, R.id.row_container, "field 'rowContainer'", LinearLayout.class);
    target.checkNameTv = Utils.findRequiredViewAsType(source, R.id.check_name_tv, "field 'checkNameTv'", TextView.class);
    target.checkRecordTimeTv = Utils.findRequiredViewAsType(source, R.id.check_record_time_tv, "field 'checkRecordTimeTv'", TextView.class);
    target.checkStateTv = Utils.findRequiredViewAsType(source, R.id.check_state_tv, "field 'checkStateTv'", TextView.class);
    target.checkExceptionImg = Utils.findRequiredViewAsType(source, R.id.check_exception_img, "field 'checkExceptionImg'", ImageView.class);
    target.submitExplainTv = Utils.findRequiredViewAsType(source, R.id.submit_explain_tv, "field 'submitExplainTv'", TextView.class);
    target.approveStateImg = Utils.findRequiredViewAsType(source, R.id.approve_state_img, "field 'approveStateImg'", ImageView.class);
    target.gapContainer = Utils.findRequiredViewAsType(source, R.id.gap_container, "field 'gapContainer'", LinearLayout.class);
    target.bottomLine = Utils.findRequiredViewAsType(source, R.id.bottom_diving_line, "field 'bottomLine'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CheckRecordTableAdapter.TableViewHolder target = this.target;
    // A repeated unbind throws here instead of nulling the fields of an already released holder a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowContainer = null;
    target.checkNameTv = null;
    target.checkRecordTimeTv = null;
    target.checkStateTv = null;
    target.checkExceptionImg = null;
    target.submitExplainTv = null;
    target.approveStateImg = null;
    target.gapContainer = null;
    target.bottomLine = null;
  }
}
