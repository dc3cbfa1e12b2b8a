package com.minerex.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.minerex.standin.Endpoints.with;
import static com.minerex.standin.Store.num;

/** The company server's endpoints for company settings: modules, managers, device binding and lookup lists, answered from the store. */
final class SettingEndpoints {
    private final Store store;

    SettingEndpoints(Endpoints e) {
        store = e.store;
        bindingEndpoints(e.map);
        manageEndpoints(e.map);
        moduleEndpoints(e.map);
    }

    /** The company's staff as the staff pickers read them (UserInfo). */
    private List<Map<String, Object>> staffRows(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> u : store.where("user", "companyId", c.companyId())) {
            Map<String, Object> department = store.one("department", "id", u.get("departmentId"));
            Map<String, Object> row = with(with(new LinkedHashMap<>(), "userid", u.get("id")), "name", u.get("name"));
            row.put("departmentId", u.get("departmentId"));
            row.put("departmentName", department == null ? "" : department.get("name"));
            row.put("isBind", num(u.get("isBind")));
            rows.add(row);
        }
        return rows;
    }

    /** Which modules each user is granted: the "userModule" records. */
    private void moduleEndpoints(Map<String, Endpoints.Endpoint> map) {
        map.put("queryUserListForUserModule", c -> with(c.ok(), "rows", staffRows(c)));
        map.put("authorizeUsersModules", c -> {
            List<String> granted = java.util.Arrays.asList(c.p("modules").split(","));
            for (String userId : c.p("userIds").split(",")) {
                if (store.one("user", "id", userId, "companyId", c.companyId()) == null) {
                    continue;
                }
                long order = 0;
                for (Map<String, Object> um : store.where("userModule", "userId", userId)) {
                    if (granted.stream().noneMatch(id -> Store.same(id, um.get("moduleId")))) {
                        store.delete("userModule", um.get("id"));
                    }
                    order = Math.max(order, num(um.get("moduleOrder")));
                }
                for (String moduleId : granted) {
                    if (store.one("module", "moduleId", moduleId) != null && store.one("userModule", "userId", userId, "moduleId", moduleId) == null) {
                        Map<String, Object> um = with(with(new LinkedHashMap<>(), "userId", num(userId)), "moduleId", num(moduleId));
                        store.add("userModule", with(with(um, "moduleOrder", ++order), "hidden", 0));
                    }
                }
            }
            return c.ok();
        });
    }

    /** Who manages whom: the "manage" records, which the report and review screens follow. */
    private void manageEndpoints(Map<String, Endpoints.Endpoint> map) {
        map.put("GetAllManageID", c -> {
            List<Map<String, Object>> managers = new ArrayList<>();
            for (Map<String, Object> u : store.find("user", u -> Store.same(u.get("companyId"), c.companyId()) && num(u.get("authority")) > 1)) {
                managers.add(with(with(new LinkedHashMap<>(), "UserID", u.get("id")), "UserName", u.get("name")));
            }
            return with(c.ok(), "ManageIDList", managers);
        });
        map.put("GetAllUserID", c -> {
            List<Map<String, Object>> staff = new ArrayList<>();
            for (Map<String, Object> u : store.where("user", "companyId", c.companyId())) {
                if (!Store.same(u.get("id"), c.p("ManageID"))) {
                    Map<String, Object> row = with(with(new LinkedHashMap<>(), "UserID", u.get("id")), "UserName", u.get("name"));
                    staff.add(with(row, "IsManaged", store.one("manage", "manageId", c.p("ManageID"), "userId", u.get("id")) == null ? 0 : 1));
                }
            }
            return with(c.ok(), "UserIDList", staff);
        });
        map.put("UpdateAuthorityRecord", c -> {
            Map<String, Object> manager = store.one("user", "id", c.p("ManageID"), "companyId", c.companyId());
            if (manager == null) {
                return c.result(1);
            }
            for (String id : c.p("AddUsers").split(",")) {
                if (store.one("user", "id", id, "companyId", c.companyId()) != null && store.one("manage", "manageId", manager.get("id"), "userId", id) == null) {
                    store.add("manage", with(with(new LinkedHashMap<>(), "manageId", manager.get("id")), "userId", num(id)));
                }
            }
            for (String id : c.p("DeleteUsers").split(",")) {
                for (Map<String, Object> m : store.where("manage", "manageId", manager.get("id"), "userId", id)) {
                    store.delete("manage", m.get("id"));
                }
            }
            return c.ok();
        });
    }

    /** Which staff are bound to one device, and clearing a user's device. */
    private void bindingEndpoints(Map<String, Endpoints.Endpoint> map) {
        map.put("queryUserListForBindSettings", c -> with(c.ok(), "rows", staffRows(c)));
        map.put("updateUsersBind", c -> {
            for (String[] change : new String[][]{{"bindUserIds", "1"}, {"debindUserIds", "0"}}) {
                for (String id : c.p(change[0]).split(",")) {
                    Map<String, Object> u = store.one("user", "id", id, "companyId", c.companyId());
                    if (u != null) {
                        u.put("isBind", num(change[1]));
                    }
                }
            }
            return c.ok();
        });
        map.put("SetNullDeviceToken", c -> {
            Map<String, Object> u = store.one("user", "id", c.p("UserID"), "companyId", c.companyId());
            if (u == null) {
                return c.result(1);
            }
            u.put("deviceToken", "");
            return c.ok();
        });
    }
}
