/*
 * Lets the user enter a check-in location's name and range, then hands both back to the activity
 * that opened this dialog. A text watcher rewrites the range field in place so it holds only
 * digits no greater than 1000000. When launched with DetailType 1, both fields are first filled
 * from the LocationName and Radius extras. Confirm validates the fields and returns them with
 * RESULT_OK, while cancel only hides the keyboard and finishes.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseDialogActivity;
import com.minerex.bosshelper.widget.CustomToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 考勤地点的名称和考勤范围
 */
public class CheckPlaceDetailActivity extends BaseDialogActivity
{

    private int radiusType = 0;

    private EditText locationEditText;
    private EditText radiusEditText;
    private TextView positiveTextView;
    private TextView nagetiveTextView;

    private Intent intent;
    private int detailType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_place_detail);
        locationEditText = (EditText) findViewById(R.id.location_name);
        radiusEditText = (EditText) findViewById(R.id.location_radius);
        // Each setText inside this watcher fires onTextChanged again; the re-entry sees the
        // already cleaned text, and the equality checks end the loop once nothing changes.
        radiusEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // 只能输入正整数，且不超过1000000
                String str = radiusEditText.getText().toString();
                String temp = str;
                String regEx = "[^0-9]";// 匹配所有非数字字符
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(temp);
                // Strips every non-digit, so pasting "12a3" leaves "123", and the cursor is then
                // put back at the end.
                temp = m.replaceAll("").trim();
                if (!str.equals(temp))
                {
                    radiusEditText.setText(temp);
                    radiusEditText.setSelection(radiusEditText.getText().length());
                }
                if (null != temp && temp.length() > 0)
                {
                    // Digits alone can still exceed int range if pasted in one piece (e.g. eleven
                    // digits), so the text is first cut to nine digits, which always fit an int.
                    if (temp.length() > 9)
                    {
                        temp = temp.substring(0, 9);
                    }
                    int intTemp = Integer.parseInt(temp);
                    String lastStateMent = String.valueOf(intTemp);

                    // A value over the limit loses its last digit, and the re-entry keeps dropping
                    // digits until it fits: pasting "12345678901" is cut to "123456789", then
                    // becomes "12345678", "1234567" and finally "123456".
                    if (intTemp > 1000000)
                    {
                        lastStateMent = lastStateMent.substring(0, lastStateMent.length() - 1);
                        radiusEditText.setText(lastStateMent);
                        radiusEditText.setSelection(radiusEditText.getText().length());
                    }

                    // Parsing drops leading zeros, so typing "0050" is rewritten here as "50".
                    if (!lastStateMent.equals(temp))
                    {
                        radiusEditText.setText(lastStateMent);
                        radiusEditText.setSelection(radiusEditText.getText().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {}
        });

        positiveTextView = (TextView) findViewById(R.id.positive_btn);
        nagetiveTextView = (TextView) findViewById(R.id.nagetive_btn);
        intent = getIntent();
        // Type 1 means an existing place is being edited; the range falls back to 500 without a
        // Radius extra, and this setText also passes through the watcher.
        if (intent.getIntExtra("DetailType", 0) == 1)
        {
            String name = intent.getStringExtra("LocationName");
            locationEditText.setText(name);
            int radius = intent.getIntExtra("Radius", 500);
            radiusEditText.setText(String.valueOf(radius));
        }
        positiveTextView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String locationName = locationEditText.getText().toString().trim();
                String radius = radiusEditText.getText().toString().trim();
                if (null == locationName || locationName.length()<=0)
                {
                    CustomToast.makeText(CheckPlaceDetailActivity.this,"请输入考勤地点名称",
                            1500).show();
                    return;
                }
                if (null == radius || radius.trim().equals(""))
                {
                    CustomToast.makeText(CheckPlaceDetailActivity.this,"请输入考勤地点范围",
                            1500).show();
                    return;
                }
                // The watcher has already limited the text to digits no greater than 1000000, so
                // parsing stays in int range; this check adds the lower bound, rejecting for
                // example 5.
                int intRadius = Integer.parseInt(radius.trim());
                if (intRadius < 10 || intRadius > 1000000)
                {
                    CustomToast.makeText(CheckPlaceDetailActivity.this,"考勤地点范围为10米~1000000米",
                            1500).show();
                    return;
                }
                // The values are written into the intent that started this activity, so the caller
                // gets its own extras back alongside LocationName and Radius.
                intent.putExtra("LocationName", locationName);
                intent.putExtra("Radius", intRadius);
                setResult(RESULT_OK, intent);
                hideInput();
                finish();
            }
        });

        nagetiveTextView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // No result is set here, so the caller sees the default cancelled result rather
                // than RESULT_OK.
                hideInput();
                finish();
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInput()
    {
        // If the decor view does not exist yet, no hide is requested; any exception is printed and
        // swallowed so finish() still runs.
        try
        {
            locationEditText.clearFocus();
            radiusEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View v = getWindow().peekDecorView();
            if (null != v)
            {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
