/*
 * Shows a short message as a top-anchored snackbar whose content is a custom inflated layout
 * rather than the snackbar's own text. Each show variant inflates the layout and gives its text
 * view an enter animation. It then posts two delayed tasks on the instance's Handler: one swaps in
 * the exit animation and the next hides the text. The snackbar's duration is the same sum of
 * display time and both animation lengths, so the bar and the text leave together. The variants
 * differ in line mode, in how the snackbar's default contents are treated, and in the top margin.
 */
package com.minerex.bosshelper.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.layouts.SnackbarLayout;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.ScreenUtil;

public class CustomToast {
    private Context context;
    private CharSequence text;
    /**
     * Both length constants are 1500; duration is used as milliseconds and is added to the
     * animation lengths.
     */
    public static final int LENGTH_SHORT = 1500;
    public static final int LENGTH_LONG = 1500;
    private int duration;
    /**
     * Created in the constructor, so it binds to that thread's Looper; construct on a thread that
     * has one, normally the main thread, because the delayed tasks run there.
     */
    private Handler handler;

    public CustomToast(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
        handler = new Handler();
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        // A null context falls back to GlobalConfig.MAIN_Context, so every later use of context
        // (inflating, loading animations, building the snackbar) uses that shared one.
        return context == null ? new CustomToast(GlobalConfig.MAIN_Context, text, duration) : new CustomToast(context, text, duration);
    }


    public void show() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; its sizing comes from the LayoutParams given when it is added
        // to the snackbar below.
        View layout = inflater.inflate(R.layout.crouton_layout,
                null);

        final TextView tv = (TextView) layout.findViewById(R.id.toast_tv);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);

        final Animation animation = AnimationUtils
                .loadAnimation(context, R.anim.push_up_in);
        final Animation animationOut = AnimationUtils
                .loadAnimation(context, R.anim.push_up_out);
        tv.setAnimation(animation);

        // Starts the exit animation once the enter animation and the display time have passed;
        // e.g. with duration 1500 and a 300 ms enter animation this runs at 1800 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.clearAnimation();
                tv.setAnimation(animationOut);
            }
        }, duration + animation.getDuration());


        // Hides the text once the exit animation has also finished; continuing the example with a
        // 300 ms exit animation, this runs at 2100 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.clearAnimation();
                tv.setVisibility(View.GONE);
            }
        }, duration + animation.getDuration() + animationOut.getDuration());

        View navigation_bar = null;
        View topbar = null;

        // Only an Activity context can be searched for these views; with any other context both
        // stay null and no offset margin is applied.
        if(context instanceof Activity){
            navigation_bar = ((Activity)context).findViewById(R.id.navigation_bar123);
            topbar = ((Activity)context).findViewById(R.id.topbar);
        }


        // The text is null and the snackbar's own animation is off, so the inflated layout and its
        // animations supply what is seen. In the example the duration is the same 2100 ms, so the
        // bar goes away when the text is hidden.
        Snackbar snackbar = Snackbar.with(context)
                .position(Snackbar.SnackbarPosition.TOP)
                .colorResource(R.color.navigation_button_color)
                .textColorResource(R.color.white)
                .animation(false)
                .duration(duration + animationOut.getDuration() + animation.getDuration())
                .text(null);

        SnackbarLayout viewParent = (SnackbarLayout) snackbar.getRootView();
        viewParent.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewParent.setGravity(Gravity.CENTER);
        // Inserted at index 0, ahead of the snackbar's own children, which are left in place here.
        viewParent.addView(layout, 0, params);
        viewParent.invalidate();
        // When the activity has a navigation bar or a top bar, a 46 dp margin (converted to
        // pixels) is set so the snackbar is offset from the top; otherwise it is shown with no
        // margin.
        if (navigation_bar != null || topbar != null) {
            snackbar.margin(0, ScreenUtil.dip2px(context, 46));
            SnackbarManager.show(snackbar);
        } else {
            SnackbarManager.show(snackbar);
        }
    }

    /**
     * Same sequence as show, except that the snackbar is built as multi-line.
     */
    public void show2() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.crouton_layout,
                null);

        final TextView tv = (TextView) layout.findViewById(R.id.toast_tv);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);

        final Animation animation = AnimationUtils
                .loadAnimation(context, R.anim.push_up_in);
        final Animation animationOut = AnimationUtils
                .loadAnimation(context, R.anim.push_up_out);
        tv.setAnimation(animation);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.clearAnimation();
                tv.setAnimation(animationOut);
            }
        }, duration + animation.getDuration());


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.clearAnimation();
                tv.setVisibility(View.GONE);
            }
        }, duration + animation.getDuration() + animationOut.getDuration());

        View navigation_bar = null;
        View topbar = null;

        if(context instanceof Activity){
            navigation_bar = ((Activity)context).findViewById(R.id.navigation_bar123);
            topbar = ((Activity)context).findViewById(R.id.topbar);
        }


        Snackbar snackbar = Snackbar.with(context)
                .position(Snackbar.SnackbarPosition.TOP)
                .colorResource(R.color.navigation_button_color)
                .textColorResource(R.color.white)
                .type(SnackbarType.MULTI_LINE)
                .animation(false)
                .duration(duration + animationOut.getDuration() + animation.getDuration())
                .text(null);

        SnackbarLayout viewParent = (SnackbarLayout) snackbar.getRootView();
        viewParent.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParent.setGravity(Gravity.CENTER);
        viewParent.addView(layout, 0, params);
        viewParent.invalidate();
        if (navigation_bar != null || topbar != null) {
            snackbar.margin(0, ScreenUtil.dip2px(context, 46));
            SnackbarManager.show(snackbar);
        } else {
            SnackbarManager.show(snackbar);
        }
    }
    /**
     * Skips the bar lookup and always uses a 1 dp margin. It caps the root at 15 dp in height and
     * clears the snackbar's own children, so the inflated layout is its only child.
     */
    public void show3() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.crouton_layout,
                null);

        final TextView tv = (TextView) layout.findViewById(R.id.toast_tv);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);

        final Animation animation = AnimationUtils
                .loadAnimation(context, R.anim.push_up_in);
        final Animation animationOut = AnimationUtils
                .loadAnimation(context, R.anim.push_up_out);
        tv.setAnimation(animation);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.clearAnimation();
                tv.setAnimation(animationOut);
            }
        }, duration + animation.getDuration());


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.clearAnimation();
                tv.setVisibility(View.GONE);
            }
        }, duration + animation.getDuration() + animationOut.getDuration());

        Snackbar snackbar = Snackbar.with(context)
                .position(Snackbar.SnackbarPosition.TOP)
                .colorResource(R.color.navigation_button_color)
                .textColorResource(R.color.white)
                .animation(false)
                .duration(duration + animationOut.getDuration() + animation.getDuration())
                .text(null);

        SnackbarLayout viewParent = (SnackbarLayout) snackbar.getRootView();
        viewParent.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParent.setGravity(Gravity.CENTER);
        viewParent.setMaxHeight(ScreenUtil.dip2px(context,15));
        // Both removals run before the add, so the custom layout ends up at index 0 as the sole
        // child.
        viewParent.removeAllViewsInLayout();
        viewParent.removeAllViews();
        viewParent.addView(layout, 0, params);
        viewParent.invalidate();
        snackbar.margin(0,ScreenUtil.dip2px(context,1));
        SnackbarManager.show(snackbar);
    }

}
