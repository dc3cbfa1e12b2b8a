package com.minerex.standin;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.minerex.standin.Endpoints.with;
import static com.minerex.standin.Store.num;
import static com.minerex.standin.Store.real;
import static com.minerex.standin.Store.text;

/**
 * The company server's endpoints for attendance management: reviews, statistics, report tables and mail, answered from the store.
 * Review states: checkRecord.state 1 pending, 2 rejected, 3 approved (0 none); vacation/trip/overtime.statement
 * 0 approved, 1 rejected, 2 untreated, 3 under approval, as the screens show them.
 */
final class CheckReviewEndpoints {
    private static final String[] CHECK_FIELDS = {"lat", "lon", "address", "reason", "picUrl", "mark"};

    private final Endpoints e;
    private final Store store;

    CheckReviewEndpoints(Endpoints e) {
        this.e = e;
        this.store = e.store;
        checkReviewEndpoints();
        vacationEndpoints();
        tripEndpoints();
        overtimeEndpoints();
        reportEndpoints();
    }

    // ---- abnormal check records and the statistics chart

    private void checkReviewEndpoints() {
        e.map.put("GetOpenCheckRecordList", c -> with(c.ok(), "RecordList", staffChecks(c, 1, 1)));
        e.map.put("GetAlreadyDoneCheckRecord", c -> with(c.ok(), "RecordList", staffChecks(c, 2, 3)));
        e.map.put("ReplyOpenCheckRecord", c -> {
            Map<String, Object> r = store.one("checkRecord", "id", c.p("ID"));
            long state = num(c.p("State"));
            if (r == null || !inTeam(c, r.get("userId")) || Store.same(r.get("userId"), c.userId())) {
                return c.result(30);
            }
            if (state != 2 && state != 3) {
                return c.result(1);
            }
            r.put("state", state);
            r.put("mark", c.p("Mark"));
            r.put("reviewerId", c.userId());
            r.put("reviewTime", System.currentTimeMillis() / 1000);
            return c.ok();
        });
        e.map.put("GetAllCheckRecord", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            long normal = 0;
            long abnormal = 0;
            for (Map<String, Object> u : e.team(c, c.userId())) {
                List<Map<String, Object>> checks = Store.span(store.where("checkRecord", "userId", u.get("id")),
                        "timestamp", c.p("StartTime"), c.p("EndTime"));
                long bad = checks.stream().filter(r -> code(r) != 0).count();
                Map<String, Object> row = with(new LinkedHashMap<>(), "UserID", u.get("id"));
                row.put("UserName", u.get("name"));
                row.put("Name", u.get("name"));
                row.put("NorCount", checks.size() - bad);
                row.put("AbnorCount", bad);
                rows.add(row);
                normal += checks.size() - bad;
                abnormal += bad;
            }
            Map<String, Object> a = with(c.ok(), "RecordList", rows);
            a.put("NorCheckCnt", normal);
            return with(a, "AbnorCheckCnt", abnormal);
        });
        e.map.put("GetOpenCheckRecordByUserID", c -> {
            if (!inTeam(c, c.p("UserID"))) {
                return c.result(3);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : checks(c.p("UserID"), c.p("StartTime"), c.p("EndTime"))) {
                if (code(r) != 0) {
                    list.add(checkBean(r));
                }
            }
            return with(c.ok(), "RecordList", list);
        });
    }

    /** The abnormal check records of the caller's staff in the span whose review state is one of the two. */
    private List<Map<String, Object>> staffChecks(Call c, long state1, long state2) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : staff(c)) {
            for (Map<String, Object> r : checks(u.get("id"), c.p("StartTime"), c.p("EndTime"))) {
                long state = num(r.get("state"));
                if (code(r) != 0 && (state == state1 || state == state2)) {
                    list.add(checkBean(r));
                }
            }
        }
        list.sort(Comparator.comparingLong((Map<String, Object> b) -> num(b.get("TimeStamp"))).reversed());
        return list;
    }

    /** The user's check records in the span, oldest first. */
    private List<Map<String, Object>> checks(Object userId, String start, String end) {
        List<Map<String, Object>> list = Store.span(store.where("checkRecord", "userId", userId), "timestamp", start, end);
        list.sort(Comparator.comparingLong(r -> num(r.get("timestamp"))));
        return list;
    }

    /**
     * The screens' abnormality code of a record: 0 normal, 1 late, -1 early, 7 not at a check place,
     * 8 late and not at a place, 9 early and not at a place.
     */
    static int code(Map<String, Object> r) {
        boolean away = num(r.get("gps")) > 0;
        long type = num(r.get("recordType"));
        if (type == 0 && num(r.get("latetime")) > 0) {
            return away ? 8 : 1;
        }
        if (type == 1 && num(r.get("earlytime")) > 0) {
            return away ? 9 : -1;
        }
        return away ? 7 : 0;
    }

    /** A check record as BossCheckBean reads it. */
    private Map<String, Object> checkBean(Map<String, Object> r) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("ID", r.get("id"));
        b.put("UserID", r.get("userId"));
        b.put("Name", name(r.get("userId")));
        b.put("State", num(r.get("state")));
        b.put("TimeStamp", num(r.get("timestamp")));
        int code = code(r);
        b.put("OutTime", 60 * num(r.get(code == -1 || code == 9 ? "earlytime" : "latetime")));
        b.put("RecordType", num(r.get("recordType")));
        b.put("IsNormal", code);
        for (String field : CHECK_FIELDS) {
            String key = field.equals("picUrl") ? "PicUrl" : Character.toUpperCase(field.charAt(0)) + field.substring(1);
            b.put(key, field.startsWith("l") ? String.valueOf(real(r.get(field))) : text(r.get(field)));
        }
        return b;
    }

    // ---- leave review

    private void vacationEndpoints() {
        e.map.put("GetLowerVacationList", c -> {
            List<Map<String, Object>> all = requests("vacation", staff(c, c.p("UserID")), c.p("StartTime"), c.p("EndTime"));
            Map<String, Object> a = with(c.ok(), "UntreatedRecordList", beans(all, 2, this::vacationBean));
            a.put("ApproveRecordList", beans(all, 0, this::vacationBean));
            return with(a, "RejectRecordList", beans(all, 1, this::vacationBean));
        });
        e.map.put("GetVacationRecordByID", c -> {
            Map<String, Object> v = teamRecord(c, "vacation", c.p("VacationID"));
            if (v == null) {
                return c.result(30);
            }
            Map<String, Object> a = c.ok();
            a.putAll(vacationBean(v));
            return a;
        });
        e.map.put("UpdateVacationState", c -> review(c, "vacation", c.p("VacationID"), "comment", c.p("Comment")));
        e.map.put("UpdateVacationRecord", c -> {
            Map<String, Object> v = teamRecord(c, "vacation", c.p("VacationID"));
            if (v == null) {
                return c.result(30);
            }
            if (num(c.p("EndTime")) <= num(c.p("StartTime"))) {
                return c.result(1);
            }
            v.put("vacType", num(c.p("VacType")));
            v.put("startTime", num(c.p("StartTime")));
            v.put("endTime", num(c.p("EndTime")));
            v.put("reason", c.p("Reason"));
            return c.ok();
        });
    }

    /** A vacation record as VacationBean reads it. */
    private Map<String, Object> vacationBean(Map<String, Object> v) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("VacationID", v.get("id"));
        b.put("UserID", v.get("userId"));
        b.put("Name", name(v.get("userId")));
        b.put("Statement", num(v.get("statement")));
        b.put("CreateTime", num(v.get("createTime")));
        b.put("StartTime", num(v.get("startTime")));
        b.put("EndTime", num(v.get("endTime")));
        b.put("VacType", num(v.get("vacType")));
        Map<String, Object> type = store.one("vacationType", "id", v.get("vacType"));
        b.put("VacTypeName", type == null ? "" : type.get("name"));
        b.put("Reason", text(v.get("reason")));
        b.put("Comment", text(v.get("comment")));
        return b;
    }

    // ---- business-trip review

    private void tripEndpoints() {
        e.map.put("GetLowerTripRecord", c -> {
            List<Map<String, Object>> all = requests("trip", staff(c), c.p("StartTime"), c.p("EndTime"));
            Map<String, Object> a = c.ok();
            String[] keys = {"AllowedRecord", "RejectRecord", "UntreatedRecord"};
            for (int statement = 0; statement < keys.length; statement++) {
                List<Map<String, Object>> list = beans(all, statement, this::tripBean);
                a.put(keys[statement] + "List", list);
                a.put(keys[statement] + "Count", list.size());
            }
            return a;
        });
        e.map.put("GetTripRecordByID", c -> {
            Map<String, Object> t = teamRecord(c, "trip", c.p("ID"));
            if (t == null) {
                return c.result(30);
            }
            Map<String, Object> a = c.ok();
            a.putAll(tripBean(t));
            return a;
        });
        e.map.put("UpdateTripStateByTripID", c -> review(c, "trip", c.p("TripID"), "comment", c.p("Comment")));
        e.map.put("UpdateTripRecord", c -> {
            Map<String, Object> t = teamRecord(c, "trip", c.p("TripID"));
            if (t == null) {
                return c.result(30);
            }
            if (num(c.p("EndTime")) <= num(c.p("StartTime")) || c.p("Startplace").isEmpty() || c.p("Destination").isEmpty()) {
                return c.result(1);
            }
            t.put("startTime", num(c.p("StartTime")));
            t.put("endTime", num(c.p("EndTime")));
            t.put("startPlace", c.p("Startplace"));
            t.put("destination", c.p("Destination"));
            t.put("cost", real(c.p("Cost")));
            t.put("reason", c.p("Reason"));
            return c.ok();
        });
    }

    /** A trip record as TripBean (and GetTripRecordByID's caller) reads it. */
    private Map<String, Object> tripBean(Map<String, Object> t) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("ID", t.get("id"));
        b.put("UserID", t.get("userId"));
        b.put("Name", name(t.get("userId")));
        b.put("State", num(t.get("statement")));
        b.put("CreateTime", num(t.get("createTime")));
        b.put("StartTime", num(t.get("startTime")));
        b.put("EndTime", num(t.get("endTime")));
        b.put("StartPlace", text(t.get("startPlace")));
        b.put("Destination", text(t.get("destination")));
        b.put("Cost", real(t.get("cost")));
        b.put("Reason", text(t.get("reason")));
        b.put("Comment", text(t.get("comment")));
        return b;
    }

    // ---- overtime review

    private void overtimeEndpoints() {
        e.map.put("GetLowerOvertimeRecord", c -> {
            List<Map<String, Object>> all = requests("overtime", staff(c), c.p("StartTime"), c.p("EndTime"));
            Map<String, Object> a = c.ok();
            if (!c.p("State").equals("1")) {
                List<Map<String, Object>> untreated = beans(all, 2, this::workBean);
                a.put("UntreatedRecordList", untreated);
                a.put("TotalOvertime", untreated.size());
            }
            if (!c.p("State").equals("0")) {
                List<Map<String, Object>> rejected = beans(all, 1, this::workBean);
                List<Map<String, Object>> allowed = beans(all, 0, this::workBean);
                a.put("RejectRecordList", rejected);
                a.put("RejectRecordCount", rejected.size());
                a.put("AllowedRecordList", allowed);
                a.put("AllowedRecordCount", allowed.size());
            }
            return a;
        });
        e.map.put("queryOvertimeRecordById", c -> {
            Map<String, Object> o = teamRecord(c, "overtime", c.p("overtimeRecord.overtimeId"));
            if (o == null) {
                return c.result(30);
            }
            return with(c.ok(), "overtimeRecord", overtimeRecord(o));
        });
        e.map.put("UpdateOvertimeState", c -> review(c, "overtime", c.p("OvertimeID"), "feedback", c.p("Feedback")));
        e.map.put("UpdateOvertimeRecord", c -> {
            Map<String, Object> o = teamRecord(c, "overtime", c.p("OvertimeID"));
            if (o == null) {
                return c.result(30);
            }
            long start = num(c.p("StartTime"));
            long end = num(c.p("EndTime"));
            if (end <= start) {
                return c.result(1);
            }
            o.put("startTime", start);
            o.put("endTime", end);
            o.put("workHour", real(c.p("WorkHour")));
            o.put("reason", c.p("Reason"));
            o.put("address", c.p("Address"));
            o.put("lat", real(c.p("OverWorkLat")));
            o.put("lon", real(c.p("OverWorkLon")));
            return c.ok();
        });
    }

    /** An overtime record as WorkBean reads it. */
    private Map<String, Object> workBean(Map<String, Object> o) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("OvertimeID", o.get("id"));
        b.put("UserID", o.get("userId"));
        b.put("Name", name(o.get("userId")));
        b.put("Statement", num(o.get("statement")));
        b.put("CreateTime", num(o.get("createTime")));
        b.put("StartTime", num(o.get("startTime")));
        b.put("EndTime", num(o.get("endTime")));
        b.put("WorkHour", real(o.get("workHour")));
        b.put("Reason", text(o.get("reason")));
        b.put("Address", text(o.get("address")));
        b.put("OverWorkLat", real(o.get("lat")));
        b.put("OverWorkLon", real(o.get("lon")));
        b.put("Feedback", text(o.get("feedback")));
        return b;
    }

    /** An overtime record as OvertimeRecord reads it. */
    private Map<String, Object> overtimeRecord(Map<String, Object> o) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("overtimeId", o.get("id"));
        b.put("userId", o.get("userId"));
        b.put("name", name(o.get("userId")));
        b.put("createtime", num(o.get("createTime")));
        b.put("starttime", num(o.get("startTime")));
        b.put("endtime", num(o.get("endTime")));
        b.put("workhour", real(o.get("workHour")));
        b.put("reason", text(o.get("reason")));
        b.put("address", text(o.get("address")));
        b.put("lat", real(o.get("lat")));
        b.put("lon", real(o.get("lon")));
        b.put("statement", num(o.get("statement")));
        b.put("feedback", text(o.get("feedback")));
        return b;
    }

    // ---- shared by the three request reviews

    /** The requests of a kind that the users made (createTime) in the span, newest first. */
    private List<Map<String, Object>> requests(String kind, List<Map<String, Object>> users, String start, String end) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : users) {
            list.addAll(Store.span(store.where(kind, "userId", u.get("id")), "createTime", start, end));
        }
        list.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("createTime"))).reversed());
        return list;
    }

    private static List<Map<String, Object>> beans(List<Map<String, Object>> records, long statement,
                                                   java.util.function.Function<Map<String, Object>, Map<String, Object>> bean) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : records) {
            if (num(r.get("statement")) == statement) {
                list.add(bean.apply(r));
            }
        }
        return list;
    }

    /** Approves (0) or rejects (1) a request of the caller's staff with the reviewer's note. */
    private Map<String, Object> review(Call c, String kind, String id, String noteField, String note) {
        Map<String, Object> r = store.one(kind, "id", id);
        long statement = num(c.p("Statement"));
        if (r == null || !inTeam(c, r.get("userId")) || Store.same(r.get("userId"), c.userId())) {
            return c.result(30);
        }
        if (statement != 0 && statement != 1) {
            return c.result(1);
        }
        r.put("statement", statement);
        r.put(noteField, note);
        r.put("reviewerId", c.userId());
        r.put("reviewTime", System.currentTimeMillis() / 1000);
        return c.ok();
    }

    // ---- report tables and mail

    private void reportEndpoints() {
        e.map.put("GetCheckReport", c -> with(c.ok(), "CheckRecordList", reportRows(c, c.p("ManageID"), c.p("StartTime"), c.p("EndTime"))));
        e.map.put("GetCheckReportEveryDay", c -> {
            if (!inTeam(c, c.p("UserID"))) {
                return c.result(3);
            }
            return with(c.ok(), "RecordList", dayRows(c.p("UserID"), c.p("StartTime"), c.p("EndTime")));
        });
        e.map.put("GetCheckTypeByUserID", c -> {
            Object userId = c.p("UserID");
            if (!inTeam(c, userId)) {
                return c.result(3);
            }
            long type = num(c.p("Isnormal"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (type == 2 || type == 3) {
                for (LocalDate d : missed(userId, c.p("StartTime"), c.p("EndTime"), (int) type - 2)) {
                    list.add(missedBean(userId, d, (int) type - 2));
                }
                return with(c.ok(), "RecordList", list);
            }
            for (Map<String, Object> r : checks(userId, c.p("StartTime"), c.p("EndTime"))) {
                int code = code(r);
                boolean match = type == 0 ? code == 0 && (c.p("RecordType").isEmpty() || Store.same(r.get("recordType"), c.p("RecordType")))
                        : type == 1 ? num(r.get("latetime")) > 0 && num(r.get("recordType")) == 0
                        : type == -1 ? num(r.get("earlytime")) > 0 && num(r.get("recordType")) == 1
                        : type == 4 && num(r.get("gps")) > 0;
                if (match) {
                    list.add(checkBean(r));
                }
            }
            return with(c.ok(), "RecordList", list);
        });
        e.map.put("queryReportOvertimeList", c -> reportList(c, "overtime", this::overtimeRecord,
                "untreatedOvertimeList", "underApprovedOvertimeList", "rejectOvertimeList", "allowedOvertimeList"));
        e.map.put("queryReportTripList", c -> reportList(c, "trip", this::tripInfo,
                "untreatedTripList", "underApprovalTripList", "rejectTripList", "allowedTripList"));
        e.map.put("queryReportVacationList", c -> reportList(c, "vacation", this::vacationBean,
                "untreatedVacationList", "underApprovalVacationList", "rejectVacationList", "allowedVacationList"));
        e.map.put("SendCheckMail", c -> {
            if (!Store.same(c.p("ManageID"), c.userId())) {
                return c.result(3);
            }
            return mail(c, "考勤报表", reportRows(c, c.p("ManageID"), c.p("StartTime"), c.p("EndTime")));
        });
        e.map.put("SendUserCheckMail", c -> {
            List<Map<String, Object>> users = Store.GSON.fromJson(c.p("UserList").isEmpty() ? "[]" : c.p("UserList"),
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : users) {
                if (!inTeam(c, u.get("UserID"))) {
                    return c.result(3);
                }
                for (Map<String, Object> day : dayRows(u.get("UserID"), c.p("StartTime"), c.p("EndTime"))) {
                    rows.add(with(with(new LinkedHashMap<>(day), "UserID", u.get("UserID")), "Name", name(u.get("UserID"))));
                }
            }
            return users.isEmpty() ? c.result(1) : mail(c, "个人考勤报表", rows);
        });
    }

    /** One CheckReportBean per user of the manager's team: counts of the span. */
    private List<Map<String, Object>> reportRows(Call c, Object manageId, String start, String end) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : e.team(c, manageId)) {
            Object id = u.get("id");
            List<Map<String, Object>> checks = checks(id, start, end);
            Map<String, Object> row = with(new LinkedHashMap<>(), "UserID", id);
            row.put("UserName", u.get("name"));
            long[] normal = new long[3];
            for (Map<String, Object> r : checks) {
                if (code(r) == 0 && num(r.get("recordType")) >= 0 && num(r.get("recordType")) <= 2) {
                    normal[(int) num(r.get("recordType"))]++;
                }
            }
            row.put("NorCnt", normal[0] + normal[1] + normal[2]);
            row.put("NorInCnt", normal[0]);
            row.put("NorOutCnt", normal[1]);
            row.put("NorMinwayCnt", normal[2]);
            row.put("LateCnt", checks.stream().filter(r -> num(r.get("recordType")) == 0 && num(r.get("latetime")) > 0).count());
            row.put("EarlyCnt", checks.stream().filter(r -> num(r.get("recordType")) == 1 && num(r.get("earlytime")) > 0).count());
            row.put("NoCheckIn", missed(id, start, end, 0).size());
            row.put("NoCheckOut", missed(id, start, end, 1).size());
            row.put("GpsAbnorCnt", checks.stream().filter(r -> num(r.get("gps")) > 0).count());
            row.put("OvertimeCnt", approved("overtime", id, start, end).size());
            row.put("TripCnt", approved("trip", id, start, end).size());
            row.put("VacationCnt", approved("vacation", id, start, end).size());
            rows.add(row);
        }
        return rows;
    }

    /** One PersonCheckBean per day of the span up to today. */
    private List<Map<String, Object>> dayRows(Object userId, String start, String end) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String workweek = workweek(userId);
        for (LocalDate d : days(start, end)) {
            String[] day = Endpoints.day(d);
            List<Map<String, Object>> checks = checks(userId, day[0], day[1]);
            boolean rest = !workday(d, workweek);
            Map<String, Object> row = with(new LinkedHashMap<>(), "Date", d.toString());
            int[] codes = new int[2];
            for (int type = 0; type < 2; type++) {
                Map<String, Object> found = null;
                for (Map<String, Object> r : checks) {
                    if (num(r.get("recordType")) == type && (found == null || type == 1)) {
                        found = r;
                    }
                }
                codes[type] = found != null ? code(found) : rest ? -2 : d.isBefore(LocalDate.now()) && !away(userId, day) ? 2 + type : -3;
            }
            row.put("SignIn", codes[0]);
            row.put("SignOut", codes[1]);
            row.put("CheckState", codes[0] == 0 && codes[1] == 0 ? 0 : 1);
            row.put("IsHoliday", rest ? 2 : 0);
            row.put("IsOvertime", approved("overtime", userId, day[0], day[1]).isEmpty() ? 0 : 1);
            row.put("IsTrip", approved("trip", userId, day[0], day[1]).isEmpty() ? 0 : 1);
            row.put("IsVacation", approved("vacation", userId, day[0], day[1]).isEmpty() ? 0 : 1);
            rows.add(row);
        }
        return rows;
    }

    /** The past workdays of the span on which the user, not away, has no sign-in (type 0) or sign-out (1). */
    private List<LocalDate> missed(Object userId, String start, String end, int type) {
        List<LocalDate> missed = new ArrayList<>();
        String workweek = workweek(userId);
        for (LocalDate d : days(start, end)) {
            String[] day = Endpoints.day(d);
            if (d.isBefore(LocalDate.now()) && workday(d, workweek) && !away(userId, day)
                    && !e.checked(userId, day, type, null)) {
                missed.add(d);
            }
        }
        return missed;
    }

    /** A missing sign-in or sign-out as BossCheckBean reads it (IsNormal 2 or 3). */
    private Map<String, Object> missedBean(Object userId, LocalDate d, int type) {
        Map<String, Object> group = store.one("checkGroup", "id", user(userId).get("checkGroupId"));
        long minute = group == null ? 0 : num(group.get(type == 0 ? "onduty" : "offwork"));
        Map<String, Object> b = with(new LinkedHashMap<>(), "ID", 0);
        b.put("UserID", num(userId));
        b.put("Name", name(userId));
        b.put("State", 0);
        b.put("TimeStamp", num(Endpoints.day(d)[0]) + minute * 60);
        b.put("OutTime", 0);
        b.put("RecordType", type);
        b.put("IsNormal", 2 + type);
        b.put("Lat", "0");
        b.put("Lon", "0");
        return b;
    }

    private boolean away(Object userId, String[] day) {
        return e.away("vacation", userId, day) || e.away("trip", userId, day);
    }

    /** The approved requests of a kind whose time overlaps the span. */
    private List<Map<String, Object>> approved(String kind, Object userId, String start, String end) {
        return store.find(kind, r -> Store.same(r.get("userId"), userId) && num(r.get("statement")) == 0
                && num(r.get("startTime")) <= num(end) && num(r.get("endTime")) >= num(start));
    }

    /** One person's requests overlapping the span, in the four lists by statement 2, 3, 1, 0. */
    private Map<String, Object> reportList(Call c, String kind, java.util.function.Function<Map<String, Object>, Map<String, Object>> bean,
                                           String... keys) {
        if (!inTeam(c, c.p("userId"))) {
            return c.result(3);
        }
        long start = num(c.p("startTime"));
        long end = num(c.p("endTime"));
        List<Map<String, Object>> all = store.find(kind, r -> Store.same(r.get("userId"), c.p("userId"))
                && num(r.get("startTime")) <= end && num(r.get("endTime")) >= start);
        Map<String, Object> a = c.ok();
        long[] statements = {2, 3, 1, 0};
        for (int i = 0; i < keys.length; i++) {
            a.put(keys[i], beans(all, statements[i], bean));
        }
        return a;
    }

    /** A trip record as TripInfo reads it. */
    private Map<String, Object> tripInfo(Map<String, Object> t) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("tripid", t.get("id"));
        b.put("userid", t.get("userId"));
        b.put("name", name(t.get("userId")));
        b.put("create_time", num(t.get("createTime")));
        b.put("start_time", num(t.get("startTime")));
        b.put("end_time", num(t.get("endTime")));
        b.put("startplace", text(t.get("startPlace")));
        b.put("destination", text(t.get("destination")));
        b.put("cost", real(t.get("cost")));
        b.put("reason", text(t.get("reason")));
        b.put("comment", text(t.get("comment")));
        b.put("statement", num(t.get("statement")));
        return b;
    }

    /** The mail server: keeps the mail the company server sends to the caller's address, and prints it. */
    private Map<String, Object> mail(Call c, String subject, List<Map<String, Object>> rows) {
        String to = text(c.user.get("email"));
        if (to.isEmpty()) {
            return c.result(37);
        }
        Map<String, Object> mail = with(new LinkedHashMap<>(), "to", to);
        mail.put("subject", subject + " " + Endpoints.date(c.p("StartTime")) + "~" + Endpoints.date(c.p("EndTime")));
        mail.put("startTime", num(c.p("StartTime")));
        mail.put("endTime", num(c.p("EndTime")));
        mail.put("rows", rows);
        mail.put("userId", c.userId());
        mail.put("time", System.currentTimeMillis() / 1000);
        store.add("mail", mail);
        System.out.println("stand-in mail to " + to + ": " + mail.get("subject") + ", " + rows.size() + " rows");
        return c.ok();
    }

    // ---- users

    private Map<String, Object> user(Object id) {
        Map<String, Object> u = store.one("user", "id", id);
        return u == null ? new LinkedHashMap<>() : u;
    }

    private String name(Object userId) {
        return text(user(userId).get("name"));
    }

    /** The staff the caller (or the given manager) manages, without themselves. */
    private List<Map<String, Object>> staff(Call c) {
        return staff(c, c.userId());
    }

    private List<Map<String, Object>> staff(Call c, Object manageId) {
        List<Map<String, Object>> team = e.team(c, manageId.toString().isEmpty() ? c.userId() : manageId);
        team.removeIf(u -> Store.same(u.get("id"), manageId.toString().isEmpty() ? c.userId() : manageId));
        return team;
    }

    /** Whether the user is the caller or one of the caller's staff. */
    private boolean inTeam(Call c, Object userId) {
        return e.team(c, c.userId()).stream().anyMatch(u -> Store.same(u.get("id"), userId));
    }

    /** The record of the kind with this id when it belongs to the caller or their staff, else null. */
    private Map<String, Object> teamRecord(Call c, String kind, String id) {
        Map<String, Object> r = store.one(kind, "id", id);
        return r != null && inTeam(c, r.get("userId")) ? r : null;
    }

    private String workweek(Object userId) {
        Map<String, Object> group = store.one("checkGroup", "id", user(userId).get("checkGroupId"));
        return group != null ? text(group.get("workweek")) : text(user(userId).get("workweek"));
    }

    /** The workweek string lists Monday first, '0' for a workday (as TimerTool.isWorkDay reads it). */
    private static boolean workday(LocalDate d, String workweek) {
        int i = d.getDayOfWeek().getValue() - 1;
        return i < workweek.length() && workweek.charAt(i) == '0';
    }

    /** The days of the span, up to today. */
    private static List<LocalDate> days(String start, String end) {
        List<LocalDate> days = new ArrayList<>();
        LocalDate last = Endpoints.date(end);
        if (last.isAfter(LocalDate.now())) {
            last = LocalDate.now();
        }
        for (LocalDate d = Endpoints.date(start); !d.isAfter(last) && days.size() < 400; d = d.plusDays(1)) {
            days.add(d);
        }
        return days;
    }
}
