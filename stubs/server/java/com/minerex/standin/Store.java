package com.minerex.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's records, in memory: a list of maps per kind ("user", "department", ...),
 * seeded from seed.json and then each seed-*.json beside it (by name). Every record has a numeric "id".
 * A seed value "day-1 09:25" is a time relative to the day the server starts (yesterday at 09:25), kept
 * as Unix seconds, so seeded records stay inside the screens' recent spans; "2027-01-01 00:00" is that
 * calendar day's time. Both are in the machine's time zone.
 */
public final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private static final Pattern SEED_TIME = Pattern.compile("(?:day([+-]\\d+)|(\\d{4}-\\d\\d-\\d\\d)) (\\d\\d):(\\d\\d)");

    private final Map<String, List<Map<String, Object>>> kinds = new LinkedHashMap<>();

    Store(File seed) throws Exception {
        List<File> seeds = new ArrayList<>(Arrays.asList(seed.getParentFile().listFiles(
                f -> f.getName().startsWith("seed-") && f.getName().endsWith(".json"))));
        Collections.sort(seeds);
        seeds.add(0, seed);
        for (File file : seeds) {
            Map<String, List<Map<String, Object>>> data = GSON.fromJson(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
                    }.getType());
            for (Map.Entry<String, List<Map<String, Object>>> e : data.entrySet()) {
                for (Map<String, Object> record : e.getValue()) {
                    record.replaceAll((k, v) -> seedTime(v));
                    add(e.getKey(), record);
                }
            }
        }
    }

    private static Object seedTime(Object value) {
        Matcher m = value instanceof String ? SEED_TIME.matcher((String) value) : null;
        if (m == null || !m.matches()) {
            return value;
        }
        LocalDate d = m.group(1) != null ? LocalDate.now().plusDays(Long.parseLong(m.group(1).replace("+", "")))
                : LocalDate.parse(m.group(2));
        return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + num(m.group(3)) * 3600 + num(m.group(4)) * 60;
    }

    public synchronized List<Map<String, Object>> all(String kind) {
        return new ArrayList<>(kinds.computeIfAbsent(kind, k -> new ArrayList<>()));
    }

    public synchronized List<Map<String, Object>> find(String kind, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : all(kind)) {
            if (filter.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    /** Records whose fields equal the given key/value pairs, e.g. where("user", "companyId", 1). */
    public List<Map<String, Object>> where(String kind, Object... keyValues) {
        return find(kind, r -> {
            for (int i = 0; i < keyValues.length; i += 2) {
                if (!same(r.get((String) keyValues[i]), keyValues[i + 1])) {
                    return false;
                }
            }
            return true;
        });
    }

    public Map<String, Object> one(String kind, Object... keyValues) {
        List<Map<String, Object>> found = where(kind, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the record, giving it the next id when it has none. */
    public synchronized Map<String, Object> add(String kind, Map<String, Object> record) {
        List<Map<String, Object>> list = kinds.computeIfAbsent(kind, k -> new ArrayList<>());
        if (record.get("id") == null) {
            long max = 0;
            for (Map<String, Object> r : list) {
                max = Math.max(max, num(r.get("id")));
            }
            record.put("id", max + 1);
        }
        list.add(record);
        return record;
    }

    /** Puts the changes into the record with this id; null when there is none. */
    public synchronized Map<String, Object> update(String kind, Object id, Map<String, Object> changes) {
        Map<String, Object> record = one(kind, "id", id);
        if (record != null) {
            record.putAll(changes);
        }
        return record;
    }

    public synchronized boolean delete(String kind, Object id) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>()).removeIf(r -> same(r.get("id"), id));
    }

    /** Records whose time field (Unix seconds) lies in [start, end]; an empty bound is open. */
    public static List<Map<String, Object>> span(List<Map<String, Object>> list, String field, String start, String end) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : list) {
            long t = num(r.get(field));
            if ((start == null || start.isEmpty() || t >= num(start)) && (end == null || end.isEmpty() || t <= num(end))) {
                found.add(r);
            }
        }
        return found;
    }

    /** Page pageNo (from 1) of pageSize records; the whole list when pageSize is empty or 0. */
    public static List<Map<String, Object>> page(List<Map<String, Object>> list, String pageNo, String pageSize) {
        long size = num(pageSize);
        if (size <= 0) {
            return list;
        }
        long from = Math.max(0, num(pageNo) - 1) * size;
        return list.subList((int) Math.min(from, list.size()), (int) Math.min(from + size, list.size()));
    }

    /** Equality across the forms a value takes here: 1, 1L, 1.0 and "1" are the same. */
    public static boolean same(Object a, Object b) {
        return a != null && b != null && text(a).equals(text(b));
    }

    public static String text(Object value) {
        if (value instanceof Number && ((Number) value).doubleValue() == ((Number) value).longValue()) {
            return String.valueOf(((Number) value).longValue());
        }
        return value == null ? "" : value.toString();
    }

    public static long num(Object value) {
        try {
            return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(value.toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double real(Object value) {
        try {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
