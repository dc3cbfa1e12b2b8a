/*
 * Connects the views of the registration activity's layout to that activity's fields and sends its
 * clicks and text edits to the activity's handler methods, then reverses all of it in unbind. The
 * constructor looks up each view by ID under a root view, casts it to the field's type and assigns
 * it. For each view with a listener it also keeps a private reference, so unbind can detach the
 * listener after the activity's fields are cleared. unbind may run once; after it every bound
 * activity field is null.
 */
package com.minerex.bosshelper.ui.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.widget.NavigationBar;

public class NewCompanyRegActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled in unbind, where it also marks that bindings were already
     * cleared.
     */
    private NewCompanyRegActivity target;

    /**
     * These view references are separate from the activity's fields so listener removal in unbind
     * does not depend on fields the activity might reassign.
     */
    private View mobileEtView;
    /**
     * Kept so unbind can pass this exact instance to removeTextChangedListener, which removes a
     * watcher only by identity.
     */
    private TextWatcher mobileEtTextWatcher;
    private View readAgreementContainerView;
    private View readAgreementImgView;
    private View authCodeEtView;
    private TextWatcher authCodeEtTextWatcher;
    private View showTimeTvView;
    private View selectCityView;
    private View firstStepNextTvView;
    private View secondStepNextTvView;
    private View regLoginTvView;

    public NewCompanyRegActivity_ViewBinding(NewCompanyRegActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    public NewCompanyRegActivity_ViewBinding(final NewCompanyRegActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType finds and casts in one step; it is used for views that get no
        // listener.
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigation_bar, "field 'navigationBar'", NavigationBar.class);
        View view;
        // The description string goes into the error raised when the ID is absent or the view has
        // the wrong type.
        view = Utils.findRequiredView(source, R.id.mobile_et, "field 'mobileEt' and method 'afterMobileInputChange'");
        target.mobileEt = Utils.castView(view, R.id.mobile_et, "field 'mobileEt'", EditText.class);
        mobileEtView = view;
        // Only afterTextChanged forwards to the activity, once per edit, with the field's whole
        // current text; the other two callbacks do nothing.
        mobileEtTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterMobileInputChange(s);
            }
        };
        ((TextView) view).addTextChangedListener(mobileEtTextWatcher);
        view = Utils.findRequiredView(source, R.id.read_agreement_container, "field 'readAgreementContainer' and method 'onReadAgreementContainerClick'");
        target.readAgreementContainer = Utils.castView(view, R.id.read_agreement_container, "field 'readAgreementContainer'", LinearLayout.class);
        readAgreementContainerView = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // processed on the main thread, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReadAgreementContainerClick();
            }
        });
        // The image gets its own click handler, separate from the container's, so a tap on it
        // calls onReadAgreementCheckClick.
        view = Utils.findRequiredView(source, R.id.read_agreement_img, "field 'readAgreementImg' and method 'onReadAgreementCheckClick'");
        target.readAgreementImg = Utils.castView(view, R.id.read_agreement_img, "field 'readAgreementImg'", ImageView.class);
        readAgreementImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReadAgreementCheckClick();
            }
        });
        // Wired like the mobile field: only the after-change callback forwards, here to
        // afterAuthCodeChange.
        view = Utils.findRequiredView(source, R.id.auth_code_et, "field 'authCodeEt' and method 'afterAuthCodeChange'");
        target.authCodeEt = Utils.castView(view, R.id.auth_code_et, "field 'authCodeEt'", EditText.class);
        authCodeEtView = view;
        authCodeEtTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterAuthCodeChange(s);
            }
        };
        ((TextView) view).addTextChangedListener(authCodeEtTextWatcher);
        view = Utils.findRequiredView(source, R.id.show_time_tv, "field 'showTimeTv' and method 'onShowTimeClick'");
        target.showTimeTv = Utils.castView(view, R.id.show_time_tv, "field 'showTimeTv'", TextView.class);
        showTimeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowTimeClick();
            }
        });
        // The field and ID names use underscores and are kept as they are because the activity
        // declares the field with that name.
        view = Utils.findRequiredView(source, R.id.select_city, "field 'select_city' and method 'onSelectCityClick'");
        target.select_city = Utils.castView(view, R.id.select_city, "field 'select_city'", LinearLayout.class);
        selectCityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectCityClick();
            }
        });
        // Bound without a listener; the activity only reads or sets this view.
        target.select_address_tv = Utils.findRequiredViewAsType(source, R.id.select_address_tv, "field 'select_address_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.first_step_next_tv, "field 'firstStepNextTv' and method 'onFirstStepNextClick'");
        target.firstStepNextTv = Utils.castView(view, R.id.first_step_next_tv, "field 'firstStepNextTv'", TextView.class);
        firstStepNextTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFirstStepNextClick();
            }
        });
        // These five inputs get no listeners, so their text is read by the activity's own code.
        target.companyNameEt = Utils.findRequiredViewAsType(source, R.id.company_name_et, "field 'companyNameEt'", EditText.class);
        target.companyTokenEt = Utils.findRequiredViewAsType(source, R.id.company_token_et, "field 'companyTokenEt'", EditText.class);
        target.contactNameEt = Utils.findRequiredViewAsType(source, R.id.contact_name_et, "field 'contactNameEt'", EditText.class);
        target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
        target.confirmPasswordEt = Utils.findRequiredViewAsType(source, R.id.confirm_password_et, "field 'confirmPasswordEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.second_step_next_tv, "field 'secondStepNextTv' and method 'onSecondStepNextClick'");
        target.secondStepNextTv = Utils.castView(view, R.id.second_step_next_tv, "field 'secondStepNextTv'", TextView.class);
        secondStepNextTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSecondStepNextClick();
            }
        });
        target.companyTokenTv = Utils.findRequiredViewAsType(source, R.id.company_token_tv, "field 'companyTokenTv'", TextView.class);
        target.regMobileTv = Utils.findRequiredViewAsType(source, R.id.reg_mobile_tv, "field 'regMobileTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.reg_login_tv, "field 'regLoginTv' and method 'onLoginClick'");
        target.regLoginTv = Utils.castView(view, R.id.reg_login_tv, "field 'regLoginTv'", TextView.class);
        regLoginTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick();
            }
        });
        // The page containers are bound as plain View with no cast, so any layout type is
        // accepted.
        target.firstPage = Utils.findRequiredView(source, R.id.reg_first_page, "field 'firstPage'");
        target.secondPage = Utils.findRequiredView(source, R.id.reg_second_page, "field 'secondPage'");
        target.thirdPage = Utils.findRequiredView(source, R.id.reg_third_page, "field 'thirdPage'");
        // Despite the container-style ID, the view must be an ImageView or the cast fails at bind
        // time.
        target.registerStepImgView = Utils.findRequiredViewAsType(source, R.id.register_step_img_container, "field 'registerStepImgView'", ImageView.class);
        target.registerStepTwoMobileTv = Utils.findRequiredViewAsType(source, R.id.register_step_two_mobile_tv, "field 'registerStepTwoMobileTv'", TextView.class);
        target.registerSlideValidationContainer = Utils.findRequiredViewAsType(source, R.id.register_slide_validation_container, "field 'registerSlideValidationContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        NewCompanyRegActivity target = this.target;
        // A second unbind call throws instead of silently running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled so the binding no longer holds the activity.
        this.target = null;

        // Nulling each field drops the activity's references to the views.
        target.navigationBar = null;
        target.mobileEt = null;
        target.readAgreementContainer = null;
        target.readAgreementImg = null;
        target.authCodeEt = null;
        target.showTimeTv = null;
        target.select_city = null;
        target.select_address_tv = null;
        target.firstStepNextTv = null;
        target.companyNameEt = null;
        target.companyTokenEt = null;
        target.contactNameEt = null;
        target.passwordEt = null;
        target.confirmPasswordEt = null;
        target.secondStepNextTv = null;
        target.companyTokenTv = null;
        target.regMobileTv = null;
        target.regLoginTv = null;
        target.firstPage = null;
        target.secondPage = null;
        target.thirdPage = null;
        target.registerStepImgView = null;
        target.registerStepTwoMobileTv = null;
        target.registerSlideValidationContainer = null;

        ((TextView) mobileEtView).removeTextChangedListener(mobileEtTextWatcher);
        // The watcher and the view reference are both dropped once the watcher is detached, so the
        // binding holds neither.
        mobileEtTextWatcher = null;
        mobileEtView = null;
        // Each anonymous listener captured the activity through the final target parameter, so
        // detaching it removes the view's reference to the activity.
        readAgreementContainerView.setOnClickListener(null);
        readAgreementContainerView = null;
        readAgreementImgView.setOnClickListener(null);
        readAgreementImgView = null;
        ((TextView) authCodeEtView).removeTextChangedListener(authCodeEtTextWatcher);
        authCodeEtTextWatcher = null;
        authCodeEtView = null;
        // The remaining click listeners are removed the same way, one view at a time, before each
        // reference is dropped.
        showTimeTvView.setOnClickListener(null);
        showTimeTvView = null;
        selectCityView.setOnClickListener(null);
        selectCityView = null;
        firstStepNextTvView.setOnClickListener(null);
        firstStepNextTvView = null;
        secondStepNextTvView.setOnClickListener(null);
        secondStepNextTvView = null;
        // The last listener removal; after it no bound view keeps a callback into the activity.
        regLoginTvView.setOnClickListener(null);
        regLoginTvView = null;
    }
}
