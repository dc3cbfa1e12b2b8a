/*
 * Drives the 我的 tab end to end on a simulated phone and checks both the screens and the records
 * the test server's store keeps. Most tests call mine first, which logs in as the manager account
 * 13800000001 and selects the fourth tab, so the tab's rows can be found by their text. Each step
 * taps a view, types into an input dialog through type or password, then polls with waitUntil,
 * because server replies arrive after the tap returns. photo supplies a plain JPEG for both the
 * gallery and the camera portrait paths, and the crash test relies on the tray preference the app
 * writes from its uncaught-exception handler.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratator.smarttalk.imservice.service.IMService;
import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.testing.PhoneMedia;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.base.CameraActivity;
import com.minerex.bosshelper.ui.base.CustomerAlertDialogActivity;
import com.minerex.bosshelper.ui.base.ImageCropActivity;
import com.minerex.bosshelper.ui.mine.AboutUsActivity;
import com.minerex.bosshelper.ui.mine.FeedBackActivity;
import com.minerex.bosshelper.ui.mine.ModifyPasswordActivity;
import com.minerex.bosshelper.ui.mine.PhotoDirListActivity;
import com.minerex.bosshelper.ui.mine.PrivacyTermsActivity;
import com.minerex.bosshelper.ui.mine.SelectPhotoGridActivity;
import com.minerex.bosshelper.ui.mine.ServiceAgreementActivity;
import com.minerex.bosshelper.ui.mine.UploadLogActivity;
import com.minerex.bosshelper.ui.mine.UserInfoDetailActivity;
import com.minerex.bosshelper.util.MD5;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

/** The 我的 tab's profile, password, account, feedback, log, crash report, cache and about pages. */
@RunWith(PhoneLikeRunner.class)
public class MineTest {
    @Test
    public void theProfileIsEditedWithAPortraitFromThePhonesPictures() throws Exception {
        // Each test starts its own phone and works against the server store Phone holds, so a
        // test's changes are read back through Phone.server.store().
        Phone phone = Phone.start();
        // a photo on the phone, in its media store
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_20261214_093000.jpg");
        // ImageIO does not create folders, so DCIM/Camera must exist before the JPEG is written
        // into it.
        picture.getParentFile().mkdirs();
        ImageIO.write(photo(), "jpg", picture);
        // Registers the file in the media store under the bucket "Camera", which is the folder row
        // tapped later on PhotoDirListActivity.
        PhoneMedia.install().addImage(picture, "Camera");
        // Granted before the gallery is opened, because the picker's folder list is read from the
        // media store images.
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        mine(phone);
        // tap returns the screen it opened; the profile activity is kept so its texts can still be
        // read after the picker and crop screens have come and gone.
        UserInfoDetailActivity detail = (UserInfoDetailActivity) phone.tap(phone.find("张经理"));
        // The profile fills in after the screen opens, so the test polls for the department text
        // before it reads the phone number.
        phone.waitUntil("the profile", () -> Phone.texts(detail).contains("总经办"));
        assertTrue(Phone.texts(detail).contains("13800000001"));
        phone.tap(phone.find("编辑"));
        // "zhang@" has nothing after the @, so the format message must appear before the valid
        // address is typed over it.
        type(phone, detail.findViewById(R.id.email_layout), "zhang@");
        phone.waitUntil("the e-mail message", () -> Phone.texts(detail).contains("邮箱格式不正确"));
        type(phone, detail.findViewById(R.id.email_layout), "zhang@example.com");
        type(phone, detail.findViewById(R.id.mobile_layout), "13912345678");
        // The pauses keep taps 300 ms apart, for the reason given in type.
        Thread.sleep(300);
        phone.tap(detail.findViewById(R.id.uc_sex_female));
        Thread.sleep(300);
        phone.tap(detail.findViewById(R.id.userPic_layout));
        phone.tap(phone.find("从相册中选择"));
        phone.waitFor(PhotoDirListActivity.class);
        phone.tap(phone.find("Camera"));
        SelectPhotoGridActivity grid = phone.waitFor(SelectPhotoGridActivity.class);
        // The first grid cell is the only picture added to the Camera bucket above.
        phone.tap(((GridView) grid.findViewById(R.id.gridview)).getChildAt(0));
        ImageCropActivity crop = phone.waitFor(ImageCropActivity.class);
        // btn_right on the crop screen's navigation bar accepts the crop and returns to the
        // profile page.
        phone.tap(crop.findViewById(R.id.navigation_bar).findViewById(R.id.btn_right));
        phone.waitFor(UserInfoDetailActivity.class);

        // 提交 asks for confirmation and 确定 gives it; without the second tap nothing is sent.
        phone.tap(phone.find("提交"));
        phone.tap(phone.find("确定"));
        phone.waitUntil("the update", () -> Phone.texts(detail).contains("修改成功"));
        // User 1 is the account behind 13800000001, so its stored record must now hold every edit.
        Map<String, Object> user = Phone.server.store().one("user", "id", 1);
        assertEquals("zhang@example.com", user.get("email"));
        assertEquals("13912345678", user.get("mobile"));
        // Tapping the female option is stored as sex 1.
        assertEquals(1L, user.get("sex"));
        String portrait = (String) user.get("userPic");
        // The portrait must have been uploaded, so its stored path lies under the server's
        // /files/image/ files, not on the phone.
        assertTrue(portrait, portrait.contains("/files/image/"));
        assertTrue(Phone.texts(detail).contains("女"));
        // The IM avatar follows later than the profile update, so it is polled rather than
        // asserted; the check rereads user on every poll.
        phone.waitUntil("the IM avatar", () -> portrait.equals(user.get("imAvatar")));
    }

    @Test
    public void aPortraitTakenWithTheCameraIsCroppedAndUploaded() throws Exception {
        Phone phone = Phone.start();
        // The camera path needs this permission before 拍照 starts CameraActivity.
        shadowOf(phone.app).grantPermissions(Manifest.permission.CAMERA);
        mine(phone);
        UserInfoDetailActivity detail = (UserInfoDetailActivity) phone.tap(phone.find("张经理"));
        phone.waitUntil("the profile", () -> Phone.texts(detail).contains("总经办"));
        phone.tap(phone.find("编辑"));
        Thread.sleep(300);
        phone.tap(detail.findViewById(R.id.userPic_layout));
        phone.tap(phone.find("拍照"));
        // the phone's camera app takes the photo into the file it is given
        CameraActivity camera = phone.waitFor(CameraActivity.class);
        // phone.outside holds the intents sent to other apps; the last one must be the
        // image-capture request.
        Intent capture = phone.outside.get(phone.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes the JPEG to the content URI the app placed in EXTRA_OUTPUT, as a real camera app
        // does, so the app finds the picture where it asked for it.
        try (OutputStream out = phone.app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(photo(), "jpg", out);
        }
        // Delivers RESULT_OK for that request to CameraActivity, which then moves on to the crop
        // screen.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        ImageCropActivity crop = phone.waitFor(ImageCropActivity.class);
        phone.tap(crop.findViewById(R.id.navigation_bar).findViewById(R.id.btn_right));
        phone.waitFor(UserInfoDetailActivity.class);
        phone.tap(phone.find("提交"));
        phone.tap(phone.find("确定"));
        phone.waitUntil("the update", () -> Phone.texts(detail).contains("修改成功"));
        assertTrue(((String) Phone.server.store().one("user", "id", 1).get("userPic")).contains("/files/image/"));
    }

    @Test
    public void aChangedPasswordIsStoredUsedByIMAndNeededToLogIn() throws Exception {
        Phone phone = Phone.start();
        mine(phone);
        phone.tap(phone.find("张经理"));
        ModifyPasswordActivity modify = (ModifyPasswordActivity) phone.tap(phone.find("修改密码"));
        // 654321 is not the account's current password 123456, so the first attempt must be
        // refused with the old-password message.
        password(phone, "654321", "abc12345");
        phone.waitUntil("the wrong old password", () -> Phone.texts(modify).contains("旧密码错误！"));
        password(phone, "123456", "abc12345");
        phone.waitUntil("the change", () -> Phone.texts(modify).contains("修改成功"));
        // The server keeps the MD5 hex of the password, never the plain text.
        assertEquals(MD5.getMD5("abc12345"), Phone.server.store().one("user", "id", 1).get("password"));
        // The running IM service, taken from the phone's bound services; after the change it must
        // log in again with the new hash and user 1 must show as online on the server's IM.
        IMService im = (IMService) phone.services.get(IMService.class.getName()).get();
        phone.waitUntil("IM login with the new password", () -> im.getLoginSp().getLoginIdentity() != null
                && MD5.getMD5("abc12345").equals(im.getLoginSp().getLoginIdentity().pwd)
                && Phone.server.im.onlineUsers().contains(1L));
        // A successful change returns to the profile page, and back then leads to the tab where
        // 退出登录 is shown.
        phone.waitFor(UserInfoDetailActivity.class);
        phone.back();
        phone.tap(phone.find("退出登录"));
        phone.waitFor(LoginActivity.class);
        phone.typeLogin("demo", "13800000001", "123456");
        // The top screen's texts are joined into one string so the message is found even when it
        // sits inside a longer text.
        phone.waitUntil("the old password refused", () -> String.join("", Phone.texts(phone.top())).contains("您的密码有误"));
        // Only the new password logs in now; toMain then waits for the main screen.
        phone.typeLogin("demo", "13800000001", "abc12345");
        phone.toMain();
    }

    @Test
    public void aCancelledAccountCanNotLogInAnyMore() throws Exception {
        Phone phone = Phone.start();
        mine(phone);
        phone.tap(phone.find("张经理"));
        phone.tap(phone.find("注销账号"));
        phone.tap(phone.find("确定"));
        LoginActivity login = phone.waitFor(LoginActivity.class);
        phone.waitUntil("注销成功", () -> Phone.texts(login).contains("注销成功"));
        Map<String, Object> user = Phone.server.store().one("user", "id", 1);
        // Cancelling sets the stored flag cancelled to 1 rather than deleting the user record.
        assertEquals(1L, user.get("cancelled"));
        phone.typeLogin("demo", "13800000001", "123456");
        // The cancelled account is refused with the disabled-account message and the phone stays
        // on the login screen.
        phone.waitUntil("the refused login", () -> Phone.texts(login).contains("此账号已被禁用"));
        assertTrue(phone.top() instanceof LoginActivity);
    }

    @Test
    public void feedbackIsStoredWithItsGrade() throws Exception {
        Phone phone = Phone.start();
        mine(phone);
        FeedBackActivity feedback = (FeedBackActivity) phone.tap(phone.find("意见反馈"));
        phone.tap(phone.find("提交"));
        // Submitting with no rating and no text must not store anything; the page shows this
        // message instead of 提交成功.
        phone.waitUntil("the empty feedback refused", () -> Phone.texts(feedback).contains("网络连接错误！"));
        ((RatingBar) feedback.findViewById(R.id.ratingBar1)).setRating(4);
        ((EditText) feedback.findViewById(R.id.suggest)).setText("打卡页面希望能显示本周的出勤天数");
        phone.tap(phone.find("提交"));
        phone.waitUntil("提交成功", () -> Phone.texts(feedback).contains("提交成功"));
        // The rating bar value 4 is stored as the long 4 in grade, next to the text as content.
        Map<String, Object> stored = Phone.server.store().one("feedback", "userId", 1L);
        assertEquals("打卡页面希望能显示本周的出勤天数", stored.get("content"));
        assertEquals(4L, stored.get("grade"));
    }

    @Test
    public void theLogIsUploadedAtLoginWhenAskedAndFromItsPage() throws Exception {
        Phone phone = Phone.start();
        // Setting isUpload on the user record before logging in makes the login itself send the
        // log, which is the first upload counted below.
        Phone.server.store().one("user", "id", 1).put("isUpload", 1L);
        mine(phone);
        // Exactly one merged log file is stored after login, before the page is used.
        phone.waitUntil("the log sent at login", () -> logs().size() == 1);
        UploadLogActivity upload = (UploadLogActivity) phone.tap(phone.find("上传日志"));
        phone.tap(upload.findViewById(R.id.upload_log_tv));
        // The upload from the page asks for confirmation first.
        phone.tap(phone.find("确定"));
        phone.waitUntil("日志上传成功", () -> Phone.texts(upload).contains("日志上传成功"));
        List<Map<String, Object>> logs = logs();
        assertEquals(2, logs.size());
        // the log sent now tells of the first upload and the address it got
        String log = new String(new URL(Phone.server.httpBase() + logs.get(1).get("path")).openStream().readAllBytes(), "UTF-8");
        assertTrue(log, log.contains("uploadFile 0000000") && log.contains((String) logs.get(0).get("path")));
    }

    private static List<Map<String, Object>> logs() {
        // Store order is upload order, so index 0 is the login upload and index 1 the one from the
        // page.
        return Phone.server.store().where("file", "name", "SmartWork_Log_merge.txt");
    }

    @Test
    public void aCrashIsReportedOnTheNextStartAndThenCleared() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        // The thread throws with nothing to catch the exception, so the app's default
        // uncaught-exception handler records it.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("考勤记录解析失败");
        }, "CheckRecordThread");
        worker.start();
        // join returns only after the dying thread has run its uncaught-exception handler, so the
        // tray value can be read at once.
        worker.join();
        TrayPreferencesUtil tray = TrayPreferencesUtil.getInstance(phone.app);
        // The crash text is kept under the key UncaughtException in the tray preferences until the
        // next start.
        assertTrue(tray.getString("UncaughtException", "").contains("考勤记录解析失败"));
        // Finishing the main screen and launching again plays the next start of the app, which is
        // when the report is sent.
        main.finish();
        phone.follow();
        phone.launch();
        // The default "x" keeps a missing key from passing; the wait ends only once an empty
        // string is stored.
        phone.waitUntil("the crash report sent and cleared", () -> tray.getString("UncaughtException", "x").isEmpty());
        Map<String, Object> report = Phone.server.store().all("errorReport").get(0);
        assertTrue(report.toString(), ((String) report.get("Content")).contains("java.lang.IllegalStateException: 考勤记录解析失败"));
        // OsType is stored as the string "1", not as a number.
        assertEquals("1", report.get("OsType"));
        phone.toMain(); // the start goes on to log in by itself
    }

    @Test
    public void clearingTheCacheDeletesTheCachedFilesAndShowsZero() throws Exception {
        Phone phone = Phone.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        TabMainActivity main = mine(phone);
        TextView size = main.findViewById(R.id.cache_size_tv);
        // Waits for the size the tab computes, which it shows in KB before clearing.
        phone.waitUntil("the cache size", () -> size.getText().toString().endsWith("KB"));
        File icons = new File(phone.app.getFilesDir(), "icons"); // the module icons fetched at login
        File log = new File(phone.app.getExternalFilesDir(null), "smartwork/SmartWork_Log.txt");
        assertTrue(icons.exists() && log.exists());
        phone.tap(phone.find("清除缓存"));
        phone.tap(phone.find("确定"));
        // After clearing, the size reads exactly 0B.
        phone.waitUntil("the cleared cache", () -> size.getText().toString().equals("0B"));
        // Clearing removes the cached icons but leaves the log file.
        assertTrue(!icons.exists() && log.exists());
    }

    @Test
    public void theAgreementPrivacyAndAboutPagesShowWhatTheyName() throws Exception {
        Phone phone = Phone.start();
        mine(phone);
        ServiceAgreementActivity agreement = (ServiceAgreementActivity) phone.tap(phone.find("服务协议"));
        // The agreement page loads a fixed address in its WebView right away, so no wait is
        // needed.
        assertEquals("https://agreement.example/swWeb/protocol.html", shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        phone.back();
        AboutUsActivity about = (AboutUsActivity) phone.tap(phone.find("关于我们"));
        // The first about record in the store is what the page must show; its address, phone and
        // website must all appear.
        Map<String, Object> stored = Phone.server.store().all("about").get(0);
        phone.waitUntil("the company's address", () -> Phone.texts(about).containsAll(
                Arrays.asList((String) stored.get("Address"), (String) stored.get("Mobile"), (String) stored.get("Website"))));
        PrivacyTermsActivity privacy = (PrivacyTermsActivity) phone.tap(phone.find("隐私政策"));
        // The WebView may not exist yet, so it is checked for null inside the wait; String.valueOf
        // turns a null URL into "null", which fails endsWith instead of throwing.
        phone.waitUntil("the privacy page", () -> privacy.findViewById(R.id.webview) != null
                && String.valueOf(shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl()).endsWith("/SmartWork/privacyPolicy.html"));
        // btn_left on the navigation bar closes the privacy page and returns to the tab.
        phone.tap(privacy.findViewById(R.id.navigation_bar).findViewById(R.id.btn_left));
        phone.tap(phone.find("销售热线"));
        phone.tap(phone.find("确定"));
        // After confirming, the sales line dials tel: plus the stored Mobile, sent as the last
        // outside intent.
        assertEquals("tel:" + stored.get("Mobile"), phone.outside.get(phone.outside.size() - 1).getDataString());
    }

    /** A photo as a phone's camera takes it (plain colour). */
    private static BufferedImage photo() {
        // A 400 × 300 RGB image with no alpha channel, since ImageIO's JPEG writer does not take
        // one; every pixel has the same colour.
        BufferedImage photo = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(new java.awt.Color(40, 120, 200));
        g.fillRect(0, 0, 400, 300);
        g.dispose();
        return photo;
    }

    /** Logs in as the manager and opens the 我的 tab. */
    private static TabMainActivity mine(Phone phone) {
        // The account with the standing name row and user id 1 used in every test.
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // follow lets the tab switch take effect before the caller looks for its rows.
        phone.follow();
        return main;
    }

    /** Types the old password and the new one twice and presses 提交. */
    private static void password(Phone phone, String old, String changed) {
        // Works on whatever screen is on top, so the caller must already be on the change-password
        // page.
        Activity modify = phone.top();
        ((EditText) modify.findViewById(R.id.edit1)).setText(old);
        ((EditText) modify.findViewById(R.id.edit2)).setText(changed);
        ((EditText) modify.findViewById(R.id.edit3)).setText(changed);
        phone.tap(phone.find("提交"));
    }

    /** Taps the row, types the text into the input dialog it opens and confirms. */
    private static void type(Phone phone, View row, String text) throws InterruptedException {
        Thread.sleep(300); // the screen takes no second tap within 300 ms
        // The row tap opens the input dialog as its own activity, into which the text is typed and
        // then confirmed with 确定.
        CustomerAlertDialogActivity input = (CustomerAlertDialogActivity) phone.tap(row);
        ((EditText) input.findViewById(R.id.message_content_textview)).setText(text);
        phone.tap(phone.find("确定"));
    }
}
