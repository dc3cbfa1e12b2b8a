/*
 * Registers attendance-setting handlers into the shared endpoint map when constructed, each
 * answering a call by reading and writing the store, scoped to the caller's company. Check places
 * are returned as bean-shaped maps; deleting a place is refused while any check group lists it,
 * and otherwise its user links go with it. Users without a check group get their own place links,
 * which are replaced as a whole. They also get hours, which need a seven-character 0/1 week,
 * onduty of at least 0, offwork of at most 1440 and onduty not above offwork before every listed
 * user is changed. Saving holidays treats the sent list as the company's full set of days off: it
 * deletes type-0 records not in it and adds or marks the rest, with each day turned into
 * local-midnight epoch seconds. Each writing handler checks all of its input before the first
 * write, so one bad entry leaves the store untouched.
 */
package com.minerex.standin;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.minerex.standin.Endpoints.with;
import static com.minerex.standin.Store.num;
import static com.minerex.standin.Store.real;
import static com.minerex.standin.Store.text;

/**
 * The company server's endpoints for attendance settings, answered from the store:
 * check places ("checkPlace"), the places of users without a check group ("userCheckPlace"
 * {userId, placeId}), those users' hours (user fields onduty, offwork, workweek) and the company's
 * holidays ("holiday" {companyId, dayTime, type}: type 0 a day off, else a working day).
 */
final class CheckSettingEndpoints {
    private final Store store;

    CheckSettingEndpoints(Endpoints e) {
        store = e.store;
        placeEndpoints(e.map);
        staffEndpoints(e.map);
        holidayEndpoints(e.map);
    }

    /** A place as CheckLocationBean / UserCheckLocationBean read it. */
    private static Map<String, Object> placeBean(Map<String, Object> p) {
        Map<String, Object> bean = with(new LinkedHashMap<>(), "ID", p.get("id"));
        bean.put("CompanyID", p.get("companyId"));
        bean.put("Name", p.get("name"));
        bean.put("Lat", text(p.get("lat")));
        bean.put("Lon", text(p.get("lon")));
        bean.put("CheckRadius", num(p.get("checkradius")));
        return bean;
    }

    /** The caller's place with this id, or null. */
    private Map<String, Object> place(Call c, String id) {
        return store.one("checkPlace", "id", id, "companyId", c.companyId());
    }

    /** Name, position and radius as AddCheckPlace and UpdateCheckPlace send them; null when one is missing. */
    private static Map<String, Object> placeFields(Call c) {
        if (c.p("Name").trim().isEmpty() || c.p("Lat").isEmpty() || c.p("Lon").isEmpty() || num(c.p("CheckRadius")) <= 0) {
            return null;
        }
        Map<String, Object> fields = with(new LinkedHashMap<>(), "name", c.p("Name").trim());
        fields.put("lat", real(c.p("Lat")));
        fields.put("lon", real(c.p("Lon")));
        fields.put("checkradius", num(c.p("CheckRadius")));
        return fields;
    }

    private void placeEndpoints(Map<String, Endpoints.Endpoint> map) {
        map.put("GetAllCheckPlace", c -> {
            if (!Store.same(c.p("CompanyID"), c.companyId())) {
                return c.result(3);
            }
            List<Map<String, Object>> places = new ArrayList<>();
            for (Map<String, Object> p : store.where("checkPlace", "companyId", c.companyId())) {
                places.add(placeBean(p));
            }
            return with(c.ok(), "RecordList", places);
        });
        map.put("AddCheckPlace", c -> {
            if (!Store.same(c.p("CompanyID"), c.companyId())) {
                return c.result(3);
            }
            Map<String, Object> place = placeFields(c);
            if (place == null) {
                return c.result(1);
            }
            place.put("companyId", c.companyId());
            place.put("address", "");
            place.put("isForbidden", 0);
            store.add("checkPlace", place);
            return with(c.ok(), "ID", place.get("id"));
        });
        map.put("UpdateCheckPlace", c -> {
            Map<String, Object> place = place(c, c.p("ID"));
            if (place == null) {
                return c.result(store.one("checkPlace", "id", c.p("ID")) == null ? 1 : 3);
            }
            Map<String, Object> fields = placeFields(c);
            if (fields == null) {
                return c.result(1);
            }
            fields.put("isForbidden", num(c.p("isForbidden")) == 1 ? 1 : 0);
            store.update("checkPlace", place.get("id"), fields);
            return c.ok();
        });
        map.put("DeleteCheckPlace", c -> {
            Map<String, Object> place = place(c, c.p("ID"));
            if (place == null) {
                return c.result(1);
            }
            // a check group still using the place keeps it
            for (Map<String, Object> group : store.all("checkGroup")) {
                for (Object id : (List<?>) group.getOrDefault("placeIds", new ArrayList<>())) {
                    if (Store.same(id, place.get("id"))) {
                        return c.result(19);
                    }
                }
            }
            for (Map<String, Object> link : store.where("userCheckPlace", "placeId", place.get("id"))) {
                store.delete("userCheckPlace", link.get("id"));
            }
            store.delete("checkPlace", place.get("id"));
            return c.ok();
        });
    }

    /** The caller's company's users without a check group: their own places and hours apply. */
    private List<Map<String, Object>> ungrouped(Call c) {
        return store.find("user", u -> Store.same(u.get("companyId"), c.companyId()) && num(u.get("checkGroupId")) == 0);
    }

    private void staffEndpoints(Map<String, Endpoints.Endpoint> map) {
        map.put("queryNoCheckGroupUserList", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : ungrouped(c)) {
                rows.add(with(with(new LinkedHashMap<>(), "userid", u.get("id")), "name", u.get("name")));
            }
            return with(c.ok(), "userCheckSettingList", rows);
        });
        map.put("GetUserCheckByUserID", c -> {
            Map<String, Object> user = store.one("user", "id", c.p("UserID"), "companyId", c.companyId());
            if (user == null) {
                return c.result(1);
            }
            List<Map<String, Object>> places = new ArrayList<>();
            for (Map<String, Object> p : store.where("checkPlace", "companyId", c.companyId())) {
                boolean selected = store.one("userCheckPlace", "userId", user.get("id"), "placeId", p.get("id")) != null;
                if (num(p.get("isForbidden")) != 1 || selected) {
                    places.add(with(placeBean(p), "IsSelect", selected ? 1 : 0));
                }
            }
            return with(c.ok(), "RecordList", places);
        });
        map.put("AddUserCheckPlace", c -> {
            Map<String, Object> user = store.one("user", "id", c.p("UserID"), "companyId", c.companyId());
            List<Map<String, Object>> chosen = Store.GSON.fromJson(c.p("PlaceList"),
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            if (user == null || chosen == null) {
                return c.result(1);
            }
            List<Object> placeIds = new ArrayList<>();
            for (Map<String, Object> item : chosen) {
                Map<String, Object> p = place(c, text(item.get("PlaceID")));
                if (p == null) {
                    return c.result(1);
                }
                placeIds.add(p.get("id"));
            }
            for (Map<String, Object> link : store.where("userCheckPlace", "userId", user.get("id"))) {
                store.delete("userCheckPlace", link.get("id"));
            }
            for (Object placeId : placeIds) {
                store.add("userCheckPlace", with(with(new LinkedHashMap<>(), "userId", user.get("id")), "placeId", placeId));
            }
            return c.ok();
        });
        map.put("GetAllUserWorkTime", c -> {
            if (!Store.same(c.p("CompanyID"), c.companyId())) {
                return c.result(3);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : ungrouped(c)) {
                Map<String, Object> row = with(with(new LinkedHashMap<>(), "UserID", u.get("id")), "Name", u.get("name"));
                row.put("Onduty", num(u.get("onduty")));
                row.put("OffWork", num(u.get("offwork")));
                row.put("WorkWeek", text(u.get("workweek")));
                rows.add(row);
            }
            return with(with(c.ok(), "RecordList", rows), "TotalCount", rows.size());
        });
        map.put("ModifyUserWorkTime", c -> {
            long onduty = num(c.p("Onduty"));
            long offwork = num(c.p("OffWork"));
            String week = c.p("WorkWeek");
            List<Map<String, Object>> ids = Store.GSON.fromJson(c.p("IdList"), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            if (!Store.same(c.p("CompanyID"), c.companyId())) {
                return c.result(3);
            }
            if (ids == null || ids.isEmpty() || !week.matches("[01]{7}") || onduty < 0 || offwork > 1440 || onduty > offwork) {
                return c.result(1);
            }
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> id : ids) {
                Map<String, Object> u = store.one("user", "id", id.get("UserID"), "companyId", c.companyId());
                if (u == null) {
                    return c.result(1);
                }
                users.add(u);
            }
            for (Map<String, Object> u : users) {
                u.put("onduty", onduty);
                u.put("offwork", offwork);
                u.put("workweek", week);
            }
            return c.ok();
        });
    }

    /** The day's start (Unix seconds) of a "year-month-day" entry, or -1. */
    private static long dayTime(String day) {
        String[] parts = day.trim().split("-");
        try {
            LocalDate d = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private void holidayEndpoints(Map<String, Endpoints.Endpoint> map) {
        map.put("GetHolidayRecord", c -> {
            if (!Store.same(c.p("CompanyID"), c.companyId())) {
                return c.result(3);
            }
            List<Map<String, Object>> records = store.where("holiday", "companyId", c.companyId());
            if (records.isEmpty()) {
                return c.result(30);
            }
            List<String> days = new ArrayList<>();
            for (Map<String, Object> h : records) {
                if (num(h.get("type")) == 0) {
                    LocalDate d = Endpoints.date(text(h.get("dayTime")));
                    days.add(d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth());
                }
            }
            return with(c.ok(), "HolidayList", days);
        });
        // the calendar sends all of the company's days off: days not in it are no longer off
        Endpoints.Endpoint save = c -> {
            List<String> days = Store.GSON.fromJson(c.p("HolidayList"), new TypeToken<List<String>>() {
            }.getType());
            if (!Store.same(c.p("CompanyID"), c.companyId())) {
                return c.result(3);
            }
            if (days == null) {
                return c.result(1);
            }
            List<Long> times = new ArrayList<>();
            for (String day : days) {
                long t = dayTime(day);
                if (t < 0) {
                    return c.result(1);
                }
                times.add(t);
            }
            for (Map<String, Object> h : store.where("holiday", "companyId", c.companyId())) {
                if (num(h.get("type")) == 0 && !times.contains(num(h.get("dayTime")))) {
                    store.delete("holiday", h.get("id"));
                }
            }
            for (Long t : times) {
                Map<String, Object> h = store.one("holiday", "companyId", c.companyId(), "dayTime", t);
                if (h == null) {
                    h = with(with(new LinkedHashMap<>(), "companyId", c.companyId()), "dayTime", t);
                    store.add("holiday", h);
                }
                h.put("type", 0);
            }
            return c.ok();
        };
        map.put("AddHolidayRecord", save);
        map.put("UpdateHolidayRecord", save);
    }
}
