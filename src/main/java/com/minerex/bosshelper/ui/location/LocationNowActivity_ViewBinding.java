/*
 * Connects LocationNowActivity's fields to views found by ID in a source view and routes input to
 * the activity's handlers. These are clicks on containers, arrows and text buttons, item clicks on
 * three lists, and every text change in the search box. Each view that got a listener is also kept
 * in a field of its own, so unbind can detach exactly those listeners after the activity's fields
 * are cleared. Some views, like the date text and the calendar, are only bound. The legend icon
 * and the nearby-client button get a listener but no activity field.
 */
package com.minerex.bosshelper.ui.location;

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

import com.amap.api.maps.MapView;
import com.minerex.bosshelper.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/**
 * Binds the map, the date bar, the staff picker with its search and the bottom buttons of
 * LocationNowActivity, and sends their clicks, item clicks and search text to its handlers.
 */
public class LocationNowActivity_ViewBinding implements Unbinder {
    private LocationNowActivity target;

    /**
     * There is one field per view that carries a listener; each is named after the view ID, not
     * after the activity field.
     */
    private View backPreStepContainerView;
    private View userListviewView;
    private View searchResultListviewView;
    private View searchEtView;
    /**
     * The watcher is kept because a TextView can hold several watchers, and removing one needs the
     * same instance that was added.
     */
    private TextWatcher searchEtViewTextWatcher;
    private View maskContainerView;
    private View clearInputImgView;
    private View locationNowView;
    private View predayImgView;
    private View nextdayImgView;
    private View todayTvView;
    private View trackTvView;
    private View trackAnalysisTvView;
    private View localClientListListViewView;
    private View selectDateContainerView;
    private View legendImgView;
    private View locationClientView;

    public LocationNowActivity_ViewBinding(LocationNowActivity target) {
        // Looks up views in the whole window, so the activity's content view must already be set;
        // otherwise the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public LocationNowActivity_ViewBinding(final LocationNowActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the ID is absent or the view has another type; the
        // quoted text names the field in that error.
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.cd_mapview, "field 'mMapView'", MapView.class);
        // The lookup and the cast are split because the same view is needed both as the activity
        // field and as the owner of the listener.
        view = Utils.findRequiredView(source, R.id.back_pre_step_container, "field 'backPreStepContainer' and method 'onPreStateContainerClick'");
        target.backPreStepContainer = Utils.castView(view, R.id.back_pre_step_container, "field 'backPreStepContainer'", LinearLayout.class);
        backPreStepContainerView = view;
        // The debounced listener drops a click that arrives before the previous one has been
        // handled, so a double tap runs onPreStateContainerClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPreStateContainerClick();
            }
        });
        // Item clicks are not debounced, and only the row position reaches the handler, which must
        // map it to its own adapter data.
        view = Utils.findRequiredView(source, R.id.user_listview, "field 'userListView' and method 'onUserListItemClick'");
        target.userListView = Utils.castView(view, R.id.user_listview, "field 'userListView'", ListView.class);
        userListviewView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                target.onUserListItemClick(i);
            }
        });
        // The cancel/search text and the result and department containers get no listeners here;
        // nothing in this binding sets their visibility.
        target.cancelOrSearchContainer = Utils.findRequiredViewAsType(source, R.id.cancel_search_container, "field 'cancelOrSearchContainer'", LinearLayout.class);
        target.cancelOrSearchTv = Utils.findRequiredViewAsType(source, R.id.cancel_search_tv, "field 'cancelOrSearchTv'", TextView.class);
        target.searchResultContainer = Utils.findRequiredViewAsType(source, R.id.search_result_container, "field 'searchResultContainer'", LinearLayout.class);
        target.depUserContainer = Utils.findRequiredViewAsType(source, R.id.dep_user_container, "field 'depUserContainer'", LinearLayout.class);
        // Search results are forwarded the same way as the staff list, by position only.
        view = Utils.findRequiredView(source, R.id.search_result_listview, "field 'searchResultListView' and method 'onSearchResultListItemClick'");
        target.searchResultListView = Utils.castView(view, R.id.search_result_listview, "field 'searchResultListView'", ListView.class);
        searchResultListviewView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                target.onSearchResultListItemClick(i);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_et, "field 'searchEt' and method 'onSearchTextChange'");
        target.searchEt = Utils.castView(view, R.id.search_et, "field 'searchEt'", EditText.class);
        searchEtView = view;
        // Only onTextChanged is forwarded; before and after change stay empty. The watcher is
        // added after target.searchEt is set, so the handler can already read that field on the
        // first change.
        searchEtViewTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // castParam casts the changed text to Editable to match the handler's parameter
                // type, which an EditText's text satisfies. This runs on every change, including
                // text set from code, so the handler also fires when the activity edits the box
                // itself.
                target.onSearchTextChange(Utils.castParam(charSequence, "onTextChanged", 0, "onSearchTextChange", 0, Editable.class));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        ((TextView) view).addTextChangedListener(searchEtViewTextWatcher);
        target.selectContainer = Utils.findRequiredViewAsType(source, R.id.select_container, "field 'selectContainer'", LinearLayout.class);
        // Setting a click listener makes the mask clickable, so it consumes taps on itself instead
        // of passing them to views beneath it.
        view = Utils.findRequiredView(source, R.id.mask_container, "field 'maskContainer' and method 'onMaskContainerClick'");
        target.maskContainer = Utils.castView(view, R.id.mask_container, "field 'maskContainer'", LinearLayout.class);
        maskContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMaskContainerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_input_img, "field 'clearInputImg' and method 'onClearInputClick'");
        target.clearInputImg = Utils.castView(view, R.id.clear_input_img, "field 'clearInputImg'", ImageView.class);
        clearInputImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearInputClick();
            }
        });
        // The field is locationNowTv while the ID is location_now; the ID passed to castView only
        // feeds the error text.
        view = Utils.findRequiredView(source, R.id.location_now, "field 'locationNowTv' and method 'onLocationNowClick'");
        target.locationNowTv = Utils.castView(view, R.id.location_now, "field 'locationNowTv'", TextView.class);
        locationNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationNowClick();
            }
        });
        // In the date bar only the arrows and the today text get handlers; dateTv, bound after
        // them, has none.
        view = Utils.findRequiredView(source, R.id.preday_img, "field 'predayImg' and method 'onPredayClick'");
        target.predayImg = Utils.castView(view, R.id.preday_img, "field 'predayImg'", ImageView.class);
        predayImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPredayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.nextday_img, "field 'nextdayImg' and method 'onNextdayClick'");
        target.nextdayImg = Utils.castView(view, R.id.nextday_img, "field 'nextdayImg'", ImageView.class);
        nextdayImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextdayClick();
            }
        });
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.today_tv, "field 'todayTv' and method 'onTodayClick'");
        target.todayTv = Utils.castView(view, R.id.today_tv, "field 'todayTv'", TextView.class);
        todayTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTodayClick();
            }
        });
        // The track and track-analysis buttons follow the same debounced pattern, each routed to
        // its own handler.
        view = Utils.findRequiredView(source, R.id.track_tv, "field 'trackTv' and method 'onTrackClick'");
        target.trackTv = Utils.castView(view, R.id.track_tv, "field 'trackTv'", TextView.class);
        trackTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTrackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.track_analysis_tv, "field 'trackAnalysisTv' and method 'onTrackAnalysisClick'");
        target.trackAnalysisTv = Utils.castView(view, R.id.track_analysis_tv, "field 'trackAnalysisTv'", TextView.class);
        trackAnalysisTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTrackAnalysisClick();
            }
        });
        // Bound as a plain View, so the activity can use only View methods, such as visibility, on
        // this field.
        target.localClientListContainer = Utils.findRequiredViewAsType(source, R.id.local_client_list_container, "field 'localClientListContainer'", View.class);
        // This third list, for nearby clients, again passes only the row position.
        view = Utils.findRequiredView(source, R.id.local_client_list_list_view, "field 'localClientListView' and method 'onLocalClientListItemClick'");
        target.localClientListView = Utils.castView(view, R.id.local_client_list_list_view, "field 'localClientListView'", ListView.class);
        localClientListListViewView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                target.onLocalClientListItemClick(i);
            }
        });
        // The calendar and the date icon are bound without listeners; only their container is
        // clickable here.
        target.materialcalendarview = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'materialcalendarview'", MaterialCalendarView.class);
        target.selectDateImg = Utils.findRequiredViewAsType(source, R.id.select_date_img, "field 'selectDateImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.select_date_container, "field 'selectDateContainer' and method 'onSelectDateClick'");
        target.selectDateContainer = Utils.castView(view, R.id.select_date_container, "field 'selectDateContainer'", LinearLayout.class);
        selectDateContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectDateClick();
            }
        });
        // This view gets no activity field; the description string names only the method, and the
        // view is kept only so unbind can detach it.
        view = Utils.findRequiredView(source, R.id.legend_img, "method 'onLegendImgClick'");
        legendImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLegendImgClick();
            }
        });
        // Like the legend icon, this view gets a listener but no field, and its clicks go to
        // onLocalClientClick.
        view = Utils.findRequiredView(source, R.id.location_client, "method 'onLocalClientClick'");
        locationClientView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocalClientClick();
            }
        });
    }

    /**
     * Clears in two passes, first the activity's fields and then the listeners on the kept views.
     * After it returns, no listener set here can call the activity.
     */
    @Override
    public void unbind() {
        LocationNowActivity target = this.target;
        // Nulling target right after the check makes a repeated unbind throw instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the references are dropped; nothing here calls lifecycle methods on the map view.
        target.mMapView = null;
        target.backPreStepContainer = null;
        target.userListView = null;
        target.cancelOrSearchContainer = null;
        target.cancelOrSearchTv = null;
        target.searchResultContainer = null;
        target.depUserContainer = null;
        target.searchResultListView = null;
        target.searchEt = null;
        target.selectContainer = null;
        target.maskContainer = null;
        target.clearInputImg = null;
        target.locationNowTv = null;
        target.predayImg = null;
        target.nextdayImg = null;
        target.dateTv = null;
        target.todayTv = null;
        target.trackTv = null;
        target.trackAnalysisTv = null;
        target.localClientListContainer = null;
        target.localClientListView = null;
        target.materialcalendarview = null;
        target.selectDateImg = null;
        target.selectDateContainer = null;

        // Each listener is removed through the view kept at bind time, because the activity fields
        // above are already null.
        backPreStepContainerView.setOnClickListener(null);
        backPreStepContainerView = null;
        ((AdapterView<?>) userListviewView).setOnItemClickListener(null);
        // A list's item listener is cleared through the same AdapterView cast that set it, and
        // only then is the reference dropped.
        userListviewView = null;
        ((AdapterView<?>) searchResultListviewView).setOnItemClickListener(null);
        searchResultListviewView = null;
        ((TextView) searchEtView).removeTextChangedListener(searchEtViewTextWatcher);
        // The watcher reference is dropped only after it was removed, since removal must match the
        // exact instance that was added.
        searchEtViewTextWatcher = null;
        searchEtView = null;
        maskContainerView.setOnClickListener(null);
        maskContainerView = null;
        clearInputImgView.setOnClickListener(null);
        clearInputImgView = null;
        locationNowView.setOnClickListener(null);
        locationNowView = null;
        predayImgView.setOnClickListener(null);
        predayImgView = null;
        nextdayImgView.setOnClickListener(null);
        nextdayImgView = null;
        todayTvView.setOnClickListener(null);
        todayTvView = null;
        trackTvView.setOnClickListener(null);
        trackTvView = null;
        trackAnalysisTvView.setOnClickListener(null);
        trackAnalysisTvView = null;
        ((AdapterView<?>) localClientListListViewView).setOnItemClickListener(null);
        localClientListListViewView = null;
        selectDateContainerView.setOnClickListener(null);
        selectDateContainerView = null;
        // The two listener-only views are cleared the same way as the rest: listener first, then
        // the reference.
        legendImgView.setOnClickListener(null);
        legendImgView = null;
        locationClientView.setOnClickListener(null);
        locationClientView = null;
    }
}
