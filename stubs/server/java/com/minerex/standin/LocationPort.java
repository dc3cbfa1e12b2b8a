package com.minerex.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The company's location TCP port as the app's background layer and ServerMonitorIntentService
 * speak to it: a 37-byte login packet (0xA1, user id as 4 bytes high first, MD5(password + "1")
 * as 32 hex characters) answered by 0xA2 then 0x00 (accepted) or 0x01 (refused). An accepted
 * connection stays open until the client closes it.
 */
final class LocationPort {
    private final Store store;
    private final ServerSocket socket;
    private final Map<Long, Integer> connected = new ConcurrentHashMap<>();

    LocationPort(Store store) throws IOException {
        this.store = store;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "standin-location-port");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    /** The ids of the users logged in on this port now. */
    Set<Long> connectedUsers() {
        return new TreeSet<>(connected.keySet());
    }

    void close() throws IOException {
        socket.close();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "standin-location-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket client) {
        long userId = 0;
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            byte[] packet = new byte[37];
            in.readFully(packet);
            if (packet[0] != (byte) 0xA1) {
                return;
            }
            long id = ((packet[1] & 0xFF) << 24) | ((packet[2] & 0xFF) << 16) | ((packet[3] & 0xFF) << 8) | (packet[4] & 0xFF);
            String key = new String(packet, 5, 32, StandardCharsets.US_ASCII);
            Map<String, Object> user = store.one("user", "id", id);
            boolean ok = user != null && Store.num(user.get("active")) == 1
                    && key.equalsIgnoreCase(Store.text(user.get("socketPassword")));
            out.write(new byte[]{(byte) 0xA2, (byte) (ok ? 0x00 : 0x01)});
            out.flush();
            if (!ok) {
                return;
            }
            userId = id;
            connected.merge(userId, 1, Integer::sum);
            InputStream rest = c.getInputStream();
            byte[] buffer = new byte[256];
            while (rest.read(buffer) != -1) {
                // later packets are not part of the login; the connection just stays up
            }
        } catch (IOException e) {
            // client gone
        } finally {
            if (userId != 0) {
                connected.computeIfPresent(userId, (k, n) -> n > 1 ? n - 1 : null);
            }
        }
    }
}
