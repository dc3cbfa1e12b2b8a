/*
 * Dialog-style screen that collects a line of text and returns it to the caller. It sizes its root
 * to five sixths of the screen width and fills the title and text from the Title and Content
 * extras, using the Hint extra only when no content is given. It also reads the MustMark extra.
 * Confirming returns the typed text as Content with RESULT_OK on the launching intent; cancelling
 * closes without setting a result.
 */
package com.minerex.bosshelper.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseDialogActivity;
import com.minerex.bosshelper.util.StringUtils;

/**
 * 考勤说明输入弹框
 */
public class CheckExplainDialogActivity extends BaseDialogActivity {

    @BindView(R.id.root_container)
    LinearLayout rootContainer;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_et)
    EditText contentEt;
    @BindView(R.id.negative_tv)
    TextView negativeTv;
    @BindView(R.id.positive_tv)
    TextView positiveTv;
    /**
     * Set from the MustMark extra; when true, confirming with an empty field is refused.
     */
    private boolean mustMark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_explain_dialog);
        ButterKnife.bind(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams rootContainerParams = rootContainer.getLayoutParams();
        // Uses integer math, so on a 1080-pixel-wide display the width is 1080*5/6 = 900 pixels.
        rootContainerParams.width = dm.widthPixels * 5 / 6;
        rootContainer.setLayoutParams(rootContainerParams);

        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        String content = intent.getStringExtra("Content");
        String hint = intent.getStringExtra("Hint");
        mustMark = intent.getBooleanExtra("MustMark", false);
        if (!StringUtils.isStrEmpty(title)) {
            titleTv.setText(title);
        }
        // A hint is shown only when no initial content is passed.
        if (!StringUtils.isStrEmpty(content)) {
            contentEt.setText(content);
        } else if (!StringUtils.isStrEmpty(hint)) {
            contentEt.setHint(hint);
        }

    }

    @OnClick(R.id.negative_tv)
    public void onNegativeClick() {
        finish();
    }

    @OnClick(R.id.positive_tv)
    public void onPositiveClick() {
        // Instead of closing, an empty required field only recolours the hint to prompt for input;
        // a non-required empty field is returned as an empty Content.
        if (StringUtils.isStrEmpty(contentEt.getText().toString()) && mustMark) {
            contentEt.setHintTextColor(getResources().getColor(R.color.navigation_button_color));
            return;
        }
        // Reuses the launching intent, so its other extras go back with the result and Content is
        // overwritten with the typed text.
        Intent intent = getIntent();
        intent.putExtra("Content", contentEt.getText().toString());
        setResult(RESULT_OK,intent);
        finish();
    }
}
