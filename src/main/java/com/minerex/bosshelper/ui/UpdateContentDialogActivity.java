/*
 * Shows update notes passed in the UpdateContent extra, one note per line, and closes with
 * RESULT_OK when the close icon is tapped.
 */
package com.minerex.bosshelper.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseDialogActivity;
import com.minerex.bosshelper.util.StringUtils;

/**
 * @description: 更新日志弹窗
 */
public class UpdateContentDialogActivity extends BaseDialogActivity {

    @BindView(R.id.update_content_tv)
    TextView updateContentTv;
    @BindView(R.id.close_img)
    ImageView closeImg;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_content_dialog);
        ButterKnife.bind(this);

        handler = new Handler();
        Intent receiver = getIntent();
        String updateContent = receiver.getStringExtra("UpdateContent");
        StringBuilder stringBuilder = new StringBuilder();
        String[] contents;
        // A null or empty extra leaves the text view blank. Otherwise "Fix A#Add B" is shown as
        // "Fix A\nAdd B", with newlines only between parts; String.split drops trailing empty
        // parts, so "A#B#" shows two lines.
        if (!StringUtils.isStrEmpty(updateContent)) {
            contents = updateContent.split("#");
            if (contents != null) {
                for (int i = 0; i < contents.length; i++) {
                    stringBuilder.append(contents[i]);
                    if (i != contents.length - 1) {
                        stringBuilder.append("\n");
                    }
                }
            }
        }

        updateContentTv.setText(stringBuilder.toString());

        // Closing returns RESULT_OK along with the launching intent, so the caller gets its own
        // extras back.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消失
                setResult(RESULT_OK,getIntent());
                finish();
            }
        });

    }
}
