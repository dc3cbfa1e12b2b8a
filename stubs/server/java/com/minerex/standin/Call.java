package com.minerex.standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the company server as an endpoint sees it: its name, form fields (or multipart
 * parts), the logged-in user of its session and the base URL the client used.
 */
public final class Call {
    private static final Pattern INDEXED = Pattern.compile("(.+)\\[(\\d+)\\]\\.(.+)");

    public final String name;
    /** "http(s)://host:port/SmartWork/", for URLs the answer hands out. */
    public final String base;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    /** The session's user, or null, and the session's id. */
    public Map<String, Object> user;
    public String session;
    /** Set by an endpoint that logs a user in: the server then opens a session for this user. */
    public Map<String, Object> login;

    Call(String name, String base) {
        this.name = name;
        this.base = base;
    }

    /** The field's value, "" when absent. */
    public String p(String field) {
        String value = params.get(field);
        return value == null ? "" : value;
    }

    public long userId() {
        return user == null ? 0 : Store.num(user.get("id"));
    }

    public long companyId() {
        return user == null ? 0 : Store.num(user.get("companyId"));
    }

    /** Indexed fields "list[i].field" as one map per index, e.g. offlineReasonList[0].userId. */
    public List<Map<String, Object>> list(String listName) {
        Map<Integer, Map<String, Object>> items = new TreeMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            Matcher m = INDEXED.matcher(e.getKey());
            if (m.matches() && m.group(1).equals(listName)) {
                items.computeIfAbsent(Integer.valueOf(m.group(2)), i -> new LinkedHashMap<>()).put(m.group(3), e.getValue());
            }
        }
        return new ArrayList<>(items.values());
    }

    /** An answer with the result code under the key this endpoint's callers read. */
    public Map<String, Object> result(int code) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(resultKey(name), code);
        return answer;
    }

    public Map<String, Object> ok() {
        return result(0);
    }

    /** Old endpoints (PascalCase names) answer "ActionResult", newer ones "actionResult". */
    static String resultKey(String endpoint) {
        return Character.isUpperCase(endpoint.charAt(0)) ? "ActionResult" : "actionResult";
    }

    void readForm(String body) {
        if (body == null || body.isEmpty()) {
            return;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data as OkHttp's MultipartBody writes it. */
    void readMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String field = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(field, content);
                fileNames.put(field, fileName);
            } else if (field != null) {
                params.put(field, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String attribute) {
        Matcher m = Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
