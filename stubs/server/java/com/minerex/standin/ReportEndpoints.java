package com.minerex.standin;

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
 * The company server's endpoints for the report tab: visits, new clients, daily reports and tasks, answered from the store.
 * Records: "client" (clientManagerId, timestamp = created), "visit" (userId, clientId, timestamp), "dailyReport" (userId,
 * timestamp, content, state 0 approved / 1 rejected / 2 pending, comment), "taskType" (companyId, name) and "task" (userId =
 * assigner, workId = worker, taskTypeId, task, clientId, assignTime, state 1 to do / 0 record filled in, with the record's
 * timestamp, note, cnt, picUrl, lat, lon, address). Lists cover the caller and the staff they manage, as the dashboard's do.
 */
final class ReportEndpoints {
    private final Endpoints e;
    private final Store store;

    ReportEndpoints(Endpoints e) {
        this.e = e;
        this.store = e.store;
        visitsAndClients();
        dailyReports();
        tasks();
    }

    private void visitsAndClients() {
        // the dashboard's visit answer for the caller's team, its rows ordered by visits (order 0 most first)
        e.map.put("queryUserVisitList", c -> {
            c.params.put("userVisitCount.userId", String.valueOf(c.userId()));
            @SuppressWarnings("unchecked")
            Map<String, Object> a = (Map<String, Object>) e.map.get("queryDepVisitData").answer(c);
            order((List<Map<String, Object>>) a.get("userVisitList"), "visitCount", c.p("param.order"));
            return a;
        });
        e.map.put("queryUserClientCnt", c -> {
            String[] span = Endpoints.span(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : e.team(c, c.userId())) {
                Map<String, Object> row = with(with(new LinkedHashMap<>(), "userId", u.get("id")), "userName", u.get("name"));
                list.add(with(row, "clientCount", e.records("client", "clientManagerId", u.get("id"), span).size()));
            }
            order(list, "clientCount", c.p("param.order"));
            return with(c.ok(), "clientCountList", list);
        });
        e.map.put("queryClientList", c -> {
            Object userId = c.p("client.clientmanagerid");
            if (!member(c, userId)) {
                return c.result(3);
            }
            List<Map<String, Object>> clients = newestFirst(Store.span(store.where("client", "clientManagerId", userId),
                    "timestamp", bound(c.p("param.stime")), bound(c.p("param.etime"))), "timestamp");
            Map<String, Object> manager = store.one("user", "id", userId);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> k : Store.page(clients, c.p("param.pageNo"), c.p("param.pageSize"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("clientid", k.get("id"));
                row.put("clientname", k.get("name"));
                row.put("clientmanagerid", k.get("clientManagerId"));
                row.put("clientManagerName", manager.get("name"));
                row.put("contactname", text(k.get("contactName")));
                row.put("timeStamp", k.get("timestamp"));
                row.put("address", text(k.get("address")));
                row.put("lat", real(k.get("lat")));
                row.put("lon", real(k.get("lon")));
                row.put("mobile", text(k.get("mobile")));
                row.put("telephone", text(k.get("telephone")));
                row.put("note", text(k.get("note")));
                list.add(row);
            }
            return with(with(c.ok(), "clientList", list), "totalCnt", clients.size());
        });
    }

    private void dailyReports() {
        e.map.put("queryUserDailyReportCount", c -> {
            String[] span = Endpoints.span(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : e.team(c, c.userId())) {
                Map<String, Object> row = with(with(new LinkedHashMap<>(), "userId", u.get("id")), "userName", u.get("name"));
                list.add(with(row, "dailyCount", e.records("dailyReport", "userId", u.get("id"), span).size()));
            }
            order(list, "dailyCount", c.p("param.order"));
            return with(c.ok(), "dailyList", list);
        });
        e.map.put("queryUserDailyReportList", c -> {
            Object userId = c.p("drc.userId");
            if (!member(c, userId)) {
                return c.result(3);
            }
            List<Map<String, Object>> reports = newestFirst(Store.span(store.where("dailyReport", "userId", userId),
                    "timestamp", bound(c.p("param.stime")), bound(c.p("param.etime"))), "timestamp");
            Object name = store.one("user", "id", userId).get("name");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : Store.page(reports, c.p("param.pageNo"), c.p("param.pageSize"))) {
                Map<String, Object> row = with(with(new LinkedHashMap<>(), "id", r.get("id")), "userName", name);
                row.put("content", text(r.get("content")));
                row.put("state", num(r.get("state")));
                list.add(with(row, "timeStamp", r.get("timestamp")));
            }
            return with(with(c.ok(), "dailyList", list), "totalCnt", reports.size());
        });
        e.map.put("GetDailyReportByID", c -> {
            Map<String, Object> r = store.one("dailyReport", "id", c.p("ID"));
            if (r == null || !member(c, r.get("userId"))) {
                return c.result(r == null ? 30 : 3);
            }
            Map<String, Object> a = with(c.ok(), "ID", r.get("id"));
            a.put("UserID", r.get("userId"));
            a.put("Name", store.one("user", "id", r.get("userId")).get("name"));
            a.put("TimeStamp", r.get("timestamp"));
            a.put("Content", text(r.get("content")));
            a.put("Comment", text(r.get("comment")));
            return with(a, "State", num(r.get("state")));
        });
        // a review by a manager of the writer: state 0 approved, 1 rejected, with the comment
        e.map.put("UpdateDailyReportState", c -> {
            Map<String, Object> r = store.one("dailyReport", "id", c.p("ID"));
            if (r == null) {
                return c.result(30);
            }
            if (Store.same(r.get("userId"), c.userId()) || !member(c, r.get("userId"))) {
                return c.result(3);
            }
            if (!"0".equals(c.p("State")) && !"1".equals(c.p("State"))) {
                return c.result(1);
            }
            r.put("state", num(c.p("State")));
            r.put("comment", c.p("Comment"));
            r.put("reviewerId", c.userId());
            r.put("reviewTime", System.currentTimeMillis() / 1000);
            return c.ok();
        });
        // the writer's own edit of a report not yet approved
        e.map.put("UpdateDailyReportRecord", c -> {
            Map<String, Object> r = store.one("dailyReport", "id", c.p("ID"));
            if (r == null) {
                return c.result(30);
            }
            if (!Store.same(r.get("userId"), c.userId()) || num(r.get("state")) == 0) {
                return c.result(3);
            }
            if (c.p("Content").trim().isEmpty()) {
                return c.result(1);
            }
            r.put("content", c.p("Content"));
            return c.ok();
        });
    }

    private void tasks() {
        // tasks assigned in the span per user and task type ("任务数量")
        e.map.put("queryUserTaskTypeCntList", c -> with(c.ok(), "userTaskInfoList", typeCounts(c, false)));
        // of those, the ones whose record is filled in ("结果分析")
        e.map.put("queryUserTaskInfoList", c -> with(c.ok(), "userTaskInfoList", typeCounts(c, true)));
        e.map.put("queryTaskList", c -> {
            Object userId = c.p("typeTaskInfoCount.userId");
            if (!member(c, userId)) {
                return c.result(3);
            }
            List<Map<String, Object>> tasks = Store.span(store.where("task", "workId", userId), "assignTime",
                    bound(c.p("param.stime")), bound(c.p("param.etime")));
            if (!c.p("typeTaskInfoCount.taskType").isEmpty()) {
                tasks.removeIf(t -> !Store.same(t.get("taskTypeId"), c.p("typeTaskInfoCount.taskType")));
            }
            tasks = newestFirst(tasks, "assignTime");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : Store.page(tasks, c.p("param.pageNo"), c.p("param.pageSize"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", t.get("id"));
                row.put("task", text(t.get("task")));
                row.put("typeName", typeName(t));
                row.put("userid", t.get("userId"));
                row.put("workid", t.get("workId"));
                row.put("workName", name(t.get("workId")));
                row.put("assignName", name(t.get("userId")));
                row.put("assignTime", t.get("assignTime"));
                row.put("timeStamp", num(t.get("timestamp")));
                row.put("state", num(t.get("state")));
                row.put("cnt", num(t.get("cnt")));
                row.put("name", clientName(t));
                row.put("address", text(t.get("address")));
                row.put("lat", real(t.get("lat")));
                row.put("lon", real(t.get("lon")));
                row.put("note", text(t.get("note")));
                list.add(with(row, "picurl", Endpoints.url(c, t.get("picUrl"))));
            }
            return with(with(c.ok(), "taskList", list), "totalCnt", tasks.size());
        });
        // one task with its record, as MissionBean reads it
        e.map.put("GetTaskRecordByID", c -> {
            Map<String, Object> t = store.one("task", "id", c.p("ID"), "companyId", c.companyId());
            if (t == null) {
                return c.result(30);
            }
            Map<String, Object> a = with(c.ok(), "ID", t.get("id"));
            a.put("WorkID", text(t.get("workId")));
            a.put("UserID", text(t.get("userId")));
            a.put("ClientID", text(t.get("clientId")));
            a.put("ClientName", clientName(t));
            a.put("WorkName", name(t.get("workId")));
            a.put("AssignName", name(t.get("userId")));
            a.put("AssignTime", t.get("assignTime"));
            a.put("TaskType", typeName(t));
            a.put("Task", text(t.get("task")));
            a.put("State", num(t.get("state")));
            a.put("TimeStamp", num(t.get("timestamp")));
            a.put("Note", text(t.get("note")));
            a.put("Cnt", num(t.get("cnt")));
            a.put("Address", text(t.get("address")));
            a.put("Lat", real(t.get("lat")));
            a.put("Lon", real(t.get("lon")));
            return with(a, "PicUrl", Endpoints.url(c, t.get("picUrl")));
        });
        // the worker fills in (or edits) the task's record
        e.map.put("UpdateTaskRecord", c -> {
            Map<String, Object> t = store.one("task", "id", c.p("ID"), "companyId", c.companyId());
            if (t == null) {
                return c.result(30);
            }
            if (!Store.same(t.get("workId"), c.userId())) {
                return c.result(3);
            }
            if (c.p("Note").isEmpty()) {
                return c.result(1);
            }
            t.put("state", num(c.p("State")));
            t.put("timestamp", num(c.p("TimeStamp")));
            t.put("note", c.p("Note"));
            t.put("cnt", num(c.p("Cnt")));
            t.put("address", c.p("Address"));
            t.put("lat", real(c.p("Lat")));
            t.put("lon", real(c.p("Lon")));
            if (c.params.containsKey("PicUrl")) {
                t.put("picUrl", c.p("PicUrl"));
            }
            return c.ok();
        });
    }

    /** Per user of the caller's team, per task type of the company: tasks assigned in the span (only filled-in ones when done). */
    private List<Map<String, Object>> typeCounts(Call c, boolean done) {
        String[] span = Endpoints.span(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : e.team(c, c.userId())) {
            List<Map<String, Object>> tasks = Store.span(store.where("task", "workId", u.get("id")), "assignTime", span[0], span[1]);
            List<Map<String, Object>> counts = new ArrayList<>();
            for (Map<String, Object> type : store.where("taskType", "companyId", c.companyId())) {
                Map<String, Object> cnt = with(with(new LinkedHashMap<>(), "taskType", type.get("id")), "taskTypeName", type.get("name"));
                counts.add(with(cnt, "cnt", tasks.stream().filter(t -> Store.same(t.get("taskTypeId"), type.get("id"))
                        && (!done || num(t.get("state")) == 0)).count()));
            }
            Map<String, Object> row = with(with(new LinkedHashMap<>(), "userId", u.get("id")), "userName", u.get("name"));
            list.add(with(row, "typeCntList", counts));
        }
        return list;
    }

    /** Whether the user is the caller or one of the staff the caller manages. */
    private boolean member(Call c, Object userId) {
        return e.team(c, c.userId()).stream().anyMatch(u -> Store.same(u.get("id"), userId));
    }

    private String name(Object userId) {
        Map<String, Object> u = store.one("user", "id", userId);
        return u == null ? "" : text(u.get("name"));
    }

    private String typeName(Map<String, Object> task) {
        Map<String, Object> type = store.one("taskType", "id", task.get("taskTypeId"));
        return type == null ? "" : text(type.get("name"));
    }

    private String clientName(Map<String, Object> task) {
        Map<String, Object> client = store.one("client", "id", task.get("clientId"));
        return client == null ? "" : text(client.get("name"));
    }

    /** A time bound as sent; the screens send -1 for none. */
    private static String bound(String seconds) {
        return num(seconds) < 0 ? "" : seconds;
    }

    /** Rows by the count field: order "1" fewest first, else most first (ties keep the team's order). */
    private static void order(List<Map<String, Object>> rows, String field, String order) {
        Comparator<Map<String, Object>> byCount = Comparator.comparingLong(r -> num(r.get(field)));
        rows.sort("1".equals(order) ? byCount : byCount.reversed());
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String field) {
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get(field))).reversed());
        return rows;
    }
}
