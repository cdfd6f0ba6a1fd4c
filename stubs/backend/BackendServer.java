/*
 * Stand-in for the app's backend server (its REST API), which can't be had here. It serves every
 * endpoint of co.valmera.app.data.network.ApiService with the same paths and JSON, over the JDK's
 * HttpServer on the loopback address, from in-memory state seeded from stubs/backend/seed.json (or
 * the file named by the system property backend.seed) and changed by the requests.
 * Tests start it in-process (start(0), then point DataManager.setApiBaseUrl at baseUrl()); for a
 * run: java -cp <classes>:<gson.jar> backend.BackendServer [port]   (default port 8080).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class BackendServer {

    private static final int TUTOR = 1, STUDENT = 2, PARENT = 3;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject state;
    private final Map<String, long[]> accessTokens = new HashMap<>();   // token -> {userId, expiry ms}
    private final Map<String, Integer> refreshTokens = new HashMap<>(); // refresh token -> userId
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final List<Object[]> failures = new ArrayList<>();          // {path prefix, status, message}
    private int leadCount;

    /** An error answer: status and {"message": ...}. */
    private static class Fail extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        Fail(int status, String message) {
            super(message);
            this.status = status;
            body.addProperty("message", message);
        }
    }

    private BackendServer(int port) throws IOException {
        String seed = System.getProperty("backend.seed", "stubs/backend/seed.json");
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String key : new String[]{"deviceTokens", "leads", "deeplinks", "attributions", "utm"}) state.add(key, new JsonArray());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on the port (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- test hooks and accessors ----

    /** The live state (seed plus what requests changed: deviceTokens, leads, deeplinks, attributions, utm, remarks, lists...). */
    public JsonObject state() {
        return state;
    }

    /** Bodies (POST/DELETE) or query parameters (GET) received at a path, e.g. "utm", in order. */
    public synchronized List<JsonObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(strip(path), new ArrayList<>()));
    }

    /** The next request whose path starts with pathPrefix answers status {"message": message}. */
    public synchronized void failNext(String pathPrefix, int status, String message) {
        failures.add(new Object[]{strip(pathPrefix), status, message});
    }

    public synchronized void expireToken(String token) {
        if (accessTokens.containsKey(token)) accessTokens.get(token)[1] = System.currentTimeMillis() - 1;
    }

    public synchronized void expireAllTokens() {
        for (long[] t : accessTokens.values()) t[1] = System.currentTimeMillis() - 1;
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            String path = strip(ex.getRequestURI().getPath());
            JsonObject query = new JsonObject();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.addProperty(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            synchronized (this) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(ex.getRequestMethod().equals("GET") ? query : body);
                for (Iterator<Object[]> it = failures.iterator(); it.hasNext(); ) {
                    Object[] f = it.next();
                    if (path.startsWith((String) f[0])) {
                        it.remove();
                        throw new Fail((Integer) f[1], (String) f[2]);
                    }
                }
                answer = route(ex.getRequestMethod(), path, query, body, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Fail f) {
            status = f.status;
            answer = f.body;
        } catch (RuntimeException e) {
            status = 400;
            answer = new Fail(400, "Bad request: " + e.getMessage()).body;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject route(String method, String path, JsonObject q, JsonObject body, String token) {
        String[] seg = path.split("/");
        switch (method + " " + path) {
            case "POST auth/otp/verify": return verifyOtp(body);
            case "POST auth/token/refresh": return refresh(body);
            case "POST devices/token": return registerDevice(user(token, false), body);
            case "POST devices/token/remove": return removeDevice(body);
            case "GET org/details": user(token, false); return orgDetails();
            case "GET payments/fee-settings": return feeSettings(user(token, true), q);
            case "POST deeplinks": return keep("deeplinks", user(token, false), body, "Deeplink recorded");
            case "POST campaign/attribution": return keep("attributions", user(token, false), body, "Attribution recorded");
            case "POST payments/lead": return createLead(user(token, true), body);
            case "GET org/blocked-packages": user(token, false); return blockedPackages();
            case "GET users/me": return wrap("responseData", userData(user(token, true)));
            case "POST attendance/remarks": return remark(tutor(token), body);
            case "POST batches/students/status": return setStatus(tutor(token), body);
            case "GET enquiry/tutors": return enquiryList(user(token, true), "tutors");
            case "GET enquiry/sources": return enquiryList(user(token, true), "enquirySources");
            case "GET enquiry/subjects": return enquiryList(user(token, true), "enquirySubjects");
            case "GET app/force-update": return forceUpdate(q);
            case "GET notifications/unread-count": return notifications(user(token, true), false);
            case "POST notifications/seen": return notifications(user(token, true), true);
            case "POST trial-classes/join": return joinTrialClass(user(token, true), body);
            case "POST utm": return keep("utm", user(token, true), body, "UTM saved");
        }
        if (seg.length == 3 && seg[0].equals("batches") && seg[2].equals("students") && method.equals("GET")) {
            user(token, true);
            JsonObject batch = byKey("batches", "code", seg[1]);
            return studentList(batch, "requested".equals(str(q, "type")) ? "requested" : null, intOr(q, "isActive", -1), q);
        }
        if (seg.length == 3 && seg[0].equals("courses") && seg[2].equals("students") && method.equals("GET")) {
            user(token, true);
            return studentList(byKey("courses", "id", seg[1]), null, -1, q);
        }
        if (seg.length == 3 && seg[0].equals("batches") && seg[2].equals("join-requests") && method.equals("POST")) {
            return joinRequest(tutor(token), byKey("batches", "code", seg[1]), body);
        }
        if (seg.length == 4 && seg[0].equals("batches") && seg[2].equals("students") && method.equals("DELETE")) {
            tutor(token);
            JsonObject batch = byKey("batches", "code", seg[1]);
            int studentId = Integer.parseInt(seg[3]);
            if (!remove(batch, "active", studentId) && !remove(batch, "inactive", studentId)) {
                throw new Fail(404, "This student is not in the batch");
            }
            return message(studentName(studentId) + " was removed from " + batch.get("name").getAsString());
        }
        throw new Fail(404, "No such endpoint: " + method + " /" + path);
    }

    // ---- auth ----

    /** The user record of the Authorization token; null when none is sent and none is required. */
    private JsonObject user(String token, boolean required) {
        if (token == null || token.isEmpty()) {
            if (required) throw new Fail(401, "Please log in");
            return null;
        }
        long[] t = accessTokens.get(token);
        if (t == null) throw new Fail(401, "Invalid token");
        if (t[1] < System.currentTimeMillis()) {
            Fail f = new Fail(401, "Token expired");
            f.body.addProperty("code", "TOKEN_EXPIRED");
            throw f;
        }
        return find("users", u -> id(u) == t[0]);
    }

    private JsonObject tutor(String token) {
        JsonObject u = user(token, true);
        if (type(u) != TUTOR) throw new Fail(403, "Only tutors can do this");
        return u;
    }

    private void issueAccessToken(JsonObject data, int userId) {
        String token = "at-" + UUID.randomUUID();
        long expiry = System.currentTimeMillis() + state.get("tokenTtlSeconds").getAsLong() * 1000;
        accessTokens.put(token, new long[]{userId, expiry});
        data.addProperty("token", token);
        data.addProperty("tokenExpiryTime", expiry);
    }

    private void issueTokens(JsonObject data, int userId) {
        issueAccessToken(data, userId);
        String refresh = "rt-" + UUID.randomUUID();
        refreshTokens.put(refresh, userId);
        data.addProperty("refreshToken", refresh);
    }

    private JsonObject verifyOtp(JsonObject body) {
        checkOrg(body, "orgId", "id");
        String mobile = str(body, "mobile"), email = str(body, "email");
        JsonObject session = find("otpSessions", s -> s.get("sessionId").getAsLong() == body.get("sessionId").getAsLong()
                && (mobile != null ? mobile.equals(str(s, "mobile")) : email != null && email.equalsIgnoreCase(str(s, "email"))));
        if (session == null) throw new Fail(404, "No pending verification for this user");
        if (!session.get("otp").getAsString().equals(str(body, "otp"))) throw new Fail(400, "The OTP is incorrect");
        JsonObject record = find("users", u -> mobile != null ? mobile.equals(str(u.getAsJsonObject("user"), "mobile"))
                : email.equalsIgnoreCase(str(u.getAsJsonObject("user"), "email")));
        JsonObject data;
        if (record == null) {
            data = new JsonObject();
            JsonObject user = new JsonObject();
            user.addProperty(mobile != null ? "mobile" : "email", mobile != null ? mobile : email);
            user.addProperty("exists", 0);
            user.addProperty("signedUp", 0);
            data.add("user", user);
        } else {
            if (record.has("conflict")) throw new Fail(409, record.get("conflict").getAsString());
            data = userData(record);
            JsonObject user = data.getAsJsonObject("user");
            if (user.has("signedUp") && user.get("signedUp").getAsInt() == 1) issueTokens(data, id(record));
        }
        data.add("countryList", org().get("countryList").deepCopy());
        return wrap(null, data);
    }

    private JsonObject refresh(JsonObject body) {
        checkOrg(body, "orgId", "id");
        Integer userId = refreshTokens.get(str(body, "refreshToken"));
        if (userId == null) throw new Fail(401, "Invalid refresh token");
        JsonObject token = new JsonObject();
        issueAccessToken(token, userId);
        JsonObject answer = new JsonObject();
        answer.add("authToken", token);
        return answer;
    }

    /** AllUserData of a user record: the record itself, with parents or children looked up. */
    private JsonObject userData(JsonObject record) {
        JsonObject data = record.deepCopy();
        for (String key : new String[]{"conflict", "childStudentIds", "tax"}) data.remove(key);
        data.getAsJsonObject("user").addProperty("exists", 1);
        if (type(record) == STUDENT) {
            JsonArray parents = new JsonArray();
            for (JsonElement e : state.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (type(u) == PARENT && u.getAsJsonArray("childStudentIds").contains(record.get("studentId"))) {
                    JsonObject p = new JsonObject();
                    for (String key : new String[]{"id", "name", "email", "mobile", "type"}) p.add(key, u.getAsJsonObject("user").get(key));
                    parents.add(p);
                }
            }
            data.add("parents", parents);
        } else if (type(record) == PARENT) {
            JsonArray children = new JsonArray();
            for (JsonElement id : record.getAsJsonArray("childStudentIds")) children.add(student(id.getAsInt()));
            data.add("children", children);
        }
        return data;
    }

    // ---- org, device, misc ----

    private JsonObject registerDevice(JsonObject user, JsonObject body) {
        removeDevice(body);
        return keep("deviceTokens", user, body, "Device registered");
    }

    /** Keeps what was sent in the state's list under key, with the user it came from (if any). */
    private JsonObject keep(String key, JsonObject user, JsonObject body, String answer) {
        JsonObject entry = body.deepCopy();
        if (user != null) entry.addProperty("userId", id(user));
        state.getAsJsonArray(key).add(entry);
        return message(answer);
    }

    private JsonObject removeDevice(JsonObject body) {
        String deviceToken = str(body, "deviceToken");
        JsonArray devices = state.getAsJsonArray("deviceTokens");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (deviceToken != null && deviceToken.equals(str(devices.get(i).getAsJsonObject(), "deviceToken"))) devices.remove(i);
        }
        return message("Device removed");
    }

    private JsonObject orgDetails() {
        return wrap("organizationDetails", org().getAsJsonObject("details").deepCopy());
    }

    private JsonObject blockedPackages() {
        JsonObject data = new JsonObject();
        data.add("blockedPackages", org().get("blockedPackages").deepCopy());
        data.add("cmsBlockedPackages", org().get("cmsBlockedPackages").deepCopy());
        return wrap(null, data);
    }

    private JsonObject feeSettings(JsonObject user, JsonObject q) {
        int tutorId = intOr(q, "caretakerTutorId", user.has("tutorId") ? user.get("tutorId").getAsInt() : -1);
        JsonObject tutor = find("users", u -> type(u) == TUTOR && u.get("tutorId").getAsInt() == tutorId);
        if (tutor == null) throw new Fail(404, "No fee settings for this tutor");
        JsonObject settings = new JsonObject();
        settings.add("tax", tutor.get("tax"));
        JsonObject answer = new JsonObject();
        answer.add("feeSettings", settings);
        return answer;
    }

    /** A lead for an instalment (or the whole fee); a paid instalment has nothing to pay: empty link. */
    private JsonObject createLead(JsonObject user, JsonObject body) {
        String link = baseUrl() + "pay/lead/" + (++leadCount);
        if (body.has("instalmentId")) {
            int instalmentId = body.get("instalmentId").getAsInt();
            JsonObject instalment = find("instalments", i -> i.get("id").getAsInt() == instalmentId && i.get("userId").getAsInt() == id(user));
            if (instalment == null) throw new Fail(404, "Instalment not found");
            if (instalment.get("paid").getAsBoolean()) link = "";
        }
        JsonObject lead = body.deepCopy();
        lead.addProperty("userId", id(user));
        lead.addProperty("lead_link", link);
        state.getAsJsonArray("leads").add(lead);
        JsonObject data = new JsonObject();
        data.addProperty("lead_link", link);
        return wrap(null, data);
    }

    private JsonObject enquiryList(JsonObject user, String what) {
        JsonArray list = new JsonArray();
        if (what.equals("tutors")) {
            for (JsonElement e : state.getAsJsonArray("users")) {
                if (type(e.getAsJsonObject()) != TUTOR) continue;
                JsonObject t = new JsonObject();
                t.add("id", e.getAsJsonObject().get("tutorId"));
                t.add("name", e.getAsJsonObject().getAsJsonObject("user").get("name"));
                list.add(t);
            }
        } else {
            list = org().getAsJsonArray(what).deepCopy();
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return wrap(null, data);
    }

    private JsonObject forceUpdate(JsonObject q) {
        checkOrg(q, "orgCode", "code");
        JsonObject v = state.getAsJsonObject("appVersion");
        String version = str(q, "versionName") == null ? "0" : str(q, "versionName");
        JsonObject update = new JsonObject();
        update.addProperty("toUpdate", compareVersions(version, v.get("latestVersionName").getAsString()) < 0 ? 1 : 0);
        update.add("enableInAppUpdate", v.get("enableInAppUpdate"));
        update.addProperty("forceUpdate", compareVersions(version, v.get("minVersionName").getAsString()) < 0);
        update.add("versionName", v.get("latestVersionName"));
        update.add("title", v.get("title"));
        update.add("message", v.get("message"));
        JsonObject answer = new JsonObject();
        answer.add("forceUpdate", update);
        return answer;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int r = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    /** The user's unread count; marking seen first sets every one of the user's notifications seen. */
    private JsonObject notifications(JsonObject user, boolean markSeen) {
        int count = 0;
        for (JsonElement e : state.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("userId").getAsInt() != id(user)) continue;
            if (markSeen) n.addProperty("seen", true);
            if (!n.get("seen").getAsBoolean()) count++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", count);
        return answer;
    }

    /** Trial classes are joined as a student; a tutor or parent must log out first. */
    private JsonObject joinTrialClass(JsonObject user, JsonObject body) {
        JsonObject trial = find("trialClasses", t -> t.get("sessionId").getAsString().equals(str(body, "sessionId"))
                && t.get("courseId").getAsString().equals(str(body, "courseId")));
        if (trial == null) throw new Fail(404, "This trial class does not exist");
        if (type(user) != STUDENT) {
            Fail f = new Fail(403, "Log out and join the trial class as a student");
            JsonObject data = new JsonObject();
            data.addProperty("logout", true);
            f.body.add("data", data);
            throw f;
        }
        if (!trial.has("joinedBy")) trial.add("joinedBy", new JsonArray());
        trial.getAsJsonArray("joinedBy").add(id(user));
        JsonObject data = new JsonObject();
        data.add("courseId", trial.get("courseId"));
        data.add("deeplink", trial.get("deeplink").deepCopy());
        return wrap(null, data);
    }

    private JsonObject remark(JsonObject tutor, JsonObject body) {
        int attendanceId = body.get("attendanceId").getAsInt(), studentId = body.get("studentId").getAsInt();
        JsonObject entry = find("attendance", a -> a.get("id").getAsInt() == attendanceId && a.get("studentId").getAsInt() == studentId);
        if (entry == null) throw new Fail(404, "Attendance not found");
        if (entry.get("batchId").getAsInt() != body.get("batchId").getAsInt()
                || (body.has("classId") && (!entry.has("classId") || entry.get("classId").getAsInt() != body.get("classId").getAsInt()))) {
            throw new Fail(400, "This attendance belongs to another class");
        }
        String remarks = str(body, "remarks");
        if (remarks == null || remarks.trim().isEmpty()) throw new Fail(400, "Remark can't be empty");
        entry.addProperty("remark", remarks);
        return message("Remark saved");
    }

    // ---- batch and course students ----

    /** One page of a batch's or course's students: "requested", or active / inactive / both (isActive -1). */
    private JsonObject studentList(JsonObject group, String requested, int isActive, JsonObject q) {
        String keyword = str(q, "keyword") == null ? "" : str(q, "keyword").trim().toLowerCase();
        int limit = intOr(q, "limit", 20), offset = intOr(q, "offset", 0);
        List<JsonObject> matched = new ArrayList<>();
        int[] counts = new int[2];
        for (String list : new String[]{"active", "inactive", "requested"}) {
            if (!group.has(list)) continue;
            for (JsonElement id : group.getAsJsonArray(list)) {
                JsonObject s = student(id.getAsInt());
                if (!s.get("name").getAsString().toLowerCase().contains(keyword)) continue;
                if (list.equals("requested")) {
                    if (requested != null) matched.add(s);
                    continue;
                }
                counts[list.equals("active") ? 0 : 1]++;
                s.addProperty("isStudentActive", list.equals("active") ? 1 : 0);
                if (requested == null && (isActive == -1 || (isActive == 1) == list.equals("active"))) matched.add(s);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(matched.size(), offset + limit); i++) page.add(matched.get(i));
        JsonObject list = new JsonObject();
        list.add("students", page);
        list.addProperty("activeStudentsCount", counts[0]);
        list.addProperty("inactiveStudentsCount", counts[1]);
        JsonObject answer = new JsonObject();
        answer.add("studentsList", list);
        return answer;
    }

    private JsonObject setStatus(JsonObject tutor, JsonObject body) {
        JsonObject batch = byKey("batches", "code", str(body, "batchCode"));
        int studentId = body.get("studentId").getAsInt();
        boolean active = body.get("isActive").getAsInt() == 1;
        if (!remove(batch, active ? "inactive" : "active", studentId)) {
            throw new Fail(404, "This student is not " + (active ? "inactive" : "active") + " in the batch");
        }
        batch.getAsJsonArray(active ? "active" : "inactive").add(studentId);
        return message(studentName(studentId) + " is now " + (active ? "active" : "inactive"));
    }

    private JsonObject joinRequest(JsonObject tutor, JsonObject batch, JsonObject body) {
        boolean accept = "accept".equals(str(body, "type"));
        if (!accept && !"reject".equals(str(body, "type"))) throw new Fail(400, "Unknown request type");
        JsonArray requested = batch.getAsJsonArray("requested");
        List<Integer> ids = new ArrayList<>();
        if (body.has("joinAllStudents") && body.get("joinAllStudents").getAsInt() == 1) {
            for (JsonElement e : requested) ids.add(e.getAsInt());
            if (ids.isEmpty()) throw new Fail(404, "There are no join requests");
        } else {
            ids.add(body.get("studentId").getAsInt());
            if (!requested.contains(body.get("studentId"))) throw new Fail(404, "This student has not asked to join");
        }
        for (int id : ids) {
            remove(batch, "requested", id);
            if (accept) batch.getAsJsonArray("active").add(id);
        }
        return message(ids.size() + (ids.size() == 1 ? " request " : " requests ") + (accept ? "accepted" : "rejected"));
    }

    private static boolean remove(JsonObject group, String list, int studentId) {
        JsonArray ids = group.getAsJsonArray(list);
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsInt() == studentId) {
                ids.remove(i);
                return true;
            }
        }
        return false;
    }

    private JsonObject student(int studentId) {
        JsonObject s = find("students", x -> x.get("studentId").getAsInt() == studentId);
        if (s == null) throw new Fail(404, "Student " + studentId + " not found");
        return s.deepCopy();
    }

    private String studentName(int studentId) {
        return student(studentId).get("name").getAsString();
    }

    // ---- helpers ----

    private JsonObject find(String array, Predicate<JsonObject> test) {
        for (JsonElement e : state.getAsJsonArray(array)) {
            if (test.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject byKey(String array, String key, String value) {
        JsonObject o = find(array, x -> x.get(key).getAsString().equals(value));
        if (o == null) throw new Fail(404, "No " + array.substring(0, array.length() - 1) + " " + value);
        return o;
    }

    /** A request naming another org than the seeded one is refused. */
    private void checkOrg(JsonObject request, String key, String orgKey) {
        if (str(request, key) != null && !str(request, key).equals(org().get(orgKey).getAsString())) {
            throw new Fail(404, "Unknown organisation");
        }
    }

    private JsonObject org() {
        return state.getAsJsonObject("org");
    }

    private static int id(JsonObject record) {
        return record.getAsJsonObject("user").get("id").getAsInt();
    }

    private static int type(JsonObject record) {
        return record.getAsJsonObject("user").get("type").getAsInt();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int intOr(JsonObject o, String key, int fallback) {
        return str(o, key) == null || str(o, key).isEmpty() ? fallback : Integer.parseInt(str(o, key));
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    /** {"data": data}, or {"data": {key: data}}. */
    private static JsonObject wrap(String key, JsonObject data) {
        JsonObject o = new JsonObject();
        if (key != null) {
            JsonObject inner = new JsonObject();
            inner.add(key, data);
            data = inner;
        }
        o.add("data", data);
        return o;
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
