/*
 * Callback pair through which the slide validation view reports an outcome.
 */
package com.minerex.bosshelper.widget.slidevalidation;

public interface SlideValidationListener {

    void onSuccess();

    void onFail();

}
