/*
 * Drives the app's sales screens through a simulated phone and checks what they show against the
 * server's stored records. It also checks what they write back. Each test starts a phone, logs in
 * as a fixture user and opens a screen as its caller would. It then taps, waits for screens and
 * compares texts with sums computed from the store. Helpers open screens by intent and compute the
 * expected orders and totals. They also fake a touch, the camera app and the phone's contacts
 * provider. Intents aimed outside the app are collected in phone.outside, so the last entry is
 * always the latest one sent.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.CameraActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.CustomerAlertDialogActivity;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.ui.client.ClientContactActivity;
import com.minerex.bosshelper.ui.contact.ContactActivity;
import com.minerex.bosshelper.ui.mine.LocalMobileContact;
import com.minerex.bosshelper.ui.saleorder.ClientSaleOrderChartActivity;
import com.minerex.bosshelper.ui.saleorder.DepartmentSaleOrderActivity;
import com.minerex.bosshelper.ui.saleorder.OperationAnalysisActivity;
import com.minerex.bosshelper.ui.saleorder.ProductSaleOrderChartActivity;
import com.minerex.bosshelper.ui.saleorder.SaleOrderAnalysisActivity;
import com.minerex.bosshelper.ui.saleorder.SaleOrderDocListActivity;
import com.minerex.bosshelper.ui.saleorder.SaleOrderInfoActivity;
import com.minerex.bosshelper.ui.saleorder.SaleOrderManagerActivity;
import com.minerex.bosshelper.ui.saleorder.UserSaleOrderChartActivity;
import com.minerex.bosshelper.ui.tuokevisit.SelectPurTendency;
import com.minerex.bosshelper.ui.tuokevisit.TuokeNewVisitRecord;
import com.minerex.bosshelper.ui.tuokevisit.TuokeVisitRecordActivity;
import com.minerex.bosshelper.ui.tuokevisit.TuokeVisitRecordDetailActivity;
import com.minerex.bosshelper.beans.ClientContact;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.standin.Store;

import java.io.OutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Sales-order analysis, sales by goods/client/staff, department orders, walk-in visits, address book, contact pickers. */
@RunWith(PhoneLikeRunner.class)
public class SalesTest {
    @Test
    public void theAnalysisChartSumsEachDaysOrdersAndAPointOpensThatDaysOrders() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        Activity analysis = open(phone, main, OperationAnalysisActivity.class);
        // Expected orders are computed from the store in the same way the screen selects them: the
        // last seven days, without rejected orders.
        List<Map<String, Object>> week = weeksOrders(1);
        // The screen shows the order count followed by 笔.
        phone.waitUntil("the week's orders", () -> Phone.texts(analysis).contains(week.size() + "笔"));

        phone.tap(analysis.findViewById(R.id.operate_analysis_container));
        SaleOrderAnalysisActivity chart = phone.waitFor(SaleOrderAnalysisActivity.class);
        phone.waitUntil("the days' list", () -> Phone.texts(chart).contains(week.size() + "笔"));
        for (Map<String, Object> order : week) {
            LocalDate day = day(order);
            // Each order's day total is the sum of finalPrice over all orders on that day. For
            // example, two orders of 30 and 12.5 on one day must appear as ￥42.50.
            double sum = week.stream().filter(o -> day(o).equals(day)).mapToDouble(o -> Store.real(o.get("finalPrice"))).sum();
            assertTrue(Phone.texts(chart).toString(), Phone.texts(chart).contains(String.format("￥%.2f", sum)));
        }
        View line = chart.findViewById(R.id.manage_line_chart);
        // A touch at the middle of the chart selects a point. The chosen point's day orders open
        // in a WebView page with a start time in its config.
        touch(line, line.getWidth() / 2f, line.getHeight() / 2f);
        WebViewActivity web = phone.waitFor(WebViewActivity.class);
        assertEquals("/SuperVisit/OrderCheck.html", web.getIntent().getStringExtra("Url"));
        assertTrue(web.getIntent().getStringExtra("ConfigInfoStr").contains("\"stime\":"));
    }

    @Test
    public void salesAreRankedByGoodsClientAndStaffAndAnItemOpensItsOrders() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        Activity manager = open(phone, main, SaleOrderManagerActivity.class);
        List<Map<String, Object>> week = weeksOrders(1);

        phone.tap(manager.findViewById(R.id.product_order_layout));
        ProductSaleOrderChartActivity goods = phone.waitFor(ProductSaleOrderChartActivity.class);
        // The goods total adds totalPrice of the detail lines for goods 1901 only, not the orders'
        // finalPrice.
        double water = 0;
        for (Map<String, Object> order : week) {
            for (Object line : (List<?>) order.get("details")) {
                if (Store.same(((Map<?, ?>) line).get("goodsId"), 1901)) {
                    water += Store.real(((Map<?, ?>) line).get("totalPrice"));
                }
            }
        }
        // The chart screens open as charts. The list with names and totals appears only after the
        // right-hand button is tapped.
        showList(phone, goods);
        String waterSum = String.format("总金额:%.2f元", water);
        phone.waitUntil("矿泉水 " + waterSum, () -> Phone.texts(goods).contains("矿泉水") && Phone.texts(goods).contains(waterSum));
        phone.tap(phone.find("矿泉水"));
        WebViewActivity web = phone.waitFor(WebViewActivity.class);
        assertTrue(web.getIntent().getStringExtra("ConfigInfoStr").contains("\"goodsId\": "));
        phone.back();
        // no vehicle sale today: the list empties and leaves nothing to tap
        phone.tap(goods.findViewById(R.id.select_order_type_container));
        phone.tap(phone.find("车销单"));
        phone.tap(goods.findViewById(R.id.select_time_container));
        phone.tap(phone.find("今天"));
        ListView goodsList = goods.findViewById(R.id.listview);
        phone.waitUntil("an empty list", () -> goodsList.getAdapter().getCount() == 0);
        assertFalse(Phone.texts(goods).contains("矿泉水"));
        phone.back();

        phone.tap(manager.findViewById(R.id.client_order_layout));
        ClientSaleOrderChartActivity clients = phone.waitFor(ClientSaleOrderChartActivity.class);
        showList(phone, clients);
        // Client and staff totals use whole orders' finalPrice, filtered by clientId or
        // salesmanId.
        String hualian = String.format("总金额:%.2f元", sum(week, "clientId", 1901));
        phone.waitUntil("华联超市 " + hualian, () -> Phone.texts(clients).contains("华联超市") && Phone.texts(clients).contains(hualian));
        phone.back();

        phone.tap(manager.findViewById(R.id.staff_order_layout));
        UserSaleOrderChartActivity staff = phone.waitFor(UserSaleOrderChartActivity.class);
        showList(phone, staff);
        String lina = String.format("总金额:%.2f元", sum(week, "salesmanId", 2));
        phone.waitUntil("李娜 " + lina, () -> Phone.texts(staff).contains("李娜") && Phone.texts(staff).contains(lina));
    }

    @Test
    public void aDepartmentsOrderIsApprovedAndItsPaymentRecordedOnce() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("food", "13900000001", "123456");
        DepartmentSaleOrderActivity departments = open(phone, main, DepartmentSaleOrderActivity.class);
        phone.waitUntil("the department", () -> Phone.texts(departments).contains("销售一部"));
        phone.tap(phone.find("销售一部"));
        phone.waitUntil("its staff", () -> Phone.texts(departments).contains("钱多多"));
        phone.tap(phone.find("钱多多"));

        SaleOrderDocListActivity list = phone.waitFor(SaleOrderDocListActivity.class);
        phone.waitUntil("the salesman's order", () -> Phone.texts(list).contains("订单编号：XS1905"));
        phone.tap(phone.find("订单编号：XS1905"));
        SaleOrderInfoActivity info = phone.waitFor(SaleOrderInfoActivity.class);
        phone.waitUntil("the order", () -> Phone.texts(info).contains("合计金额：1160.0元"));
        assertTrue(Phone.texts(info).contains("纯牛奶 250ml*24盒"));

        // The order row is fetched once and polled below as the server changes it.
        Map<String, Object> sod = Phone.server.store().one("sod", "id", 1905);
        phone.tap(((NavigationBar) info.findViewById(R.id.navigation_bar)).getBtn_right());
        phone.tap(phone.find("同意"));
        // Agreeing sets approveState to 1 and records the approving user's id, 1901.
        phone.waitUntil("approved", () -> Store.num(sod.get("approveState")) == 1);
        phone.waitUntil("the approver", () -> String.join("", Phone.texts(info)).contains("审批人：赵总"));
        assertEquals(1901L, Store.num(sod.get("approveUserId")));

        phone.tap(((NavigationBar) info.findViewById(R.id.navigation_bar)).getBtn_right());
        phone.tap(phone.find("同意"));
        // A second approval of the same order is refused, and the screen shows the server's
        // message.
        phone.waitUntil("refused twice", () -> Phone.texts(info).contains("审批失败，无法重复审批"));

        phone.tap(((NavigationBar) info.findViewById(R.id.navigation_bar)).getBtn_right());
        phone.tap(phone.find("货款已收"));
        // Marking the payment as received sets verificationState to 1. The test expects 1150.0 as
        // the recorded sum, while the screen's total reads 1160.0.
        phone.waitUntil("paid", () -> Store.num(sod.get("verificationState")) == 1);
        phone.waitUntil("the screen says so", () -> Phone.texts(info).contains("收款成功"));
        assertEquals(1150.0, Store.real(sod.get("verificationSum")), 0.001);
    }

    @Test
    public void aWalkInVisitIsAddedWithAPhotoAndAnotherIsEdited() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000002", "123456");
        Intent intent = new Intent(main, TuokeVisitRecordActivity.class).putExtra("ClientID", "1901")
                .putExtra("ClientName", "华联超市").putExtra("ContactorName", "刘店长").putExtra("IsOperate", true)
                .putExtra("LeftText", "客户详情");
        // The extras carry the client and contact that the visit list would otherwise get from the
        // client detail screen.
        TuokeVisitRecordActivity visits = open(phone, main, intent);
        phone.waitUntil("the client's visits", () -> Phone.texts(visits).contains("店长来公司看样品，想订一批夏季饮料"));

        phone.tap(((NavigationBar) visits.findViewById(R.id.navigation_bar)).getBtn_right());
        TuokeNewVisitRecord add = phone.waitFor(TuokeNewVisitRecord.class);
        NavigationBar bar = add.findViewById(R.id.navigation_bar);
        // Saving before a purchase tendency is chosen is stopped with a prompt, and nothing is
        // stored.
        phone.tap(bar.getBtn_right());
        assertTrue(Phone.texts(add).contains("请选择意向程度"));

        phone.tap(add.findViewById(R.id.purTendencyBN));
        phone.waitFor(SelectPurTendency.class);
        // Choosing "B" is stored as purTendency 1.
        pick(phone, "B");
        ((EditText) add.findViewById(R.id.roomType)).setText("绿茶整箱");
        phone.tap(add.findViewById(R.id.timeBN));
        phone.tap(phone.waitFor(SelectTimeDialogActivity.class).findViewById(R.id.ok_btn));
        phone.tap(add.findViewById(R.id.durationBN));
        CustomerAlertDialogActivity duration = phone.waitFor(CustomerAlertDialogActivity.class);
        ((EditText) duration.findViewById(R.id.message_content_textview)).setText("1.5");
        phone.tap(duration.findViewById(R.id.message_positive_btn));
        phone.tap(add.findViewById(R.id.grideBN));
        phone.waitFor(SelectPurTendency.class);
        pick(phone, "7分");
        phone.tap(add.findViewById(R.id.imageView1));
        takePhoto(phone);
        ((EditText) add.findViewById(R.id.summary)).setText("刘店长来试喝新品绿茶");
        phone.tap(bar.getBtn_right());
        // The new visit counts as saved only once the list screen is on top again and shows its
        // summary.
        phone.waitUntil("the list again", () -> phone.top() == visits && Phone.texts(visits).contains("刘店长来试喝新品绿茶"));
        Map<String, Object> added = Phone.server.store().one("comeVisit", "summary", "刘店长来试喝新品绿茶");
        assertEquals(2L, Store.num(added.get("userId")));
        assertEquals(1L, Store.num(added.get("purTendency")));
        assertEquals(90L, Store.num(added.get("duration")));
        // The uploaded photo's URL lies under the company's image folder.
        assertTrue(Store.text(added.get("picUrl")).contains("/files/image/1/"));

        phone.tap(phone.find("询问饼干进价和账期"));
        TuokeVisitRecordDetailActivity detail = phone.waitFor(TuokeVisitRecordDetailActivity.class);
        NavigationBar detailBar = detail.findViewById(R.id.navigation_bar);
        // The first tap on the right-hand button puts the detail into edit mode. The second tap
        // saves it.
        phone.tap(detailBar.getBtn_right());
        phone.tap(detail.findViewById(R.id.grade));
        phone.waitFor(SelectPurTendency.class);
        pick(phone, "9分");
        phone.tap(detailBar.getBtn_right());
        Map<String, Object> edited = Phone.server.store().one("comeVisit", "id", 1902);
        // The edit is polled on the stored row, because the save goes through the server
        // asynchronously.
        phone.waitUntil("the edit stored", () -> Store.num(edited.get("grade")) == 9);
        assertEquals("询问饼干进价和账期", edited.get("summary"));
    }

    @Test
    public void theAddressBookListsStaffByDepartmentAndDialsANumber() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000002", "123456");
        phone.tap(phone.find("通讯录"));
        ContactActivity contacts = phone.waitFor(ContactActivity.class);
        phone.waitUntil("the departments", () -> Phone.texts(contacts).containsAll(List.of("总经办", "销售部")));
        phone.tap(phone.find("销售部"));
        assertTrue(Phone.texts(contacts).containsAll(List.of("王强", "电话：13800000003")));

        // The dial button sits inside the list row, so the row that holds the name is found first.
        phone.tap(row(phone.find("王强")).findViewById(R.id.contacttel_dial));
        CustomAlertActivity confirm = phone.waitFor(CustomAlertActivity.class);
        assertTrue(Phone.texts(confirm).contains("现在呼叫王强吗？"));
        phone.tap(phone.find("呼叫"));
        // Confirming leaves the app with a dial intent, not a call, carrying a tel: URI of the
        // number.
        Intent dial = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
    }

    @Test
    public void aContactPickedFromThePhoneIsHandedBackAndEnteredAsAClientContact() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000002", "123456");
        // Registers the fake provider under the real contacts authority, so the picker's queries
        // reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        long contactId = PhoneContacts.add(phone, "周小川", "13712345678", "zhou@example.com");
        // Without this permission the picker could not read the contacts.
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CONTACTS);

        main.startActivityForResult(new Intent(main, LocalMobileContact.class), 47);
        // follow makes the phone start the activity that was just requested.
        phone.follow();
        LocalMobileContact picker = phone.open(LocalMobileContact.class);
        // The picker at once hands off to the contacts app with a pick intent for all contacts.
        Intent pick = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // the phone's contacts app hands back the chosen contact
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
        phone.follow();
        // After reading the picked contact, the picker finishes with its name, phone and email as
        // extras.
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("周小川", picked.getStringExtra("contactName"));
        assertEquals("13712345678", picked.getStringExtra("contactPhone"));
        assertEquals("zhou@example.com", picked.getStringExtra("contactEmail"));

        ClientContactActivity edit = open(phone, main, new Intent(main, ClientContactActivity.class)
                .putExtra("OperateType", ClientContactActivity.OPERATE_TYPE_GET_CONTACT).putExtra("LeftText", "客户"));
        Button ok = ((NavigationBar) edit.findViewById(R.id.navigation_bar)).getBtn_right();
        // Saving with an empty name is refused with a prompt.
        phone.tap(ok);
        assertTrue(Phone.texts(edit).contains("请输入联系人名称"));
        ((EditText) edit.findViewById(R.id.name_et)).setText(picked.getStringExtra("contactName"));
        ((EditText) edit.findViewById(R.id.mobile_et)).setText(picked.getStringExtra("contactPhone"));
        ((EditText) edit.findViewById(R.id.email_et)).setText(picked.getStringExtra("contactEmail"));
        phone.tap(ok);
        // A valid save finishes the screen and returns the contact as a serialized ClientContact.
        assertTrue(edit.isFinishing() || edit.isDestroyed());
        ClientContact contact = (ClientContact) shadowOf(edit).getResultIntent().getSerializableExtra("ClientContact");
        assertEquals("周小川", contact.getName());
        assertEquals("13712345678", contact.getMobile());
    }

    /** Opens a screen no class of the app starts, as its caller would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Phone phone, Activity from, Intent intent) {
        // startActivity only records the request. follow makes the phone launch it, and waitFor
        // returns the running instance.
        from.startActivity(intent);
        phone.follow();
        return (T) phone.waitFor(classOf(intent));
    }

    private static <T extends Activity> T open(Phone phone, Activity from, Class<T> cls) {
        // LeftText is the back label. Callers from the work tab pass "工作".
        return open(phone, from, new Intent(from, cls).putExtra("LeftText", "工作"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class is read from the intent's component. The intent must therefore name an
            // explicit class, or getComponent returns null.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class is turned into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The company's orders of the screens' default span (this week), rejected ones left out, as the store has them. */
    private static List<Map<String, Object>> weeksOrders(long companyId) {
        // The span starts at midnight six days back. With today it covers seven calendar days in
        // the system zone.
        long start = LocalDate.now().minusDays(6).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // Times are stored as epoch seconds held as text, so both bounds are passed as strings.
        List<Map<String, Object>> week = Store.span(Phone.server.store().where("sod", "companyId", companyId), "datetime",
                String.valueOf(start), String.valueOf(System.currentTimeMillis() / 1000));
        // approveState 2 marks a rejected order, which the screens leave out of their totals.
        week.removeIf(o -> Store.num(o.get("approveState")) == 2);
        return week;
    }

    private static double sum(List<Map<String, Object>> orders, String field, long id) {
        // Store.same compares the field with the id however the field is typed, and orders that do
        // not match add nothing.
        return orders.stream().filter(o -> Store.same(o.get(field), id)).mapToDouble(o -> Store.real(o.get("finalPrice"))).sum();
    }

    private static LocalDate day(Map<String, Object> order) {
        // The day is taken in the same system zone as the span's start, so orders near midnight
        // land on the screen's day.
        return Instant.ofEpochSecond(Store.num(order.get("datetime"))).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Switches a chart screen to its list (the 列表 button). */
    private static void showList(Phone phone, Activity screen) {
        phone.tap(((NavigationBar) screen.findViewById(R.id.navigation_bar)).getBtn_right());
    }

    /** Taps the row of a list or grid that holds the view, as a user's touch on it would. */
    /** The row of a list or grid that holds the view. */
    private static View row(View inRow) {
        View row = inRow;
        // Climbs parents until the parent is an AdapterView, so the view must lie inside a list or
        // grid row. Otherwise the climb reaches a non-View parent and the cast fails.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Picks an entry of the SelectPurTendency list. */
    private static void pick(Phone phone, String entry) {
        phone.tap(phone.find(entry));
    }

    /** Plays the phone's camera app: writes a photo where CameraActivity asked and hands it back. */
    private static void takePhoto(Phone phone) throws Exception {
        CameraActivity camera = phone.waitFor(CameraActivity.class);
        // The camera request is the latest outside intent and must be an image-capture request.
        Intent capture = phone.outside.get(phone.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo is written to the URI the app passed as EXTRA_OUTPUT, as a real camera app
        // does.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3a7bd5);
        try (OutputStream os = phone.app.getContentResolver().openOutputStream(out)) {
            // Stores a 320 × 240 JPEG at quality 90.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The result has no data intent, because the app reads the photo from the output URI.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // CameraActivity leaves the top of the stack once it has handled the photo.
        phone.waitUntil("the photo", () -> !(phone.top() instanceof CameraActivity));
    }

    /** A touch (down and up) at a point of the view. */
    private static void touch(View v, float x, float y) {
        // Down and up share a point and come 50 ms apart. The view therefore sees a tap and not a
        // drag.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        // The events go straight to the view, with no window dispatch in between.
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
    }

    /**
     * The phone's contacts provider as the contacts app fills it: raw contacts and their data rows
     * (name, phone, email); contacts/#, data/phones and data/emails read them back.
     */
    public static class PhoneContacts extends ContentProvider {
        /**
         * In-memory database created in onCreate, so each provider instance starts empty.
         */
        private SQLiteDatabase db;

        /** Adds a contact as the phone's contacts app would and returns its contact id. */
        static long add(Phone phone, String name, String number, String email) {
            android.content.ContentResolver resolver = phone.app.getContentResolver();
            // An empty raw contact is inserted first, and its id comes back as the last segment of
            // the returned URI.
            long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
            data(resolver, raw, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name);
            data(resolver, raw, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number);
            data(resolver, raw, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email);
            // The raw contact id also serves as the contact id: query reads contacts/# from
            // raw_contacts and exposes raw_contact_id as contact_id.
            return raw;
        }

        private static void data(android.content.ContentResolver resolver, long raw, String mimeType, String value) {
            ContentValues v = new ContentValues();
            v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
            v.put(ContactsContract.Data.MIMETYPE, mimeType);
            v.put(ContactsContract.Data.DATA1, value);
            resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        }

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The display_name column is passed so that SQLite accepts an insert with empty
            // values.
            if (uri.getPath().startsWith("/raw_contacts")) {
                return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "display_name", values));
            }
            // A name row also copies its text into the raw contact's display_name, which
            // contacts/# returns.
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
                ContentValues name = new ContentValues();
                name.put("display_name", values.getAsString(ContactsContract.Data.DATA1));
                db.update("raw_contacts", name, "_id = ?", new String[]{values.getAsString(ContactsContract.Data.RAW_CONTACT_ID)});
            }
            return ContentUris.withAppendedId(uri, db.insert("data", null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            // contacts/<id> returns the raw contact's _id and display_name.
            if (path.get(0).equals("contacts")) {
                return db.rawQuery("SELECT _id, display_name FROM raw_contacts WHERE _id = ?", new String[]{path.get(1)});
            }
            // A second path segment of "phones" selects phone rows. Any other segment selects
            // email rows.
            String mimeType = path.get(1).equals("phones") ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    : ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            // Joins each data row to its raw contact, giving the contact_id and display_name
            // columns the picker reads.
            String rows = "SELECT * FROM (SELECT d._id, d.raw_contact_id AS contact_id, d.mimetype, d.data1, r.display_name"
                    + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id) WHERE mimetype = ?";
            // The caller's selection is added in parentheses after the mimetype filter.
            return db.rawQuery(rows + (selection == null ? "" : " AND (" + selection + ")"), new String[]{mimeType});
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
