/*
 * Looks up the dialog's text view and close icon by id under a root view, assigns them to the
 * activity's fields, and clears those fields on unbind.
 */
package com.minerex.bosshelper.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;

public class UpdateContentDialogActivity_ViewBinding implements Unbinder {
    private UpdateContentDialogActivity target;

    public UpdateContentDialogActivity_ViewBinding(UpdateContentDialogActivity target) {
        // Uses the window's decor view as the lookup root, so it must run after setContentView, or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public UpdateContentDialogActivity_ViewBinding(UpdateContentDialogActivity target, View source) {
        this.target = target;

        target.updateContentTv = Utils.findRequiredViewAsType(source, R.id.update_content_tv, "field 'updateContentTv'", TextView.class);
        target.closeImg = Utils.findRequiredViewAsType(source, R.id.close_img, "field 'closeImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        UpdateContentDialogActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of doing anything
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.updateContentTv = null;
        target.closeImg = null;
    }
}
