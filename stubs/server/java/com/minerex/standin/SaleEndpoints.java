package com.minerex.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.minerex.standin.Endpoints.with;
import static com.minerex.standin.Store.num;
import static com.minerex.standin.Store.real;
import static com.minerex.standin.Store.same;
import static com.minerex.standin.Store.text;

/**
 * The company server's endpoints for sales orders, walk-in visits and the address book, answered from the store.
 * Sales orders are "sod" records (docType 1 sales order, 2 vehicle sale; approveState 0 open, 1 approved, 2 rejected;
 * verificationState 1 once the payment is received) with their lines in "details"; walk-in visits are "comeVisit" records.
 */
final class SaleEndpoints {
    private final Store store;

    SaleEndpoints(Endpoints e) {
        this.store = e.store;
        orderEndpoints(e);
        visitEndpoints(e);
        e.map.put("GetContactRecordList", this::contacts);
    }

    private void orderEndpoints(Endpoints e) {
        e.map.put("querySaleOrderDocInfoByDay", c -> {
            String[] span = Endpoints.span(c);
            List<Map<String, Object>> orders = orders(c, span);
            List<Map<String, Object>> days = new ArrayList<>();
            for (LocalDate d = Endpoints.date(span[0]); !d.isAfter(Endpoints.date(span[1])); d = d.plusDays(1)) {
                List<Map<String, Object>> own = Store.span(orders, "datetime", Endpoints.day(d)[0], Endpoints.day(d)[1]);
                Map<String, Object> day = with(new LinkedHashMap<>(), "dayInfo", d + "T00:00:00");
                day.put("orderCnt", own.size());
                day.put("orderSum", sum(own, "finalPrice"));
                days.add(day);
            }
            return with(c.ok(), "sodList", days);
        });
        e.map.put("statisticsSaleByGoods", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> goods : store.where("goods", "companyId", c.companyId())) {
                long count = 0;
                double total = 0;
                double amount = 0;
                for (Map<String, Object> sod : ofType(c)) {
                    boolean has = false;
                    for (Map<String, Object> line : lines(sod)) {
                        if (same(line.get("goodsId"), goods.get("id"))) {
                            has = true;
                            total += real(line.get("totalPrice"));
                            amount += real(line.get("amount"));
                        }
                    }
                    count += has ? 1 : 0;
                }
                if (count > 0) {
                    Map<String, Object> row = with(new LinkedHashMap<>(), "id", goods.get("id"));
                    row.put("productName", goods.get("name"));
                    row.put("goodsTypeId", goods.get("goodsTypeId"));
                    row.put("goodsTypeName", goods.get("goodsTypeName"));
                    row.put("totalOrderCount", count);
                    row.put("totalOrderSum", total);
                    row.put("totalOrderAmount", amount);
                    row.put("shouldPrice", total);
                    list.add(refunds(row));
                }
            }
            return with(c.ok(), "goodsSaleStatList", sorted(c, list));
        });
        e.map.put("statisticsSaleByClient", c -> {
            List<Map<String, Object>> orders = ofType(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> client : store.where("client", "companyId", c.companyId())) {
                List<Map<String, Object>> own = filter(orders, "clientId", client.get("id"));
                if (!own.isEmpty()) {
                    Map<String, Object> manager = store.one("user", "id", client.get("clientManagerId"));
                    Map<String, Object> row = with(new LinkedHashMap<>(), "clientId", client.get("id"));
                    row.put("clientCode", client.get("clientCode"));
                    row.put("clientName", client.get("name"));
                    row.put("address", client.get("address"));
                    row.put("clientmanagerId", client.get("clientManagerId"));
                    row.put("clientManagerName", manager == null ? "" : manager.get("name"));
                    row.put("totalOrderCount", own.size());
                    row.put("totalOrderSum", sum(own, "payment"));
                    row.put("shouldPrice", sum(own, "finalPrice"));
                    list.add(refunds(row));
                }
            }
            return with(c.ok(), "clientSaleStatList", sorted(c, list));
        });
        e.map.put("statisticsSaleByUser", c -> {
            List<Map<String, Object>> orders = ofType(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> user : store.where("user", "companyId", c.companyId())) {
                List<Map<String, Object>> own = filter(orders, "salesmanId", user.get("id"));
                if (!own.isEmpty()) {
                    Map<String, Object> row = with(new LinkedHashMap<>(), "userid", user.get("id"));
                    row.put("name", user.get("name"));
                    row.put("totalOrderCount", own.size());
                    row.put("shouldPrice", sum(own, "finalPrice"));
                    list.add(row);
                }
            }
            return with(c.ok(), "userSaleStatList", sorted(c, list));
        });
        e.map.put("queryOrderReportByDepartment", c -> {
            String[] span = {c.p("stime"), c.p("etime")};
            List<Map<String, Object>> orders = orders(c, span);
            List<Map<String, Object>> departments = new ArrayList<>();
            for (Map<String, Object> dep : store.where("department", "companyId", c.companyId(), "parentId", c.p("depId"))) {
                List<Object> staff = new ArrayList<>();
                for (Object depId : subtree(dep.get("id"))) {
                    store.where("user", "departmentId", depId).forEach(u -> staff.add(u.get("id")));
                }
                departments.add(report(dep, 0, orders.stream().filter(o -> staff.stream().anyMatch(id -> same(id, o.get("salesmanId"))))
                        .collect(Collectors.toList())));
            }
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> user : store.where("user", "companyId", c.companyId(), "departmentId", c.p("depId"))) {
                users.add(report(user, 1, filter(orders, "salesmanId", user.get("id"))));
            }
            return with(with(c.ok(), "depReportList", departments), "userReportList", users);
        });
        e.map.put("querySaleOrderDocListByDay", c -> {
            List<Map<String, Object>> orders = orders(c, new String[]{c.p("param.stime"), c.p("param.etime")});
            if (!c.p("sod.clientId").isEmpty()) {
                orders = filter(orders, "clientId", c.p("sod.clientId"));
            }
            if (!c.p("sod.goodsId").isEmpty()) {
                orders.removeIf(o -> lines(o).stream().noneMatch(l -> same(l.get("goodsId"), c.p("sod.goodsId"))));
            }
            orders.sort(Comparator.comparingLong((Map<String, Object> o) -> num(o.get("datetime"))).reversed());
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> sod : Store.page(orders, c.p("param.pageNo"), c.p("param.pageSize"))) {
                page.add(doc(sod, false));
            }
            return with(with(c.ok(), "sodList", page), "totalCnt", orders.size());
        });
        e.map.put("querySaleOrderDocDetailList", c -> {
            Map<String, Object> sod = store.one("sod", "id", c.p("sod.id"), "companyId", c.companyId());
            return sod == null ? c.result(30) : with(c.ok(), "sod", doc(sod, true));
        });
        e.map.put("approveSaleOrderDoc", c -> {
            Map<String, Object> sod = store.one("sod", "id", c.p("sod.id"), "companyId", c.companyId());
            long state = num(c.p("sod.approveState"));
            if (sod == null || (state != 1 && state != 2)) {
                return c.result(1);
            }
            if (num(sod.get("approveState")) != 0) {
                return c.result(57);
            }
            approve(c, sod, state);
            return c.ok();
        });
        e.map.put("receiptPaymentOfSaleOrderDoc", c -> {
            Map<String, Object> sod = store.one("sod", "id", c.p("sod.id"), "companyId", c.companyId());
            if (sod == null) {
                return c.result(1);
            }
            if (num(sod.get("verificationState")) == 1) {
                return c.result(57);
            }
            Map<String, Object> account = store.one("receiptAccount", "companyId", c.companyId(), "isDefault", 1);
            if (account == null) {
                return c.result(69);
            }
            if (num(account.get("enabled")) != 1) {
                return c.result(70);
            }
            // the payment goes into the default account, and a received order counts as approved
            if (num(sod.get("approveState")) == 0) {
                approve(c, sod, 1);
            }
            sod.put("verificationState", 1);
            sod.put("verificationUserId", c.userId());
            sod.put("verificationTime", System.currentTimeMillis() / 1000);
            sod.put("verificationSum", sod.get("finalPrice"));
            sod.put("receiptAccountId", account.get("id"));
            return c.ok();
        });
    }

    private void visitEndpoints(Endpoints e) {
        e.map.put("GetComeVisitByClientID", c -> {
            Map<String, Object> client = store.one("client", "id", c.p("ClientID"), "companyId", c.companyId());
            if (client == null) {
                return c.result(1);
            }
            List<Map<String, Object>> visits = store.where("comeVisit", "clientId", client.get("id"));
            visits.sort(Comparator.comparingLong((Map<String, Object> v) -> num(v.get("visitTime"))).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> v : visits) {
                Map<String, Object> receiver = store.one("user", "id", v.get("userId"));
                Map<String, Object> row = with(new LinkedHashMap<>(), "ID", v.get("id"));
                row.put("VisitTime", v.get("visitTime"));
                row.put("Duration", v.get("duration"));
                row.put("PicUrl", Endpoints.url(c, v.get("picUrl")));
                row.put("ClientID", text(client.get("id")));
                row.put("ClientName", client.get("name"));
                row.put("Grade", v.get("grade"));
                row.put("Summary", v.get("summary"));
                row.put("RoomType", v.get("roomType"));
                row.put("PurTendency", v.get("purTendency"));
                row.put("ReceiveUserID", text(v.get("userId")));
                row.put("ReceiveUserName", receiver == null ? "" : receiver.get("name"));
                list.add(row);
            }
            return with(c.ok(), "RecordList", list);
        });
        e.map.put("AddComeVisitRecord", c -> {
            if (store.one("client", "id", c.p("ClientID"), "companyId", c.companyId()) == null) {
                return c.result(1);
            }
            Map<String, Object> visit = visit(c, new LinkedHashMap<>());
            visit.put("userId", c.userId());
            visit.put("timestamp", System.currentTimeMillis() / 1000);
            store.add("comeVisit", visit);
            return c.ok();
        });
        e.map.put("UpdateComeVisitRecord", c -> {
            Map<String, Object> visit = store.one("comeVisit", "id", c.p("ID"), "clientId", c.p("ClientID"));
            if (visit == null || store.one("client", "id", c.p("ClientID"), "companyId", c.companyId()) == null) {
                return c.result(1);
            }
            Object picUrl = visit.get("picUrl");
            visit(c, visit);
            if (c.p("PicUrl").isEmpty()) {
                // the detail screen sends no PicUrl when the photo stays as it was
                visit.put("picUrl", picUrl);
            }
            return c.ok();
        });
    }

    /** GetContactRecordList: the company's active staff, one group per department that has any. */
    private Object contacts(Call c) {
        if (!same(c.p("CompanyID"), c.companyId())) {
            return c.result(3);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> dep : store.where("department", "companyId", c.companyId())) {
            List<Map<String, Object>> staff = new ArrayList<>();
            for (Map<String, Object> u : store.where("user", "companyId", c.companyId(), "departmentId", dep.get("id"))) {
                if (num(u.get("active")) != 1) {
                    continue;
                }
                Map<String, Object> item = with(new LinkedHashMap<>(), "ID", u.get("id"));
                item.put("DepartmentID", dep.get("id"));
                item.put("DepartmentName", dep.get("name"));
                item.put("Name", u.get("name"));
                item.put("Mobile", u.get("telephone"));
                item.put("Telephone", text(u.get("officeTel")));
                item.put("Email", text(u.get("email")));
                item.put("PositionID", num(u.get("positionId")));
                item.put("PositionName", text(u.get("positionName")));
                item.put("Note", text(u.get("note")));
                staff.add(item);
            }
            if (!staff.isEmpty()) {
                Map<String, Object> group = with(new LinkedHashMap<>(), "DepartmentID", dep.get("id"));
                group.put("DepartmentName", dep.get("name"));
                group.put("Cnt", staff.size());
                group.put("DepartmentList", staff);
                groups.add(group);
            }
        }
        return with(c.ok(), "DepartmentRecord", groups);
    }

    /** The company's orders in the span (rejected ones don't count), a staff member's (authority 1) only their own. */
    private List<Map<String, Object>> orders(Call c, String[] span) {
        List<Map<String, Object>> orders = Store.span(store.where("sod", "companyId", c.companyId()), "datetime", span[0], span[1]);
        orders.removeIf(o -> num(o.get("approveState")) == 2);
        if (num(c.user.get("authority")) == 1) {
            orders = filter(orders, "salesmanId", c.userId());
        }
        if (!c.p("sod.salesmanId").isEmpty()) {
            orders = filter(orders, "salesmanId", c.p("sod.salesmanId"));
        }
        return orders;
    }

    /** The orders of the statistics' span and docType (-1 all). */
    private List<Map<String, Object>> ofType(Call c) {
        List<Map<String, Object>> orders = orders(c, Endpoints.span(c));
        if (num(c.p("docType")) > 0) {
            orders = filter(orders, "docType", c.p("docType"));
        }
        return orders;
    }

    /** Sorted by param.orderField, largest first for param.order 1, else smallest first. */
    private static List<Map<String, Object>> sorted(Call c, List<Map<String, Object>> list) {
        String field = c.p("param.orderField").isEmpty() ? "shouldPrice" : c.p("param.orderField");
        Comparator<Map<String, Object>> by = Comparator.comparingDouble(r -> real(r.get(field)));
        list.sort("1".equals(c.p("param.order")) ? by.reversed() : by);
        return list;
    }

    private static Map<String, Object> refunds(Map<String, Object> row) {
        row.put("totalRefundCount", 0);
        row.put("totalRefundSum", 0.0);
        if (row.containsKey("totalOrderAmount")) {
            row.put("totalRefundAmount", 0.0);
        }
        return row;
    }

    /** A department (0) or staff member (1) row of queryOrderReportByDepartment. */
    private static Map<String, Object> report(Map<String, Object> of, int type, List<Map<String, Object>> orders) {
        Map<String, Object> row = with(new LinkedHashMap<>(), "id", of.get("id"));
        row.put("name", of.get("name"));
        row.put("objectType", type);
        row.put("orderCount", orders.size());
        row.put("saleSum", sum(orders, "payment"));
        row.put("shouldPrice", sum(orders, "finalPrice"));
        return row;
    }

    /** The department and every department under it. */
    private List<Object> subtree(Object depId) {
        List<Object> ids = new ArrayList<>();
        ids.add(depId);
        for (Map<String, Object> child : store.where("department", "parentId", depId)) {
            ids.addAll(subtree(child.get("id")));
        }
        return ids;
    }

    /** An order as SaleOrderDoc reads it, with its lines when asked. */
    private Map<String, Object> doc(Map<String, Object> sod, boolean withLines) {
        Map<String, Object> doc = new LinkedHashMap<>(sod);
        doc.remove("details");
        doc.put("clientName", name("client", sod.get("clientId")));
        doc.put("salesmanName", name("user", sod.get("salesmanId")));
        doc.put("repertoryName", name("repertory", sod.get("repertoryId")));
        doc.put("approveUserName", name("user", sod.get("approveUserId")));
        Map<String, Object> client = store.one("client", "id", sod.get("clientId"));
        doc.put("telephone", client == null ? "" : client.get("mobile"));
        doc.put("typeAmount", lines(sod).size());
        doc.put("totalAmount", lines(sod).stream().mapToDouble(l -> real(l.get("amount"))).sum());
        if (withLines) {
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, Object> line : lines(sod)) {
                Map<String, Object> goods = store.one("goods", "id", line.get("goodsId"));
                Map<String, Object> d = with(new LinkedHashMap<>(), "goodsName", goods == null ? "" : goods.get("name"));
                d.put("spec", goods == null ? "" : goods.get("spec"));
                d.put("unitName", goods == null ? "" : goods.get("unitName"));
                d.put("price", real(line.get("price")));
                d.put("amount", real(line.get("amount")));
                d.put("totalPrice", real(line.get("totalPrice")));
                details.add(d);
            }
            doc.put("saleOrderDocDetails", details);
        }
        return doc;
    }

    private static void approve(Call c, Map<String, Object> sod, long state) {
        sod.put("approveState", state);
        sod.put("approveUserId", c.userId());
        sod.put("approveTime", System.currentTimeMillis() / 1000);
    }

    /** The visit's fields as AddComeVisitRecord / UpdateComeVisitRecord send them (Duration in minutes). */
    private static Map<String, Object> visit(Call c, Map<String, Object> visit) {
        visit.put("clientId", num(c.p("ClientID")));
        visit.put("visitTime", num(c.p("VisitTime")));
        visit.put("duration", real(c.p("Duration")));
        visit.put("roomType", c.p("RoomType"));
        visit.put("purTendency", num(c.p("PurTendency")));
        visit.put("grade", num(c.p("Grade")));
        visit.put("summary", c.p("Summary"));
        visit.put("picUrl", c.p("PicUrl"));
        return visit;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> sod) {
        Object details = sod.get("details");
        return details instanceof List ? (List<Map<String, Object>>) details : new ArrayList<>();
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> list, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : list) {
            if (same(r.get(field), value)) {
                found.add(r);
            }
        }
        return found;
    }

    private static double sum(List<Map<String, Object>> list, String field) {
        return list.stream().mapToDouble(r -> real(r.get(field))).sum();
    }

    private String name(String kind, Object id) {
        Map<String, Object> r = id == null ? null : store.one(kind, "id", id);
        return r == null ? "" : text(r.get("name"));
    }
}
