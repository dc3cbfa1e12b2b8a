/*
 * Drives the two SMS-based account flows that start from the login screen: registering a new
 * company and resetting a forgotten password. Registration passes a slider puzzle first, then a
 * wrong and a right SMS code, then the company details with an area picker, and finally returns to
 * the login screen already filled in. The puzzle and code values are taken from the graphicCode
 * and sms records the test server stores for the mobile, and last always reads the newest of them,
 * so each fresh puzzle or code is seen. drag turns a position in puzzle pixels into touch events
 * on the SeekBar, after draw has run a drawing pass that the puzzle view needs.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.ForgetPasswordActivity;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.SelectCompanySoftwareTypeDialogActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.register.NewCompanyRegActivity;
import com.minerex.bosshelper.util.MD5;
import com.minerex.standin.Store;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Registering a new company (slider, SMS code, company details), resetting a password by SMS. */
@RunWith(PhoneLikeRunner.class)
public class RegisterTest {
    /**
     * The new administrator's mobile; the server keys its graphicCode and sms records by this
     * number, and it is also the login user name.
     */
    private static final String MOBILE = "13912345678";

    @Test
    public void aNewCompanyRegistersWithTheSliderAndAnSmsCodeAndLogsIn() throws Exception {
        Phone phone = Phone.start();
        LoginActivity login = phone.toLogin();
        NewCompanyRegActivity reg = (NewCompanyRegActivity) phone.tap(phone.find("企业注册"));
        ((EditText) reg.findViewById(R.id.mobile_et)).setText(MOBILE);
        // Asking for a code shows the slider puzzle first; no SMS is sent until the slider passes.
        phone.tap(reg.findViewById(R.id.show_time_tv));
        SeekBar bar = reg.findViewById(R.id.slide_validation_bar);
        // The puzzle is ready only once its container shows and the bar takes input again.
        phone.waitUntil("the slider puzzle", () -> reg.findViewById(R.id.register_slide_validation_container).isShown() && bar.isEnabled());
        // the piece dropped beside the gap: refused, and a new puzzle shows
        Map<String, Object> puzzle = last("graphicCode", "mobile", MOBILE);
        // x is where the piece's left edge must land, in puzzle pixels.
        long x = Store.num(puzzle.get("x"));
        // Misses by 50 px on the side that has room: with x = 80 the piece is dropped at 130, and
        // with x = 200 at 150.
        drag(phone, reg, puzzle, x > 120 ? x - 50 : x + 50);
        phone.waitUntil("滑动图形验证失败", () -> Phone.texts(reg).contains("滑动图形验证失败") && bar.isEnabled());
        // A failed drop makes the server store a new puzzle, so the newest record is read again
        // rather than reusing the old one.
        Map<String, Object> next = last("graphicCode", "mobile", MOBILE);
        drag(phone, reg, next, Store.num(next.get("x")));
        phone.waitUntil("验证码已经发送到您的手机", () -> Phone.texts(reg).contains("验证码已经发送到您的手机"));
        // Once the slider passes, the puzzle container hides and the SMS is sent.
        assertFalse(reg.findViewById(R.id.register_slide_validation_container).isShown());
        String code = Store.text(last("sms", "mobile", MOBILE).get("code"));

        EditText authCode = reg.findViewById(R.id.auth_code_et);
        // Picks a code sure to differ from the real one: 000001 if the real code is 000000,
        // otherwise 000000.
        authCode.setText(code.equals("000000") ? "000001" : "000000");
        // The agreement is ticked before 下一步, so the only refusal left is the wrong code.
        phone.tap(reg.findViewById(R.id.read_agreement_img));
        phone.tap(phone.find("下一步"));
        phone.waitUntil("验证码错误", () -> Phone.texts(reg).contains("验证码错误"));
        authCode.setText(code);
        phone.tap(phone.find("下一步"));
        phone.waitUntil("step two", () -> reg.findViewById(R.id.reg_second_page).isShown());
        assertEquals(MOBILE, ((TextView) reg.findViewById(R.id.register_step_two_mobile_tv)).getText().toString());

        phone.tap(phone.find("完成注册"));
        // Submitting step two empty must be refused, with the company-name message first.
        phone.waitUntil("企业名称不能为空", () -> Phone.texts(reg).contains("企业名称不能为空"));
        ((EditText) reg.findViewById(R.id.company_name_et)).setText("新星商贸有限公司");
        ((EditText) reg.findViewById(R.id.company_token_et)).setText("xinxing");
        // Taps select_city again on each poll until a dialog is showing, since the area list is
        // not ready at once.
        phone.waitUntil("the area list", () -> {
            phone.tap(reg.findViewById(R.id.select_city));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's 确定 is found by its text inside the dialog's own views; confirming its first
        // choice gives 北京市.
        find(picker.getWindow().getDecorView(), "确定").performClick();
        phone.follow();
        assertEquals("北京市", ((TextView) reg.findViewById(R.id.select_address_tv)).getText().toString());
        ((EditText) reg.findViewById(R.id.contact_name_et)).setText("陈星");
        ((EditText) reg.findViewById(R.id.password_et)).setText("xx2026");
        ((EditText) reg.findViewById(R.id.confirm_password_et)).setText("xx2026");
        phone.tap(phone.find("完成注册"));
        phone.waitUntil("step three", () -> reg.findViewById(R.id.reg_third_page).isShown());
        assertTrue(Phone.texts(reg).containsAll(List.of("注册成功", "xinxing", MOBILE)));

        // The company is stored with the area name and code, and isRegConfig 0.
        Map<String, Object> company = Phone.server.store().one("company", "token", "xinxing");
        assertEquals("新星商贸有限公司", company.get("name"));
        assertEquals("北京市", company.get("area"));
        assertEquals("110100", company.get("areaCode"));
        assertEquals(0L, Store.num(company.get("isRegConfig")));
        // The administrator is stored with the company's id, the MD5 of the password and authority
        // 2, and a department the administrator manages is created with the company.
        Map<String, Object> admin = Phone.server.store().one("user", "telephone", MOBILE);
        assertTrue(Store.same(company.get("id"), admin.get("companyId")));
        assertEquals(MD5.getMD5("xx2026"), admin.get("password"));
        assertEquals(2L, Store.num(admin.get("authority")));
        assertNotNull(Phone.server.store().one("department", "companyId", company.get("id"), "managerId", admin.get("id")));

        // 立即登录 returns to the same login activity that was opened before registering, filled in
        // with the token, mobile and password.
        phone.tap(phone.find("立即登录"));
        assertTrue(phone.top() == login);
        assertEquals("xinxing", text(login, R.id.company_token_edit));
        assertEquals(MOBILE, text(login, R.id.username_edit));
        assertEquals("xx2026", text(login, R.id.password_edit));
        phone.tap(phone.find("登录"));
        // Logging in the new company shows the main screen with the edition-choice dialog over it,
        // so the wait needs both.
        phone.waitUntil("the main screen and the edition choice", () -> phone.open(TabMainActivity.class) != null
                && phone.open(SelectCompanySoftwareTypeDialogActivity.class) != null);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Phone phone = Phone.start();
        LoginActivity login = phone.toLogin();
        // no screen of the app opens it (a company page would): by its Intent, from the login screen
        login.startActivity(new Intent(login, ForgetPasswordActivity.class));
        // follow returns the screen now on top, which must be the forgotten-password page.
        Activity forget = phone.follow();
        assertTrue(forget instanceof ForgetPasswordActivity);
        ((EditText) forget.findViewById(R.id.phone_num_edittext)).setText("13800000002");
        phone.tap(phone.find("获取验证码"));
        phone.waitUntil("获取验证码成功", () -> Phone.texts(forget).contains("获取验证码成功"));
        Map<String, Object> sms = last("sms", "mobile", "13800000002");
        String code = Store.text(sms.get("code"));

        ((EditText) forget.findViewById(R.id.new_password_edittext)).setText("654321");
        phone.tap(phone.find("重置密码"));
        // A reset with no code typed must be refused with this message.
        phone.waitUntil("请先输入验证码", () -> Phone.texts(forget).contains("请先输入验证码"));
        ((EditText) forget.findViewById(R.id.auth_code_edittext)).setText(code.equals("000000") ? "000001" : "000000");
        phone.tap(phone.find("重置密码"));
        // Each wrong attempt is counted in tries on the sms record; reading the same map the test
        // holds shows it rise to 1.
        phone.waitUntil("the wrong code refused", () -> Store.num(sms.get("tries")) == 1);
        Map<String, Object> user = Phone.server.store().one("user", "telephone", "13800000002");
        // The wrong code must leave the password hash at that of 123456.
        assertEquals(MD5.getMD5("123456"), user.get("password"));

        ((EditText) forget.findViewById(R.id.auth_code_edittext)).setText(code);
        phone.tap(phone.find("重置密码"));
        phone.waitUntil("密码重置成功", () -> Phone.texts(forget).contains("密码重置成功"));
        // The right code stores the MD5 of 654321 on the same user record, and the page returns to
        // login.
        assertEquals(MD5.getMD5("654321"), user.get("password"));
        phone.waitFor(LoginActivity.class);
        phone.typeLogin("demo", "13800000002", "654321");
        phone.toMain();
    }

    /** The phone's display draws the screen (the puzzle view scales its pictures as it draws). */
    private static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap is only a target for the drawing pass; the root must already be laid out, as
        // a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
    }

    /** Drags the slider, as a finger does, to where the piece's left edge lies at x (puzzle pixels). */
    private static void drag(Phone phone, Activity reg, Map<String, Object> puzzle, long x) {
        draw(reg);
        SeekBar bar = reg.findViewById(R.id.slide_validation_bar);
        // free is the piece's whole range in puzzle pixels: puzzle width minus piece width.
        float free = Store.num(puzzle.get("width")) - Store.num(puzzle.get("piece"));
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Maps x to a progress value and then to a touch position: with width 300, piece 60, x 120
        // and max 100 the progress is round(120 / 240 × 100) = 50, so with a 600 px track the
        // touch lands at paddingLeft + 300.
        float to = bar.getPaddingLeft() + Math.round(x / free * bar.getMax()) * track / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Presses at the track's start, moves halfway, moves to the target, then lifts, 100 ms
        // apart, as a finger drag does.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, (bar.getPaddingLeft() + to) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, to, y, 0));
        // follow lets the release's result reach the screen before the caller waits on it.
        phone.follow();
    }

    private static Map<String, Object> last(String kind, Object... keyValues) {
        List<Map<String, Object>> found = Phone.server.store().where(kind, keyValues);
        // Throws if no record matches, since the index would be −1.
        return found.get(found.size() - 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first TextView whose text equals the given one
        // exactly, or null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
