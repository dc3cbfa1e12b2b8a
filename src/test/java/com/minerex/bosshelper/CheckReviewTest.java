package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.attendance.AttendanceReviewActivity;
import com.minerex.bosshelper.ui.attendance.CheckExplainDialogActivity;
import com.minerex.bosshelper.ui.attendance.CheckManagerActivity;
import com.minerex.bosshelper.ui.attendance.CheckRecordMapDetailActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 20 to 25: the manager reviews abnormal checks and requests, and reads the statistics and report tables. */
@RunWith(PhoneLikeRunner.class)
public class CheckReviewTest {
    @Test
    public void anAbnormalCheckIsApprovedWithARemarkAndMovesToTheDoneList() throws Exception {
        Phone phone = Phone.start();
        AttendanceReviewActivity review = toReview(phone);
        phone.waitUntil("the pending checks", () -> Phone.texts(review).contains("签到正常但不在地点"));
        assertTrue(Phone.texts(review).containsAll(java.util.Arrays.asList("李娜", "迟到25分钟", "王强", "待审批")));
        CheckRecordMapDetailActivity detail = (CheckRecordMapDetailActivity) tapItem(phone, "迟到25分钟");
        phone.tap(detail.findViewById(R.id.btn_right));
        phone.tap(phone.find("通过"));
        CheckExplainDialogActivity remark = phone.waitFor(CheckExplainDialogActivity.class);
        phone.tap(phone.find("确定"));
        assertTrue("an empty remark keeps the dialog open", phone.top() == remark);
        ((EditText) remark.findViewById(R.id.content_et)).setText("情况属实");
        phone.tap(phone.find("确定"));
        phone.waitUntil("the approval on the card", () -> Phone.texts(detail).containsAll(java.util.Arrays.asList("已通过", "批注:情况属实")));
        Map<String, Object> record = Phone.server.store().one("checkRecord", "id", 1501);
        assertEquals(3L, record.get("state"));
        assertEquals("情况属实", record.get("mark"));
        phone.tap(detail.findViewById(R.id.btn_left));
        phone.waitUntil("the pending list without it", () -> !Phone.texts(review).contains("迟到25分钟"));
        phone.tap(phone.find("已审批"));
        phone.waitUntil("the done list with it", () -> Phone.texts(review).contains("迟到25分钟"));
    }

    private static AttendanceReviewActivity toReview(Phone phone) {
        phone.logIn("demo", "13800000001", "123456");
        tapItem(phone, "考勤管理");
        phone.waitFor(CheckManagerActivity.class);
        phone.tap(phone.find("考勤审核"));
        return phone.waitFor(AttendanceReviewActivity.class);
    }

    /** Taps the list or grid item that shows the text, as a finger on it would. */
    private static Activity tapItem(Phone phone, String text) {
        phone.waitUntil("an item " + text, () -> item(phone.top().getWindow().getDecorView(), text) != null);
        View v = item(phone.top().getWindow().getDecorView(), text);
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getAdapter().getItemId(position));
        return phone.follow();
    }

    /** The shown item (a child of a list or grid) holding the text, or null. */
    private static View item(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (v != null && !(v.getParent() instanceof AdapterView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = item(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
