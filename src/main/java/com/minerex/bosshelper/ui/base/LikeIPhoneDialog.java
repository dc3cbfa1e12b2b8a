/*
 * Shows a two-button confirmation dialog as an activity and reports the choice through its result.
 * The title, message and button texts come from intent extras; a null or empty extra keeps the
 * layout's text, and "just_positive" hides the negative button. The caller gets RESULT_OK for the
 * positive button. Otherwise it gets RESULT_CANCELED with a boolean "Back" extra that tells a
 * negative press (false) from a back press (true). The launching intent, with all its extras, is
 * returned as the result data.
 */
package com.minerex.bosshelper.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.minerex.bosshelper.R;

public class LikeIPhoneDialog  extends BaseDialogActivity {

    private TextView 	positiveButton;
    private TextView 	negativeButton;
    private TextView 	titleTextView;
    private TextView 	messageTextView;
    /**
     * Kept so that the same intent can be returned as the result data, carrying the caller's
     * extras back.
     */
    private Intent 		intent;

    private Handler     handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_iphone_dialog);

        // Touches outside the window do not close it, so the dialog closes only through a button
        // or back, and each of those sets a result.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }

        handler = new Handler();

        titleTextView = (TextView) findViewById(R.id.message_title_textview);
        messageTextView = (TextView) findViewById(R.id.message_content_textview);

        positiveButton = (TextView) findViewById(R.id.message_positive_btn);
        negativeButton = (TextView) findViewById(R.id.message_negative_btn);

        intent = getIntent();

        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String positiveButtonString = intent.getStringExtra("positive");
        String negativeButtonString = intent.getStringExtra("negative");
        boolean isJustPositive = intent.getBooleanExtra("just_positive",false);

        if (title != null && title.length() != 0)
            titleTextView.setText(title);
        if (message != null && message.length() != 0)
            messageTextView.setText(message);
        if (positiveButtonString != null && positiveButtonString.length() != 0)
            positiveButton.setText(positiveButtonString);
        if (negativeButtonString != null && negativeButtonString.length() != 0)
            negativeButton.setText(negativeButtonString);
        if(isJustPositive)
            negativeButton.setVisibility(View.GONE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The press colour is set now, and the reset to black is posted to the handler, so
                // the reset runs after this click handler returns.
                positiveButton.setTextColor(getResources().getColor(R.color.navigation_button_color));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        positiveButton.setTextColor(getResources().getColor(R.color.black));
                    }
                });
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeButton.setTextColor(getResources().getColor(R.color.navigation_button_color));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        negativeButton.setTextColor(getResources().getColor(R.color.black));
                    }
                });
                // False here separates the negative button from a back press, which sets the same
                // result code with "Back" true.
                intent.putExtra("Back", false);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        intent.putExtra("Back", true);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }
}
