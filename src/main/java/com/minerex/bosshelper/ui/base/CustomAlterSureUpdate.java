/*
 * Single-button dialog that fills its title, message and button label from intent extras. Pressing
 * the button finishes it with RESULT_OK and the launching intent. Touches outside do not close it,
 * and key presses go through the onKeyDown override below.
 */
package com.minerex.bosshelper.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minerex.bosshelper.R;

public class CustomAlterSureUpdate extends BaseDialogActivity {
    private TextView titleTextView,messageTextView;

    private Intent intent;
    private Button positiveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_alter2);
        titleTextView=(TextView) findViewById(R.id.message_title_textview);
        messageTextView=(TextView) findViewById(R.id.message_content_textview);
        positiveButton=(Button) findViewById(R.id.message_positive_btn);

        // setFinishOnTouchOutside exists only from API 11.
        if(Build.VERSION.SDK_INT >= 11)
            setFinishOnTouchOutside(false);


        intent=getIntent();
        String title=intent.getStringExtra("title");
        String message=intent.getStringExtra("message");
        // Only a positive label is read; this layout has no negative button.
        String positive=intent.getStringExtra("positive");

        // A null or empty extra keeps the layout's default text.
        if(title!=null && title.length()!=0)
            titleTextView.setText(title);
        if(message!=null && message.length()!=0)
             messageTextView.setText(message);
        if(positive!=null && positive.length()!=0)
            positiveButton.setText(positive);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is added, so the caller gets back exactly the intent it sent.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    // swallow all key presses so the dialog cannot be dismissed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
