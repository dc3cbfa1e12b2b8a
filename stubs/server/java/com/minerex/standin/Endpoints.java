package com.minerex.standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.minerex.standin.Store.num;
import static com.minerex.standin.Store.real;
import static com.minerex.standin.Store.text;

/**
 * The company server's endpoints, one entry each: name (as in HttpUrlBase + name) -> answer.
 * Answers are built from the store; the JSON keys are the ones the app's callers read.
 */
final class Endpoints {
    interface Endpoint {
        /** A Map or List (sent as JSON) or a String (sent as it is). */
        Object answer(Call c) throws Exception;
    }

    /** Endpoints that answer without a session (the rest answer result 16 without one). */
    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("queryIpWithToken", "queryRootMatchPackageList",
            "UserLoginWithCompany", "loginForH5", "queryPrivacyPolicy", "about.json", "queryTimeStamp", "UserLogout",
            "AddErrorReport", "batchAddOfflineReasonList", "queryRegGraphCodeConfig", "generatorGraphicVerificationCode", "SendCheckMessage", "verifyAuthCode", "companyCompleteReg", "ForgetPassWord"));

    final Map<String, Endpoint> map = new HashMap<>();
    final Store store;
    final StandInServer server;

    Endpoints(Store store, StandInServer server) {
        this.store = store;
        this.server = server;
        // the seed lists each user's modules; the store keeps them as userModule records
        for (Map<String, Object> user : store.all("user")) {
            Object modules = user.remove("modules");
            if (modules instanceof List) {
                int order = 0;
                for (Object moduleId : (List<?>) modules) {
                    Map<String, Object> um = new LinkedHashMap<>();
                    um.put("userId", user.get("id"));
                    um.put("moduleId", moduleId);
                    um.put("moduleOrder", ++order);
                    um.put("hidden", 0);
                    store.add("userModule", um);
                }
            }
        }
        loginEndpoints();
        mainScreenEndpoints();
        new RegisterEndpoints(this);
        new CheckEndpoints(this);
        new CheckSettingEndpoints(this);
        new CheckReviewEndpoints(this);
        new LocationEndpoints(this);
        new ReportEndpoints(this);
        new SaleEndpoints(this);
        new MineEndpoints(this);
        new SettingEndpoints(this);
        new LookupEndpoints(this);
    }

    private void loginEndpoints() {
        map.put("queryIpWithToken", c -> {
            Map<String, Object> company = company(c.p("companyIp.companyToken"));
            if (company == null) {
                return c.result(9);
            }
            Map<String, Object> ip = new LinkedHashMap<>();
            ip.put("companyToken", company.get("token"));
            ip.put("ip", server.host());
            ip.put("tcpPort", server.tcpPort());
            ip.put("httpType", 1);
            ip.put("httpsPort", server.httpsPort());
            Map<String, Object> answer = c.ok();
            answer.put("companyIp", ip);
            return answer;
        });
        map.put("queryRootMatchPackageList", c -> with(c.ok(), "rootMatchPackageList", store.all("rootMatchPackage")));
        map.put("UserLoginWithCompany", this::login);
        map.put("loginForH5", c -> {
            Map<String, Object> company = company(c.p("companyToken"));
            Map<String, Object> user = company == null ? null
                    : store.one("user", "companyId", company.get("id"), "telephone", c.p("telephone"));
            if (company == null || user == null) {
                return c.result(company == null ? 9 : 8);
            }
            if (!c.p("password").equalsIgnoreCase(text(user.get("password")))) {
                return c.result(7);
            }
            c.login = user;
            return with(c.ok(), "userId", user.get("id"));
        });
        map.put("queryCustomFormMenuList", c -> with(c.ok(), "customFormMenuList",
                store.where("formDef", "companyId", c.companyId())));
        map.put("queryCompanyModules", c -> {
            List<Map<String, Object>> modules = new ArrayList<>();
            for (Map<String, Object> m : store.all("module")) {
                modules.add(module(c, m, null));
            }
            return with(c.ok(), "modules", modules);
        });
        map.put("queryPrivacyPolicy", c -> {
            Map<String, Object> policy = store.all("privacyPolicy").get(0);
            Map<String, Object> answer = with(c.ok(), "privacyPolicyUrl", c.base + "privacyPolicy.html");
            return with(answer, "privacyPolicyVersions", text(policy.get("version")));
        });
        map.put("about.json", c -> store.all("about").get(0));
        map.put("queryTimeStamp", c -> with(c.ok(), "currentTime", System.currentTimeMillis() / 1000 + server.clockOffsetSeconds));
        map.put("UserLogout", c -> {
            if (c.session != null) {
                server.sessions.remove(c.session);
            }
            return c.ok();
        });
        map.put("AddErrorReport", c -> {
            Map<String, Object> report = new LinkedHashMap<>(c.params);
            report.put("time", System.currentTimeMillis() / 1000);
            store.add("errorReport", report);
            return c.ok();
        });
        map.put("addLocationInfoRecord", c -> {
            Map<String, Object> position = new LinkedHashMap<>();
            position.put("userId", c.userId());
            for (String field : new String[]{"lat", "lon", "accuracy"}) {
                position.put(field, real(c.p(field)));
            }
            for (String field : new String[]{"timestamp", "battery", "gpsstate"}) {
                position.put(field, num(c.p(field)));
            }
            position.put("address", c.p("address"));
            store.add("location", position);
            return c.ok();
        });
        map.put("batchAddOfflineReasonList", c -> {
            List<Map<String, Object>> reasons = c.list("offlineReasonList");
            for (Map<String, Object> reason : reasons) {
                reason.replaceAll((k, v) -> num(v));
                store.add("offlineReason", reason);
            }
            return reasons.isEmpty() ? c.result(1) : c.ok();
        });
        map.put("UploadPicture", c -> {
            String url = upload(c, "image/" + num(c.p("PicFolder")), c.p("PicType"));
            if (url == null) {
                return c.result(1);
            }
            return with(with(c.ok(), "PicUrl", url), "FullUrl", url);
        });
        map.put("UploadLogRecord", c -> {
            String url = upload(c, "logs", c.p("DocType"));
            return url == null ? c.result(1) : with(c.ok(), "LogUrl", url);
        });
    }

    /** What the main screen asks for: version, paid time, hotfix, today's data and the report cards. */
    private void mainScreenEndpoints() {
        map.put("GetClientVersionRecord", c -> {
            Map<String, Object> latest = null;
            for (Map<String, Object> v : store.where("clientVersion", "osType", c.p("OSType"))) {
                if (latest == null || newer(text(v.get("version")), text(latest.get("version")))) {
                    latest = v;
                }
            }
            if (latest == null) {
                return with(c.ok(), "NeedUpdate", 0);
            }
            Map<String, Object> a = with(c.ok(), "NeedUpdate", newer(text(latest.get("version")), c.p("Version")) ? 1 : 0);
            a.put("OSType", latest.get("osType"));
            a.put("Version", latest.get("version"));
            a.put("Level", latest.get("level"));
            a.put("Content", latest.get("content"));
            a.put("Url", url(c, latest.get("url")));
            return a;
        });
        map.put("queryCompanyRemainingTime", c -> {
            if (!Store.same(c.p("company.companyId"), c.companyId())) {
                return c.result(3);
            }
            LocalDate paidUntil = LocalDate.parse(text(store.one("company", "id", c.companyId()).get("paidUntil")));
            return with(c.ok(), "remainingTime", ChronoUnit.DAYS.between(LocalDate.now(), paidUntil));
        });
        map.put("modifyCompanyRegConfig", c -> {
            Map<String, Object> company = store.one("company", "id", c.p("companyBean.companyid"));
            if (company == null || !Store.same(company.get("id"), c.companyId())) {
                return c.result(3);
            }
            if (c.p("companyBean.softwareType").isEmpty()) {
                return c.result(1);
            }
            company.put("softwareType", num(c.p("companyBean.softwareType")));
            company.put("isRegConfig", num(c.p("companyBean.isRegConfig")));
            return c.ok();
        });
        // the shortcut screen asks for its own user's modules, the module grant screen names the user
        map.put("queryUserModules", c -> with(c.ok(), "userModuleList", userModules(c,
                c.p("userModule.userId").isEmpty() ? c.userId() : num(c.p("userModule.userId")))));
        map.put("updateUserModulesHidden", c -> {
            String[][] changes = {{"hiddenModules", "1"}, {"showModules", "0"}};
            for (String[] change : changes) {
                for (String moduleId : c.p(change[0]).split(",")) {
                    Map<String, Object> um = store.one("userModule", "userId", c.userId(), "moduleId", moduleId.trim());
                    if (um != null) {
                        um.put("hidden", num(change[1]));
                    }
                }
            }
            return c.ok();
        });
        map.put("queryH5HotfixConfigByVersion1", c -> {
            Map<String, Object> latest = null;
            for (Map<String, Object> h : store.where("h5Hotfix", "version1", c.p("hotfixConfig.version1"))) {
                if (latest == null || num(h.get("version2")) > num(latest.get("version2"))) {
                    latest = new LinkedHashMap<>(h);
                    latest.put("path", url(c, h.get("path")));
                }
            }
            return with(c.ok(), "hotfixConfig", latest);
        });
        map.put("updateUserHotfixVersion", c -> {
            Map<String, Object> user = store.one("user", "id", c.p("user.userid"), "companyId", c.companyId());
            if (user == null) {
                return c.result(1);
            }
            user.put("hotfixVersion1", num(c.p("user.version1")));
            user.put("hotfixVersion2", num(c.p("user.version2")));
            return c.ok();
        });
        map.put("addDevicePushToken", c -> {
            if (c.p("pushToken").isEmpty()) {
                return c.result(1);
            }
            c.user.put("pushToken", c.p("pushToken"));
            return c.ok();
        });
        map.put("queryUserDataToday", c -> {
            String[] day = today();
            Object id = c.userId();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("checkIn", checked(id, day, 0, null) ? 1 : 0);
            data.put("checkOut", checked(id, day, 1, null) ? 1 : 0);
            data.put("daily", records("dailyReport", "userId", id, day).isEmpty() ? 0 : 1);
            // 1: today's tasks are all done (state 0 is open)
            List<Map<String, Object>> tasks = records("task", "workId", id, day);
            data.put("task", !tasks.isEmpty() && tasks.stream().noneMatch(t -> num(t.get("state")) == 0) ? 1 : 0);
            data.put("visit", records("visit", "userId", id, day).isEmpty() ? 0 : 1);
            return with(c.ok(), "taskReport", data);
        });
        map.put("queryTodayCheckReport", c -> {
            String[] span = span(c);
            List<Map<String, Object>> team = team(c, c.userId());
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("userCnt", team.size());
            report.put("checkinCnt", users(team, id -> checked(id, span, 0, null)));
            report.put("checkoutCnt", users(team, id -> checked(id, span, 1, null)));
            report.put("lateCnt", users(team, id -> checked(id, span, 0, "latetime")));
            report.put("earlyCnt", users(team, id -> checked(id, span, 1, "earlytime")));
            report.put("gpsCnt", users(team, id -> checked(id, span, -1, "gps")));
            report.put("overCnt", users(team, id -> away("overtime", id, span)));
            report.put("vacationCnt", users(team, id -> away("vacation", id, span)));
            report.put("tripCnt", users(team, id -> away("trip", id, span)));
            Predicate<Object> absent = id -> away("vacation", id, span) || away("trip", id, span);
            report.put("notCheckinCnt", users(team, id -> !checked(id, span, 0, null) && !absent.test(id)));
            report.put("notCheckoutCnt", users(team, id -> !checked(id, span, 1, null) && !absent.test(id)));
            return with(c.ok(), "checkReport", report);
        });
        map.put("queryDepVisitData", c -> {
            String[] span = span(c);
            List<Map<String, Object>> team = team(c, c.p("userVisitCount.userId"));
            List<Map<String, Object>> visits = new ArrayList<>();
            for (Map<String, Object> u : team) {
                visits.addAll(records("visit", "userId", u.get("id"), span));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            long clients = 0;
            long missed = 0;
            for (Map<String, Object> u : team) {
                List<Map<String, Object>> own = store.where("client", "clientManagerId", u.get("id"));
                long miss = own.stream().filter(k -> visits.stream().noneMatch(v -> Store.same(v.get("clientId"), k.get("id")))).count();
                Map<String, Object> row = with(with(new LinkedHashMap<>(), "userId", u.get("id")), "userName", u.get("name"));
                row.put("visitCount", records("visit", "userId", u.get("id"), span).size());
                row.put("missedVisitCount", miss);
                list.add(row);
                clients += own.size();
                missed += miss;
            }
            Map<String, Object> a = with(c.ok(), "totalClientCnt", clients);
            a.put("visitClientCnt", clients - missed);
            a.put("visitTotalCount", visits.size());
            a.put("missTotalCount", missed);
            return with(a, "userVisitList", list);
        });
        map.put("queryClientCntByDay", c -> {
            String[] span = span(c);
            List<Map<String, Object>> team = team(c, c.p("userVisitCount.userId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (LocalDate d = date(span[0]); !d.isAfter(date(span[1])); d = d.plusDays(1)) {
                String[] day = day(d);
                int n = team.stream().mapToInt(u -> records("client", "clientManagerId", u.get("id"), day).size()).sum();
                list.add(with(with(new LinkedHashMap<>(), "dayInfo", d.toString()), "clientCnt", n));
            }
            return with(c.ok(), "clientInfoList", list);
        });
        map.put("queryDailyInfo", c -> {
            String[] span = span(c);
            List<Map<String, Object>> team = team(c, c.userId());
            long submitted = users(team, id -> !records("dailyReport", "userId", id, span).isEmpty());
            return with(with(c.ok(), "submitCnt", submitted), "unSubmitCnt", team.size() - submitted);
        });
        map.put("queryUserTaskCntList", c -> {
            String[] span = span(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : team(c, c.userId())) {
                Map<String, Object> row = with(new LinkedHashMap<>(), "userName", u.get("name"));
                list.add(with(row, "taskCount", Store.span(store.where("task", "workId", u.get("id")), "assignTime", span[0], span[1]).size()));
            }
            return with(c.ok(), "userTaskList", list);
        });
    }

    /** The user (of the caller's company) and the staff they manage, as the "manage" records list them. */
    List<Map<String, Object>> team(Call c, Object userId) {
        List<Map<String, Object>> team = store.where("user", "id", userId, "companyId", c.companyId());
        for (Map<String, Object> m : store.where("manage", "manageId", userId)) {
            team.addAll(store.where("user", "id", m.get("userId"), "companyId", c.companyId()));
        }
        return team;
    }

    /** How many of the users pass the test (given the user's id). */
    static long users(List<Map<String, Object>> team, Predicate<Object> test) {
        return team.stream().filter(u -> test.test(u.get("id"))).count();
    }

    /** The records of a kind that belong to the user and have their "timestamp" in the span. */
    List<Map<String, Object>> records(String kind, String userField, Object userId, String[] span) {
        return Store.span(store.where(kind, userField, userId), "timestamp", span[0], span[1]);
    }

    /** Whether the user checked (recordType type, -1 any) in the span, with flag > 0 when a flag is named. */
    boolean checked(Object userId, String[] span, int type, String flag) {
        return records("checkRecord", "userId", userId, span).stream().anyMatch(r -> (type < 0 || num(r.get("recordType")) == type)
                && (flag == null || num(r.get(flag)) > 0));
    }

    /** Whether an approved (statement 0) overtime, vacation or trip of the user overlaps the span. */
    boolean away(String kind, Object userId, String[] span) {
        return !store.find(kind, r -> Store.same(r.get("userId"), userId) && num(r.get("statement")) == 0
                && num(r.get("startTime")) <= num(span[1]) && num(r.get("endTime")) >= num(span[0])).isEmpty();
    }

    /** The call's param.stime..param.etime (Unix seconds), or today when it sends neither. */
    static String[] span(Call c) {
        return c.p("param.stime").isEmpty() && c.p("param.etime").isEmpty() ? today()
                : new String[]{c.p("param.stime"), c.p("param.etime")};
    }

    static String[] today() {
        return day(LocalDate.now());
    }

    static String[] day(LocalDate d) {
        long start = d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return new String[]{String.valueOf(start), String.valueOf(start + 86399)};
    }

    static LocalDate date(String seconds) {
        return Instant.ofEpochSecond(num(seconds)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Whether version a ("1.2.3") is newer than b. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = (i < x.length ? num(x[i]) : 0) - (i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    /** A stored path as a URL the app can fetch ("" stays ""); the app hands pictures back as "image/...". */
    static String url(Call c, Object path) {
        String p = text(path);
        return p.isEmpty() || p.contains("://") ? p : c.base + (p.startsWith("image/") ? "files/" : "") + p;
    }

    /** UserLoginWithCompany: the account checks in the order the app's codes name them. */
    private Object login(Call c) {
        Map<String, Object> company;
        Map<String, Object> user;
        String password = c.p("Password");
        if (c.p("CompanyToken").isEmpty()) {
            // without a company token the phone alone names the account
            user = store.one("user", "telephone", c.p("Telephone"));
            if (user == null || !password.equalsIgnoreCase(text(user.get("password")))) {
                return c.result(10);
            }
            company = store.one("company", "id", user.get("companyId"));
        } else {
            company = company(c.p("CompanyToken"));
            if (company == null) {
                return c.result(9);
            }
            user = store.one("user", "companyId", company.get("id"), "telephone", c.p("Telephone"));
            if (user == null) {
                return c.result(8);
            }
            if (!password.equalsIgnoreCase(text(user.get("password")))) {
                return c.result(7);
            }
        }
        if (num(user.get("active")) != 1) {
            return c.result(48);
        }
        if (LocalDate.now().isAfter(LocalDate.parse(text(company.get("paidUntil"))))) {
            return c.result(45);
        }
        if (num(company.get("trial")) == 1) {
            long rank = store.find("user", u -> Store.same(u.get("companyId"), company.get("id"))
                    && num(u.get("id")) <= num(user.get("id"))).size();
            if (rank > num(company.get("userLimit"))) {
                return c.result(43);
            }
        }
        if (num(company.get("balance")) <= 0) {
            return c.result(77);
        }
        if ("1".equals(c.p("isRoot")) && num(company.get("allowRoot")) != 1) {
            return c.result(89);
        }
        String device = c.p("DeviceToken");
        String bound = text(user.get("deviceToken"));
        if (num(user.get("isBind")) == 1 && !bound.isEmpty() && !bound.equals(device)) {
            return c.result(33);
        }
        if (num(user.get("isBind")) == 1 && bound.isEmpty()) {
            for (Map<String, Object> other : store.where("user", "companyId", company.get("id"), "deviceToken", device)) {
                if (other != user && num(other.get("isBind")) == 1) {
                    return with(c.result(35), "errContent", "此设备已绑定账号" + other.get("name") + "，请联系贵公司管理员解除绑定");
                }
            }
        }
        if (bound.isEmpty()) {
            user.put("deviceToken", device);
            user.put("bindMobileModel", c.p("bindMobileModel"));
        }
        user.put("clientVersion", c.p("ClientVersion"));
        user.put("deviceInfo", c.p("DeviceInfo"));
        c.login = user;
        return profile(c, company, user);
    }

    /** The logged-in user's profile as LoginActivity and LoginIntentService store it. */
    private Map<String, Object> profile(Call c, Map<String, Object> company, Map<String, Object> user) {
        Object userId = user.get("id");
        Map<String, Object> group = store.one("checkGroup", "id", user.get("checkGroupId"));
        Map<String, Object> location = store.one("locationConfig", "configUserId", userId);
        if (location == null) {
            location = store.one("locationConfig", "companyId", company.get("id"), "configUserId", 0);
        }
        Map<String, Object> a = c.ok();
        a.put("CompanyToken", company.get("token"));
        a.put("CompanyID", company.get("id"));
        a.put("CompanyName", company.get("name"));
        a.put("UserID", userId);
        a.put("Name", user.get("name"));
        a.put("Telephone", user.get("telephone"));
        a.put("UserPic", url(c, user.get("userPic")));
        a.put("Authority", user.get("authority"));
        a.put("DepartmentId", user.get("departmentId"));
        a.put("isDepManager", store.where("department", "managerId", userId).isEmpty() ? 0 : 1);
        a.put("IsUpload", num(user.get("isUpload")));
        a.put("isGuideMobileRead", num(user.get("isGuideMobileRead")));
        a.put("teamTalkUserId", userId);
        Object softwareType = user.containsKey("softwareType") ? user.get("softwareType") : company.get("softwareType");
        a.put("SoftwareType", softwareType);
        a.put("CompanySoftwareType", company.get("softwareType"));
        a.put("IsRegConfig", company.get("isRegConfig"));
        a.put("CompanyConfig", company.get("config"));
        a.put("Onduty", group != null ? group.get("onduty") : user.get("onduty"));
        a.put("OffWork", group != null ? group.get("offwork") : user.get("offwork"));
        a.put("WorkWeek", group != null ? group.get("workweek") : user.get("workweek"));
        if (group != null) {
            Map<String, Object> checkGroup = new LinkedHashMap<>(group);
            List<Map<String, Object>> places = new ArrayList<>();
            for (Object placeId : (List<?>) group.getOrDefault("placeIds", new ArrayList<>())) {
                places.add(store.one("checkPlace", "id", placeId));
            }
            checkGroup.remove("placeIds");
            checkGroup.put("checkPlaceList", places);
            a.put("CheckGroup", checkGroup);
            a.put("workScheduleList", store.where("workSchedule", "userId", userId));
        }
        a.put("companyHolidayList", store.where("holiday", "companyId", company.get("id")));
        if (location != null) {
            a.put("LocationConfig", location);
            a.put("Period", ((Map<?, ?>) location.get("config")).get("locInterval"));
        } else {
            a.put("Period", 0);
        }
        List<Map<String, Object>> authorities = new ArrayList<>();
        Map<String, Object> role = store.one("role", "id", user.get("roleId"));
        for (Object code : role == null ? new ArrayList<>() : (List<?>) role.get("authorityIds")) {
            authorities.add(with(new LinkedHashMap<>(), "authorityId", code));
        }
        a.put("RoleAuthorityList", authorities);
        a.put("Modules", userModules(c, userId));
        return a;
    }

    /** The user's modules (userModule records) as ModuleBean reads them. */
    List<Map<String, Object>> userModules(Call c, Object userId) {
        List<Map<String, Object>> modules = new ArrayList<>();
        for (Map<String, Object> um : store.where("userModule", "userId", userId)) {
            Map<String, Object> m = store.one("module", "moduleId", um.get("moduleId"));
            if (m != null) {
                modules.add(module(c, m, um));
            }
        }
        return modules;
    }

    /** A module as ModuleBean reads it; with a userModule, as that user has it. */
    static Map<String, Object> module(Call c, Map<String, Object> m, Map<String, Object> um) {
        Map<String, Object> bean = new LinkedHashMap<>(m);
        String icon = text(m.get("icon"));
        bean.put("icon", icon.isEmpty() || icon.contains("://") ? icon : c.base + icon);
        if (um != null) {
            bean.put("id", um.get("id"));
            bean.put("userId", um.get("userId"));
            bean.put("hidden", um.get("hidden"));
            bean.put("moduleOrder", um.get("moduleOrder"));
        }
        return bean;
    }

    /** Keeps the call's "File" part under files/<folder>/ and returns the URL that serves it. */
    String upload(Call c, String folder, String type) {
        byte[] content = c.files.get("File");
        if (content == null) {
            return null;
        }
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("userId", c.userId());
        file.put("name", c.fileNames.get("File"));
        file.put("size", content.length);
        file.put("time", System.currentTimeMillis() / 1000);
        store.add("file", file);
        String path = "files/" + folder + "/" + file.get("id") + "." + (type.isEmpty() ? "bin" : type);
        file.put("path", path);
        server.files.put(path, content);
        return c.base + path;
    }

    Map<String, Object> company(String token) {
        for (Map<String, Object> company : store.all("company")) {
            if (text(company.get("token")).equalsIgnoreCase(token.trim())) {
                return company;
            }
        }
        return null;
    }

    static Map<String, Object> with(Map<String, Object> answer, String key, Object value) {
        answer.put(key, value);
        return answer;
    }
}
