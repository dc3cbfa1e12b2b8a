package com.minerex.standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.minerex.standin.Endpoints.with;
import static com.minerex.standin.Store.num;
import static com.minerex.standin.Store.text;

/**
 * The company server's endpoints for registering a company and resetting a password by SMS, answered from the store.
 * The SMS gateway is played by "sms" records (printed as they are sent); slider puzzles are "graphicCode" records
 * keeping the gap's x; the registration rules (trial time, limits, SMS validity) come from the "regConfig" record.
 */
final class RegisterEndpoints {
    /** Size of the puzzle's background and of its piece, in picture pixels. */
    static final int WIDTH = 280;
    static final int HEIGHT = 150;
    static final int PIECE = 50;
    /** How far (picture pixels) the slider may stop from the gap. */
    static final int TOLERANCE = 4;

    private final Endpoints e;
    private final Store store;
    private final Random random = new Random();

    RegisterEndpoints(Endpoints e) {
        this.e = e;
        this.store = e.store;
        e.map.put("queryRegGraphCodeConfig", c -> with(c.ok(), "needGraphCode", num(config().get("needGraphCode"))));
        e.map.put("generatorGraphicVerificationCode", c -> {
            Map<String, Object> puzzle = puzzle(c, "");
            Map<String, Object> code = with(new LinkedHashMap<>(), "id", puzzle.get("id"));
            code.put("picurl", c.base + puzzle.get("path"));
            return with(with(c.ok(), "graphicCode", code), "sliderImageGenerateResult", puzzle.get("answer"));
        });
        e.map.put("SendCheckMessage", this::sendCheckMessage);
        e.map.put("verifyAuthCode", c -> {
            List<Map<String, Object>> sent = store.where("sms", "category", 0, "code", c.p("authCode"));
            if (c.p("authCode").isEmpty() || sent.isEmpty()) {
                return c.result(-11);
            }
            Map<String, Object> sms = sent.get(sent.size() - 1);
            if (num(sms.get("used")) == 1 || expired(sms)) {
                return c.result(-12);
            }
            sms.put("verified", 1);
            return c.ok();
        });
        e.map.put("companyCompleteReg", this::completeRegistration);
        e.map.put("ForgetPassWord", c -> {
            List<Map<String, Object>> users = store.where("user", "telephone", c.p("Mobile"));
            if (users.isEmpty()) {
                return c.result(8);
            }
            Map<String, Object> sms = lastSms(c.p("Mobile"), 1);
            if (sms == null || !text(sms.get("code")).equals(c.p("IdCode")) || num(sms.get("used")) == 1 || expired(sms)) {
                if (sms != null) {
                    sms.put("tries", num(sms.get("tries")) + 1);
                }
                return c.result(33);
            }
            if (!c.p("NewPassWord").matches("[0-9a-fA-F]{32}")) {
                return c.result(1);
            }
            sms.put("used", 1);
            for (Map<String, Object> user : users) {
                user.put("password", c.p("NewPassWord").toLowerCase());
            }
            return c.ok();
        });
    }

    /** Category 0 (registration: phone rules, then the slider puzzle) or 1 (reset: an account's phone); then the SMS. */
    private Object sendCheckMessage(Call c) throws Exception {
        String mobile = c.p("Mobile");
        int category = (int) num(c.p("Category"));
        if (!mobile.matches("1\\d{10}")) {
            return c.result(81);
        }
        if (category == 1) {
            if (store.where("user", "telephone", mobile).isEmpty()) {
                return c.result(8);
            }
        } else {
            Object refused = phoneRefused(c, mobile);
            if (refused != null) {
                return refused;
            }
            if ("true".equals(c.p("needGraphicVerificationCode"))) {
                if (!c.params.containsKey("sliderImageParam.xPos")) {
                    return with(c.result(53), "sliderImageGenerateResult", puzzle(c, mobile).get("answer"));
                }
                Map<String, Object> puzzle = null;
                if (!c.p("GraphicCodeId").isEmpty()) {
                    puzzle = store.one("graphicCode", "id", c.p("GraphicCodeId"));
                } else {
                    List<Map<String, Object>> shown = store.where("graphicCode", "mobile", mobile);
                    puzzle = shown.isEmpty() ? null : shown.get(shown.size() - 1);
                }
                if (puzzle == null || num(puzzle.get("used")) == 1
                        || System.currentTimeMillis() / 1000 - num(puzzle.get("time")) > 300) {
                    return c.result(84);
                }
                puzzle.put("used", 1);
                puzzle.put("xPos", num(c.p("sliderImageParam.xPos")));
                if (Math.abs(num(c.p("sliderImageParam.xPos")) - num(puzzle.get("x"))) > TOLERANCE) {
                    return c.result(85);
                }
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        Map<String, Object> sms = new LinkedHashMap<>();
        sms.put("mobile", mobile);
        sms.put("category", category);
        sms.put("code", code);
        sms.put("content", "【老板助手】您的验证码是" + code + "，" + num(config().get("smsValidMinutes"))
                + "分钟内有效，请勿泄露。" + (category == 0 ? "（企业注册）" : "（找回密码）"));
        sms.put("time", System.currentTimeMillis() / 1000);
        sms.put("used", 0);
        sms.put("verified", 0);
        store.add("sms", sms);
        System.out.println("stand-in SMS to " + mobile + ": " + sms.get("content"));
        return c.ok();
    }

    /** 50 when the phone has registered 3 companies already, 11 when it has an account; else null. */
    private Object phoneRefused(Call c, String mobile) {
        if (store.where("company", "contactNum", mobile).size() >= 3) {
            return c.result(50);
        }
        if (!store.where("user", "telephone", mobile).isEmpty()) {
            return c.result(11);
        }
        return null;
    }

    /** The company, its first department and role, and its super-admin with every authority and module. */
    private Object completeRegistration(Call c) throws Exception {
        String phone = c.p("contactNum");
        Map<String, Object> sms = lastSms(phone, 0);
        if (sms == null || num(sms.get("verified")) != 1 || num(sms.get("used")) == 1 || expired(sms)) {
            return c.result(1);
        }
        for (String field : new String[]{"companyName", "companyToken", "contactName", "password", "area"}) {
            if (c.p(field).trim().isEmpty()) {
                return c.result(1);
            }
        }
        if (e.company(c.p("companyToken")) != null) {
            return c.result(49);
        }
        Object refused = phoneRefused(c, phone);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> cfg = config();
        Map<String, Object> company = new LinkedHashMap<>();
        company.put("token", c.p("companyToken").trim());
        company.put("name", c.p("companyName").trim());
        company.put("area", c.p("area"));
        company.put("areaCode", c.p("areaCode"));
        company.put("contactName", c.p("contactName"));
        company.put("contactNum", phone);
        company.put("softwareType", cfg.get("softwareType"));
        company.put("isRegConfig", 0);
        company.put("paidUntil", LocalDate.now().plusDays(num(cfg.get("trialDays"))).toString());
        company.put("trial", 1);
        company.put("userLimit", cfg.get("trialUserLimit"));
        company.put("balance", cfg.get("trialBalance"));
        company.put("allowRoot", 0);
        company.put("config", with(with(new LinkedHashMap<>(), "printPictureUrl", ""), "isShowTaskCnt", 1));
        company.put("regSource", num(c.p("regSource")));
        company.put("androidMarkType", c.p("androidMarkType"));
        company.put("regTime", System.currentTimeMillis() / 1000);
        store.add("company", company);
        Object companyId = company.get("id");

        Map<String, Object> department = new LinkedHashMap<>();
        department.put("companyId", companyId);
        department.put("name", company.get("name"));
        department.put("parentId", 0);
        store.add("department", department);

        Set<Object> codes = new LinkedHashSet<>();
        for (Map<String, Object> role : store.all("role")) {
            for (Object code : (List<?>) role.getOrDefault("authorityIds", new ArrayList<>())) {
                codes.add(num(code));
            }
        }
        Map<String, Object> role = new LinkedHashMap<>();
        role.put("companyId", companyId);
        role.put("name", "超级管理员");
        role.put("authorityIds", new ArrayList<>(codes));
        store.add("role", role);

        String password = c.p("password").trim();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("companyId", companyId);
        user.put("name", c.p("contactName").trim());
        user.put("telephone", phone);
        user.put("password", md5(password));
        user.put("socketPassword", md5(password + "1"));
        user.put("departmentId", department.get("id"));
        user.put("authority", 2);
        user.put("roleId", role.get("id"));
        user.put("active", 1);
        user.put("isBind", 0);
        user.put("isGuideMobileRead", 0);
        user.put("onduty", cfg.get("onduty"));
        user.put("offwork", cfg.get("offwork"));
        user.put("workweek", cfg.get("workweek"));
        store.add("user", user);
        department.put("managerId", user.get("id"));

        int order = 0;
        for (Map<String, Object> module : store.all("module")) {
            if (num(module.get("pay")) == 0) {
                Map<String, Object> um = new LinkedHashMap<>();
                um.put("userId", user.get("id"));
                um.put("moduleId", module.get("moduleId"));
                um.put("moduleOrder", ++order);
                um.put("hidden", 0);
                store.add("userModule", um);
            }
        }
        sms.put("used", 1);
        return c.ok();
    }

    /**
     * A new slider puzzle: a background with a gap at a random x and the piece that fills it, both PNGs drawn here,
     * kept as a graphicCode record (the x stays on the server). "answer" holds what the app is sent.
     */
    private Map<String, Object> puzzle(Call c, String mobile) throws Exception {
        int x = PIECE + 20 + random.nextInt(WIDTH - 2 * PIECE - 30);
        int y = 10 + random.nextInt(HEIGHT - PIECE - 20);
        BufferedImage background = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = background.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(random.nextFloat(), 0.45f, 0.85f),
                WIDTH, HEIGHT, Color.getHSBColor(random.nextFloat(), 0.45f, 0.65f)));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new Color(255, 255, 255, 90));
        for (int i = 0; i < 5; i++) {
            int r = 20 + random.nextInt(40);
            g.fillOval(random.nextInt(WIDTH), random.nextInt(HEIGHT), r, r);
        }
        g.dispose();
        BufferedImage piece = new BufferedImage(PIECE, PIECE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D p = piece.createGraphics();
        p.drawImage(background.getSubimage(x, y, PIECE, PIECE), 0, 0, null);
        p.setColor(Color.WHITE);
        p.setStroke(new BasicStroke(3));
        p.drawRect(1, 1, PIECE - 3, PIECE - 3);
        p.dispose();
        Graphics2D gap = background.createGraphics();
        gap.setColor(new Color(0, 0, 0, 140));
        gap.fillRect(x, y, PIECE, PIECE);
        gap.setColor(Color.WHITE);
        gap.drawRect(x, y, PIECE - 1, PIECE - 1);
        gap.dispose();

        Map<String, Object> record = new LinkedHashMap<>();
        record.put("mobile", mobile);
        record.put("x", x);
        record.put("y", y);
        record.put("width", WIDTH);
        record.put("height", HEIGHT);
        record.put("piece", PIECE);
        record.put("time", System.currentTimeMillis() / 1000);
        record.put("used", 0);
        store.add("graphicCode", record);
        byte[] png = png(background);
        String path = "files/graphicCode/" + record.get("id") + ".png";
        e.server.files.put(path, png);
        record.put("path", path);

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("backgroundImage", Base64.getEncoder().encodeToString(png));
        answer.put("sliderImage", Base64.getEncoder().encodeToString(png(piece)));
        answer.put("yPos", y);
        Map<String, Object> shown = new LinkedHashMap<>(record);
        shown.put("answer", answer);
        return shown;
    }

    /** The phone's last SMS of the category, or null. */
    private Map<String, Object> lastSms(String mobile, int category) {
        List<Map<String, Object>> sent = store.where("sms", "mobile", mobile, "category", category);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    private boolean expired(Map<String, Object> sms) {
        return System.currentTimeMillis() / 1000 - num(sms.get("time")) > num(config().get("smsValidMinutes")) * 60;
    }

    private Map<String, Object> config() {
        return store.all("regConfig").get(0);
    }

    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
