/*
 * Finds the activity's counter text and two top icons by ID inside a source view and stores them
 * into its fields. Clicks on the back icon are passed to onBackClick. unbind later clears the
 * fields and removes that listener again.
 */
package com.minerex.bosshelper.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.minerex.bosshelper.R;

/**
 * Binds the counter and the two top icons of PhotoViewpagerActivity; the back icon finishes it.
 */
public class PhotoViewpagerActivity_ViewBinding implements Unbinder {
    private PhotoViewpagerActivity target;

    /**
     * The view is kept apart from target.backImg so that unbind can still remove the listener
     * after the activity's fields are nulled.
     */
    private View backImgView;

    public PhotoViewpagerActivity_ViewBinding(PhotoViewpagerActivity target) {
        // This constructor searches the whole window, so setContentView must already have run, or
        // the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    public PhotoViewpagerActivity_ViewBinding(final PhotoViewpagerActivity target, View source) {
        this.target = target;

        View view;
        target.picCountTv = Utils.findRequiredViewAsType(source, R.id.pic_count_tv, "field 'picCountTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onBackClick'");
        target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
        backImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        target.downloadImg = Utils.findRequiredViewAsType(source, R.id.download_img, "field 'downloadImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        PhotoViewpagerActivity target = this.target;
        // The first call nulls target right after this check, so a second unbind throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picCountTv = null;
        target.backImg = null;
        target.downloadImg = null;

        backImgView.setOnClickListener(null);
        backImgView = null;
    }
}
