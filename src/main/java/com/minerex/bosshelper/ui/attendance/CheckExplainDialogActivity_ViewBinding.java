/*
 * Binds CheckExplainDialogActivity's views and click handlers and later releases them. The
 * one-argument constructor binds against the activity's decor view. The two-argument constructor
 * looks up three plain views and two buttons by ID, failing if any is missing or of the wrong
 * type, and routes button clicks to onNegativeClick and onPositiveClick through debouncing
 * listeners. unbind clears all of these and may be called only once.
 */
package com.minerex.bosshelper.ui.attendance;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;

public class CheckExplainDialogActivity_ViewBinding implements Unbinder {
  private CheckExplainDialogActivity target;

  private View negativeTvView;
  private View positiveTvView;

  public CheckExplainDialogActivity_ViewBinding(CheckExplainDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckExplainDialogActivity_ViewBinding(final CheckExplainDialogActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws, with the quoted field name in its message, if the ID is absent or the
    // view has a different type.
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", LinearLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'contentEt'", EditText.class);
    // The button views are kept in fields so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.negative_tv, "field 'negativeTv' and method 'onNegativeClick'");
    target.negativeTv = Utils.castView(view, R.id.negative_tv, "field 'negativeTv'", TextView.class);
    negativeTvView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a fast double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegativeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.positive_tv, "field 'positiveTv' and method 'onPositiveClick'");
    target.positiveTv = Utils.castView(view, R.id.positive_tv, "field 'positiveTv'", TextView.class);
    positiveTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositiveClick();
      }
    });
  }

  @Override
  public void unbind() {
    CheckExplainDialogActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootContainer = null;
    target.titleTv = null;
    target.contentEt = null;
    target.negativeTv = null;
    target.positiveTv = null;

    // Removing the listeners releases the anonymous classes that hold the activity as target.
    negativeTvView.setOnClickListener(null);
    negativeTvView = null;
    positiveTvView.setOnClickListener(null);
    positiveTvView = null;
  }
}
