/*
 * Connects WebViewActivity's view fields and handler methods to layout ids. The constructor looks
 * up each view under a root, assigns the activity field, and attaches click, text-change or
 * list-item listeners that call the matching activity method. Each view that gets a listener is
 * also kept in a field of this class. unbind first nulls the activity's fields, then uses those
 * kept views to detach every listener. It works only once.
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

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    /**
     * Views that carry listeners, kept here so unbind can detach them after the activity fields
     * are cleared; transparent_container has no activity field, so this is its only reference.
     */
    private View view7f0902f5;
    private View view7f09043a;
    /**
     * The same watcher object is kept because removeTextChangedListener needs that exact instance.
     */
    private TextWatcher view7f09043aTextWatcher;
    private View view7f09011b;
    private View view7f090584;
    private View view7f090440;
    private View view7f090096;
    private View view7f090551;

    public WebViewActivity_ViewBinding(WebViewActivity target) {
        // The decor view is the lookup root, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
        this.target = target;

        View view;
        // The lookup message names both the field and the handler method, so a missing view is
        // reported with both.
        view = Utils.findRequiredView(source, R.id.mask_container, "field 'maskContainer' and method 'onMaskContainerClick'");
        target.maskContainer = Utils.castView(view, R.id.mask_container, "field 'maskContainer'", LinearLayout.class);
        view7f0902f5 = view;
        // Clicks go through ButterKnife's debouncing listener, which filters rapid repeated clicks
        // before calling the activity handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMaskContainerClick();
            }
        });
        target.selectContainer = Utils.findRequiredViewAsType(source, R.id.select_container, "field 'selectContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.search_et, "field 'searchEt' and method 'onSearchTextChange'");
        target.searchEt = Utils.castView(view, R.id.search_et, "field 'searchEt'", EditText.class);
        view7f09043a = view;
        view7f09043aTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only onTextChanged forwards. castParam casts the CharSequence to Editable for
                // onSearchTextChange, and the before and after callbacks do nothing.
                target.onSearchTextChange(Utils.castParam(charSequence, "onTextChanged", 0, "onSearchTextChange", 0, Editable.class));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        ((TextView) view).addTextChangedListener(view7f09043aTextWatcher);
        target.cancelOrSearchContainer = Utils.findRequiredViewAsType(source, R.id.cancel_search_container, "field 'cancelOrSearchContainer'", LinearLayout.class);
        target.cancelOrSearchTv = Utils.findRequiredViewAsType(source, R.id.cancel_search_tv, "field 'cancelOrSearchTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.clear_input_img, "field 'clearInputImg' and method 'onClearInputClick'");
        target.clearInputImg = Utils.castView(view, R.id.clear_input_img, "field 'clearInputImg'", ImageView.class);
        view7f09011b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearInputClick();
            }
        });
        target.depUserContainer = Utils.findRequiredViewAsType(source, R.id.dep_user_container, "field 'depUserContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.user_listview, "field 'userListView' and method 'onUserListItemClick'");
        target.userListView = Utils.castView(view, R.id.user_listview, "field 'userListView'", ListView.class);
        view7f090584 = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the clicked position is forwarded; the activity looks up the item itself.
                target.onUserListItemClick(i);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_result_listview, "field 'searchResultListView' and method 'onSearchResultListItemClick'");
        target.searchResultListView = Utils.castView(view, R.id.search_result_listview, "field 'searchResultListView'", ListView.class);
        view7f090440 = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                target.onSearchResultListItemClick(i);
            }
        });
        target.searchResultContainer = Utils.findRequiredViewAsType(source, R.id.search_result_container, "field 'searchResultContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.back_pre_step_container, "field 'backPreStepContainer' and method 'onPreStateContainerClick'");
        target.backPreStepContainer = Utils.castView(view, R.id.back_pre_step_container, "field 'backPreStepContainer'", LinearLayout.class);
        view7f090096 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPreStateContainerClick();
            }
        });
        // Bound only for its click handler; the activity has no field for this view.
        view = Utils.findRequiredView(source, R.id.transparent_container, "method 'onTransparentContainerClick'");
        view7f090551 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTransparentContainerClick();
            }
        });
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields are cleared first; the listeners are removed below through the
        // views kept in this class.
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

        view7f0902f5.setOnClickListener(null);
        view7f0902f5 = null;
        ((TextView) view7f09043a).removeTextChangedListener(view7f09043aTextWatcher);
        // The watcher is removed with the same instance that was added, and the reference is
        // cleared only after removal.
        view7f09043aTextWatcher = null;
        view7f09043a = null;
        view7f09011b.setOnClickListener(null);
        view7f09011b = null;
        ((AdapterView<?>) view7f090584).setOnItemClickListener(null);
        view7f090584 = null;
        ((AdapterView<?>) view7f090440).setOnItemClickListener(null);
        view7f090440 = null;
        view7f090096.setOnClickListener(null);
        view7f090096 = null;
        view7f090551.setOnClickListener(null);
        view7f090551 = null;
    }
}
