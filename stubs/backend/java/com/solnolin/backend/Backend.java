// Stand-in for the app's REST backend (which is not available here), used by the tests and the
// start command. A small HTTP server on 127.0.0.1 that answers the paths of the app's Retrofit
// APIService from its own in-memory state (State, loaded from backend-seed.json). start() sets the
// System property solnolin.baseUrl, which the app reads for ApiUtils.BASE_URL.
package com.solnolin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    /** The System property the app reads for its base URL. */
    public static final String BASE_URL_PROPERTY = "solnolin.baseUrl";

    interface Handler {
        Map<String, Object> handle(Req q, State s);
    }

    static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static String baseUrl;
    private static State state;
    private static boolean failing;

    static {
        SignIn.register(ROUTES);
        Washer.register(ROUTES);
        Supervisor.register(ROUTES);
        Team.register(ROUTES);
        Payments.register(ROUTES);
        Tasks.register(ROUTES);
        Sales.register(ROUTES);
    }

    private Backend() {
    }

    /** Adds one endpoint; auth = the app sends its access_token in the Authorization header. */
    static void add(Map<String, Route> routes, String path, boolean auth, Handler h) {
        routes.put(path.toLowerCase(), new Route(auth, h));
    }

    // ---- life cycle ----

    /** Starts the server on 127.0.0.1 (a free port) unless it runs already; returns the base URL. */
    public static synchronized String start() {
        if (server != null) return baseUrl;
        if (state == null) state = State.load();
        try {
            server = bind();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in backend", e);
        }
        server.createContext("/", Backend::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Binds the port an earlier start in this JVM used when it is free (the app may keep its base URL), else any. */
    private static HttpServer bind() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/").matcher(System.getProperty(BASE_URL_PROPERTY, ""));
        if (m.matches()) {
            try {
                return HttpServer.create(new InetSocketAddress(local, Integer.parseInt(m.group(1))), 0);
            } catch (BindException busy) {
                // taken: fall through to a free port
            }
        }
        return HttpServer.create(new InetSocketAddress(local, 0), 0);
    }

    /** Stops the server (its dispatcher thread keeps a JVM alive until this is called). The state stays. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Reloads the seed state: everything changed, every OTP and every token are gone. */
    public static synchronized void reset() {
        state = State.load();
        failing = false;
    }

    /** While failing, every call answers 500 as a server in trouble does: the app gets no reply body. */
    public static synchronized void failing(boolean on) {
        failing = on;
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    private static State state() {
        if (state == null) state = State.load();
        return state;
    }

    // ---- what only the outside world would see (read accessors for tests) ----

    /** The last sign-in OTP sent to this mobile number by GetOTPByUser (its SMS), or null. */
    public static synchronized String loginOtp(String mobile) {
        return state().loginOtps.get(mobile);
    }

    /** The OTP NotifyUser last sent to the customer of this user subscription (the customer's phone), or null. */
    public static synchronized String customerOtp(int userSubscriptionId) {
        return state().customerOtps.get(userSubscriptionId);
    }

    /** The cash-handover OTP GenerateSupervisorOTP issued for this collector (what the manager is told), or null. */
    public static synchronized String handoverOtp(int collectorId) {
        return state().handoverOtps.get(collectorId);
    }

    /**
     * Signs an employee in as a device did before (GetOTPByUser, then CheckOTP with that OTP) and
     * returns the access_token, for tests that start from a saved role; null for an unknown number.
     */
    public static synchronized String signIn(String mobile) {
        State s = state();
        if (!Integer.valueOf(1).equals(SignIn.getOtp(new Req("", "mobileno=" + mobile, null), s).get("status"))) return null;
        Map<String, Object> r = SignIn.checkOtp(new Req("", "mobileno=" + mobile + "&Otp=" + s.loginOtps.get(mobile), null), s);
        return (String) r.get("access_token");
    }

    /** A wash's WashStatus (0 pending, 1 alerted, 5 started, 3 completed, 4 not done), or -1 if unknown. */
    public static synchronized int washStatus(int washId) {
        State.Wash w = state().wash(washId);
        return w == null ? -1 : w.status;
    }

    /** The URLs of the pictures stored for a wash, in the order they arrived. */
    public static synchronized List<String> washImages(int washId) {
        List<String> out = new ArrayList<>();
        State.Wash w = state().wash(washId);
        if (w != null) for (String p : w.images) out.add(State.url(p));
        return out;
    }

    /** The positions InsertWasherLocation stored for a washer, oldest first. */
    public static synchronized List<Map<String, Object>> locations(int washerId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Point p : state().points) {
            if (p.washerId == washerId) {
                out.add(Req.row("userSubsriptionid", p.subId, "longitude", p.longitude, "latitude", p.latitude,
                        "isStart", p.isStart, "isEnd", p.isEnd));
            }
        }
        return out;
    }

    /** The check-ins and check-outs SaveCheckin stored for an employee, oldest first. */
    public static synchronized List<Map<String, Object>> checkins(int employeeId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Checkin c : state().checkins) {
            if (c.employeeId == employeeId) {
                out.add(Req.row("Date", c.at.format(State.DAY_TIME), "Status", c.status, "Address", c.address,
                        "Latitude", c.latitude, "longitude", c.longitude));
            }
        }
        return out;
    }

    /** The leads InsertLeads stored, with the parameters as sent. */
    public static synchronized List<Map<String, Object>> leads() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : state().leads) out.add(new LinkedHashMap<>(l));
        return out;
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.toLowerCase().startsWith("images/")) {
                servePicture(ex, path.substring("images/".length()));
                return;
            }
            String body = null;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                body = new String(raw, StandardCharsets.UTF_8);
            }
            Route route = ROUTES.get(path.toLowerCase());
            if (route == null) {
                send(ex, 404, Req.fail("No such endpoint: " + path));
                return;
            }
            Req q = new Req(path, ex.getRequestURI().getRawQuery(), body);
            Map<String, Object> reply;
            int code = 200;
            synchronized (Backend.class) {
                State s = state();
                String token = ex.getRequestHeaders().getFirst("Authorization");
                q.caller = token == null ? null : s.tokens.get(token);
                if (failing) {
                    code = 500;
                    reply = Req.fail("Server error");
                } else if (route.auth && q.caller == null) {
                    code = 401;
                    reply = Req.fail("Authorization has been denied for this request.");
                } else {
                    try {
                        reply = route.handler.handle(q, s);
                    } catch (Req.Bad bad) {
                        reply = Req.fail(bad.getMessage());
                    }
                }
            }
            if (Boolean.getBoolean("solnolin.backend.log")) {
                System.err.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + code + " status " + reply.get("status"));
            }
            send(ex, code, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Req.fail("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void servePicture(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (Backend.class) {
            bytes = state().pictures.get(name);
        }
        if (bytes == null) {
            send(ex, 404, Req.fail("No such image: " + name));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", Png.contentType(bytes));
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int code, Map<String, Object> reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
