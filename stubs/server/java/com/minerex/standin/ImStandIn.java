package com.minerex.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the company's IM (message) server, which can't be had here: a loopback TCP socket
 * speaking one JSON object per line (UTF-8), as the app's IMLoginManager/IMMessageManager do.
 * Message bodies are Base64 of the UTF-8 text both ways (the app's Security.EncryptMsg).
 * <pre>
 * app → server  {cmd:"login", user:"phone@companyId", pwd:md5}  → {cmd:"login", result:0, userId, name, contacts:[{userId, name}]}
 *                                                                  (result 1 unknown account, 2 wrong password, 3 disabled)
 * server → app  {cmd:"msg", msgId, fromId, toId, msgType, created, content}   (a system notice has fromId 0)
 * app → server  {cmd:"ack", msgId}       the message is stored on the phone; it is not sent again
 * app → server  {cmd:"send", msgId, toId, msgType, content}  → {cmd:"sent", msgId, result}
 * app → server  {cmd:"avatar", url}      {cmd:"logout"}
 * server → app  {cmd:"kickout"}          the same account logged in on another connection
 * </pre>
 * Messages are kept in the Store as "imMessage" records and sent to each of the user's logins
 * until acknowledged.
 */
public final class ImStandIn {
    private final Store store;
    private final ServerSocket socket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    ImStandIn(Store store) throws IOException {
        this.store = store;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "standin-im");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() throws IOException {
        socket.close();
        for (Client client : clients) {
            client.close();
        }
    }

    /**
     * Sends the user a system notice, noticeJson being the SystemMessage the app shows, e.g.
     * {"type":100,"content":"李娜的签到原因待审核","url":"","param1":"{\"id\":5}"}; it waits for the
     * user's next login when the user is offline. Returns the message id.
     */
    public long sendSystemNotice(Object userId, String noticeJson) {
        return deliver(0, Store.num(userId), 1, noticeJson);
    }

    /** The ids of the users logged in now. */
    public List<Long> onlineUsers() {
        List<Long> ids = new ArrayList<>();
        for (Client client : clients) {
            if (client.userId != 0) {
                ids.add(client.userId);
            }
        }
        return ids;
    }

    private synchronized long deliver(long fromId, long toId, long msgType, String text) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("fromId", fromId);
        message.put("toId", toId);
        message.put("msgType", msgType);
        message.put("created", System.currentTimeMillis() / 1000);
        message.put("content", text);
        message.put("delivered", 0);
        store.add("imMessage", message);
        for (Client client : clients) {
            if (client.userId == toId) {
                client.push(message);
            }
        }
        return Store.num(message.get("id"));
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Client client = new Client(socket.accept());
                clients.add(client);
                Thread t = new Thread(client, "standin-im-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private final class Client implements Runnable {
        private final Socket socket;
        private final Writer writer;
        volatile long userId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    Map<String, Object> request = Store.GSON.fromJson(line, Map.class);
                    String cmd = Store.text(request.get("cmd"));
                    if (cmd.equals("login")) {
                        login(request);
                    } else if (userId == 0) {
                        break;
                    } else if (cmd.equals("ack")) {
                        store.update("imMessage", request.get("msgId"), map("delivered", 1));
                    } else if (cmd.equals("send")) {
                        send(request);
                    } else if (cmd.equals("avatar")) {
                        store.update("user", userId, map("imAvatar", request.get("url")));
                    } else if (cmd.equals("logout")) {
                        break;
                    }
                }
            } catch (Exception e) {
                // client gone or bad line
            } finally {
                close();
            }
        }

        private void login(Map<String, Object> request) {
            String[] account = Store.text(request.get("user")).split("@", 2);
            Map<String, Object> user = account.length < 2 ? null
                    : store.one("user", "telephone", account[0], "companyId", account[1]);
            int result = user == null ? 1 : !Store.text(user.get("password")).equalsIgnoreCase(Store.text(request.get("pwd"))) ? 2
                    : Store.num(user.get("active")) != 1 ? 3 : 0;
            Map<String, Object> reply = map("cmd", "login");
            reply.put("result", result);
            if (result != 0) {
                write(reply);
                return;
            }
            synchronized (ImStandIn.this) {
                loggedIn(user, reply);
            }
        }

        /** Under the server's lock, so no message overtakes the reply or comes twice. */
        private void loggedIn(Map<String, Object> user, Map<String, Object> reply) {
            userId = Store.num(user.get("id"));
            for (Client other : clients) {
                if (other != this && other.userId == userId) {
                    other.write(map("cmd", "kickout"));
                    other.close();
                }
            }
            List<Map<String, Object>> contacts = new ArrayList<>();
            for (Map<String, Object> u : store.where("user", "companyId", user.get("companyId"))) {
                Map<String, Object> contact = map("userId", Store.num(u.get("id")));
                contact.put("name", u.get("name"));
                contacts.add(contact);
            }
            reply.put("userId", userId);
            reply.put("name", user.get("name"));
            reply.put("contacts", contacts);
            write(reply);
            for (Map<String, Object> message : store.where("imMessage", "toId", userId, "delivered", 0)) {
                push(message);
            }
        }

        private void send(Map<String, Object> request) {
            Map<String, Object> reply = map("cmd", "sent");
            reply.put("msgId", Store.num(request.get("msgId")));
            long toId = Store.num(request.get("toId"));
            if (store.one("user", "id", toId) == null) {
                reply.put("result", 1);
            } else {
                String text = new String(Base64.getDecoder().decode(Store.text(request.get("content"))), StandardCharsets.UTF_8);
                deliver(userId, toId, Store.num(request.get("msgType")), text);
                reply.put("result", 0);
            }
            write(reply);
        }

        void push(Map<String, Object> message) {
            Map<String, Object> line = map("cmd", "msg");
            line.put("msgId", Store.num(message.get("id")));
            for (String key : new String[]{"fromId", "toId", "msgType", "created"}) {
                line.put(key, Store.num(message.get(key)));
            }
            line.put("content", Base64.getEncoder().encodeToString(Store.text(message.get("content")).getBytes(StandardCharsets.UTF_8)));
            write(line);
        }

        synchronized void write(Map<String, Object> line) {
            try {
                writer.write(Store.GSON.toJson(line) + "\n");
                writer.flush();
            } catch (Exception e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }
}
