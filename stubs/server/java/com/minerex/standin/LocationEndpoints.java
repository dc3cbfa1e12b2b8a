package com.minerex.standin;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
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
 * The company server's endpoints for staff location: positions now, tracks, nearby clients, stays and offline records, answered from the store.
 * Positions are the "location" records the background upload stores (addLocationInfoRecord); offline reasons the
 * "offlineReason" records of batchAddOfflineReasonList. A stay is a run of positions within STAY_RADIUS metres of
 * its first one that lasts at least STAY_SECONDS.
 */
final class LocationEndpoints {
    static final double STAY_RADIUS = 100;
    static final long STAY_SECONDS = 600;
    /** How far from the point queryClientListInRang looks, in metres. */
    static final double CLIENT_RANGE = 3000;

    private final Endpoints e;
    private final Store store;

    LocationEndpoints(Endpoints e) {
        this.e = e;
        this.store = e.store;
        e.map.put("queryVisibleDepartAndUserListForTrack", c -> {
            String father = c.p("departmentRecord.fartherId");
            List<Map<String, Object>> deps = new ArrayList<>();
            for (Map<String, Object> d : store.where("department", "companyId", c.companyId())) {
                if (father.isEmpty() ? num(d.get("parentId")) == 0 : Store.same(d.get("parentId"), father)) {
                    deps.add(with(with(new LinkedHashMap<>(), "id", d.get("id")), "departmentName", d.get("name")));
                }
            }
            List<Map<String, Object>> users = new ArrayList<>();
            if (!father.isEmpty()) {
                for (Map<String, Object> u : e.team(c, c.userId())) {
                    if (Store.same(u.get("departmentId"), father)) {
                        users.add(userRow(u));
                    }
                }
            }
            return with(with(c.ok(), "depReportList", deps), "userReportList", users);
        });
        e.map.put("searchUserByDepartment", c -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> u : e.team(c, c.userId())) {
                if (!c.p("param.search").trim().isEmpty() && text(u.get("name")).contains(c.p("param.search").trim())) {
                    users.add(userRow(u));
                }
            }
            return with(c.ok(), "userReportList", users);
        });
        e.map.put("GetLocationNow", c -> {
            Map<String, Object> user = staff(c, c.p("UserID"));
            if (user == null) {
                return c.result(3);
            }
            if (!locating(user, System.currentTimeMillis() / 1000)) {
                return with(c.result(52), "Reason", user.get("name") + "已下班，不在定位时间内");
            }
            List<Map<String, Object>> positions = positions(user.get("id"), "", "");
            if (positions.isEmpty()) {
                return c.result(30);
            }
            Map<String, Object> last = positions.get(positions.size() - 1);
            long time = num(last.get("timestamp"));
            boolean offline = !Store.span(store.where("offlineReason", "userId", user.get("id")), "recordTime",
                    String.valueOf(time), "").isEmpty();
            long now = System.currentTimeMillis() / 1000;
            Map<String, Object> a = c.ok();
            a.put("Lat", real(last.get("lat")));
            a.put("Lon", real(last.get("lon")));
            a.put("TimeStamp", time);
            a.put("GPSType", offline ? 0 : now - time <= 2 * period(user) ? 2 : 1);
            a.put("Address", address(last));
            a.put("Battery", num(last.get("battery")));
            a.put("GpsState", num(last.get("gpsstate")));
            a.put("Flag", 0);
            a.put("Accuracy", num(last.get("accuracy")));
            return a;
        });
        e.map.put("queryUserTimelineGPSInfoRecordList", c -> {
            Map<String, Object> user = staff(c, c.p("userID"));
            if (user == null) {
                return c.result(3);
            }
            Map<String, Object> info = timeline(c, user, c.p("startTime"), c.p("endTime"));
            return info == null ? c.result(30) : with(c.ok(), "trackTimeLineInfo", info);
        });
        e.map.put("queryClientListInRang", c -> {
            if (c.p("lat").isEmpty() || c.p("lon").isEmpty()) {
                return c.result(1);
            }
            double lat = real(c.p("lat"));
            double lon = real(c.p("lon"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> k : store.all("client")) {
                Map<String, Object> manager = store.one("user", "id", k.get("clientManagerId"), "companyId", c.companyId());
                if (manager != null && k.get("lat") != null && distance(lat, lon, real(k.get("lat")), real(k.get("lon"))) <= CLIENT_RANGE) {
                    found.add(k);
                }
            }
            found.sort(Comparator.comparingDouble(k -> distance(lat, lon, real(k.get("lat")), real(k.get("lon")))));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> k : found) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("clientId", k.get("id"));
                row.put("clientName", k.get("name"));
                row.put("address", text(k.get("address")));
                row.put("lat", real(k.get("lat")));
                row.put("lon", real(k.get("lon")));
                row.put("clientmanagerId", k.get("clientManagerId"));
                row.put("clientManagerName", store.one("user", "id", k.get("clientManagerId")).get("name"));
                row.put("contactName", text(k.get("contactName")));
                row.put("mobile", text(k.get("mobile")));
                row.put("time_stamp", num(k.get("timestamp")));
                list.add(row);
            }
            return with(c.ok(), "clientRecordList", list);
        });
        e.map.put("GetUserGPSRecord", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : e.team(c, c.userId())) {
                List<Map<String, Object>> positions = positions(u.get("id"), "", "");
                Map<String, Object> last = positions.isEmpty() ? null : positions.get(positions.size() - 1);
                Map<String, Object> department = store.one("department", "id", u.get("departmentId"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("UserID", u.get("id"));
                row.put("Name", u.get("name"));
                row.put("TimeStamp", last == null ? 0 : num(last.get("timestamp")));
                row.put("Lat", last == null ? "0" : text(last.get("lat")));
                row.put("Lon", last == null ? "0" : text(last.get("lon")));
                row.put("Period", period(u));
                row.put("Address", last == null ? "" : address(last));
                row.put("DepartmentID", text(u.get("departmentId")));
                row.put("DepartmentName", department == null ? "" : department.get("name"));
                row.put("SoftwareType", softwareType(u));
                list.add(row);
            }
            return with(c.ok(), "RecordList", list);
        });
        // the check places of the company as LocationActivity reads them (the check-setting endpoints answer this for their screens)
        e.map.putIfAbsent("GetAllCheckPlace", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : store.where("checkPlace", "companyId", c.companyId())) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ID", p.get("id"));
                row.put("CompanyID", p.get("companyId"));
                row.put("Name", p.get("name"));
                row.put("Lat", text(p.get("lat")));
                row.put("Lon", text(p.get("lon")));
                row.put("CheckRadius", num(p.get("checkradius")));
                list.add(row);
            }
            return with(c.ok(), "RecordList", list);
        });
        e.map.put("GetLowerStayRecord", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : e.team(c, c.userId())) {
                Map<String, Object> row = with(with(new LinkedHashMap<>(), "UserID", u.get("id")), "UserName", u.get("name"));
                list.add(with(row, "StayCnt", stays(positions(u.get("id"), c.p("StartTime"), c.p("EndTime"))).size()));
            }
            return with(c.ok(), "RecordList", list);
        });
        e.map.put("GetStayRecordByUserID", c -> {
            Map<String, Object> user = staff(c, c.p("UserID"));
            if (user == null) {
                return c.result(3);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (List<Map<String, Object>> stay : stays(positions(user.get("id"), c.p("StartTime"), c.p("EndTime")))) {
                Map<String, Object> first = stay.get(0);
                Map<String, Object> last = stay.get(stay.size() - 1);
                Map<String, Object> row = with(with(new LinkedHashMap<>(), "UserID", user.get("id")), "UserName", user.get("name"));
                row.put("StartLat", real(first.get("lat")));
                row.put("StartLon", real(first.get("lon")));
                row.put("EndLat", real(last.get("lat")));
                row.put("EndLon", real(last.get("lon")));
                row.put("StartAddress", address(first));
                row.put("EndAddress", address(last));
                row.put("StartTime", num(first.get("timestamp")));
                row.put("EndTime", num(last.get("timestamp")));
                row.put("Duration", (num(last.get("timestamp")) - num(first.get("timestamp"))) / 60); // minutes
                list.add(row);
            }
            return with(c.ok(), "RecordList", list);
        });
        e.map.put("GetLowerOffLineRecord", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : e.team(c, c.userId())) {
                Map<String, Object> row = with(with(new LinkedHashMap<>(), "UserID", u.get("id")), "UserName", u.get("name"));
                list.add(with(row, "OffLineCnt", offline(u.get("id"), c.p("StartTime"), c.p("EndTime")).size()));
            }
            return with(c.ok(), "RecordList", list);
        });
        e.map.put("GetOffLineByUserID", c -> {
            Map<String, Object> user = staff(c, c.p("UserID"));
            if (user == null) {
                return c.result(3);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> reason : offline(user.get("id"), c.p("StartTime"), c.p("EndTime"))) {
                long time = num(reason.get("recordTime"));
                Map<String, Object> before = before(user.get("id"), time);
                Map<String, Object> after = after(user.get("id"), time);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("OffLineTime", time);
                row.put("OffLineLat", before == null ? 0 : real(before.get("lat")));
                row.put("OffLineLon", before == null ? 0 : real(before.get("lon")));
                row.put("OffLineAddress", before == null ? "" : address(before));
                row.put("OnLineTime", after == null ? -1 : num(after.get("timestamp")));
                row.put("OnLineLat", after == null ? -1 : real(after.get("lat")));
                row.put("OnLineLon", after == null ? -1 : real(after.get("lon")));
                row.put("OnLineAddress", after == null ? "" : address(after));
                row.put("Duration", after == null ? -1 : num(after.get("timestamp")) - time);
                row.put("Reason", reason(reason));
                list.add(row);
            }
            return with(c.ok(), "RecordList", list);
        });
    }

    /** The user with this id if the caller may see them (the caller and the staff they manage), else null. */
    private Map<String, Object> staff(Call c, String userId) {
        for (Map<String, Object> u : e.team(c, c.userId())) {
            if (Store.same(u.get("id"), userId)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> userRow(Map<String, Object> u) {
        Map<String, Object> row = with(with(new LinkedHashMap<>(), "userId", u.get("id")), "name", u.get("name"));
        return with(with(row, "softwareType", softwareType(u)), "period", period(u));
    }

    private Object softwareType(Map<String, Object> u) {
        return u.containsKey("softwareType") ? u.get("softwareType") : store.one("company", "id", u.get("companyId")).get("softwareType");
    }

    /** The user's own location config, else the company's. */
    private Map<String, Object> config(Map<String, Object> user) {
        Map<String, Object> config = store.one("locationConfig", "configUserId", user.get("id"));
        return config != null ? config : store.one("locationConfig", "companyId", user.get("companyId"), "configUserId", 0);
    }

    /** Seconds between uploads; -1 when the user's positions are not located. */
    private long period(Map<String, Object> user) {
        Map<String, Object> config = config(user);
        Map<?, ?> settings = config == null ? null : (Map<?, ?>) config.get("config");
        if (settings == null || num(settings.get("type")) == 0) {
            return -1;
        }
        return num(settings.get("locInterval"));
    }

    /** Whether the user's config locates them at this time: on a work day ('0' in workweek, Monday first), within a span. */
    @SuppressWarnings("unchecked")
    private boolean locating(Map<String, Object> user, long time) {
        Map<String, Object> config = config(user);
        Map<?, ?> settings = config == null ? null : (Map<?, ?>) config.get("config");
        if (settings == null || num(settings.get("type")) == 0) {
            return false;
        }
        List<Map<String, Object>> spans = new ArrayList<>();
        String workweek = text(settings.get("workweek"));
        if (num(settings.get("type")) == 2) {
            spans = (List<Map<String, Object>>) config.getOrDefault("configTimeList", spans);
        } else {
            Map<String, Object> group = store.one("checkGroup", "id", user.get("checkGroupId"));
            if (group == null) {
                return true;
            }
            spans.add(group);
            workweek = text(group.get("workweek"));
        }
        ZonedDateTime at = Instant.ofEpochSecond(time).atZone(ZoneId.systemDefault());
        int day = at.getDayOfWeek().getValue();
        if (workweek.length() < day || workweek.charAt(day - 1) != '0') {
            return false;
        }
        int minute = at.getHour() * 60 + at.getMinute();
        for (Map<String, Object> span : spans) {
            long on = num(span.get("onduty"));
            long off = num(span.get("offwork"));
            if (off >= on ? minute >= on && minute <= off : minute >= on || minute <= off) {
                return true;
            }
        }
        return false;
    }

    /** The user's stored positions in [start, end] (open when empty), oldest first. */
    private List<Map<String, Object>> positions(Object userId, String start, String end) {
        List<Map<String, Object>> list = Store.span(store.where("location", "userId", userId), "timestamp", start, end);
        list.sort(Comparator.comparingLong(p -> num(p.get("timestamp"))));
        return list;
    }

    private Map<String, Object> before(Object userId, long time) {
        List<Map<String, Object>> list = positions(userId, "", String.valueOf(time));
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private Map<String, Object> after(Object userId, long time) {
        List<Map<String, Object>> list = positions(userId, String.valueOf(time + 1), "");
        return list.isEmpty() ? null : list.get(0);
    }

    private List<Map<String, Object>> offline(Object userId, String start, String end) {
        List<Map<String, Object>> list = Store.span(store.where("offlineReason", "userId", userId), "recordTime", start, end);
        list.sort(Comparator.comparingLong(r -> num(r.get("recordTime"))));
        return list;
    }

    /** The stays among the positions: runs within STAY_RADIUS of their first position lasting STAY_SECONDS or more. */
    static List<List<Map<String, Object>>> stays(List<Map<String, Object>> positions) {
        List<List<Map<String, Object>>> stays = new ArrayList<>();
        int i = 0;
        while (i < positions.size()) {
            Map<String, Object> first = positions.get(i);
            int j = i + 1;
            while (j < positions.size() && distance(first, positions.get(j)) <= STAY_RADIUS) {
                j++;
            }
            List<Map<String, Object>> run = positions.subList(i, j);
            if (num(run.get(run.size() - 1).get("timestamp")) - num(first.get("timestamp")) >= STAY_SECONDS) {
                stays.add(run);
                i = j;
            } else {
                i++;
            }
        }
        return stays;
    }

    /**
     * trackTimeLineInfo (TrackTimelineInfo / TrackTimelinePointInfo): the day's positions as a start point (type 0),
     * location points (2), stays (3), moves between stays (4), the end point (1); check records as check points (5);
     * offline reasons as an offline point (8) at the last position before and an online point (9) at the next one;
     * visits made at a position as visit points (200) with the client, the distance from it (km) and the photos.
     * Null when the user has no position in the span.
     */
    private Map<String, Object> timeline(Call c, Map<String, Object> user, String start, String end) {
        List<Map<String, Object>> positions = positions(user.get("id"), start, end);
        if (positions.isEmpty()) {
            return null;
        }
        List<List<Map<String, Object>>> stays = stays(positions);
        List<Map<String, Object>> points = new ArrayList<>();
        double mileage = 0;
        long stayTime = 0;
        long offlineTime = 0;
        int stayIndex = 0;
        Map<String, Object> moveFrom = positions.get(0);
        double moved = 0;
        for (int i = 0; i < positions.size(); i++) {
            Map<String, Object> p = positions.get(i);
            if (i > 0) {
                double d = distance(positions.get(i - 1), p) / 1000;
                mileage += d;
                moved += d;
            }
            List<Map<String, Object>> stay = stayIndex < stays.size() ? stays.get(stayIndex) : null;
            if (i == 0) {
                points.add(point(0, p, num(p.get("timestamp"))));
            }
            if (stay != null && stay.get(0) == p) {
                long from = num(p.get("timestamp"));
                long to = num(stay.get(stay.size() - 1).get("timestamp"));
                if (p != moveFrom) {
                    Map<String, Object> move = point(4, moveFrom, num(moveFrom.get("timestamp")));
                    move.put("starttime", num(moveFrom.get("timestamp")));
                    move.put("endtime", from);
                    move.put("mileage", (float) moved);
                    points.add(move);
                }
                Map<String, Object> s = point(3, p, from);
                s.put("starttime", from);
                s.put("endtime", to);
                points.add(s);
                stayTime += to - from;
                i += stay.size() - 1;
                stayIndex++;
                moveFrom = positions.get(i);
                moved = 0;
                for (int k = positions.indexOf(p) + 1; k <= i; k++) {
                    mileage += distance(positions.get(k - 1), positions.get(k)) / 1000;
                }
            } else if (i > 0 && i < positions.size() - 1) {
                points.add(point(2, p, num(p.get("timestamp"))));
            }
        }
        Map<String, Object> last = positions.get(positions.size() - 1);
        if (moveFrom != last) {
            Map<String, Object> move = point(4, moveFrom, num(moveFrom.get("timestamp")));
            move.put("starttime", num(moveFrom.get("timestamp")));
            move.put("endtime", num(last.get("timestamp")));
            move.put("mileage", (float) moved);
            points.add(move);
        }
        if (positions.size() > 1) {
            points.add(point(1, last, num(last.get("timestamp"))));
        }
        for (Map<String, Object> reason : offline(user.get("id"), start, end)) {
            long time = num(reason.get("recordTime"));
            Map<String, Object> before = before(user.get("id"), time);
            Map<String, Object> after = after(user.get("id"), time);
            if (before != null) {
                Map<String, Object> off = point(8, before, time);
                off.put("offlineTypeInfo", reason(reason));
                points.add(off);
            }
            if (after != null && num(after.get("timestamp")) <= num(end)) {
                points.add(point(9, after, num(after.get("timestamp"))));
                offlineTime += num(after.get("timestamp")) - time;
            }
        }
        for (Map<String, Object> check : e.records("checkRecord", "userId", user.get("id"), new String[]{start, end})) {
            Map<String, Object> p = new LinkedHashMap<>(check);
            p.put("accuracy", 0);
            points.add(point(5, p, num(check.get("timestamp"))));
        }
        for (Map<String, Object> visit : e.records("visit", "userId", user.get("id"), new String[]{start, end})) {
            if (visit.get("lat") == null || visit.get("lon") == null) {
                continue;
            }
            Map<String, Object> p = point(200, visit, num(visit.get("timestamp")));
            Map<String, Object> client = store.one("client", "id", visit.get("clientId"));
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("clientName", client == null ? "" : client.get("name"));
            param.put("clientAddress", client == null ? "" : text(client.get("address")));
            param.put("deviationDistance", client == null || client.get("lat") == null ? -1
                    : distance(visit, client) / 1000);
            List<String> pictures = new ArrayList<>();
            for (String picture : text(visit.get("picUrl")).split(",")) {
                if (!picture.isEmpty()) {
                    pictures.add(Endpoints.url(c, picture));
                }
            }
            param.put("picUrl", String.join(",", pictures));
            p.put("address", text(visit.get("address")));
            p.put("paramMap", param);
            points.add(p);
        }
        // in time order; at one time the start comes first and the end last
        points.sort(Comparator.comparingLong((Map<String, Object> p) -> num(p.get("timestamp")))
                .thenComparingInt(p -> num(p.get("type")) == 0 ? -1 : num(p.get("type")) == 1 ? 1 : 0));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("mileage", (float) mileage);
        info.put("stayTime", stayTime);
        info.put("offlineTime", offlineTime);
        info.put("trackNormal", 1);
        info.put("userid", user.get("id"));
        info.put("trackTimelineList", points);
        return info;
    }

    private Map<String, Object> point(int type, Map<String, Object> p, long time) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("type", type);
        point.put("trackid", p.get("id"));
        point.put("lat", real(p.get("lat")));
        point.put("lon", real(p.get("lon")));
        point.put("timestamp", time);
        point.put("time", time);
        point.put("battery", num(p.get("battery")));
        point.put("gpsState", num(p.get("gpsstate")));
        point.put("accuracy", num(p.get("accuracy")));
        return point;
    }

    /** What the offline reason's flags say, as the track and the offline list show it. */
    static String reason(Map<String, Object> r) {
        List<String> said = new ArrayList<>();
        String[][] flags = {{"logout", "退出登录"}, {"mobileOff", "关机"}, {"turnOffLocation", "关闭定位"},
                {"turnOffNetwork", "关闭网络"}, {"turnOnFlightMode", "飞行模式"}, {"networkDisconnect", "网络异常"}};
        for (String[] flag : flags) {
            if (num(r.get(flag[0])) == 1) {
                said.add(flag[1]);
            }
        }
        return said.isEmpty() ? "未知" : String.join("、", said);
    }

    /** The position's stored address, else the check place it lies in, else its coordinates. */
    private String address(Map<String, Object> p) {
        String stored = text(p.get("address"));
        if (!stored.isEmpty()) {
            return stored;
        }
        double lat = real(p.get("lat"));
        double lon = real(p.get("lon"));
        String address = String.format("纬度%.5f，经度%.5f", lat, lon);
        for (Map<String, Object> place : store.all("checkPlace")) {
            if (distance(lat, lon, real(place.get("lat")), real(place.get("lon"))) <= real(place.get("checkradius"))) {
                return place.get("name") + "附近（" + address + "）";
            }
        }
        return address;
    }

    static double distance(Map<String, Object> a, Map<String, Object> b) {
        return distance(real(a.get("lat")), real(a.get("lon")), real(b.get("lat")), real(b.get("lon")));
    }

    /** Metres between two points (equirectangular, which is close enough over a city). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return 6371000 * Math.hypot(dLat, dLon);
    }
}
