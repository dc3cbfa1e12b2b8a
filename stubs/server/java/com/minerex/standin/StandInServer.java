package com.minerex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the company's servers, which can't be had here: the company server the app posts
 * its forms to (HTTP for the company look-up, HTTPS afterwards), the location TCP port, the
 * geocoding service and the IM server's access address. All run in one process on free loopback
 * ports, with records kept in memory and seeded from stubs/server/seed.json. The HTTPS side uses
 * the self-signed certificate in stubs/server/standin.p12 (trustStandInCertificate()).
 */
public final class StandInServer {
    /** The folder holding seed.json and standin.p12; the project's stubs/server by default. */
    static final File DIR = new File(System.getProperty("standin.dir", "stubs/server"));
    private static final char[] PASSWORD = "standin".toCharArray();

    private final Store store;
    private final Endpoints endpoints;
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final ExecutorService pool;
    private final HttpServer http;
    private final HttpsServer https;
    private final LocationPort locationPort;
    /** The IM server stand-in: im.sendSystemNotice(userId, json) pushes a notice to a user. */
    public final ImStandIn im;
    /** The IM socket's port, set by the IM part; the access address answers it. */
    public volatile int imPort;
    /** A session unused this long has expired (the app then logs in again silently). */
    public volatile long sessionTimeoutSeconds = 1800;
    /** The server's clock against this machine's, in seconds (queryTimeStamp answers by it). */
    public volatile long clockOffsetSeconds;

    static final class Session {
        final Object userId;
        volatile long lastSeen = System.currentTimeMillis();

        Session(Object userId) {
            this.userId = userId;
        }
    }

    private StandInServer() throws Exception {
        store = new Store(new File(DIR, "seed.json"));
        endpoints = new Endpoints(store, this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        http = HttpServer.create(loopback, 50);
        https = HttpsServer.create(loopback, 50);
        prepareJdkTls();
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore(), PASSWORD);
        ssl.init(keys.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                // as web servers do, answer a client's ALPN offer with http/1.1 (Android's
                // HttpsURLConnection reads the choice back)
                SSLParameters parameters = getSSLContext().getDefaultSSLParameters();
                parameters.setApplicationProtocols(new String[]{"http/1.1"});
                params.setSSLParameters(parameters);
            }
        });
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
        }
        locationPort = new LocationPort(store);
        im = new ImStandIn(store);
        imPort = im.port();
    }

    /** Starts all the stand-ins on free loopback ports. */
    public static StandInServer start() throws Exception {
        return new StandInServer();
    }

    public void stop() throws IOException {
        http.stop(0);
        https.stop(0);
        locationPort.close();
        im.close();
        pool.shutdownNow();
    }

    /** Stops the location TCP port alone, as when that server is down. */
    public void stopLocationPort() throws IOException {
        locationPort.close();
    }

    /**
     * Makes this JVM trust the stand-in's certificate, as a phone trusts an installed one: the
     * javax.net.ssl.trustStore* properties (read by OkHttp's platform trust manager) and the
     * default SSLContext (HttpURLConnection). Call it before the app makes its first request.
     */
    public static void trustStandInCertificate() throws Exception {
        prepareJdkTls();
        File p12 = new File(DIR, "standin.p12").getAbsoluteFile();
        System.setProperty("javax.net.ssl.trustStore", p12.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(keyStore());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(null, trust.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /**
     * The JDK's TLS builds its table of curves once, and fails for good when Conscrypt (first
     * provider under Robolectric) answers for EC then: build it with the JDK's own providers.
     */
    private static synchronized void prepareJdkTls() throws Exception {
        Provider first = Security.getProviders()[0];
        boolean jdk = first.getClass().getName().startsWith("sun.");
        if (!jdk) {
            Security.removeProvider(first.getName());
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(null, null, null);
            context.createSSLEngine();
        } finally {
            if (!jdk) {
                Security.insertProviderAt(first, 1);
            }
        }
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "standin.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        return keyStore;
    }

    public String host() {
        return "127.0.0.1";
    }

    /** The default address (VagiHttpPost.HttpUrlBase1): http://127.0.0.1:port/SmartWork/ */
    public String httpBase() {
        return "http://" + host() + ":" + http.getAddress().getPort() + "/SmartWork/";
    }

    public String httpsBase() {
        return "https://" + host() + ":" + httpsPort() + "/SmartWork/";
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public int tcpPort() {
        return locationPort.port();
    }

    /** VagiHttpPost.geocodeServiceUrl */
    public String geocodeUrl() {
        return "http://" + host() + ":" + http.getAddress().getPort() + "/";
    }

    /** What UrlConstant.ACCESS_MSG_ADDRESS points at. */
    public String imAccessUrl() {
        return geocodeUrl() + "msg_server";
    }

    public Store store() {
        return store;
    }

    /** The users logged in on the location port now. */
    public Set<Long> connectedUsers() {
        return locationPort.connectedUsers();
    }

    /** The users whose login session the server still holds. */
    public Set<Object> loggedInUsers() {
        Set<Object> users = new HashSet<>();
        sessions.values().forEach(s -> users.add(s.userId));
        return users;
    }

    /** Keeps a file the company uploads (an APK, a hotfix zip) at files/<name>; returns that path. */
    public String putFile(String name, byte[] content) {
        String path = "files/" + name;
        files.put(path, content);
        return path;
    }

    /** Ends every session, as a server restart or timeout does. */
    public void expireSessions() {
        sessions.clear();
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            // the geocoding path arrives as "//geographicInverseCoding/...", which URI reads as an authority
            String path = x.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
            byte[] body = x.getRequestBody().readAllBytes();
            if (path.startsWith("/SmartWork/")) {
                company(x, path.substring("/SmartWork/".length()), body);
            } else if (path.equals("/geographicInverseCoding/addHighLevelTrackPointList")) {
                json(x, geocode(body));
            } else if (path.equals("/msg_server")) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("code", imPort > 0 ? 0 : 1);
                answer.put("msg", imPort > 0 ? "" : "no message server");
                answer.put("priorIP", host());
                answer.put("backupIP", host());
                answer.put("port", imPort);
                json(x, answer);
            } else {
                send(x, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private void company(HttpExchange x, String name, byte[] body) throws Exception {
        String base = (x instanceof HttpsExchange ? "https://" : "http://") + x.getRequestHeaders().getFirst("Host") + "/SmartWork/";
        if (name.startsWith("files/") && files.containsKey(name)) {
            send(x, 200, contentType(name), files.get(name));
            return;
        }
        if ((name.startsWith("icons/") || name.startsWith("portraits/")) && name.endsWith(".png")) {
            send(x, 200, "image/png", icon(name));
            return;
        }
        if (name.equals("privacyPolicy.html")) {
            String text = Store.text(store.all("privacyPolicy").get(0).get("text"));
            send(x, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>隐私政策</title></head><body><p>"
                    + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Endpoints.Endpoint endpoint = endpoints.map.get(name);
        if (endpoint == null) {
            System.err.println("stand-in: no endpoint " + name);
            send(x, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Call c = new Call(name, base);
        c.readForm(x.getRequestURI().getRawQuery());
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            c.readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            c.readForm(new String(body, StandardCharsets.UTF_8));
        }
        sessionUser(x, c);
        Object answer = c.user == null && !Endpoints.PUBLIC.contains(name) ? c.result(16) : endpoint.answer(c);
        if (c.login != null) {
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sessions.put(id, new Session(c.login.get("id")));
            x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/SmartWork; HttpOnly");
        }
        json(x, answer);
    }

    /** The user of the first live session among the request's JSESSIONID cookies. */
    private void sessionUser(HttpExchange x, Call c) {
        long now = System.currentTimeMillis();
        for (String header : x.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                Session s = pair.length == 2 && pair[0].equalsIgnoreCase("JSESSIONID") ? sessions.get(pair[1]) : null;
                if (s != null && now - s.lastSeen < sessionTimeoutSeconds * 1000) {
                    s.lastSeen = now;
                    c.session = pair[1];
                    c.user = store.one("user", "id", s.userId);
                    return;
                }
            }
        }
    }

    /** ResultDTO{result, data}: each point back with an address made from its position. */
    private Map<String, Object> geocode(byte[] body) {
        Map<?, ?> request = Store.GSON.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
        List<Map<String, Object>> data = new ArrayList<>();
        Object points = request == null ? null : request.get("trackPointList");
        for (Object o : points instanceof List ? (List<?>) points : new ArrayList<>()) {
            Map<String, Object> point = new LinkedHashMap<>((Map<String, Object>) o);
            double lat = Store.real(point.get("lat"));
            double lon = Store.real(point.get("lon"));
            String address = String.format("纬度%.5f，经度%.5f", lat, lon);
            for (Map<String, Object> place : store.all("checkPlace")) {
                double dLat = Math.toRadians(lat - Store.real(place.get("lat")));
                double dLon = Math.toRadians(lon - Store.real(place.get("lon"))) * Math.cos(Math.toRadians(lat));
                if (6371000 * Math.hypot(dLat, dLon) <= Store.real(place.get("checkradius"))) {
                    address = place.get("name") + "附近（" + address + "）";
                }
            }
            point.put("address", address);
            data.add(point);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", 0);
        answer.put("data", data);
        return answer;
    }

    /** A plain placeholder icon or portrait: one solid rounded square, its colour taken from the name. */
    private static byte[] icon(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFF) / 256f, 0.55f, 0.8f));
        g.fillRoundRect(8, 8, 80, 80, 24, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".gif")) {
            return "image/gif";
        } else if (p.endsWith(".mp4")) {
            return "video/mp4";
        }
        return p.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream";
    }

    private static void json(HttpExchange x, Object answer) throws IOException {
        String text = answer instanceof String ? (String) answer : Store.GSON.toJson(answer);
        send(x, 200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int status, String type, byte[] content) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        x.getResponseBody().write(content);
    }

    /** Runs the stand-ins alone and prints their addresses. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println("Stand-in servers (stop with Ctrl-C):");
        System.out.println("  company server, default address (HttpUrlBase1): " + server.httpBase());
        System.out.println("  company server, HTTPS (queryIpWithToken answers this): " + server.httpsBase());
        System.out.println("  location TCP port (tcpPort): " + server.host() + ":" + server.tcpPort());
        System.out.println("  geocoding service (geocodeServiceUrl): " + server.geocodeUrl());
        System.out.println("  IM access address (ACCESS_MSG_ADDRESS): " + server.imAccessUrl());
        for (Map<String, Object> company : server.store.all("company")) {
            System.out.println("  company token " + company.get("token") + " (" + company.get("name") + ")");
        }
        for (Map<String, Object> user : server.store.all("user")) {
            System.out.println("  account " + user.get("telephone") + " " + user.get("name"));
        }
        Thread.currentThread().join();
    }
}
