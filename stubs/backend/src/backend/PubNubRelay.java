// Stand-in for PubNub's network, part of the backend stand-in (see stubs/backend/README.md): answers
// the subscribe (long poll), presence heartbeat/leave, publish and time calls of pubnub-gson 4.x on
// the backend's port. Messages live in memory; while a client polls a driver or booking channel,
// the current driver position is published to it every two seconds.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class PubNubRelay {
    static final String SUBSCRIBE_KEY = "sub-c-loopback";
    private static final long POLL_MS = 20000, GPS_MS = 2000;

    private final List<Object[]> messages = new ArrayList<>(); // {Long timetoken, String channel, Object message}
    private final Map<String, Long> lastGps = new HashMap<>();
    private final Function<String, Object> gps;
    private long last;

    /** gps gives the GPS event to publish on a channel now, or null. */
    PubNubRelay(Function<String, Object> gps) {
        this.gps = gps;
    }

    private synchronized long now() {
        return last = Math.max(last, System.currentTimeMillis() * 10000);
    }

    synchronized long publish(String channel, Object message) {
        last = Math.max(last + 1, System.currentTimeMillis() * 10000);
        messages.add(new Object[]{last, channel, message});
        if (messages.size() > 1000) messages.remove(0);
        notifyAll();
        return last;
    }

    /** path: the request path without its leading slash. */
    void handle(HttpExchange x, String path) throws IOException, InterruptedException {
        String[] s = path.split("/");
        Map<String, String> q = BackendServer.params(x);
        Object reply;
        int code = 200;
        if (s[0].equals("time")) {
            reply = List.of(now());
        } else if (s[0].equals("publish") && s.length > 6) {
            reply = wrongKey(s[2]) ? null : List.of(1, "Sent", String.valueOf(publish(decode(s[4]), Json.parse(decode(s[6])))));
        } else if (s.length > 2 && s[1].equals("presence")) {
            reply = BackendServer.map("status", 200, "message", "OK", "service", "Presence");
        } else if (s.length > 3 && s[1].equals("subscribe")) {
            reply = wrongKey(s[2]) ? null : subscribe(s[2], new HashSet<>(Arrays.asList(decode(s[3]).split(","))), q.get("tt"));
        } else {
            reply = BackendServer.map("status", 404, "message", "Not Found", "error", true);
            code = 404;
        }
        if (reply == null) {
            reply = BackendServer.map("status", 400, "message", "Invalid Subscribe Key", "error", true);
            code = 400;
        }
        BackendServer.send(x, code, "application/json", Json.write(reply));
    }

    private static boolean wrongKey(String subKey) {
        return !SUBSCRIBE_KEY.equals(subKey);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** tt "0" (the handshake) answers at once with the current timetoken; else waits for newer messages. */
    private synchronized Object subscribe(String subKey, Set<String> channels, String tt) throws InterruptedException {
        long since = tt == null ? 0 : Long.parseLong(tt), deadline = System.currentTimeMillis() + POLL_MS;
        List<Object> found = new ArrayList<>();
        for (long ms = deadline - POLL_MS; since != 0 && found.isEmpty() && ms < deadline; ms = System.currentTimeMillis()) {
            for (String c : channels) {
                if (ms - lastGps.getOrDefault(c, 0L) >= GPS_MS) {
                    lastGps.put(c, ms);
                    Object event = gps.apply(c);
                    if (event != null) publish(c, event);
                }
            }
            for (Object[] m : messages) {
                if ((Long) m[0] > since && channels.contains(m[1])) {
                    found.add(BackendServer.map("a", "1", "c", m[1], "d", m[2], "k", subKey,
                            "p", BackendServer.map("t", String.valueOf(m[0]), "r", 1)));
                }
            }
            if (found.isEmpty()) wait(Math.min(GPS_MS, deadline - ms));
        }
        return BackendServer.map("t", BackendServer.map("t", String.valueOf(now()), "r", 1), "m", found);
    }
}
