/*
 * Horizontal bar widget: inflates a layout with a text on each side of a progress bar and fills
 * them from the XML attributes left_text, right_text, progress and progress_drawable. The
 * two-argument constructor looks up the children first, then reads the attributes, which need the
 * progress bar to exist, and then writes the texts. setProgress animates the bar from zero to the
 * target instead of jumping to it.
 */
package com.minerex.bosshelper.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minerex.bosshelper.R;

public class HistogramView extends LinearLayout {
    private ProgressBar progressBar;

    private int progress;
    private String leftText;
    private String rightText;
    private int drawable;
    private TextView leftTv;
    private TextView rightTv;

    /**
     * Inflates nothing, so the child views stay null; only the XML constructor builds them.
     */
    public HistogramView(Context context) {
        super(context);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.histogram_layout, this, true);
        leftTv = (TextView) layout.findViewById(R.id.left_tv);
        rightTv = (TextView) layout.findViewById(R.id.right_tv);
        progressBar = (ProgressBar) layout.findViewById(R.id.progress);
        initAttributes(attrs);
        initContent();
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            Context context = this.getContext();

            // Indices 0 to 3 below are positions in this array, not resource IDs.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                    R.attr.left_text,
                    R.attr.right_text,
                    R.attr.progress,
                    R.attr.progress_drawable});

            CharSequence leftContents = a.getText(0);
            CharSequence titleContents = a.getText(1);
            // Both default to 0; a drawable of 0 means the bar keeps the drawable it was inflated
            // with.
            progress = a.getInt(2, 0);
            drawable = a.getResourceId(3, 0);

            a.recycle();

            if (leftContents != null)
                leftText = leftContents.toString();
            if (titleContents != null)
                rightText = titleContents.toString();

            if(drawable != 0){
                if(progressBar != null) {
                    progressBar.setProgressDrawable(context.getResources().getDrawable(drawable));
                }
            }

            if(progressBar != null){
                progressBar.setProgress(progress);
            }

        }
    }

    private void initContent() {
        if (leftText != null) {
            leftTv.setText(leftText);
        } else {
            // A missing attribute shows as empty text rather than whatever the layout set.
            leftTv.setText("");
        }

        if (rightText != null) {
            rightTv.setText(rightText);
        } else {
            rightTv.setText("");
        }

    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        leftTv.setText(leftText);
    }

    //右侧文字
    public void setRightText(String rightText){
        this.rightText = rightText;
        rightTv.setText(rightText);
    }

    //设置progress
    public void setProgress(int progress){
        if(progressBar != null){
            // Always animates from 0, not from the current progress; e.g. setProgress(80) steps
            // the bar from 0 up to 80 over 400 ms, easing in and out. The progress field is not
            // updated.
            ValueAnimator animator = ValueAnimator.ofInt(0, progress);
            animator.setDuration(400);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int) animation.getAnimatedValue();
                    progressBar.setProgress(currentValue);

                }
            });
        }
    }


}
