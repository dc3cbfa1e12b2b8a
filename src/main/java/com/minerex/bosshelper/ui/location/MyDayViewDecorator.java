/*
 * Gives every calendar day the same selection background, a drawable loaded once in the
 * constructor and shared by all decorated days.
 */
package com.minerex.bosshelper.ui.location;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.minerex.bosshelper.R;

public class MyDayViewDecorator implements DayViewDecorator {

    private final Drawable drawable;

    public MyDayViewDecorator(Activity activity) {
        this.drawable = activity.getResources().getDrawable(R.drawable.date_item_bg);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }

}
