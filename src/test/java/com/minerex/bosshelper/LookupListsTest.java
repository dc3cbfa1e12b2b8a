package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.CustomerAlertDialogActivity;
import com.minerex.bosshelper.ui.mine.TypeManagerActivity;
import com.minerex.standin.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 61: the lookup lists of TypeManagerActivity. No screen of the app opens it to manage a list
 * (the orphan VacationDetailActivity opens it to pick a leave type), so each list is opened by the
 * Intent a caller would send: ChooseType and OperateType 1 (manage).
 */
@RunWith(PhoneLikeRunner.class)
public class LookupListsTest {

    @Test
    public void eachListShowsTheCompanysRecordsAndAddsRenamesAndDeletes() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");

        TypeManagerActivity positions = open(phone, main, "addPosition", "职位管理", "position");
        int before = Phone.server.store().all("position").size();
        // an empty name: the dialog keeps open and shows its hint as the warning
        EditText input = phone.tap(phone.find("新增")).findViewById(R.id.message_content_textview);
        phone.tap(phone.find("确定"));
        assertTrue(phone.top() instanceof CustomerAlertDialogActivity);
        assertEquals("请输入职位名称", input.getHint().toString());
        assertEquals(phone.app.getColor(R.color.navigation_button_color), input.getCurrentHintTextColor());
        phone.tap(phone.find("取消"));
        assertEquals(before, Phone.server.store().all("position").size());
        Object id = add(phone, positions, "position", "区域主管");
        rename(phone, positions, "position", id, "区域主管", "大区主管");
        delete(phone, positions, "position", id, "大区主管", R.id.delete_btn);

        TypeManagerActivity units = open(phone, main, "addUnit", "单位类型管理", "unit");
        id = add(phone, units, "unit", "盒");
        rename(phone, units, "unit", id, "盒", "提");
        delete(phone, units, "unit", id, "提", R.id.delete_btn);

        String[][] others = {{"addTaskType", "任务类型管理", "taskType", "设备安装"},
                {"addClientType", "客户类型管理", "clientType", "批发商"},
                {"addPurpose", "意向类型管理", "purpose", "新品推介"},
                {"addVacation", "请假类型管理", "vacationType", "婚假"}};
        for (String[] list : others) {
            TypeManagerActivity screen = open(phone, main, list[0], list[1], list[2]);
            id = add(phone, screen, list[2], list[3]);
            delete(phone, screen, list[2], id, list[3], R.id.btn_pop);
        }
    }

    /** Opens the list by Intent and checks it shows the names of the company's records. */
    private static TypeManagerActivity open(Phone phone, TabMainActivity main, String type, String title, String kind) {
        if (phone.top() instanceof TypeManagerActivity) {
            phone.back();
        }
        main.startActivity(new Intent(main, TypeManagerActivity.class).putExtra("ChooseType", type)
                .putExtra("OperateType", TypeManagerActivity.TYPE_MANAGER).putExtra("LeftText", "返回"));
        TypeManagerActivity screen = phone.waitFor(TypeManagerActivity.class);
        assertTrue(Phone.texts(screen).contains(title));
        List<String> stored = new ArrayList<>();
        for (Map<String, Object> r : Phone.server.store().where(kind, "companyId", 1)) {
            stored.add(Store.text(r.get("name")));
        }
        phone.waitUntil(title + " listed", () -> names(screen).equals(stored));
        return screen;
    }

    /** Adds a record through 新增 and returns its id in the store. */
    private static Object add(Phone phone, TypeManagerActivity screen, String kind, String name) {
        ((EditText) phone.tap(phone.find("新增")).findViewById(R.id.message_content_textview)).setText(name);
        phone.tap(phone.find("确定"));
        phone.waitUntil(name + " listed", () -> names(screen).contains(name));
        Map<String, Object> added = Phone.server.store().one(kind, "name", name);
        assertEquals(1L, Store.num(added.get("companyId")));
        return added.get("id");
    }

    /** Taps the row, 编辑, and types the new name over the old one. */
    private static void rename(Phone phone, TypeManagerActivity screen, String kind, Object id, String name, String newName) {
        tapRow(phone, screen, name, R.id.edit_btn);
        EditText input = phone.top().findViewById(R.id.message_content_textview);
        assertEquals(name, input.getText().toString());
        input.setText(newName);
        phone.tap(phone.find("确定"));
        phone.waitUntil(newName + " listed", () -> names(screen).contains(newName) && !names(screen).contains(name));
        assertEquals(newName, Phone.server.store().one(kind, "id", id).get("name"));
    }

    /** Taps the row, the popup's delete button and 是. */
    private static void delete(Phone phone, TypeManagerActivity screen, String kind, Object id, String name, int deleteButton) {
        tapRow(phone, screen, name, deleteButton);
        assertTrue(phone.top() instanceof CustomAlertActivity);
        phone.tap(phone.find("是"));
        phone.waitUntil(name + " gone", () -> !names(screen).contains(name));
        assertNull(Phone.server.store().one(kind, "id", id));
    }

    private static void tapRow(Phone phone, TypeManagerActivity screen, String name, int button) {
        ListView list = screen.findViewById(R.id.type_listview);
        View row = (View) phone.find(name).getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        phone.tap(shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(button));
    }

    /** The names the list shows. */
    private static List<String> names(TypeManagerActivity screen) {
        ListView list = screen.findViewById(R.id.type_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(Store.text(((Map<?, ?>) list.getAdapter().getItem(i)).get("Name")));
        }
        return names;
    }
}
