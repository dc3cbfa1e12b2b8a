package com.minerex.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.minerex.standin.Endpoints.url;
import static com.minerex.standin.Endpoints.with;
import static com.minerex.standin.Store.num;
import static com.minerex.standin.Store.text;

/** The company server's endpoints for the 我的 tab: profile, password, account, feedback and log, answered from the store. */
final class MineEndpoints {
    MineEndpoints(Endpoints e) {
        Store store = e.store;
        // a portrait (UploadPicForFull, folder 3) answers PicUrl in its short form "image/...", which
        // UpdateUserInfo takes back, and FullUrl, the address that serves it
        Endpoints.Endpoint pictures = e.map.get("UploadPicture");
        e.map.put("UploadPicture", c -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> answer = (Map<String, Object>) pictures.answer(c);
            if (num(c.p("PicFolder")) == 3 && answer.get("PicUrl") != null) {
                String url = text(answer.get("PicUrl"));
                answer.put("PicUrl", url.substring(url.lastIndexOf("image/")));
            }
            return answer;
        });
        e.map.put("GetUserInfo", c -> {
            Map<String, Object> user = store.one("user", "id", c.p("UserID"), "companyId", c.companyId());
            if (user == null) {
                return c.result(1);
            }
            Map<String, Object> company = store.one("company", "id", user.get("companyId"));
            Map<String, Object> department = store.one("department", "id", user.get("departmentId"));
            Map<String, Object> position = store.one("position", "id", user.get("positionId"));
            Map<String, Object> a = c.ok();
            a.put("UserName", user.get("telephone"));
            a.put("Name", user.get("name"));
            a.put("UserPic", url(c, user.get("userPic")));
            a.put("CompanyName", company.get("name"));
            a.put("CompanyID", user.get("companyId"));
            a.put("Email", text(user.get("email")));
            a.put("AreaName", text(user.get("area")));
            a.put("Telephone", user.get("telephone"));
            a.put("Sex", num(user.get("sex")));
            a.put("Authority", user.get("authority"));
            a.put("IsDepManager", store.where("department", "managerId", user.get("id")).isEmpty() ? 0 : 1);
            a.put("Mobile", text(user.get("mobile")));
            a.put("DepartmentId", user.get("departmentId"));
            a.put("DepartmentName", department == null ? "" : department.get("name"));
            a.put("PositionId", num(user.get("positionId")));
            a.put("PositionName", position == null ? "" : position.get("name"));
            return a;
        });
        // the caller's own profile; the account (Telephone) is not changed here
        e.map.put("UpdateUserInfo", c -> {
            if (!Store.same(c.p("CompanyID"), c.companyId())) {
                return c.result(3);
            }
            String email = c.p("Email").trim();
            if (!email.isEmpty() && !store.find("user", u -> u != c.user && email.equalsIgnoreCase(text(u.get("email")))).isEmpty()) {
                return c.result(22);
            }
            Map<String, Object> changes = new LinkedHashMap<>();
            changes.put("name", c.p("Name"));
            changes.put("sex", num(c.p("Sex")));
            changes.put("mobile", c.p("Mobile"));
            changes.put("email", email);
            changes.put("area", c.p("Area"));
            String pic = c.p("UserPic");
            changes.put("userPic", pic.isEmpty() ? "" : url(c, "files/" + pic));
            store.update("user", c.userId(), changes);
            return c.ok();
        });
        e.map.put("ModifyUserPassword", c -> {
            if (!Store.same(c.p("UserID"), c.userId())) {
                return c.result(3);
            }
            if (c.p("NewPassword").isEmpty()) {
                return c.result(1);
            }
            // the screen names 15 (password change failed) as the wrong old password
            if (!c.p("OldPassword").equalsIgnoreCase(text(c.user.get("password")))) {
                return c.result(15);
            }
            c.user.put("password", c.p("NewPassword").toLowerCase());
            return c.ok();
        });
        // the account is kept as a record but cancelled: it can't log in any more
        e.map.put("cancelUser", c -> {
            c.user.put("active", 0L);
            c.user.put("cancelled", 1L);
            c.user.put("cancelTime", System.currentTimeMillis() / 1000);
            e.server.sessions.remove(c.session);
            return c.ok();
        });
        e.map.put("AddFeedBack", c -> {
            if (!Store.same(c.p("UserID"), c.userId())) {
                return c.result(3);
            }
            if (c.p("Content").trim().isEmpty()) {
                return c.result(1);
            }
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("userId", c.userId());
            feedback.put("companyId", c.companyId());
            feedback.put("content", c.p("Content"));
            feedback.put("grade", num(c.p("Grade")));
            feedback.put("timestamp", System.currentTimeMillis() / 1000);
            store.add("feedback", feedback);
            return c.ok();
        });
    }
}
