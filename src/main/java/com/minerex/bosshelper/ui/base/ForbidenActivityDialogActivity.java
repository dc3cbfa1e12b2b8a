/*
 * Blocking notice built on the shared alert layout. It shows the title, message and positive label
 * from extras and hides the negative button by default. Pressing the positive button opens
 * LoginActivity, then finishes with RESULT_OK and the launching intent. Back finishes with
 * RESULT_CANCELED and a "Back" extra of true, without opening the login screen.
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
import com.minerex.bosshelper.ui.LoginActivity;

public class ForbidenActivityDialogActivity extends BaseDialogActivity {
    private TextView titleTextView,messageTextView,positiveButton,negativeButton;

    private Intent intent;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_alert);
        if(Build.VERSION.SDK_INT >= 11)
            setFinishOnTouchOutside(false);

        handler=new Handler();

        titleTextView=(TextView) findViewById(R.id.message_title_textview);
        messageTextView=(TextView) findViewById(R.id.message_content_textview);
        positiveButton=(TextView) findViewById(R.id.message_positive_btn);
        negativeButton=(TextView) findViewById(R.id.message_negative_btn);

        intent=getIntent();
        String title=intent.getStringExtra("title");
        String message=intent.getStringExtra("message");
        String positive=intent.getStringExtra("positive");
        // This defaults to true here, unlike CustomAlertActivity, so the negative button is hidden
        // unless the caller passes false; no click listener is ever set on that button.
        boolean isJustPositive = intent.getBooleanExtra("just_positive",true);

        if(title!=null && title.length()!=0)
            titleTextView.setText(title);
        if(message!=null && message.length()!=0)
            messageTextView.setText(message);
        if(positive!=null && positive.length()!=0)
            positiveButton.setText(positive);

        if(isJustPositive)
            negativeButton.setVisibility(View.GONE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveButton.setTextColor(getResources().getColor(R.color.navigation_button_color));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        positiveButton.setTextColor(getResources().getColor(R.color.black));
                    }
                });
                // This local intent shadows the field. The result below uses the field through
                // ForbidenActivityDialogActivity.this.intent, so the caller gets its own intent
                // back.
                Intent intent = new Intent(ForbidenActivityDialogActivity.this, LoginActivity.class);
                // The login screen is started before this dialog finishes, so it opens on top of
                // whatever lies below the dialog.
                startActivity(intent);
                setResult(Activity.RESULT_OK, ForbidenActivityDialogActivity.this.intent);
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
