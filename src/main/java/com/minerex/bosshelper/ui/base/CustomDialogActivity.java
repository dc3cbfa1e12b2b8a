/*
 * Consent screen with agree and disagree buttons. Both finish with RESULT_OK and set a boolean
 * "isAgree" on the launching intent, so callers must read that extra rather than the result code.
 * The explanatory text has two coloured, clickable ranges. Each opens the service agreement or
 * privacy terms screen with a "LeftText" extra and leaves this screen open underneath.
 */
package com.minerex.bosshelper.ui.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.mine.PrivacyTermsActivity;
import com.minerex.bosshelper.ui.mine.ServiceAgreementActivity;

public class CustomDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_dialog);
        TextView textView = findViewById(R.id.agree_button);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                intent.putExtra("isAgree",true);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        TextView disAgreeTextView = findViewById(R.id.disagree_button);
        disAgreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                intent.putExtra("isAgree",false);
                // Disagreeing also returns RESULT_OK; only the isAgree value differs.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        // The span offsets below are character indices into this string. 5 to 9 covers the four
        // characters inside the first pair of title brackets and 12 to 16 those inside the second
        // pair, so any change to the text must move them too.
        String content = "您可阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(content);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showPrivacyTermsOrServiceAgreement("serviceAgreement");
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPrivacyTermsOrServiceAgreement("privacyTerms");
            }
        };
        // The first span opens the service agreement and the second the privacy terms, matching
        // the order of the two titles in the text.
        spannableStringBuilder.setSpan(clickableSpan1, 5, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, 12, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Two separate span objects are needed, because setting one instance twice would move it
        // rather than colour both ranges.
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#009ad6"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#009ad6"));
        spannableStringBuilder.setSpan(foregroundColorSpan1,5,9,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan2,12,16,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView showDialogTV = findViewById(R.id.show_dialog_content);
        showDialogTV.setText(spannableStringBuilder);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the ranges are coloured
        // but do nothing.
        showDialogTV.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * A flag matching neither value starts nothing.
     */
    private void showPrivacyTermsOrServiceAgreement(String flag){
        if(flag.equals("serviceAgreement")) {
            Intent intent = new Intent();
            intent.setClass(CustomDialogActivity.this,ServiceAgreementActivity.class);
            intent.putExtra("LeftText","关闭");
            startActivity(intent);
        }else if(flag.equals("privacyTerms")){
            Intent intent = new Intent();
            intent.putExtra("LeftText","关闭");
            intent.setClass(CustomDialogActivity.this, PrivacyTermsActivity.class);
            startActivity(intent);
        }
    }
}
