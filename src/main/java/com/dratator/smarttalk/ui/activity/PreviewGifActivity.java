/*
 * Full-screen GIF preview: an emoji in brackets is turned into its asset address by Emoparser, and
 * anything else is given to Glide as it is.
 */
package com.dratator.smarttalk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dratator.smarttalk.ui.helper.Emoparser;
import com.minerex.bosshelper.R;

/**
 * Shows one GIF full screen: extra "content" is a GIF emoji "[name]" or a GIF url; a tap closes.
 */
public class PreviewGifActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_activity_preview_gif);
        String content = getIntent().getStringExtra("content");
        ImageView gifView = (ImageView) findViewById(R.id.tt_preview_gif);
        // With no extra nothing is loaded, but the tap to close is still set.
        if (content != null) {
            Emoparser emoparser = Emoparser.getInstance(this);
            // Bracketed text with no matching asset, such as "[other]", fails the check and is
            // loaded as the text itself.
            Glide.with(this).asGif().load(emoparser.isMessageGif(content) ? emoparser.getGifAsset(content) : content).into(gifView);
        }
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
