// Stand-in for the app's backend (see stubs/backend/README.md): a small HTTP server on loopback that
// answers every endpoint the app calls, worked out from the request, the data files in
// stubs/backend/data and its in-memory state; PubNubRelay answers pubnub-gson on the same port.
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    /** Drivers drive, and trips are timed, at this speed. */
    private static final double SPEED_KMH = 30;
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final List<Object> config;
    private final List<Object> served;
    private final List<Map<String, Object>> gazetteer = new ArrayList<>();
    private final List<Driver> drivers = new ArrayList<>();
    private final Map<String, Object> accounts;
    private final String terms;
    private final Map<String, Map<String, Object>> customers = new HashMap<>(); // by phone
    private final Map<String, String> codes = new HashMap<>(); // activation code by phone
    private final Map<Long, Job> jobs = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> cards = new HashMap<>(); // by customerID header
    private final List<Map<String, Object>> feedback = new ArrayList<>(), ratings = new ArrayList<>();
    private final PubNubRelay pubNub = new PubNubRelay(this::gps);
    private final Random random = new Random();
    private long nextCustomerId = 1000, nextJobId = 5000;

    private BackendServer(Path dir, String trackingMode) throws IOException {
        config = Json.arr(Json.parse(read(dir, "config.json")));
        // What the app downloads: the same list without the voucher codes, in the chosen tracking mode.
        served = Json.arr(Json.parse(read(dir, "config.json")));
        for (Object c : served) {
            Json.obj(Json.obj(c).get("payment")).remove("discountCodes");
            Json.obj(Json.obj(c).get("options")).put("trackingMode", trackingMode);
        }
        for (Object g : Json.arr(Json.parse(read(dir, "gazetteer.json")))) gazetteer.add(Json.obj(g));
        for (Object d : Json.arr(Json.parse(read(dir, "drivers.json")))) drivers.add(new Driver(Json.obj(d)));
        accounts = Json.obj(Json.parse(read(dir, "accounts.json")));
        for (Object c : Json.arr(accounts.get("customers"))) {
            Map<String, Object> m = Json.obj(c);
            customers.put(String.valueOf(m.get("phone")), m);
            nextCustomerId = Math.max(nextCustomerId, (long) Json.num(m.get("customer_id")));
        }
        terms = read(dir, "terms.txt");
    }

    /** args: port (default 8089), tracking mode the config serves, HTTP or PUBNUB (default HTTP). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String mode = args.length > 1 ? args[1].toUpperCase(Locale.ROOT) : "HTTP";
        start(port, mode);
        System.out.println("Backend stand-in on http://localhost:" + port + "/ (tracking mode " + mode + ")");
    }

    /** Data files come from system property backend.data, else stubs/backend/data under the working dir. */
    public static HttpServer start(int port, String trackingMode) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BackendServer backend = new BackendServer(Paths.get(System.getProperty("backend.data", "stubs/backend/data")),
                trackingMode.toUpperCase(Locale.ROOT));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private static String read(Path dir, String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(name)), UTF_8);
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        int code = 200;
        try {
            if (path.matches("(v2/(subscribe|presence)|publish|time)/.*")) {
                pubNub.handle(x, path);
                return;
            }
            if (path.startsWith("driver/photo/")) {
                photo(x, driver(path.replaceAll("\\D", "")));
                return;
            }
            if (!authorised(x.getRequestHeaders().getFirst("Authorization"))) throw new Fail(401, "Unauthorized");
            Map<String, String> p = params(x);
            Object reply;
            synchronized (this) {
                reply = route(path, p, x.getRequestHeaders());
            }
            send(x, 200, "application/json", Json.write(reply));
        } catch (Fail f) {
            code = f.code;
            send(x, code, f.getMessage().startsWith("[") ? "application/json" : "text/plain", f.getMessage());
        } catch (Exception e) {
            code = 500;
            e.printStackTrace();
            send(x, code, "text/plain", String.valueOf(e));
        }
        System.out.println(x.getRequestMethod() + " /" + path + " " + code);
    }

    private Object route(String path, Map<String, String> p, Headers h) {
        long now = System.currentTimeMillis();
        String customer = String.valueOf(h.getFirst("customerID"));
        switch (path) {
            case "api/v2/config/download":
                return served;
            case "customer/config/terms":
                return map("terms", terms);
            case "customer/account/validate":
                for (Object a : Json.arr(accounts.get("businessAccounts"))) {
                    Map<String, Object> m = Json.obj(a);
                    if (String.valueOf(m.get("accountIdentifier")).equals(p.get("accountIdentifier"))) {
                        return map("success", true, "accountID", m.get("accountID"), "accountName", m.get("accountName"));
                    }
                }
                return map("success", false, "failureReason", "No business account has the number " + p.get("accountIdentifier"));
            case "customer/appcustomer/verify":
                return verify(p);
            case "customer/appcustomer/create": {
                String phone = need(p, "phone");
                if (codes.get(phone) == null || !codes.get(phone).equals(p.get("activationCode"))) return map("customer_id", 0);
                Map<String, Object> c = customers.computeIfAbsent(phone, k -> map("customer_id", ++nextCustomerId, "phone", k));
                updateNames(c, p);
                return map("customer_id", c.get("customer_id"));
            }
            case "customer/appcustomer/updateCustomer":
                for (Map<String, Object> c : customers.values()) {
                    if (String.valueOf(c.get("customer_id")).equals(p.get("customer_id"))) {
                        updateNames(c, p);
                        if (p.get("phone") != null) customers.put(p.get("phone"), customers.remove(String.valueOf(c.put("phone", p.get("phone")))));
                        return map("success", true);
                    }
                }
                throw new Fail(404, "Unknown customer");
            case "customer/feedback/create":
                feedback.add(map("customerID", customer, "feedback", need(p, "feedback"), "feedbackType", p.get("feedbackType")));
                return map("success", true);
            case "driver/nearestmanual": {
                List<Object> l = new ArrayList<>();
                for (Driver d : nearest(p, now)) {
                    double[] a = d.at(now);
                    l.add(map("id", d.id, "lat", a[0], "lng", a[1]));
                }
                return map("driverPositions", l);
            }
            case "driver/nearestpubnub": {
                List<Object> l = new ArrayList<>();
                for (Driver d : nearest(p, now)) l.add("driver_" + d.id);
                return map("pubnub", map("subscribe_key", PubNubRelay.SUBSCRIBE_KEY, "driver_auth_key", "auth-" + customer),
                        "driverChannels", l);
            }
            case "customer/drivers/index":
                return map("url", "http://" + h.getFirst("Host") + "/driver/photo/" + driver(p.get("driver_id")).id + ".png");
            case "customer/drivers/getRating":
                return map("rating", rating(driver(p.get("driver_id"))));
            case "customer/drivers/rate":
                ratings.add(map("driver_id", driver(p.get("driver_id")).id, "booking_id", p.get("booking_id"),
                        "driver_rating", (int) Json.num(need(p, "driver_rating")), "comment", p.get("comment")));
                return map("success", true);
            case "customer/booking/quote":
                return job(p, h.getFirst("companyID"), false, now);
            case "customer/booking/add":
                return job(p, h.getFirst("companyID"), true, now);
            case "customer/booking/eta": {
                Job j = job(p.get("booking_id"));
                if (j.cancelled) throw new Fail(409, "This booking is cancelled");
                if (j.driver == null) assign(j, now);
                if (j.driver == null) throw new Fail(404, "No driver is available");
                double[] a = j.driver.at(now);
                return map("eta", minutes(a, j.stops.get(0)), "lat", a[0], "lng", a[1]);
            }
            case "customer/booking/cancel": {
                Job j = job(p.get("job_id"));
                j.cancelled = true;
                if (j.driver != null && j.driver.job == j) {
                    j.driver.stop(now);
                    j.driver.job = null;
                }
                return map("success", true, "jobID", j.id);
            }
            case "api/v2/addresses/autocomplete": {
                String[] words = p.getOrDefault("query", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
                List<Map<String, Object>> hits = new ArrayList<>();
                for (Map<String, Object> g : gazetteer) {
                    String f = String.valueOf(g.get("formatted")).toLowerCase(Locale.ROOT);
                    if (Arrays.stream(words).allMatch(f::contains)) hits.add(g);
                }
                double lat = Json.num(p.get("lat")), lng = Json.num(p.get("lng"));
                if (lat != 0 || lng != 0) hits.sort(Comparator.comparingDouble(g -> km(lat, lng, g)));
                return hits.subList(0, Math.min(10, hits.size()));
            }
            case "api/v2/addresses/geocode": {
                // The nearest gazetteer entry names the point asked about.
                double lat = Json.num(p.get("lat")), lng = Json.num(p.get("lng"));
                return gazetteer.stream().min(Comparator.comparingDouble(g -> km(lat, lng, g)))
                        .map(g -> List.of(map("formatted", g.get("formatted"), "lat", lat, "lng", lng))).orElse(List.of());
            }
            case "api/v2/addresses/placeid":
                for (Map<String, Object> g : gazetteer) {
                    if (String.valueOf(g.get("placeID")).equals(p.get("placeID"))) return map("lat", g.get("lat"), "lng", g.get("lng"));
                }
                throw new Fail(404, "Unknown place");
            case "api/v2/addresses/history": {
                List<Object> l = new ArrayList<>();
                Set<Object> seen = new HashSet<>();
                List<Job> all = new ArrayList<>(jobs.values());
                Collections.reverse(all);
                for (Job j : all) {
                    if (!j.phone.equals(p.get("phoneNumber"))) continue;
                    for (Map<String, Object> a : j.stops) if (seen.add(a.get("formatted"))) l.add(a);
                }
                return l;
            }
            case "customer/card/upload":
                if (customer.equals("0") || customer.equals("null")) throw new Fail(401, "Unknown customer");
                cards.computeIfAbsent(customer, k -> new ArrayList<>()).add(map("token", need(p, "token"), "lastFour", p.get("lastFour"),
                        "expiry", p.get("expiry"), "type", p.get("type"), "threeDSVersion", p.get("threeDSVersion")));
                return map("success", true);
            case "customer/card/delete": {
                String token = need(p, "token");
                if (!cards.getOrDefault(customer, new ArrayList<>()).removeIf(c -> token.equals(c.get("token")))) {
                    throw new Fail(404, "No such card");
                }
                return map("success", true);
            }
            default:
                throw new Fail(404, "No endpoint " + path);
        }
    }

    /** Stores the code the app made (or one made here) for the phone and, if asked, "sends" the SMS to the console. */
    private Object verify(Map<String, String> p) {
        String phone = need(p, "phone"), code = String.valueOf(p.get("activationCode"));
        if (!code.matches("\\d+")) code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        if ("true".equals(p.get("sendSMS"))) {
            System.out.println("SMS to " + phone + ":\n<#> Your activation code is " + code + "\n" + p.getOrDefault("appSignature", ""));
        }
        Map<String, Object> c = customers.get(phone);
        if (c == null) return map("has_account", false);
        Map<String, Object> r = map("has_account", true, "verification_code", code);
        r.putAll(c);
        return r;
    }

    private static void updateNames(Map<String, Object> c, Map<String, String> p) {
        for (String k : new String[]{"first_name", "last_name", "email"}) {
            if (p.get(k) != null && !p.get(k).isEmpty()) c.put(k, p.get(k));
        }
    }

    /** Quote (add false) or booking: price from the route length and the vehicle's tariff. */
    private Object job(Map<String, String> p, String companyId, boolean add, long now) {
        Map<String, Object> cfg = Json.obj(config.isEmpty() ? null : config.get(0));
        for (Object c : config) {
            if (String.valueOf(Json.obj(Json.obj(c).get("company")).get("companyID")).equals(companyId)) cfg = Json.obj(c);
        }
        Map<String, Object> area = Json.obj(cfg.get("area")), payment = Json.obj(cfg.get("payment"));
        List<Map<String, Object>> stops = new ArrayList<>();
        stops.add(address(parse(p.get("fromAddress"))));
        for (Object v : Json.arr(parse(p.get("viaAddresses")))) stops.add(address(v));
        stops.add(address(parse(p.get("destinationAddress"))));
        double lat = Json.num(stops.get(0).get("lat")), lng = Json.num(stops.get(0).get("lng"));
        List<Object> areas = Json.arr(area.get("areas"));
        boolean inArea = areas.isEmpty();
        for (Object a : areas) {
            Map<String, Object> ne = Json.obj(Json.obj(a).get("northeast")), sw = Json.obj(Json.obj(a).get("southwest"));
            inArea |= lat >= Json.num(sw.get("lat")) && lat <= Json.num(ne.get("lat"))
                    && lng >= Json.num(sw.get("lng")) && lng <= Json.num(ne.get("lng"));
        }
        if (!inArea) throw new Fail(456, "Sorry, this job is blocked: the pickup is outside our service area.");
        if (Boolean.TRUE.equals(area.get("disableCash")) && p.get("cardToken") == null && p.get("account_id") == null) {
            throw new Fail(456, "Cash payments are not available for this journey, please select another payment method");
        }
        double percent = 0;
        if (p.get("discountCode") != null) {
            Object off = Json.obj(payment.get("discountCodes")).get(p.get("discountCode").trim().toUpperCase(Locale.ROOT));
            if (off == null) throw new Fail(456, "Sorry, the voucher code " + p.get("discountCode") + " is not valid.");
            percent = Json.num(off);
        }
        Map<String, Object> vehicle = new HashMap<>();
        for (Object v : Json.arr(Json.obj(cfg.get("vehicle")).get("vehicleList"))) {
            Map<String, Object> m = Json.obj(v);
            if (vehicle.isEmpty() || String.valueOf(m.get("attribute")).equals(p.get("vehicleType"))) vehicle = m;
        }
        String type = String.valueOf(vehicle.get("attribute"));
        // The route: straight legs through the stops, each cut into 8 pieces.
        List<double[]> route = new ArrayList<>();
        double km = 0;
        for (Map<String, Object> s : stops) {
            double[] to = {Json.num(s.get("lat")), Json.num(s.get("lng"))};
            if (route.isEmpty()) {
                route.add(to);
                continue;
            }
            double[] from = route.get(route.size() - 1);
            km += km(from[0], from[1], to);
            for (int i = 1; i <= 8; i++) route.add(new double[]{from[0] + (to[0] - from[0]) * i / 8, from[1] + (to[1] - from[1]) * i / 8});
        }
        double before = Json.num(vehicle.get("baseFare")) + Json.num(vehicle.get("perKm")) * km;
        if (p.get("priority") != null) before += Json.num(Json.obj(payment.get("priority")).get("cost"));
        String price = money(before * (100 - percent) / 100);
        if (!add) {
            Map<String, Object> r = map("price", price, "priceType", "Estimate", "totalPriceBeforeDiscount", money(before));
            if (!"true".equals(p.get("ignorePolyline"))) {
                Driver d = pick(lat, lng, type, now);
                r.put("polyline", encode(route));
                r.put("mins", Math.max(1, Math.round(km / SPEED_KMH * 60)) + " mins");
                r.put("eta", d == null ? 0 : minutes(d.at(now), stops.get(0)));
            }
            return r;
        }
        Map<String, Object> options = Json.obj(cfg.get("options"));
        OffsetDateTime when = p.get("dateTime") == null ? OffsetDateTime.now() : OffsetDateTime.parse(p.get("dateTime"));
        Job out = new Job(++nextJobId, p.getOrDefault("customerPhone", ""), type, stops, checkSlot(options, when, now));
        assign(out, now);
        jobs.put(out.id, out);
        Map<String, Object> r = map("jobID", out.id, "price", price);
        if (p.get("returnDate") != null) {
            List<Map<String, Object>> back = new ArrayList<>(stops);
            Collections.reverse(back);
            Job in = new Job(++nextJobId, out.phone, type, back, slot(options, OffsetDateTime.parse(p.get("returnDate")), now));
            jobs.put(in.id, in);
            r.put("returnID", in.id);
            r.put("returnPrice", price);
        }
        return r;
    }

    /** Pre-bookings (at least one slot ahead) fall in slots of options.slotMinutes; -1 for anything sooner. */
    private static long slot(Map<String, Object> options, OffsetDateTime when, long now) {
        long len = (long) Json.num(options.get("slotMinutes")) * 60;
        return len <= 0 || when.toEpochSecond() < now / 1000 + len ? -1 : when.toEpochSecond() / len;
    }

    /** A slot holding options.slotCapacity live bookings is full: 468 with the free slots around it. */
    private long checkSlot(Map<String, Object> options, OffsetDateTime when, long now) {
        long slot = slot(options, when, now), len = (long) Json.num(options.get("slotMinutes")) * 60;
        long capacity = (long) Json.num(options.get("slotCapacity"));
        if (slot < 0 || capacity <= 0 || taken(slot) < capacity) return slot;
        List<Object> free = new ArrayList<>();
        for (long s = slot - 4; s <= slot + 4; s++) {
            if (s * len >= now / 1000 + len && taken(s) < capacity) {
                free.add(map("timeSlot", Instant.ofEpochSecond(s * len).atOffset(when.getOffset()).format(SLOT)));
            }
        }
        throw new Fail(468, Json.write(free));
    }

    private long taken(long slot) {
        return jobs.values().stream().filter(j -> !j.cancelled && j.slot == slot).count();
    }

    /** The nearest free driver of the job's vehicle type (any type if none has it) heads for the pickup. */
    private void assign(Job j, long now) {
        j.driver = pick(Json.num(j.stops.get(0).get("lat")), Json.num(j.stops.get(0).get("lng")), j.type, now);
        if (j.driver != null) {
            j.driver.job = j;
            j.driver.driveTo(Json.num(j.stops.get(0).get("lat")), Json.num(j.stops.get(0).get("lng")), now);
        }
    }

    private Driver pick(double lat, double lng, String type, long now) {
        List<Driver> l = byDistance(lat, lng, type, now);
        if (l.isEmpty()) l = byDistance(lat, lng, null, now);
        for (Driver d : l) if (d.job == null) return d;
        return l.isEmpty() ? null : l.get(0);
    }

    private List<Driver> byDistance(double lat, double lng, String type, long now) {
        List<Driver> l = new ArrayList<>();
        for (Driver d : drivers) if (type == null || type.equals(d.vehicleType)) l.add(d);
        l.sort(Comparator.comparingDouble(d -> km(lat, lng, d.at(now))));
        return l;
    }

    /** The five nearest drivers of the asked vehicle type. */
    private List<Driver> nearest(Map<String, String> p, long now) {
        List<Driver> l = byDistance(Json.num(p.get("customer_latitude")), Json.num(p.get("customer_longitude")),
                p.getOrDefault("vehicle_type", "R4"), now);
        return l.subList(0, Math.min(5, l.size()));
    }

    private Driver driver(String id) {
        for (Driver d : drivers) if (String.valueOf(d.id).equals(id)) return d;
        throw new Fail(404, "Unknown driver");
    }

    private long rating(Driver d) {
        double sum = 0, n = 0;
        for (Map<String, Object> r : ratings) {
            if (r.get("driver_id").equals(d.id)) {
                sum += Json.num(r.get("driver_rating"));
                n++;
            }
        }
        return n == 0 ? d.rating : Math.round(sum / n);
    }

    private Job job(String id) {
        Job j = jobs.get((long) Json.num(id));
        if (j == null) throw new Fail(404, "Unknown booking");
        return j;
    }

    /** The GPS event for a driver_<id> channel or a booking_<jobID> channel (its driver), or null. */
    private synchronized Object gps(String channel) {
        Driver d = null;
        for (Driver x : drivers) if (channel.equals("driver_" + x.id)) d = x;
        Job j = channel.startsWith("booking_") ? jobs.get((long) Json.num(channel.substring(8))) : null;
        if (j != null && !j.cancelled) d = j.driver;
        if (d == null) return null;
        long now = System.currentTimeMillis();
        double[] a = d.at(now);
        return map("event", "gps", "payload", map("timestamp", now, "driver_id", d.id, "lat", a[0], "lng", a[1], "heading", d.heading()));
    }

    private void photo(HttpExchange x, Driver d) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(d.id * 0.13f % 1, 0.5f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        x.getResponseHeaders().set("Content-Type", "image/png");
        x.sendResponseHeaders(200, out.size());
        out.writeTo(x.getResponseBody());
        x.close();
    }

    private boolean authorised(String header) {
        Map<String, Object> u = Json.obj(accounts.get("apiUser"));
        return ("Basic " + Base64.getEncoder().encodeToString((u.get("username") + ":" + u.get("password")).getBytes(UTF_8))).equals(header);
    }

    /** Query parameters plus the body: multipart/form-data, else URL-encoded (an empty body gives none). */
    static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(p, x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            form(p, new String(body, UTF_8));
            return p;
        }
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (m.find() && part.endsWith("\r\n")) {
                p.put(m.group(1), new String(part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1), UTF_8));
            }
        }
        return p;
    }

    private static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    static void send(HttpExchange x, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String need(Map<String, String> p, String key) {
        if (p.get(key) == null) throw new Fail(400, "Missing " + key);
        return p.get(key);
    }

    private static Object parse(String json) {
        return json == null || json.isEmpty() ? null : Json.parse(json);
    }

    /** An address of the job form ({"lat":"..","lng":"..","formatted":".."}) with numeric coordinates. */
    private static Map<String, Object> address(Object json) {
        Map<String, Object> a = Json.obj(json);
        if (!a.containsKey("lat") || !a.containsKey("lng")) throw new Fail(400, "A pickup and a destination are needed");
        return map("formatted", String.valueOf(a.get("formatted")), "lat", Json.num(a.get("lat")), "lng", Json.num(a.get("lng")));
    }

    private static String money(double amount) {
        return String.format(Locale.UK, "£%.2f", amount);
    }

    private static int minutes(double[] from, Map<String, Object> to) {
        return (int) Math.ceil(km(from[0], from[1], new double[]{Json.num(to.get("lat")), Json.num(to.get("lng"))}) / SPEED_KMH * 60);
    }

    private static double km(double lat, double lng, Map<String, Object> to) {
        return km(lat, lng, new double[]{Json.num(to.get("lat")), Json.num(to.get("lng"))});
    }

    /** Great-circle distance in km (haversine). */
    private static double km(double lat1, double lng1, double[] to) {
        double dLat = Math.toRadians(to[0] - lat1), dLng = Math.toRadians(to[1] - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** Google's encoded polyline format (precision 1e-5). */
    private static String encode(List<double[]> points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] pt : points) {
            long lat = Math.round(pt[0] * 1e5), lng = Math.round(pt[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5) b.append((char) ((0x20 | (v & 0x1f)) + 63));
                b.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return b.toString();
    }

    /** A refusal: the status code and its plain-text (or, for 468, JSON) body. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Driver {
        final int id;
        final String vehicleType;
        final long rating;
        double lat, lng, toLat, toLng;
        long since;
        boolean moving;
        Job job;

        Driver(Map<String, Object> d) {
            id = (int) Json.num(d.get("id"));
            vehicleType = String.valueOf(d.get("vehicleType"));
            rating = (long) Json.num(d.get("rating"));
            lat = Json.num(d.get("lat"));
            lng = Json.num(d.get("lng"));
        }

        /** Where the driver is now: moving drivers go straight for their target at SPEED_KMH. */
        double[] at(long now) {
            double d = km(lat, lng, new double[]{toLat, toLng});
            double f = !moving ? 0 : d == 0 ? 1 : Math.min(1, SPEED_KMH * (now - since) / 3.6e6 / d);
            return new double[]{lat + f * (toLat - lat), lng + f * (toLng - lng)};
        }

        void stop(long now) {
            double[] a = at(now);
            lat = a[0];
            lng = a[1];
            moving = false;
        }

        void driveTo(double targetLat, double targetLng, long now) {
            stop(now);
            toLat = targetLat;
            toLng = targetLng;
            since = now;
            moving = true;
        }

        /** Compass bearing toward the target, degrees. */
        float heading() {
            if (!moving) return 0;
            double dLng = Math.toRadians(toLng - lng), la1 = Math.toRadians(lat), la2 = Math.toRadians(toLat);
            double y = Math.sin(dLng) * Math.cos(la2), x = Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLng);
            return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
        }
    }

    private static final class Job {
        final long id, slot;
        final String phone, type;
        final List<Map<String, Object>> stops;
        Driver driver;
        boolean cancelled;

        Job(long id, String phone, String type, List<Map<String, Object>> stops, long slot) {
            this.id = id;
            this.phone = phone;
            this.type = type;
            this.stops = stops;
            this.slot = slot;
        }
    }
}
