/*
 * Runs a three-step company sign-up screen. Step one sends an SMS code to an 11-digit phone number
 * and checks it, step two collects the company details and posts the registration, and step three
 * shows the new account with a way back to login. Click and text handlers validate input on the UI
 * thread and start worker threads that call VagiHttpPost.sendMessage3. The workers report back
 * through uiHandler messages or posted runnables, which switch pages, show toasts or restart the
 * 60-second resend countdown. When the server asks for it, a slider puzzle is shown, and the
 * dragged x position is sent with a new code request. At start-up a province and city list is
 * parsed off the UI thread to feed the area picker.
 */
package com.minerex.bosshelper.ui.register;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bigkoo.pickerview.OptionsPickerView;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.GraphicVerificationCode;
import com.minerex.bosshelper.beans.JsonBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.mine.ServiceAgreementActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.BitmapUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.InputMethodUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;
import com.minerex.bosshelper.widget.slidevalidation.SlideValidationListener;
import com.minerex.bosshelper.widget.slidevalidation.SlideValidationView;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCompanyRegActivity extends BaseActivity {
    /**
     * Message codes for uiHandler.handleMessage. Worker threads send these with sendEmptyMessage
     * so that page switches and the countdown run on the handler's thread. onCreate sends
     * MSG_LOAD_DATA once to start parsing the area list.
     */
    private final int MSG_GET_AUTH_CODE_SUCCESS = 1;
    private final int MSG_VERIFY_AUTH_CODE_SUCCESS = 2;
    private final int MSG_REGISTER_SUCCESS = 3;
    private final int MSG_LOAD_FAILED = -1;
    private final int MSG_LOAD_DATA = 4;
    @BindView(R.id.navigation_bar)
    NavigationBar navigationBar;
    @BindView(R.id.register_step_img_container)
    ImageView registerStepImgView;
    @BindView(R.id.reg_login_tv)
    TextView regLoginTv;
    @BindView(R.id.mobile_et)
    EditText mobileEt;
    @BindView(R.id.reg_mobile_tv)
    TextView regMobileTv;
    @BindView(R.id.company_token_tv)
    TextView companyTokenTv;
    @BindView(R.id.select_address_tv)
    TextView select_address_tv;
    @BindView(R.id.register_step_two_mobile_tv)
    TextView registerStepTwoMobileTv;
    @BindView(R.id.show_time_tv)
    TextView showTimeTv;
    @BindView(R.id.auth_code_et)
    EditText authCodeEt;
    @BindView(R.id.password_et)
    EditText passwordEt;
    @BindView(R.id.confirm_password_et)
    EditText confirmPasswordEt;
    @BindView(R.id.company_name_et)
    EditText companyNameEt;
    @BindView(R.id.company_token_et)
    EditText companyTokenEt;
    @BindView(R.id.contact_name_et)
    EditText contactNameEt;
    @BindView(R.id.read_agreement_container)
    LinearLayout readAgreementContainer;
    @BindView(R.id.read_agreement_img)
    ImageView readAgreementImg;
    @BindView(R.id.reg_first_page)
    View firstPage;
    @BindView(R.id.reg_second_page)
    View secondPage;
    @BindView(R.id.reg_third_page)
    View thirdPage;
    @BindView(R.id.first_step_next_tv)
    TextView firstStepNextTv;
    @BindView(R.id.second_step_next_tv)
    TextView secondStepNextTv;
    @BindView(R.id.select_city)
    LinearLayout select_city;
    private UserDefineDialog dialog;
    /**
     * Agreement checkbox state. The step-one next button is enabled only when this is true and the
     * auth code field is not empty.
     */
    private boolean readAndAgree = false;
    /**
     * Phone number used after a code request. It is set from the input when a code is requested
     * and again from getAuthCodeMobile when step one passes. It is then shown on pages two and
     * three and sent as contactNum at registration.
     */
    private String mobileStr;
    /**
     * Saved when registration is submitted, together with passwordStr. Step three shows it, and
     * onLoginClick returns it to the caller.
     */
    private String companyTokenStr;
    private Resources resources;
    private String passwordStr;
    /**
     * Set to "0" just before registration starts. A null value would leave the androidMarkType
     * parameter out of the request.
     */
    private String androidMarkType = null; //android机型标识类型
    /**
     * Filled by GetGraphCodeThread. While it is null, GetAuthCodeThread sends an empty
     * GraphicCodeId.
     */
    private GraphicVerificationCode graphicVerificationCode;
    /**
     * Both this flag and needGraphCode are written only by QueryRegGraphCodeConfig from the
     * server's config reply.
     */
    private boolean isSuccessGetGraphCodeConfig = false;
    private int needGraphCode = 0;
    /**
     * Code of the picked city. It is set in the same picker callback that writes the area label
     * into select_address_tv.
     */
    private String cityCode;
    private String getAuthCodeMobile; //保存请求验证码的手机号，只有与当前手机号一致才能往下走，否则提示要改为一致
    /**
     * Picker data built by initJsonData. options1Items holds province names, options2Items.get(i)
     * holds the city names of province i, and options4Items.get(i) holds the city codes at the
     * same indices. A picked (province, city) pair therefore indexes both the name and the code.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options4Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Receives worker results; every branch touches views, so results are routed here instead of
     * running on the worker thread. Codes not listed here, such as 2000002 and 2000007 sent by the
     * threads below, reach only BaseHandler.handleMessage.
     */
    private BaseHandler uiHandler = new BaseHandler(NewCompanyRegActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_GET_AUTH_CODE_SUCCESS) {
                // Runs the countdown again once the server confirms the SMS was sent;
                // onShowTimeClick already started it when the request went out.
                timer.start();
            } else if (msg.what == MSG_VERIFY_AUTH_CODE_SUCCESS) {
                // Verification passed, so page two is shown with the verified number copied into
                // its label.
                refreshRegProcess(2);
                registerStepTwoMobileTv.setText(mobileStr);
            } else if (msg.what == MSG_REGISTER_SUCCESS) {
                // Registration succeeded. Page three shows the account and phone saved in
                // onSecondStepNextClick and onFirstStepNextClick.
                refreshRegProcess(3);
                companyTokenTv.setText(companyTokenStr);
                regMobileTv.setText(mobileStr);
            } else if (msg.what == MSG_LOAD_FAILED) {
                CustomToast.makeText(NewCompanyRegActivity.this, "解析数据失败", 1500).show();
            } else if (msg.what == MSG_LOAD_DATA) {
                // The province file is parsed on a new thread so this handler isn't blocked. Until
                // the parse finishes, options1Items stays empty and onSelectCityClick shows a
                // please-wait toast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initJsonData();
                    }
                }).start();
            }
        }
    };

    private String backgroundImage64; //base64文件
    private String sliderImage64;
    /**
     * Vertical slider offset from a code-53 reply, passed to defineSlideResource. The server sends
     * it as a string, which is parsed into this Float.
     */
    private Float yPos;
    private ImageView refreshBtn;
    private SlideValidationView slideValidationView;
    private ImageView slideCloseBtn;
    private ImageView slideHelpBtn;
    private SeekBar slideSeekBar;
    @BindView(R.id.register_slide_validation_container)
    FrameLayout registerSlideValidationContainer;
    /**
     * True while the resend countdown runs. afterMobileInputChange checks it so typing in the
     * phone field can't re-enable the button mid-countdown.
     */
    private boolean isCountDowning = false;
    /**
     * Counts 60 s in 1 s ticks. Worked tick: with 59,400 ms left, 59400 / 1000 is 59 in integer
     * division, so the button shows 59 followed by the seconds text.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The flag is set on every tick, not in start(), so it only turns true once the first
            // tick arrives. onShowTimeClick disables the button itself to cover that gap.
            isCountDowning = true;
            showTimeTv.setEnabled(false);
            showTimeTv.setTextColor(resources.getColor(R.color.reg_gray));
            showTimeTv.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            // Restores the enabled, coloured 获取验证码 button. The same five steps are repeated
            // wherever a code request ends without an SMS being sent.
            isCountDowning = false;
            showTimeTv.setEnabled(true);
            showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
            showTimeTv.setText("获取验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_company_reg);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.navigation_bg_color), true);
        // Binding must follow setContentView so the annotated view fields resolve.
        // initSlideValidationView below looks up more views in the same layout with findViewById.
        ButterKnife.bind(this);
        // Cached before any handler can run; the countdown and the text watchers read button
        // colours through it.
        resources = getResources();

        // Queued through uiHandler, whose MSG_LOAD_DATA branch starts the thread that fills the
        // picker lists.
        uiHandler.sendEmptyMessage(MSG_LOAD_DATA);

        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Wires the puzzle widgets now; the puzzle container stays hidden until a code-53 reply
        // calls showSlideValidation.
        initSlideValidationView();

    }

    private void initSlideValidationView() {
        slideValidationView = findViewById(R.id.slide_validation_view);
        slideSeekBar = findViewById(R.id.slide_validation_bar);
        refreshBtn = findViewById(R.id.slide_validation_refresh);
        slideHelpBtn = findViewById(R.id.slide_validation_help);
        slideCloseBtn = findViewById(R.id.slide_validation_close);

        slideSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Passes the progress together with the bar's max, so SlideValidationView can move
                // the piece by the fraction dragged. For example, progress 50 of max 100 passes
                // (50, 100).
                slideValidationView.setUnitMoveDistance(progress, seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                slideSeekBar.setEnabled(false);//停止拖动后禁用SeekBar
                // The x sent to the server is the view's own slider position cast to int (123.7
                // becomes 123), not the SeekBar progress. It goes with a new SendCheckMessage
                // request for the current mobileStr. The bar stays disabled so no second drag
                // starts while that request is pending.
                Integer xPos = (int) slideValidationView.getSlideXPos();
                new GetAuthCodeThread(mobileStr, null, xPos).start();
            }
        });
        slideValidationView.setSlideListener(new SlideValidationListener() {
            @Override
            public void onSuccess() {
                // The bar stays disabled after a pass; the server's reply to the drag request
                // decides what happens next.
                slideSeekBar.setEnabled(false);
                CustomToast.makeText(NewCompanyRegActivity.this, "验证成功", 1500).show();
            }

            @Override
            public void onFail() {
                // The bar is reset to 0 but left disabled. Another drag needs showSlideValidation,
                // reached by refresh or a new code-53 reply, or the panel must be closed and
                // reopened.
                slideSeekBar.setEnabled(false);
                CustomToast.makeText(NewCompanyRegActivity.this, "验证失败", 1500).show();
                slideSeekBar.setProgress(0);//滑动条置零
            }
        });
        //刷新操作 重新请求背景图与滑块
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a plain code request without xPos. The reply decides what happens, and a
                // code-53 reply brings new puzzle images.
                new GetAuthCodeThread(mobileStr, null, null).start();
            }
        });
        //窗口关闭
        slideCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing abandons the puzzle, so no SMS was sent. The countdown started by
                // onShowTimeClick is cancelled and the resend button restored so the user can
                // request again.
                slideSeekBar.setEnabled(true);
                slideSeekBar.setProgress(0);
                registerSlideValidationContainer.setVisibility(View.GONE);
                timer.cancel();
                isCountDowning = false;
                showTimeTv.setEnabled(true);
                showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
                showTimeTv.setText("获取验证码");
            }
        });
    }

    /**
     * Must run on the UI thread; GetAuthCodeThread calls it through runOnUiThread after storing
     * the base64 images and yPos. It re-enables and zeroes the bar, then decodes both images. If
     * either bitmap comes back null, the puzzle is not drawn and a toast asks for a refresh.
     */
    private void showSlideValidation() {
        registerSlideValidationContainer.setVisibility(View.VISIBLE);
        slideSeekBar.setEnabled(true);//解除禁用SeekBar
        slideSeekBar.setProgress(0);//滑动条置零

        // No SMS has been sent while a puzzle is pending, so the countdown from onShowTimeClick is
        // stopped and the button restored.
        timer.cancel();
        isCountDowning = false;
        showTimeTv.setEnabled(true);
        showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
        showTimeTv.setText("获取验证码");

        Bitmap backgroundImage = BitmapUtils.string2Bitmap(backgroundImage64);
        Bitmap sliderImage = BitmapUtils.string2Bitmap(sliderImage64);
        if (backgroundImage != null && sliderImage != null) {
            slideValidationView.defineSlideResource(backgroundImage, sliderImage, yPos);
        } else {
            CustomToast.makeText(NewCompanyRegActivity.this, "滑动图形显示失败，请刷新重试", 1500).show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Switches the step indicator image and the visible page for steps 1 to 3; any other number
     * changes nothing. Hidden pages use INVISIBLE, so all three keep their layout space.
     */
    public void refreshRegProcess(int processNum) {
        if (processNum == 1) {
            registerStepImgView.setImageResource(R.drawable.register_step_one);
            firstPage.setVisibility(View.VISIBLE);
            secondPage.setVisibility(View.INVISIBLE);
            thirdPage.setVisibility(View.INVISIBLE);
        } else if (processNum == 2) {
            registerStepImgView.setImageResource(R.drawable.register_step_two);
            firstPage.setVisibility(View.INVISIBLE);
            secondPage.setVisibility(View.VISIBLE);
            thirdPage.setVisibility(View.INVISIBLE);
            //动画效果
            Animation animLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
            Animation animRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
            // Old animations are cleared first so a page doesn't keep a leftover one. The outgoing
            // page slides out to the left while the incoming page slides in from the right.
            firstPage.clearAnimation();
            secondPage.clearAnimation();
            firstPage.setAnimation(animRightOut);
            secondPage.setAnimation(animLeftIn);
        } else if (processNum == 3) {
            registerStepImgView.setImageResource(R.drawable.register_step_three);
            firstPage.setVisibility(View.INVISIBLE);
            secondPage.setVisibility(View.INVISIBLE);
            thirdPage.setVisibility(View.VISIBLE);
            //动画效果
            Animation animLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
            Animation animRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
            // Same pattern for the move from step two to step three.
            secondPage.clearAnimation();
            thirdPage.clearAnimation();
            secondPage.setAnimation(animRightOut);
            thirdPage.setAnimation(animLeftIn);
        }
    }

    public void enableFirstStepNext(boolean isEnable) {
        // Enabled state and background are changed together, so the gray drawable matches the
        // disabled state.
        if (isEnable) {
            firstStepNextTv.setEnabled(true);
            firstStepNextTv.setBackgroundResource(R.drawable.reg_step_corner_bg);
        } else {
            firstStepNextTv.setEnabled(false);
            firstStepNextTv.setBackgroundResource(R.drawable.reg_step_corner_gray);
        }
    }

    public void enableSecondStepNext(boolean isEnable) {
        // Same pairing of enabled state and background for the step-two button.
        if (isEnable) {
            secondStepNextTv.setEnabled(true);
            secondStepNextTv.setBackgroundResource(R.drawable.reg_step_corner_bg);
        } else {
            secondStepNextTv.setEnabled(false);
            secondStepNextTv.setBackgroundResource(R.drawable.reg_step_corner_gray);
        }
    }

    @OnTextChanged(value = R.id.mobile_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterMobileInputChange(Editable s) {
        // The button follows whether the field has text, but only outside a countdown, because
        // during one the timer owns its text and state. Length isn't checked here; onShowTimeClick
        // rejects anything other than 11 characters.
        if (!isCountDowning) {
            if (s.toString().length() > 0) {
                showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
                showTimeTv.setText("获取验证码");
                showTimeTv.setEnabled(true);
            } else {
                showTimeTv.setTextColor(resources.getColor(R.color.reg_gray));
                showTimeTv.setText("获取验证码");
                showTimeTv.setEnabled(false);
            }
        }
    }

    @OnClick(R.id.show_time_tv)
    public void onShowTimeClick() {
        // Validates the phone number, then starts the countdown before sending the request so
        // repeated taps are blocked at once. Each failing reply in GetAuthCodeThread undoes this.
        // Example: a 10-character entry stops at the length check and no request is sent.
        String inputMobile = mobileEt.getText().toString();
        if (StringUtils.isStrEmpty(inputMobile)) {
            CustomToast.makeText(this, "请先输入手机号码", 1500).show();
            return;
        }
        if (inputMobile.length() != 11) {
            CustomToast.makeText(this, "手机号码位数不正确", 1500).show();
            return;
        }
        timer.start();
        // Disabled directly because the timer's first onTick, which also disables the button, is
        // delivered only after this handler returns.
        showTimeTv.setEnabled(false);
        // Next is turned off here and comes back only through afterAuthCodeChange or the agreement
        // toggle.
        enableFirstStepNext(false);
        mobileStr = inputMobile;
        // getAuthCodeMobile keeps the number the SMS was requested for, which onFirstStepNextClick
        // compares with the field.
        getAuthCodeMobile = inputMobile;
        new GetAuthCodeThread(mobileStr, null, null).start();
    }

    @OnClick(R.id.first_step_next_tv)
    public void onFirstStepNextClick() {
        // Repeats the phone checks, then requires the field to equal the number the code was
        // requested for. For example, requesting a code and then editing one digit stops here with
        // a mismatch toast. Success arrives as MSG_VERIFY_AUTH_CODE_SUCCESS, which opens page two.
        String inputMobile = mobileEt.getText().toString();
        if (StringUtils.isStrEmpty(inputMobile)) {
            CustomToast.makeText(this, "请先输入手机号码", 1500).show();
            return;
        }
        if (inputMobile.length() != 11) {
            CustomToast.makeText(this, "手机号码位数不正确", 1500).show();
            return;
        }

        if (!inputMobile.equals(getAuthCodeMobile)) {
            CustomToast.makeText(this, "当前手机号与获取验证码的手机号不一致", 1500).show();
            return;
        }

        // At this point getAuthCodeMobile equals the field, so later steps use the number the code
        // was sent to.
        mobileStr = getAuthCodeMobile;
        String authCode = authCodeEt.getText().toString();
        new VerifyAuthCodeThread(authCode).start();
    }

    @OnClick(R.id.read_agreement_img)
    public void onReadAgreementCheckClick() {
        if (readAndAgree) {
            enableFirstStepNext(false);
            readAgreementImg.setImageResource(R.drawable.reg_agreement_uncheck);
        } else {
            String authCode = authCodeEt.getText().toString();
            if (!StringUtils.isStrEmpty(authCode)) {
                enableFirstStepNext(true);
            }
            readAgreementImg.setImageResource(R.drawable.reg_agreement_check);
        }
        readAndAgree = !readAndAgree;
    }

    @OnClick(R.id.read_agreement_container)
    public void onReadAgreementContainerClick() {
        Intent intent = new Intent();
        intent.setClass(this, ServiceAgreementActivity.class);
        startActivity(intent);
    }

    @OnTextChanged(value = R.id.auth_code_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterAuthCodeChange(Editable s) {
        if (s.toString().length() > 0) {
            if (readAndAgree)
                enableFirstStepNext(true);
        } else {
            enableFirstStepNext(false);
        }
    }

    @OnClick(R.id.second_step_next_tv)
    public void onSecondStepNextClick() {
        // Every field is trimmed, so input of only spaces counts as empty. Checks run in screen
        // order and stop at the first failure with one toast. Passwords are compared after
        // trimming, so " abc" and "abc" match.
        String companyName = companyNameEt.getText().toString().trim();
        String companyToken = companyTokenEt.getText().toString().trim();
        String contactName = contactNameEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String confirmedPwd = confirmPasswordEt.getText().toString().trim();
        String address = select_address_tv.getText().toString().trim();

        if (StringUtils.isStrEmpty(companyName)) {
            CustomToast.makeText(this, "企业名称不能为空", 1500).show();
            return;
        }
        if (StringUtils.isStrEmpty(companyToken)) {
            CustomToast.makeText(this, "企业账号不能为空", 1500).show();
            return;
        }
        if (StringUtils.isStrEmpty(address)) {
            CustomToast.makeText(this, "请选择区域", 1500).show();
            return;
        }
        if (StringUtils.isStrEmpty(contactName)) {
            CustomToast.makeText(this, "联系姓名不能为空", 1500).show();
            return;
        }
        if (StringUtils.isStrEmpty(password)) {
            CustomToast.makeText(this, "密码不能为空", 1500).show();
            return;
        }
        if (!password.equals(confirmedPwd)) {
            CustomToast.makeText(this, "两次输入的密码不一致", 1500).show();
            return;
        }
        companyTokenStr = companyToken;
        passwordStr = password;
        // A progress dialog covers the request; CompanyCompleteRegThread dismisses it as soon as
        // the server replies.
        dialog = UserDefineDialog.show(this, "", "");
        androidMarkType = "0";
        new CompanyCompleteRegThread(companyName, companyToken, contactName, mobileStr, password, address, cityCode, androidMarkType).start();
    }

    @OnClick(R.id.reg_login_tv)
    public void onLoginClick() {
        // Adds the phone, company account and password to the intent this activity was started
        // with and returns it as RESULT_OK. Only a caller that used startActivityForResult
        // receives these values.
        Intent intent = getIntent();
        intent.putExtra("Telephone", mobileStr);
        intent.putExtra("CompanyToken", companyTokenStr);
        intent.putExtra("Password", passwordStr);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.select_city)
    public void onSelectCityClick() {
        // Hides the keyboard before the picker appears. The picker is built anew on each tap once
        // the parse thread has filled options1Items, and it has two levels, province and city.
        InputMethodUtils.hide(this);
        //条件选择器
        if (options1Items.size() > 0) {
            OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // For the listed municipalities and special regions, the label is the
                    // province-level name alone. For others it is the province name followed by
                    // the city name, so names P and C give PC. cityCode comes from options4Items
                    // at the same two indices in both cases.
                    String city = options1Items.get(options1);
                    if (city.equals("北京市") || city.equals("天津市") || city.equals("上海市") || city.equals("重庆市") || city.equals("香港") || city.equals("澳门")) {
                        city = options1Items.get(options1);
                    } else {
                        city = options1Items.get(options1) + options2Items.get(options1).get(option2);
                    }
                    cityCode = options4Items.get(options1).get(option2);
                    select_address_tv.setText(city);
                }
            })
                    .setTitleText("区域选择")
                    .setSubCalSize(16)
                    .setTitleSize(16)
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setTitleColor(Color.WHITE)
                    .setSubmitColor(Color.WHITE)
                    .setCancelColor(Color.WHITE)
                    .setTitleBgColor(0xFFF25259)
                    .setBgColor(Color.WHITE)
                    .setContentTextSize(16)
                    .setOutSideCancelable(false)
                    .build();
            // Only the province and city levels are passed to the picker.
            pvCustomOptions.setPicker(options1Items, options2Items);
            pvCustomOptions.show();
        } else {
            CustomToast.makeText(NewCompanyRegActivity.this, "正在解析地址数据，请稍后重试", 1500).show();
        }
    }

    /**
     * Posts the typed code to verifyAuthCode off the UI thread. Success becomes
     * MSG_VERIFY_AUTH_CODE_SUCCESS. Codes -11 and -12 each get their own toast and any other code
     * a general one, posted to uiHandler because toasts need the UI thread. An empty reply sends
     * 2000002, and any exception, including a null reply reaching isEmpty(), sends 2000007.
     */
    private class VerifyAuthCodeThread extends Thread {
        private String authCode;

        public VerifyAuthCodeThread(String authCode) {
            this.authCode = authCode;
        }

        @Override
        public void run() {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("authCode", authCode));
                String resStr = VagiHttpPost.sendMessage3("verifyAuthCode", params);
                if (resStr.isEmpty()) {
                    uiHandler.sendEmptyMessage(2000002);
                } else {
                    ActionResult res = new ActionResult(resStr, "");
                    int resultCode = res.getActionResult();
                    if (res.isActionSucess()) {
                        uiHandler.sendEmptyMessage(MSG_VERIFY_AUTH_CODE_SUCCESS);
                    } else {
                        if (resultCode == -11) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "验证码错误", 1500).show();
                                }
                            });
                        } else if (resultCode == -12) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "验证码失效", 1500).show();
                                }
                            });
                        } else {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "验证手机出现错误", 1500).show();
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                uiHandler.sendEmptyMessage(2000007);
            }
        }
    }

    /**
     * Makes one SendCheckMessage request for phoneNum. xPos is set only when resending after a
     * slider drag. The reply code chooses between hiding the puzzle and running the countdown,
     * showing a new puzzle, starting a fresh request, or restoring the resend button. Each retry
     * is a new instance of this thread.
     */
    private class GetAuthCodeThread extends Thread {
        private String phoneNum;
        private String graphCode;
        private Integer xPos;

        public GetAuthCodeThread(String phoneNum, String graphCode, Integer xPos) {
            this.phoneNum = phoneNum;
            this.graphCode = graphCode;
            this.xPos = xPos;
        }

        @Override
        public void run() {
            try {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("Mobile", phoneNum));
                list.add(new BasicNameValuePair("Category", "0"));
                list.add(new BasicNameValuePair("RegSource", "1"));
                // The graphic code id is sent only once GetGraphCodeThread has stored one; until
                // then the field is empty.
                if (graphicVerificationCode != null) {
                    list.add(new BasicNameValuePair("GraphicCodeId", "" + graphicVerificationCode.getId()));
                } else {
                    list.add(new BasicNameValuePair("GraphicCodeId", ""));
                }
                list.add(new BasicNameValuePair("GraphicCode", graphCode));
                list.add(new BasicNameValuePair("ClientVersion", GlobalConfig.getAppVersion(NewCompanyRegActivity.this)));
                list.add(new BasicNameValuePair("needGraphicVerificationCode", "true"));
                // The position is added only for a post-drag request, so plain requests carry no
                // slider parameter.
                if (xPos != null) {
                    list.add(new BasicNameValuePair("sliderImageParam.xPos", "" + xPos));//没有加密
                }
                String resultStr = VagiHttpPost.sendMessage3("SendCheckMessage", list);
                // No reply body, so no SMS went out. It sends 2000002 and restores the resend
                // button.
                if (resultStr.isEmpty()) {
                    uiHandler.sendEmptyMessage(2000002);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer.cancel();
                            isCountDowning = false;
                            showTimeTv.setEnabled(true);
                            showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
                            showTimeTv.setText("获取验证码");
                        }
                    });
                } else {
                    ActionResult actionResult = new ActionResult(resultStr);
                    int resultCode = actionResult.getActionResult();
                    // Success posts three things: a toast, MSG_GET_AUTH_CODE_SUCCESS to run the
                    // countdown, and hiding the puzzle, which is still open when this reply
                    // answers a drag.
                    if (actionResult.isActionSucess()) {
                        //发送成功
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.makeText(NewCompanyRegActivity.this, "验证码已经发送到您的手机", 1500).show();
                            }
                        });
                        uiHandler.sendEmptyMessage(MSG_GET_AUTH_CODE_SUCCESS);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                registerSlideValidationContainer.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Codes 39, 46, 81, 50 and 84 each end the attempt with a toast and the
                        // same reset as the timer's onFinish, so the user can request a code
                        // again.
                        if (resultCode == 39) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "验证码发送条数超过最大限制次数", 1500).show();
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    isCountDowning = false;
                                    showTimeTv.setEnabled(true);
                                    showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
                                    showTimeTv.setText("获取验证码");
                                }
                            });
                        } else if (resultCode == 46) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "验证码发送条数超过最大限制次数", 1500).show();
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    isCountDowning = false;
                                    showTimeTv.setEnabled(true);
                                    showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
                                    showTimeTv.setText("获取验证码");
                                }
                            });
                        } else if (resultCode == 81) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "手机号码不正确", 1500).show();
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    isCountDowning = false;
                                    showTimeTv.setEnabled(true);
                                    showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
                                    showTimeTv.setText("获取验证码");
                                }
                            });
                        } else if (resultCode == 50) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "该手机号注册账号过多，请更换号码或联系客服", 1500).show();
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    isCountDowning = false;
                                    showTimeTv.setEnabled(true);
                                    showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
                                    showTimeTv.setText("获取验证码");
                                }
                            });
                        } else if (resultCode == 84) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "图形码失效", 1500).show();
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    isCountDowning = false;
                                    showTimeTv.setEnabled(true);
                                    showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
                                    showTimeTv.setText("获取验证码");
                                }
                            });
                        } else if (resultCode == 85) {
                            // Code 85 after a drag: a toast, then a fresh request without xPos,
                            // which the server can answer with new puzzle images.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "滑动图形验证失败", 1500).show();
                                }
                            });
                            new GetAuthCodeThread(mobileStr, null, null).start();
                        } else if (resultCode == 53) {
                            //弹出滑动验证码，并显示验证码图片，以及滑块
                            JSONObject jsonObject = actionResult.getJsonObject();
                            // Code 53 means a puzzle is required. The three fields are read from
                            // sliderImageGenerateResult before showSlideValidation is queued, so
                            // it sees the new values. If the key is missing or a read throws,
                            // fields not yet assigned keep their earlier values, which are null
                            // before any puzzle.
                            try {
                                if (jsonObject.has("sliderImageGenerateResult")) {
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("sliderImageGenerateResult");
                                    backgroundImage64 = jsonObject2.getString("backgroundImage");
                                    sliderImage64 = jsonObject2.getString("sliderImage");
                                    // yPos arrives as a string, so "42.5" becomes 42.5f; a
                                    // non-numeric value throws and is caught just below.
                                    yPos = Float.parseFloat(jsonObject2.getString("yPos"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //显示base64图片
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Queued on the UI thread because showSlideValidation changes
                                    // views and enables the bar.
                                    showSlideValidation();
                                }
                            });
                        } else if (resultCode == 54) {
                            // Code 54 shows a rate-limit toast and then starts a fresh request
                            // without xPos.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "短信发送频率超出限制", 1500).show();
                                }
                            });
                            new GetAuthCodeThread(mobileStr, null, null).start();
                        } else if (resultCode == 84) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "滑动图形已过期", 1500).show();
                                }
                            });
                            new GetAuthCodeThread(mobileStr, null, null).start();
                        } else {
                            // Any other code gets a general toast plus the button reset, leaving
                            // the puzzle state as it was.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "获取滑动图形验证出错，请刷新重试", 1500).show();
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    isCountDowning = false;
                                    showTimeTv.setEnabled(true);
                                    showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
                                    showTimeTv.setText("获取验证码");
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // Network and parse failures alike are reported as 2000007.
                uiHandler.sendEmptyMessage(2000007);
            }
        }
    }

    /**
     * Posts the step-two data to companyCompleteReg, with regSource fixed at 1 and contactNum set
     * to the verified phone. Success sends MSG_REGISTER_SUCCESS, which shows page three. Codes 1,
     * 2, 49, 50 and 68 get their own toasts, and any other code appears in the toast text, so code
     * 77 shows 77.
     */
    private class CompanyCompleteRegThread extends Thread {
        private String companyName;
        private String companyToken;
        private String contactName;
        private String contactNum;
        private String password;
        private String areaName;
        private String areaCode;
        private String androidMarkType;

        public CompanyCompleteRegThread(String companyName, String companyToken, String contactName, String contactNum,
                                        String password, String areaName, String areaCode, String androidMarkType) {
            this.companyName = companyName;
            this.companyToken = companyToken;
            this.contactName = contactName;
            this.contactNum = contactNum;
            this.password = password;
            this.areaName = areaName;
            this.areaCode = areaCode;
            this.androidMarkType = androidMarkType;
        }

        @Override
        public void run() {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("companyName", companyName));
                params.add(new BasicNameValuePair("companyToken", companyToken));
                params.add(new BasicNameValuePair("contactName", contactName));
                params.add(new BasicNameValuePair("contactNum", contactNum));
                params.add(new BasicNameValuePair("password", password));
                params.add(new BasicNameValuePair("area", areaName));
                params.add(new BasicNameValuePair("areaCode", areaCode));
                params.add(new BasicNameValuePair("regSource", "1"));
                if (androidMarkType != null)
                    params.add(new BasicNameValuePair("androidMarkType", androidMarkType));
                String resStr = VagiHttpPost.sendMessage3("companyCompleteReg", params);
                // The dialog is dismissed right after the reply, before the result is checked, so
                // it closes for both success and failure replies.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (resStr.isEmpty()) {
                    uiHandler.sendEmptyMessage(2000002);
                } else {
                    ActionResult res = new ActionResult(resStr, "");
                    int resultCode = res.getActionResult();
                    if (res.isActionSucess()) {
                        uiHandler.sendEmptyMessage(MSG_REGISTER_SUCCESS);
                    } else {
                        if (resultCode == 1) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "信息有误，请确认输入信息是否正确", 1500).show();
                                }
                            });
                        } else if (resultCode == 2) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "网络请求出错，请重试或联系客服", 1500).show();
                                }
                            });
                        } else if (resultCode == 49) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "该企业账号已存在，请更换", 1500).show();
                                }
                            });
                        } else if (resultCode == 50) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "该手机号注册账号过多，请更换号码或联系客服", 1500).show();
                                }
                            });
                        } else if (resultCode == 68) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "创建信息失败，请重试或联系客服", 1500).show();
                                }
                            });
                        } else {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeText(NewCompanyRegActivity.this, "注册失败,错误码为：" + resultCode + ",请联系客服", 1500).show();
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                uiHandler.sendEmptyMessage(2000007);
            }
        }
    }

    /**
     * Asks queryRegGraphCodeConfig whether a graphic code is needed. On success it records that
     * the config was read and, when needGraphCode is 1, fetches one with GetGraphCodeThread. A
     * reply without an int needGraphCode throws JSONException, which is only printed.
     */
    private class QueryRegGraphCodeConfig extends Thread {
        @Override
        public void run() {
            String resStr = VagiHttpPost.sendMessage3("queryRegGraphCodeConfig", new ArrayList<NameValuePair>());
            if (resStr.isEmpty()) {
                uiHandler.sendEmptyMessage(2000002);
            } else {
                ActionResult res = new ActionResult(resStr, "");
                if (res.isActionSucess()) {
                    try {
                        isSuccessGetGraphCodeConfig = true;
                        JSONObject jsonObject = res.getJsonObject();
                        needGraphCode = jsonObject.getInt("needGraphCode");
                        if (needGraphCode == 1) {
                            new GetGraphCodeThread().start();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Requests a graphic code and converts its graphicCode JSON string with Gson into
     * graphicVerificationCode, whose id GetAuthCodeThread later sends. It then GETs the image at
     * getPicurl with a 3-second connect timeout. On HTTP 200 the body is decoded and the stream
     * closed, and other statuses do nothing more. A non-success reply shows a toast and restores
     * the resend button.
     */
    private class GetGraphCodeThread extends Thread {
        @Override
        public void run() {
            try {
                String resStr = VagiHttpPost.sendMessage3("generatorGraphicVerificationCode", new ArrayList<NameValuePair>());
                if (resStr.isEmpty()) {
                    uiHandler.sendEmptyMessage(2000002);
                } else {
                    ActionResult res = new ActionResult(resStr, "");
                    if (res.isActionSucess()) {
                        JSONObject jsonObject = res.getJsonObject();
                        String graphicCodeJson = jsonObject.getString("graphicCode");
                        Gson gson = new Gson();
                        Type type = new TypeToken<GraphicVerificationCode>() {
                        }.getType();
                        graphicVerificationCode = gson.fromJson(graphicCodeJson, type);
                        if (graphicVerificationCode != null) {
                            URL url = new URL(graphicVerificationCode.getPicurl());
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("GET");
                            conn.setConnectTimeout(3000);
                            int code = conn.getResponseCode();
                            if (code == 200) {
                                InputStream inputStream = conn.getInputStream();
                                BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        }
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.makeText(NewCompanyRegActivity.this, "获取图形码出现错误", 1500).show();
                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timer.cancel();
                                isCountDowning = false;
                                showTimeTv.setEnabled(true);
                                showTimeTv.setTextColor(resources.getColor(R.color.reg_code_btn_text_color));
                                showTimeTv.setText("获取验证码");
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Bad URLs, timeouts and JSON errors all end here as 2000007.
                uiHandler.sendEmptyMessage(2000007);
            }
        }
    }

    //解析数据
    private void initJsonData() {
        // Runs on the thread started by the MSG_LOAD_DATA branch. It reads province.json through
        // GetJsonDataUtil and converts it to JsonBean objects. A null result, which Gson gives for
        // empty input, leaves the picker lists empty, so onSelectCityClick keeps showing its wait
        // toast.
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        if (jsonBean == null) {
            return;
        }
        // For province i, options1Items gets its name at index i, and options2Items and
        // options4Items each get one list at index i, so the three stay aligned. Within a
        // province, each city's name and code are added at the same position c. Example: the
        // second city of the first province is options2Items.get(0).get(1), with code
        // options4Items.get(0).get(1).
        for (int i = 0; i < jsonBean.size(); i++) {
            options1Items.add(jsonBean.get(i).getName());
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<String> CityCodeList = new ArrayList<>();//该省的城市编码列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表

            //遍历该省份的所有城市
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                String CityCode = jsonBean.get(i).getCityList().get(c).getCityCode();
                CityList.add(CityName);//添加城市
                CityCodeList.add(CityCode);//添加城市编码
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
            options4Items.add(CityCodeList);
        }

    }

    /**
     * Starts from an empty list, so a parse exception returns an empty list rather than null and
     * posts MSG_LOAD_FAILED for the failure toast. Gson itself can still return null, which
     * initJsonData checks.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            Gson gson = new Gson();
            detail = gson.fromJson(result, new TypeToken<ArrayList<JsonBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

}
