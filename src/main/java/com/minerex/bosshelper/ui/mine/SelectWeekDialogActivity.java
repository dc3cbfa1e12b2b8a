/*
 * Lets the user tick days in a seven-checkbox dialog and returns the choice to the caller as a
 * seven-character string under "week". Each position starts as '1', and a ticked box turns its
 * position to '0'.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseDialogActivity;

/**
 * 选择星期
 */
public class SelectWeekDialogActivity extends BaseDialogActivity {
    private char[] array;
    CheckBox checkBox1;
    CheckBox checkBox2;
    CheckBox checkBox3;
    CheckBox checkBox4;
    CheckBox checkBox5;
    CheckBox checkBox6;
    CheckBox checkBox7;
    Intent intent;
    Bundle data;
{
    // One flag per box, in checkbox order; every position starts at '1' for "not ticked".
    array = new char[]{'1', '1', '1', '1', '1', '1', '1'};
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_week);

        checkBox1 = findViewById(R.id.checkBox1);
        checkBox2 = findViewById(R.id.checkBox2);
        checkBox3 = findViewById(R.id.checkBox3);
        checkBox4 = findViewById(R.id.checkBox4);
        checkBox5 = findViewById(R.id.checkBox5);
        checkBox6 = findViewById(R.id.checkBox6);
        checkBox7 = findViewById(R.id.checkBox7);

        Button button1 = findViewById(R.id.button1);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticked boxes become '0': ticking boxes 1 and 3 only gives "0101111".
                if (checkBox1.isChecked()) array[0] = '0';
                if (checkBox2.isChecked()) array[1] = '0';
                if (checkBox3.isChecked()) array[2] = '0';
                if (checkBox4.isChecked()) array[3] = '0';
                if (checkBox5.isChecked()) array[4] = '0';
                if (checkBox6.isChecked()) array[5] = '0';
                if (checkBox7.isChecked()) array[6] = '0';


                // The result reuses the launching intent, so the extras the caller sent come back
                // alongside "week".
                intent = getIntent();
                data  = new Bundle();

                data.putString("week",String.valueOf(array));
                intent.putExtras(data);
                //设置返回数据
                SelectWeekDialogActivity.this.setResult(RESULT_OK, intent);

                finish();



            }
        });

    }
}
