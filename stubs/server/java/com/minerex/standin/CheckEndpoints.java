package com.minerex.standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static com.minerex.standin.Endpoints.with;
import static com.minerex.standin.Store.num;
import static com.minerex.standin.Store.real;
import static com.minerex.standin.Store.text;

/**
 * The company server's endpoints for clocking in and out, check records, check places, staff hours and holidays, answered from the store.
 *
 * A user's working day comes from the store: the user's "checkGroup" (checkGroupId) gives the hours (onduty/offwork minutes,
 * or flexibleCheckWorktimes for checkType 1, or the user's "workSchedule" of the day for a groupType other than 0), the work
 * week (workweek, Monday first, '0' a working day), photoType and the sign-in/out windows (isLimitSignIn, limitSignInTime,
 * isLimitSignOut, limitSignOutTime); a user without a group has their own onduty/offwork/workweek fields. Company holidays
 * ("holiday": companyId, dayTime, type 0 rest, 1 working day) override the work week. The check places are the group's
 * placeIds plus the user's own ("userCheckPlace": userId, placeId), without those marked isForbidden.
 */
final class CheckEndpoints {
    private final Store store;

    CheckEndpoints(Endpoints e) {
        this.store = e.store;
        e.map.put("queryCheckEnable", c -> {
            Map<String, Object> user = store.one("user", "id", c.p("userId"), "companyId", c.companyId());
            if (user == null) {
                return c.result(1);
            }
            long now = System.currentTimeMillis() / 1000;
            List<Map<String, Object>> periods = periods(user, now);
            List<Map<String, Object>> records = today(user, now);
            List<Map<String, Object>> checkList = new ArrayList<>();
            for (int i = 0; i < periods.size(); i++) {
                Map<String, Object> period = periods.get(i);
                for (int type = 0; type <= 1; type++) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("time", period.get(type == 0 ? "onduty" : "offwork"));
                    entry.put("checkType", type);
                    Map<String, Object> record = record(records, type, i);
                    entry.put("enable", record == null ? 1 : 0);
                    entry.put("photoType", period.get(type == 0 ? "ondutyPhotoType" : "offworkPhotoType"));
                    entry.put("checkRecord", record == null ? null : bean(record));
                    for (String limit : new String[]{"isLimitSignIn", "limitSignInTime", "isLimitSignOut", "limitSignOutTime"}) {
                        entry.put(limit, num(period.get(limit)));
                    }
                    checkList.add(entry);
                }
            }
            List<Map<String, Object>> places = new ArrayList<>();
            for (Map<String, Object> place : places(user)) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", place.get("id"));
                p.put("name", place.get("name"));
                p.put("lat", real(place.get("lat")));
                p.put("lon", real(place.get("lon")));
                p.put("checkradius", num(place.get("checkradius")));
                places.add(p);
            }
            return with(with(c.ok(), "checkList", checkList), "checkPlaceList", places);
        });
        e.map.put("AddCheckRecord", this::addCheckRecord);
        e.map.put("ModifyCheckRecord", c -> {
            Map<String, Object> record = store.one("checkRecord", "id", c.p("ID"), "userId", c.userId());
            if (record == null) {
                return c.result(30);
            }
            if (c.p("Reason").trim().isEmpty()) {
                return c.result(1);
            }
            record.put("reason", c.p("Reason"));
            if (c.params.containsKey("PicUrl")) {
                record.put("picUrl", c.p("PicUrl"));
            }
            // an explained abnormal record waits for review again
            if (num(record.get("isNormal")) != 0) {
                record.put("state", 1);
            }
            return with(c.ok(), "CheckRecord", bean(record));
        });
        e.map.put("queryCheckRecordById", c -> {
            Map<String, Object> record = store.one("checkRecord", "id", c.p("checkRecord.id"));
            if (record == null || store.one("user", "id", record.get("userId"), "companyId", c.companyId()) == null) {
                return c.result(30);
            }
            return with(c.ok(), "checkRecord", bean(record));
        });
        e.map.put("queryDepUserForCheck", c -> {
            Map<Object, Map<String, Object>> deps = new LinkedHashMap<>();
            for (Map<String, Object> u : e.team(c, c.userId())) {
                Map<String, Object> dep = store.one("department", "id", u.get("departmentId"));
                Map<String, Object> group = deps.computeIfAbsent(text(u.get("departmentId")), k -> {
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("depId", num(u.get("departmentId")));
                    d.put("depName", dep == null ? "" : dep.get("name"));
                    d.put("userList", new ArrayList<Map<String, Object>>());
                    return d;
                });
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("userid", u.get("id"));
                info.put("name", u.get("name"));
                info.put("departmentId", u.get("departmentId"));
                info.put("departmentName", group.get("depName"));
                info.put("isBind", num(u.get("isBind")));
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> users = (List<Map<String, Object>>) group.get("userList");
                users.add(info);
            }
            return with(c.ok(), "depUserList", new ArrayList<>(deps.values()));
        });
        e.map.put("queryUserDailyCheckList", c -> {
            Object userId = c.p("userId");
            if (e.team(c, c.userId()).stream().noneMatch(u -> Store.same(u.get("id"), userId))) {
                return c.result(3);
            }
            int searchType = (int) num(c.p("searchType"));
            // the filter's dates are days: the end day counts whole
            String end = c.p("param.etime").isEmpty() ? "" : Endpoints.day(Endpoints.date(c.p("param.etime")))[1];
            // a next page continues before the last day shown
            if (!c.p("param.stime1").isEmpty()) {
                end = String.valueOf(num(Endpoints.day(Endpoints.date(c.p("param.stime1")))[0]) - 1);
            }
            TreeMap<Long, List<Map<String, Object>>> days = new TreeMap<>(Comparator.reverseOrder());
            for (Map<String, Object> r : Store.span(store.where("checkRecord", "userId", userId), "timestamp", c.p("param.stime"), end)) {
                boolean normal = num(r.get("isNormal")) == 0 || num(r.get("state")) == 3;
                if (searchType == 0 || (searchType == 1) == normal) {
                    long day = num(Endpoints.day(Endpoints.date(text(r.get("timestamp"))))[0]);
                    days.computeIfAbsent(day, d -> new ArrayList<>()).add(r);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Long, List<Map<String, Object>>> day : days.entrySet()) {
                // one list per check period of the day, in time order
                TreeMap<Long, List<Map<String, Object>>> periods = new TreeMap<>();
                day.getValue().sort(Comparator.comparingLong(r -> num(r.get("timestamp"))));
                for (Map<String, Object> r : day.getValue()) {
                    periods.computeIfAbsent(num(r.get("periodIndex")), p -> new ArrayList<>()).add(bean(r));
                }
                Map<String, Object> daily = with(new LinkedHashMap<>(), "date", day.getKey());
                list.add(with(daily, "newCheckRecordList", new ArrayList<>(periods.values())));
            }
            String pageNo = c.p("param.stime1").isEmpty() ? c.p("param.pageNo") : "1";
            return with(c.ok(), "dailyCheckList", Store.page(list, pageNo, c.p("param.pageSize")));
        });
    }

    /** AddCheckRecord: stores the check and judges it by the user's hours, window and places, as the check screen does. */
    private Object addCheckRecord(Call c) {
        Map<String, Object> user = c.user;
        int type = (int) num(c.p("RecordType"));
        long time = num(c.p("TimeStamp")) > 0 ? num(c.p("TimeStamp")) : System.currentTimeMillis() / 1000;
        List<Map<String, Object>> periods = periods(user, time);
        List<Map<String, Object>> records = today(user, time);
        int index = 0;
        if (type != 2) {
            while (index < periods.size() && record(records, type, index) != null) {
                index++;
            }
            if (index >= periods.size()) {
                return c.result(20);
            }
        }
        Map<String, Object> period = periods.get(Math.min(index, periods.size() - 1));
        ZonedDateTime at = Instant.ofEpochSecond(time).atZone(ZoneId.systemDefault());
        long minute = at.getHour() * 60 + at.getMinute();
        long onduty = num(period.get("onduty"));
        long offwork = num(period.get("offwork"));
        if (type == 0 && num(period.get("isLimitSignIn")) == 1 && minute < onduty - num(period.get("limitSignInTime"))) {
            return c.result(170);
        }
        if (type == 1 && num(period.get("isLimitSignOut")) == 1 && minute >= offwork + num(period.get("limitSignOutTime"))) {
            return c.result(171);
        }
        boolean gpsException = num(c.p("GPS")) == 1;
        double lat = real(c.p("Lat"));
        double lon = real(c.p("Lon"));
        List<Map<String, Object>> places = places(user);
        boolean inPlace = places.isEmpty();
        for (Map<String, Object> place : places) {
            inPlace |= !gpsException && distance(lat, lon, real(place.get("lat")), real(place.get("lon"))) <= real(place.get("checkradius"));
        }
        if (!inPlace && !gpsException && num(c.p("IsConfirm")) == 0) {
            return c.result(40);
        }
        long late = type == 0 && onduty > -1 && minute > onduty ? minute - onduty : 0;
        long early = type == 1 && offwork > -1 && minute < offwork ? offwork - minute : 0;
        int isNormal;
        if (gpsException) {
            isNormal = late > 0 ? 5 : early > 0 ? 6 : 4;
        } else if (!inPlace) {
            isNormal = late > 0 ? 8 : early > 0 ? 9 : 7;
        } else {
            isNormal = late > 0 ? 1 : early > 0 ? -1 : 0;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("userId", user.get("id"));
        record.put("recordType", type);
        record.put("timestamp", time);
        record.put("periodIndex", index);
        record.put("latetime", late);
        record.put("earlytime", early);
        record.put("gps", inPlace ? 0 : 1);
        record.put("gpsException", gpsException ? 1 : 0);
        record.put("lat", lat);
        record.put("lon", lon);
        record.put("address", c.p("Address"));
        record.put("isNormal", isNormal);
        record.put("reason", c.p("Reason"));
        record.put("picUrl", c.p("PicUrl"));
        record.put("photoType", num(period.get(type == 1 ? "offworkPhotoType" : "ondutyPhotoType")));
        record.put("isReview", num(c.p("isReview")));
        // an abnormal check with a reason waits for review
        record.put("state", isNormal != 0 && !c.p("Reason").trim().isEmpty() ? 1 : 0);
        record.put("mark", "");
        record.put("battery", num(c.p("Battery")));
        record.put("gpsState", num(c.p("GPSState")));
        store.add("checkRecord", record);
        return with(with(c.ok(), "IsNormal", isNormal), "CheckRecord", bean(record));
    }

    /** A checkRecord as the app's CheckRecord bean reads it (late/early in seconds). */
    Map<String, Object> bean(Map<String, Object> r) {
        Map<String, Object> user = store.one("user", "id", r.get("userId"));
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", r.get("id"));
        b.put("name", user == null ? "" : user.get("name"));
        b.put("recordType", num(r.get("recordType")));
        b.put("time_stamp", num(r.get("timestamp")));
        b.put("isNormal", num(r.get("isNormal")));
        b.put("state", num(r.get("state")));
        b.put("latetime", num(r.get("latetime")) * 60);
        b.put("earlytime", num(r.get("earlytime")) * 60);
        b.put("lat", real(r.get("lat")));
        b.put("lon", real(r.get("lon")));
        b.put("address", text(r.get("address")));
        b.put("picUrl", text(r.get("picUrl")));
        b.put("photoType", num(r.get("photoType")));
        b.put("reason", text(r.get("reason")));
        b.put("mark", text(r.get("mark")));
        return b;
    }

    /**
     * The user's check periods on the day of the time: onduty/offwork minutes (-1 no shift scheduled, -2 a rest day), the photo
     * type of each check and the sign-in/out windows.
     */
    private List<Map<String, Object>> periods(Map<String, Object> user, long time) {
        Map<String, Object> group = store.one("checkGroup", "id", user.get("checkGroupId"));
        Map<String, Object> rules = group != null ? group : user;
        LocalDate date = Endpoints.date(String.valueOf(time));
        long dayStart = num(Endpoints.day(date)[0]);
        List<Map<String, Object>> times = new ArrayList<>();
        if (group != null && num(group.get("groupType")) != 0) {
            Map<String, Object> schedule = store.one("workSchedule", "userId", user.get("id"), "date", dayStart);
            Object shift = schedule == null ? null : schedule.get("workingShift");
            if (schedule == null) {
                times.add(hours(-1, -1));
            } else if (!(shift instanceof Map) || !(((Map<?, ?>) shift).get("workingShiftTimeList") instanceof List)) {
                times.add(hours(-2, -2));
            } else {
                for (Object t : (List<?>) ((Map<?, ?>) shift).get("workingShiftTimeList")) {
                    times.add(new LinkedHashMap<>(castMap(t)));
                }
            }
        } else {
            String week = text(rules.get("workweek"));
            boolean workday = week.length() == 7 && week.charAt(date.getDayOfWeek().getValue() - 1) == '0';
            for (Map<String, Object> h : store.where("holiday", "companyId", user.get("companyId"))) {
                if (Endpoints.date(text(h.get("dayTime"))).equals(date)) {
                    workday = num(h.get("type")) != 0;
                }
            }
            Object flexible = rules.get("flexibleCheckWorktimes");
            if (!workday) {
                times.add(hours(-2, -2));
            } else if (num(rules.get("checkType")) == 1 && flexible instanceof List && !((List<?>) flexible).isEmpty()) {
                for (Object t : (List<?>) flexible) {
                    times.add(new LinkedHashMap<>(castMap(t)));
                }
            } else if (rules.get("onduty") == null) {
                times.add(hours(-1, -1));
            } else {
                times.add(hours(num(rules.get("onduty")), num(rules.get("offwork"))));
            }
        }
        for (Map<String, Object> t : times) {
            for (String photo : new String[]{"ondutyPhotoType", "offworkPhotoType"}) {
                t.putIfAbsent(photo, num(rules.get("photoType")));
            }
            for (String limit : new String[]{"isLimitSignIn", "limitSignInTime", "isLimitSignOut", "limitSignOutTime"}) {
                t.putIfAbsent(limit, num(rules.get(limit)));
            }
        }
        return times;
    }

    private static Map<String, Object> hours(long onduty, long offwork) {
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("onduty", onduty);
        h.put("offwork", offwork);
        return h;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** The user's check places: their group's and their own, less the forbidden ones. */
    List<Map<String, Object>> places(Map<String, Object> user) {
        Set<String> ids = new LinkedHashSet<>();
        Map<String, Object> group = store.one("checkGroup", "id", user.get("checkGroupId"));
        if (group != null && group.get("placeIds") instanceof List) {
            for (Object id : (List<?>) group.get("placeIds")) {
                ids.add(text(id));
            }
        }
        for (Map<String, Object> own : store.where("userCheckPlace", "userId", user.get("id"))) {
            ids.add(text(own.get("placeId")));
        }
        List<Map<String, Object>> places = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> place = store.one("checkPlace", "id", id);
            if (place != null && num(place.get("isForbidden")) != 1) {
                places.add(place);
            }
        }
        return places;
    }

    /** The user's check records on the day of the time. */
    private List<Map<String, Object>> today(Map<String, Object> user, long time) {
        String[] day = Endpoints.day(Endpoints.date(String.valueOf(time)));
        return Store.span(store.where("checkRecord", "userId", user.get("id")), "timestamp", day[0], day[1]);
    }

    /** The sign-in (0) or sign-out (1) record of the period among the day's records, or null. */
    private static Map<String, Object> record(List<Map<String, Object>> records, int type, int period) {
        for (Map<String, Object> r : records) {
            if (num(r.get("recordType")) == type && num(r.get("periodIndex")) == period) {
                return r;
            }
        }
        return null;
    }

    /** Metres between two positions. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
