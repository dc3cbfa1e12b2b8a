/*
 * ButterKnife binder that finds CrossWalkWebActivity's views by id and assigns them to the
 * activity's fields. It routes click, item-click and text-change events to the activity's handler
 * methods. All binding happens in the constructor, and every view given a listener is also kept in
 * a private field so unbind can detach exactly those listeners. unbind clears the activity's
 * fields and listeners and then drops the target, so it works once and throws on a second call.
 */
package com.minerex.bosshelper.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;

public class CrossWalkWebActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind. unbind nulls it, and finding it null is how a
   * repeated unbind is detected.
   */
  private CrossWalkWebActivity target;

  /**
   * These hold the views that received listeners, so unbind can still reach them after it has
   * nulled the activity's own fields.
   */
  private View maskContainerView;
  private TextWatcher searchEtTextWatcher;
  private View searchEtView;
  private View clearInputImgView;
  private View userListWidget;
  private View searchResultListWidget;
  private View backPreStepView;
  private View transparentView;

  public CrossWalkWebActivity_ViewBinding(CrossWalkWebActivity target) {
    // Binding against the decor view lets any id inside the activity's window be found.
    this(target, target.getWindow().getDecorView());
  }

  public CrossWalkWebActivity_ViewBinding(final CrossWalkWebActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, with this description naming the field and
    // method in the message. A layout missing any of these ids therefore fails here at bind time.
    view = Utils.findRequiredView(source, R.id.mask_container, "field 'maskContainer' and method 'onMaskContainerClick'");
    target.maskContainer = Utils.castView(view, R.id.mask_container, "field 'maskContainer'", LinearLayout.class);
    maskContainerView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // onMaskContainerClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaskContainerClick();
      }
    });
    target.selectContainer = Utils.findRequiredViewAsType(source, R.id.select_container, "field 'selectContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.search_et, "field 'searchEt' and method 'onSearchTextChange'");
    target.searchEt = Utils.castView(view, R.id.search_et, "field 'searchEt'", EditText.class);
    searchEtView = view;
    // Only onTextChanged forwards to the activity. castParam converts the CharSequence to the
    // Editable the handler expects and throws if the text is some other type.
    searchEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSearchTextChange(
          Utils.<Editable>castParam(p0, "onTextChanged", 0, "onSearchTextChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchEtTextWatcher);
    target.cancelOrSearchContainer = Utils.findRequiredViewAsType(source, R.id.cancel_search_container, "field 'cancelOrSearchContainer'", LinearLayout.class);
    target.cancelOrSearchTv = Utils.findRequiredViewAsType(source, R.id.cancel_search_tv, "field 'cancelOrSearchTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear_input_img, "field 'clearInputImg' and method 'onClearInputClick'");
    target.clearInputImg = Utils.castView(view, R.id.clear_input_img, "field 'clearInputImg'", ImageView.class);
    clearInputImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearInputClick();
      }
    });
    target.depUserContainer = Utils.findRequiredViewAsType(source, R.id.dep_user_container, "field 'depUserContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.user_listview, "field 'userListView' and method 'onUserListItemClick'");
    target.userListView = Utils.castView(view, R.id.user_listview, "field 'userListView'", ListView.class);
    userListWidget = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3) {
        // Only the row position is forwarded; the adapter view, row view and row id are dropped.
        target.onUserListItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_result_listview, "field 'searchResultListView' and method 'onSearchResultListItemClick'");
    target.searchResultListView = Utils.castView(view, R.id.search_result_listview, "field 'searchResultListView'", ListView.class);
    searchResultListWidget = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3) {
        target.onSearchResultListItemClick(p2);
      }
    });
    target.searchResultContainer = Utils.findRequiredViewAsType(source, R.id.search_result_container, "field 'searchResultContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_pre_step_container, "field 'backPreStepContainer' and method 'onPreStateContainerClick'");
    target.backPreStepContainer = Utils.castView(view, R.id.back_pre_step_container, "field 'backPreStepContainer'", LinearLayout.class);
    backPreStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreStateContainerClick();
      }
    });
    // This view is bound only for its click handler, since the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.transparent_container, "method 'onTransparentContainerClick'");
    transparentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTransparentContainerClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is nulled, so the rest of the method can
    // still clear the activity's fields.
    CrossWalkWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maskContainer = null;
    target.selectContainer = null;
    target.searchEt = null;
    target.cancelOrSearchContainer = null;
    target.cancelOrSearchTv = null;
    target.clearInputImg = null;
    target.depUserContainer = null;
    target.userListView = null;
    target.searchResultListView = null;
    target.searchResultContainer = null;
    target.backPreStepContainer = null;

    // Listeners are removed through the retained view references, because the activity's fields
    // were already nulled above.
    maskContainerView.setOnClickListener(null);
    maskContainerView = null;
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    // The watcher must be the same instance that was added in the constructor for
    // removeTextChangedListener to find it, which is why it was kept in a field.
    searchEtTextWatcher = null;
    searchEtView = null;
    clearInputImgView.setOnClickListener(null);
    clearInputImgView = null;
    ((AdapterView<?>) userListWidget).setOnItemClickListener(null);
    userListWidget = null;
    ((AdapterView<?>) searchResultListWidget).setOnItemClickListener(null);
    searchResultListWidget = null;
    backPreStepView.setOnClickListener(null);
    backPreStepView = null;
    transparentView.setOnClickListener(null);
    transparentView = null;
  }
}
