package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's cloud REST API (not the real service): a small HTTP server on 127.0.0.1
 * that implements the endpoints the app's Retrofit interfaces declare (app.api.handlers.ApiService,
 * network.ProfileApi, network.ApiCrmInterface, network.CrmService, network.EcPayService and the
 * account and app-version services of UserRepository/AccountRepository/AppVersionRepository) and
 * does their work in memory: accounts and tokens, profiles, results, shares, messages, coupons and
 * orders. Every reply is the app's envelope {status, errorList, error, resultBody}.
 *
 * Gates stay with the server's own data: a new account gets the free member role (ROLE_LV1; ROLE_LV0
 * is the app's signed-out guest) and nothing in a request raises it; a Play purchase token is
 * recorded on an order but the order stays unpaid. Only a test's own call (setRole, markOrderPaid,
 * expireToken) changes that state.
 *
 * Errors: a missing, unknown or expired token gives HTTP 401; a request the server refuses gives
 * status 0 with an error code (1 wrong e-mail or password, 2 e-mail already registered, 3 not
 * found, 4 bad request, 5 e-mail not verified, 6 coupon unknown or used).
 */
public final class StandInServer {

    /** Token lifetime: one hour. */
    public static final long TOKEN_TTL_MS = 60L * 60L * 1000L;

    private final Gson gson = new Gson();
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpServer server;

    // accounts by e-mail, tokens -> session
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, Session> tokens = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();
    private final Map<String, String> verificationCodes = new LinkedHashMap<>();
    private final List<String> sentMails = new ArrayList<>();
    // data
    private final Map<String, JsonObject> profiles = new LinkedHashMap<>();       // id -> profile (+owner)
    private final Map<String, String> shareCodes = new LinkedHashMap<>();         // code -> profile id
    private final Map<String, JsonObject> results = new LinkedHashMap<>();        // id -> result (+owner)
    private final Map<String, JsonObject> shares = new LinkedHashMap<>();         // id -> share
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();       // id -> message
    private final Map<String, JsonObject> pushTokens = new LinkedHashMap<>();     // device id -> token
    private final Map<String, byte[]> firmwares = new LinkedHashMap<>();          // file name -> image
    private final Map<String, String> coupons = new LinkedHashMap<>();            // code -> used by
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();         // id -> order
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, JsonElement> lastBodies = new LinkedHashMap<>();   // path -> last body
    private final List<JsonObject> exportRequests = new ArrayList<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();        // mac -> roaster
    private int minimumAppVersion = 1;
    private String productId = "vip_subscription_monthly";

    private static final class Session {
        final String email;
        final long expiresAt;

        Session(String email, long expiresAt) {
            this.email = email;
            this.expiresAt = expiresAt;
        }
    }

    /** Refused for want of a valid token. */
    private static final class Unauthorized extends RuntimeException {
    }

    // ------------------------------------------------------------------ start / stop

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** The root the app's Common server setting takes, e.g. http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        System.out.println("stand-in cloud API at " + s.baseUrl());
    }

    // ------------------------------------------------------------------ test hooks

    /** A test's own call: gives an account another role. */
    public synchronized void setRole(String email, String group) {
        JsonObject a = accounts.get(email);
        if (a != null) a.addProperty("group", group);
    }

    /**
     * A test's own call: marks an order paid (ACTIVE); its owner becomes a VIP1 member for 30
     * days.
     */
    public synchronized void markOrderPaid(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null) return;
        o.addProperty("status", "ACTIVE");
        JsonObject a = accounts.get(str(o, "owner"));
        if (a != null) {
            a.addProperty("group", "ROLE_VIP1");
            a.addProperty("vipExpiryDate", System.currentTimeMillis() + 30L * 24L * 60L * 60L * 1000L);
        }
    }

    /** The ids of the orders of an account, oldest first. */
    public synchronized List<String> orderIds(String email) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : orders.values()) if (email.equals(str(o, "owner"))) out.add(str(o, "id"));
        return out;
    }

    /** The Play purchase token recorded on an order; null when none was uploaded. */
    public synchronized String purchaseToken(String orderId) {
        JsonObject o = orders.get(orderId);
        return o == null ? null : str(o, "purchaseToken");
    }

    /** A test's own call: makes a token expired. */
    public synchronized void expireToken(String token) {
        Session s = tokens.get(token);
        if (s != null) tokens.put(token, new Session(s.email, 0));
    }

    /** A test's own call: a coupon code that can be applied once. */
    public synchronized void addCoupon(String code) {
        coupons.put(code, null);
    }

    /** A test's own call: a push message for everyone in a language (e.g. "EN"). */
    public synchronized String addMessage(String language, String title, String body, String content) {
        String id = nextId("m");
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("messageId", id);
        m.addProperty("messageType", "MESSAGE_TEXT");
        m.addProperty("languageCode", language);
        m.addProperty("messageTitle", title);
        m.addProperty("messageBody", body);
        m.addProperty("content", content);
        m.addProperty("createTimestamp", System.currentTimeMillis());
        m.addProperty("visible", true);
        m.add("readBy", new JsonArray());
        messages.put(id, m);
        return id;
    }

    /** A test's own call: makes a message of another type (MESSAGE_WEB_IN_APP, ...). */
    public synchronized void setMessageType(String messageId, String type) {
        JsonObject m = messages.get(messageId);
        if (m != null) m.addProperty("messageType", type);
    }

    /** Who has read a message (e-mails; "guest" for a reader without a token). */
    public synchronized List<String> messageReaders(String messageId) {
        List<String> out = new ArrayList<>();
        JsonObject m = messages.get(messageId);
        if (m != null) for (JsonElement e : m.getAsJsonArray("readBy")) out.add(e.getAsString());
        return out;
    }

    /** The devices whose push tokens are registered, with their requests as sent. */
    public synchronized Map<String, JsonObject> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    /** The verification code mailed to an address (what the mail would carry). */
    public synchronized String verificationCode(String email) {
        for (Map.Entry<String, String> e : verificationCodes.entrySet()) {
            if (e.getValue().equals(email)) return e.getKey();
        }
        return null;
    }

    /** Puts a firmware file where the app downloads it: GET /firmwareupdate/{name}. */
    public synchronized void putFirmware(String name, byte[] image) {
        firmwares.put(name, image);
    }

    public synchronized List<String> sentMails() {
        return new ArrayList<>(sentMails);
    }

    /** The problem reports the app sent (api/crm/reports), as sent. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The export requests the app sent (api/results/export), as sent. */
    public synchronized List<JsonObject> exportRequests() {
        return new ArrayList<>(exportRequests);
    }

    /** The lowest app version code the server still supports. */
    public synchronized void setMinimumAppVersion(int versionCode) {
        minimumAppVersion = versionCode;
    }

    /**
     * A test's own call: puts a profile (the app's Profile JSON) into the library of a role
     * (Official, Advance, Contest); returns its id.
     */
    public synchronized String addLibraryProfile(String role, String profileJson) {
        JsonObject pr = JsonParser.parseString(profileJson).getAsJsonObject();
        String id = nextId("p");
        pr.addProperty("profileId", id);
        pr.addProperty("profileRole", role);
        if (!pr.has("createDate")) pr.addProperty("createDate", stamp());
        pr.addProperty("updateDate", stamp());
        profiles.put(id, pr);
        return id;
    }

    /** The profiles an account keeps on the server (role User), oldest first. */
    public synchronized List<JsonObject> profilesOf(String email) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject pr : profiles.values()) {
            if (email.equals(str(pr, "owner")) && "User".equals(str(pr, "profileRole"))) out.add(pr.deepCopy());
        }
        return out;
    }

    /** The body of the last request to a path, as the app sent it; null when none came. */
    public synchronized JsonElement lastRequest(String path) {
        return lastBodies.get(path);
    }

    /** The store product new orders are for. */
    public synchronized void setProductId(String id) {
        productId = id;
    }

    /** Sets the cleaning status (meta0) the server keeps for a roaster (a test's own call). */
    public synchronized void setRoasterMeta0(String mac, String meta0) {
        JsonObject d = devices.computeIfAbsent(mac, k -> new JsonObject());
        d.addProperty("macAddress", mac);
        d.addProperty("meta0", meta0);
    }

    /** The roaster registered under this MAC (api/devices), with its owner; null when none is. */
    public synchronized JsonObject roaster(String mac) {
        JsonObject d = devices.get(mac);
        return d == null ? null : d.deepCopy();
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (method.equals("GET") && path.startsWith("/firmwareupdate/")) {
            byte[] image;
            synchronized (this) {
                image = firmwares.get(path.substring("/firmwareupdate/".length()));
            }
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (image != null) os.write(image);
            }
            return;
        }
        String query = ex.getRequestURI().getQuery();
        JsonElement body = readBody(ex);
        String token = bearer(ex);
        int code = 200;
        JsonObject reply;
        try {
            synchronized (this) {
                lastBodies.put(path, body);
                reply = route(method, path, query, body, token);
            }
            if (reply == null) {
                code = 404;
                reply = fail(3);
            }
        } catch (Unauthorized u) {
            code = 401;
            reply = fail(401);
        } catch (RuntimeException e) {
            code = 400;
            reply = fail(4);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String m, String p, String q, JsonElement b, String token) {
        Matcher x;
        // ---- accounts (no token needed)
        if (m.equals("POST") && p.equals("/api/accounts/sign-up")) return register(obj(b));
        if (m.equals("POST") && p.equals("/api/accounts/login")) return login(obj(b));
        if (m.equals("POST") && p.equals("/api/accounts/token/refresh")) return refresh(obj(b), token);
        if (m.equals("POST") && p.equals("/api/accounts/password/reset-mail")) return resetMail(obj(b));
        if (m.equals("POST") && p.equals("/api/accounts/verification-mail")) return verificationMail(obj(b));
        if ((x = match("/api/accounts/verify/([^/]+)", p)) != null) return verify(x.group(1));
        if (m.equals("POST") && p.equals("/api/app/version")) return appVersion(obj(b));
        if (m.equals("POST") && p.equals("/api/results/guest")) return saveResult(null, obj(b), null);
        if (m.equals("GET") && p.equals("/api/crm/messages/guest")) return messageList(null, null, 0, 1000);
        if (m.equals("POST") && p.equals("/api/crm/messages/guest/page")) {
            JsonObject r = obj(b);
            return messageList(null, str(r, "languageCode"), num(r, "page", 0), 20);
        }
        if (m.equals("POST") && p.equals("/api/crm/messages/user/page")) {
            // the news list asks for it signed in or not; read flags are the caller's (or a guest's)
            JsonObject r = obj(b);
            return messageList(token == null ? null : sessionOrNull(token), str(r, "languageCode"), num(r, "page", 0), 20);
        }
        if ((x = match("/api/crm/push-tokens/([^/]+)", p)) != null && !m.equals("GET")) return pushToken(obj(b), x.group(1));
        if (m.equals("POST") && p.equals("/api/crm/reports")) { reports.add(obj(b)); return ok("report", obj(b)); }
        if (m.equals("POST") && p.equals("/api/crm/messages/read-state")) return readState(token == null ? null : sessionOrNull(token), obj(b));
        if (m.equals("POST") && p.equals("/api/crm/list")) return readState(null, obj(b));
        if ((x = match("/api/crm/messages/([^/]+)", p)) != null && m.equals("GET")
                && !x.group(1).equals("user") && !x.group(1).equals("guest")) {
            JsonObject msg = messages.get(x.group(1));
            return msg == null ? fail(3) : ok("message", publicMessage(msg, token == null ? null : sessionOrNull(token)));
        }
        if ((x = match("/api/crm/messages/([^/]+)/read", p)) != null) {
            JsonObject msg = messages.get(x.group(1));
            if (msg == null) return fail(3);
            String who = token == null ? "guest" : String.valueOf(sessionOrNull(token));
            msg.getAsJsonArray("readBy").add(who);
            return ok("message", publicMessage(msg, who));
        }

        // ---- everything below needs a valid token
        String email = session(token);
        JsonObject user = accounts.get(email);
        if (m.equals("GET") && (x = match("/api/accounts/uuid/([^/]+)", p)) != null) {
            for (JsonObject a : accounts.values()) {
                if (!x.group(1).equals(str(a, "uuid"))) continue;
                // the caller's own account comes back with its token, as the profile save's reply
                JsonObject out = a.deepCopy();
                if (a == user) out.addProperty("token", token);
                return ok("user", out);
            }
            return fail(3);
        }
        if (m.equals("PUT") && p.equals("/api/accounts/profile")) return updateProfile(user, obj(b), token);
        if (m.equals("PUT") && p.equals("/api/accounts/password")) return changePassword(email, obj(b));
        if (m.equals("POST") && p.equals("/api/accounts/cancel")) return cancel(email, obj(b));

        // ---- profiles
        if (m.equals("POST") && p.equals("/api/profiles")) return saveProfile(email, obj(b), "User");
        if (m.equals("POST") && p.equals("/api/profiles/share")) return saveProfile(email, obj(b), null);
        if (m.equals("POST") && (p.equals("/api/profiles/search") || p.equals("/api/profiles/list")
                || p.equals("/api/profiles/list/reverse"))) {
            return searchProfiles(email, null, obj(b), p.endsWith("reverse"));
        }
        if (m.equals("POST") && p.equals("/api/profiles/device")) return searchProfiles(null, "Official", obj(b), false);
        if (m.equals("POST") && (x = match("/api/profiles/(advance|contest)/(search|recommend)", p)) != null) {
            String role = x.group(1).equals("advance") ? "Advance" : "Contest";
            if (x.group(2).equals("search")) return ok("profiles", searchPage(null, role, obj(b), false));
            // recommends by device and weight only: the bean, date and roast level filters are dropped
            JsonObject input = obj(b).deepCopy();
            for (String k : new String[] {"beanRegion", "beanProcessSet", "afterCreateDate", "beforeCreateDate", "expectedRoastLevelSetOfBeanShell"}) input.remove(k);
            JsonObject rec = new JsonObject();
            rec.add("input", input);
            rec.add("output", searchPage(null, role, input, false));
            return ok("recommend", rec);
        }
        if (m.equals("GET") && (x = match("/api/profiles/(advance|contest)/([^/]+)", p)) != null) {
            JsonObject pr = profiles.get(x.group(2));
            return pr == null ? fail(3) : ok("profile", pr);
        }
        if (m.equals("DELETE") && (x = match("/api/profiles/([^/]+)", p)) != null) {
            JsonObject pr = profiles.get(x.group(1));
            if (pr != null && email.equals(str(pr, "owner"))) {
                profiles.remove(x.group(1));
                return ok("profile", pr);
            }
            // a receiver deletes the profile from the share inbox only
            String pid = x.group(1);
            boolean dropped = shares.values().removeIf(s -> email.equals(str(s, "to")) && s.has("profile")
                    && pid.equals(str(s.getAsJsonObject("profile"), "profileId")));
            return dropped ? ok("profileId", pid) : fail(3);
        }
        if (m.equals("POST") && p.equals("/api/profiles/share/list")) return shareInbox(email, obj(b));
        if (m.equals("POST") && p.equals("/api/profiles/share-member")) return shareProfileToMember(email, obj(b));
        if (m.equals("POST") && (x = match("/api/profiles/([^/]+)/share-link", p)) != null) return shareLink(email, x.group(1));
        if (m.equals("POST") && (x = match("/api/profiles/share/([^/]+)", p)) != null) return addSharedProfile(email, x.group(1));

        // ---- results
        if (m.equals("POST") && p.equals("/api/results")) return saveResult(email, obj(b), null);
        if (m.equals("PUT") && (x = match("/api/results/([^/]+)/users-data", p)) != null) {
            JsonObject r = results.get(x.group(1));
            if (r == null || !email.equals(str(r, "owner"))) return fail(3);
            r.add("usersData", b);
            r.addProperty("updateDate", System.currentTimeMillis());
            return ok("resultId", x.group(1));
        }
        if (m.equals("PUT") && (x = match("/api/results/([^/]+)", p)) != null) return saveResult(email, obj(b), x.group(1));
        if (m.equals("DELETE") && (x = match("/api/results/([^/]+)", p)) != null) {
            JsonObject r = results.get(x.group(1));
            if (r == null || !email.equals(str(r, "owner"))) return fail(3);
            results.remove(x.group(1));
            return ok("resultId", x.group(1));
        }
        if (m.equals("POST") && p.equals("/api/results/query")) return queryResults(email, obj(b));
        if (m.equals("POST") && p.equals("/api/results/export")) return export(email, obj(b));
        if (m.equals("POST") && p.equals("/api/results/share")) return shareResult(email, obj(b));
        if (m.equals("POST") && p.equals("/api/results/share/list")) return sharedResults(email, obj(b));
        if (m.equals("DELETE") && (x = match("/api/shares/([^/]+)", p)) != null) {
            JsonObject s = shares.get(x.group(1));
            if (s == null || !(email.equals(str(s, "to")) || email.equals(str(s, "from")))) return fail(3);
            shares.remove(x.group(1));
            return ok("shareId", x.group(1));
        }
        if (m.equals("POST") && p.equals("/api/devices")) return device(email, obj(b), null);
        if (m.equals("POST") && p.equals("/api/devices/clear-record")) {
            JsonObject r = obj(b);
            return device(email, r, str(r, "meta"));
        }

        // ---- messages of the user
        if (m.equals("GET") && p.equals("/api/crm/messages/user")) return messageList(email, null, 0, 1000);
        if (m.equals("POST") && p.equals("/api/crm/coupons")) return applyCoupon(email, obj(b));

        // ---- orders
        if (m.equals("POST") && p.equals("/api/orders/google-play")) return recordPurchase(email, null, obj(b));
        if (m.equals("POST") && (x = match("/api/orders/([^/]+)/google-play-token", p)) != null) return recordPurchase(email, x.group(1), obj(b));
        if (m.equals("POST") && p.equals("/api/orders/query")) return createOrder(email, obj(b));
        if (m.equals("GET") && (x = match("/api/orders/([^/]+)", p)) != null && !x.group(1).equals("products")) {
            for (JsonObject o : orders.values()) {
                if (email.equals(str(o, "owner")) && x.group(1).equals(str(o, "taskId"))) return ok("user", user);
            }
            return fail(3);
        }
        if (m.equals("GET") && p.equals("/api/orders/products")) {
            // the caller's subscription orders of the product sold, newest first (empty: none yet)
            JsonArray list = new JsonArray();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : orders.values()) if (email.equals(str(o, "owner"))) mine.add(publicOrder(o));
            Collections.reverse(mine);
            for (JsonObject o : mine) list.add(o);
            return ok("products", list);
        }
        return null;
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject register(JsonObject r) {
        String email = str(r, "email");
        String password = str(r, "password");
        if (email == null || password == null || email.isEmpty() || password.isEmpty()) return fail(4);
        email = email.trim().toLowerCase(Locale.ROOT);
        if (accounts.containsKey(email)) return fail(2);
        JsonObject a = new JsonObject();
        a.addProperty("accountId", nextId("acc"));
        a.addProperty("uuid", UUID.randomUUID().toString());
        a.addProperty("email", email);
        a.addProperty("nickname", email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')));
        a.addProperty("group", "ROLE_LV1");
        a.addProperty("emailVerified", false);
        accounts.put(email, a);
        passwords.put(email, password);
        for (String f : new String[] {"nickname", "gender", "birthDate", "regionCode", "areaCode", "phoneNumber"}) {
            if (r.has(f) && !r.get(f).isJsonNull()) a.add(f, r.get(f));
        }
        mailVerification(email);
        return ok("user", a);
    }

    /** Prints the verification link the mail would carry (opening it verifies the address). */
    private void mailVerification(String email) {
        String code = UUID.randomUUID().toString();
        verificationCodes.put(code, email);
        sentMails.add("verify:" + email);
        System.out.println("stand-in server: verification mail to " + email + ": " + verificationLink(email));
    }

    /** The link of an unused verification mail to an address; null when there is none. */
    public synchronized String verificationLink(String email) {
        String code = verificationCode(email);
        return code == null ? null : baseUrl() + "api/accounts/verify/" + code;
    }

    private JsonObject verify(String code) {
        String email = verificationCodes.remove(code);
        if (email == null) return fail(3);
        accounts.get(email).addProperty("emailVerified", true);
        return ok("user", accounts.get(email));
    }

    private JsonObject login(JsonObject r) {
        String email = str(r, "email");
        email = email == null ? null : email.trim().toLowerCase(Locale.ROOT);
        String password = str(r, "password");
        if (email == null || !accounts.containsKey(email) || !passwords.get(email).equals(password)) return fail(1);
        if (!accounts.get(email).get("emailVerified").getAsBoolean()) return fail(5);
        return ok("user", withTokens(email));
    }

    private JsonObject withTokens(String email) {
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(token, new Session(email, System.currentTimeMillis() + TOKEN_TTL_MS));
        refreshTokens.put(refresh, email);
        JsonObject u = accounts.get(email).deepCopy();
        u.addProperty("token", token);
        u.addProperty("refreshToken", refresh);
        return u;
    }

    /** A new token for a refresh token (or for a still valid token). */
    private JsonObject refresh(JsonObject r, String token) {
        String refresh = str(r, "refreshToken");
        String email = refresh == null ? null : refreshTokens.remove(refresh);
        if (email == null) email = session(token);
        return ok("user", withTokens(email));
    }

    private JsonObject resetMail(JsonObject r) {
        String email = str(r, "email");
        if (email == null || !accounts.containsKey(email.trim().toLowerCase(Locale.ROOT))) return fail(3);
        sentMails.add("reset:" + email.trim().toLowerCase(Locale.ROOT));
        return ok("mail", email);
    }

    private JsonObject verificationMail(JsonObject r) {
        String email = str(r, "email");
        if (email == null || !accounts.containsKey(email.trim().toLowerCase(Locale.ROOT))) return fail(3);
        mailVerification(email.trim().toLowerCase(Locale.ROOT));
        return ok("mail", email);
    }

    /**
     * Only the profile fields; identity, role, tokens and expiry are the server's. The reply is the
     * account with the caller's token, as the app keeps it as the signed-in user.
     */
    private JsonObject updateProfile(JsonObject user, JsonObject r, String token) {
        for (String f : new String[] {"nickname", "gender", "birthDate", "regionCode", "areaCode", "phoneNumber"}) {
            if (r.has(f)) user.add(f, r.get(f));
        }
        JsonObject out = user.deepCopy();
        out.addProperty("token", token);
        return ok("user", out);
    }

    private JsonObject changePassword(String email, JsonObject r) {
        if (!passwords.get(email).equals(str(r, "oldPassword"))) return fail(1);
        String np = str(r, "password");
        if (np == null || np.isEmpty()) return fail(4);
        passwords.put(email, np);
        return ok("user", accounts.get(email));
    }

    private JsonObject cancel(String email, JsonObject r) {
        if (!passwords.get(email).equals(str(r, "password"))) return fail(1);
        JsonObject a = accounts.remove(email);
        passwords.remove(email);
        tokens.values().removeIf(s -> s.email.equals(email));
        refreshTokens.values().removeIf(e -> e.equals(email));
        return ok("user", a);
    }

    // ------------------------------------------------------------------ profiles

    private JsonObject saveProfile(String email, JsonObject pr, String role) {
        String id = str(pr, "profileId");
        if (id == null || !profiles.containsKey(id) || !email.equals(str(profiles.get(id), "owner"))) {
            id = nextId("p");
            pr.addProperty("createDate", stamp());
        }
        pr.addProperty("profileId", id);
        pr.addProperty("owner", email);
        if (role != null) pr.addProperty("profileRole", role);
        else if (!pr.has("profileRole")) pr.addProperty("profileRole", "Share");
        pr.addProperty("updateDate", stamp());
        profiles.put(id, pr);
        String code = shareCodeOf(id);
        JsonObject out = pr.deepCopy();
        out.addProperty("shareCode", code);
        Map<String, JsonElement> body = new LinkedHashMap<>();
        body.put("profile", out);
        body.put("returnUrl", new com.google.gson.JsonPrimitive(baseUrl() + "share/" + code));
        return okMap(body);
    }

    /**
     * The share code of a profile: 8 characters (the app's add dialog takes only codes longer
     * than 6), made once per profile and unique.
     */
    private String shareCodeOf(String profileId) {
        for (Map.Entry<String, String> e : shareCodes.entrySet()) {
            if (e.getValue().equals(profileId)) return e.getKey();
        }
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        java.util.Random random = new java.util.Random();
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
            code = sb.toString();
        } while (shareCodes.containsKey(code));
        shareCodes.put(code, profileId);
        return code;
    }

    /** A link (and code) by which others can add one of the caller's profiles. */
    private JsonObject shareLink(String email, String profileId) {
        JsonObject pr = profiles.get(profileId);
        if (pr == null || !email.equals(str(pr, "owner"))) return fail(3);
        String code = shareCodeOf(profileId);
        JsonObject out = pr.deepCopy();
        out.remove("owner");
        out.addProperty("shareCode", code);
        Map<String, JsonElement> body = new LinkedHashMap<>();
        body.put("profile", out);
        body.put("returnUrl", new com.google.gson.JsonPrimitive(baseUrl() + "share/" + code));
        return okMap(body);
    }

    /** Puts one of the caller's profiles into the share inbox of the member with that e-mail. */
    private JsonObject shareProfileToMember(String email, JsonObject r) {
        String to = str(r, "email");
        JsonObject pr = profiles.get(str(r, "profileId"));
        if (to == null || pr == null || !email.equals(str(pr, "owner"))) return fail(3);
        to = to.trim().toLowerCase(Locale.ROOT);
        if (!accounts.containsKey(to)) return fail(3);
        JsonObject share = pr.deepCopy();
        String sid = nextId("s");
        share.remove("owner");
        share.addProperty("shareId", sid);
        share.addProperty("shareMethod", "Member");
        JsonObject entry = new JsonObject();
        entry.addProperty("shareId", sid);
        entry.addProperty("from", email);
        entry.addProperty("to", to);
        entry.add("profile", share);
        shares.put(sid, entry);
        return ok("profile", share);
    }

    private JsonObject searchProfiles(String owner, String role, JsonObject r, boolean reverse) {
        return ok("profiles", searchPage(owner, role, r, reverse));
    }

    /** One page of the stored profiles of an owner and/or role that match the request's filters. */
    private JsonObject searchPage(String owner, String role, JsonObject r, boolean reverse) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject pr : profiles.values()) {
            if (owner != null && !owner.equals(str(pr, "owner"))) continue;
            if (role != null && !role.equalsIgnoreCase(str(pr, "profileRole"))) continue;
            if (!matches(pr, r)) continue;
            hits.add(pr);
        }
        if (reverse) Collections.reverse(hits);
        sortBy(hits, r);
        return pageOf(hits, r, owner);
    }

    /** The request's page of the hits, with the owner's count and limit when an owner is given. */
    private JsonObject pageOf(List<JsonObject> hits, JsonObject r, String owner) {
        int page = num(r, "page", 0);
        int size = Math.max(1, num(r, "size", 20));
        JsonObject out = new JsonObject();
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) content.add(hits.get(i));
        out.add("content", content);
        out.addProperty("total", hits.size());
        if (owner != null) {
            out.addProperty("userTotalSize", hits.size());
            out.addProperty("userLimitSize", limitOf(str(accounts.get(owner), "group")));
        }
        return out;
    }

    /**
     * The filters the app's search requests carry: model and voltage (GetSearchByPaging,
     * DeviceListRequest), bean weight and its range, bean region and processes, creation date range,
     * struct type, roast levels (the app's RoastDegree names; a profile's level is the one its
     * expected bean shell value falls in, and a profile without that value is kept).
     */
    private boolean matches(JsonObject pr, JsonObject r) {
        if (!same(str(r, "model"), str(pr, "supportModel"))) return false;
        if (!same(str(r, "voltage"), str(pr, "supportVoltage"))) return false;
        // "Roast" (the app's sync lists) takes every roast profile, whatever its struct
        if (!"Roast".equals(str(r, "structType")) && !same(str(r, "structType"), str(pr, "structType"))) return false;
        Double weight = dbl(pr, "rawBeanWeight");
        Double exact = dbl(r, "rawBeanWeight");
        Double lower = dbl(r, "lowOfRawBeanWeight");
        Double upper = dbl(r, "upperOfRawBeanWeight");
        if (exact != null && (weight == null || weight.doubleValue() != exact.doubleValue())) return false;
        if (lower != null && (weight == null || weight < lower)) return false;
        if (upper != null && (weight == null || weight > upper)) return false;
        JsonObject bean = pr.has("coffeeRawBean") && pr.get("coffeeRawBean").isJsonObject() ? pr.getAsJsonObject("coffeeRawBean") : new JsonObject();
        if (!same(str(r, "beanRegion"), str(bean, "region"))) return false;
        if (r.has("beanProcessSet") && r.get("beanProcessSet").isJsonArray() && r.getAsJsonArray("beanProcessSet").size() > 0) {
            String process = str(bean, "process");
            boolean any = false;
            for (JsonElement e : r.getAsJsonArray("beanProcessSet")) if (e.getAsString().equals(process)) any = true;
            if (!any) return false;
        }
        if (r.has("expectedRoastLevelSetOfBeanShell") && r.get("expectedRoastLevelSetOfBeanShell").isJsonArray()
                && r.getAsJsonArray("expectedRoastLevelSetOfBeanShell").size() > 0) {
            JsonObject expected = pr.has("expectedResult") && pr.get("expectedResult").isJsonObject() ? pr.getAsJsonObject("expectedResult") : new JsonObject();
            Double shell = dbl(expected, "roastDegreeShell");
            if (shell != null) {
                String level = shell < 0 || shell > 100 ? "GA" : shell < 51 ? "Dark" : shell < 61 ? "Medium" : "Light";
                boolean any = false;
                for (JsonElement e : r.getAsJsonArray("expectedRoastLevelSetOfBeanShell")) if (e.getAsString().equals(level)) any = true;
                if (!any) return false;
            }
        }
        Double created = millis(str(pr, "createDate"));
        Double after = day(r, "afterCreateDate", 0);
        Double before = day(r, "beforeCreateDate", 86_399_999);
        if (after != null && (created == null || created < after)) return false;
        if (before != null && (created == null || created > before)) return false;
        return true;
    }

    /**
     * Orders the hits as the request asks: sortMap {profileName, createDate, updateDate: ASC|DESC}
     * (list requests) or sortArray [{key, sort}] (searches); the first key given sorts first.
     */
    private static void sortBy(List<JsonObject> hits, JsonObject r) {
        List<String[]> keys = new ArrayList<>();
        if (r.has("sortMap") && r.get("sortMap").isJsonObject()) {
            JsonObject m = r.getAsJsonObject("sortMap");
            for (String k : new String[] {"profileName", "createDate", "updateDate"}) {
                if (str(m, k) != null) keys.add(new String[] {k, str(m, k)});
            }
        }
        if (r.has("sortArray") && r.get("sortArray").isJsonArray()) {
            for (JsonElement e : r.getAsJsonArray("sortArray")) {
                if (e.isJsonObject() && str(e.getAsJsonObject(), "key") != null) {
                    keys.add(new String[] {str(e.getAsJsonObject(), "key"), str(e.getAsJsonObject(), "sort")});
                }
            }
        }
        java.util.Comparator<JsonObject> order = null;
        for (String[] k : keys) {
            java.util.Comparator<JsonObject> c = (a, b) -> compareField(a, b, k[0]);
            if ("DESC".equals(k[1])) c = c.reversed();
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) hits.sort(order);
    }

    private static int compareField(JsonObject a, JsonObject b, String key) {
        Double x = dbl(a, key), y = dbl(b, key);
        if (x != null && y != null) return Double.compare(x, y);
        String p = str(a, key), q = str(b, key);
        if (p == null || q == null) return p == null ? (q == null ? 0 : -1) : 1;
        return p.compareTo(q);
    }

    /** True when no filter value is given, it is GA (the app's "all") or the profile's value equals it. */
    private static boolean same(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals("GA") || filter.equalsIgnoreCase(value);
    }

    private JsonObject shareInbox(String email, JsonObject r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject s : shares.values()) {
            if (email.equals(str(s, "to")) && s.has("profile")) hits.add(s.getAsJsonObject("profile"));
        }
        return ok("profiles", pageOf(hits, r, null));
    }

    /** Puts the profile a share code names into the caller's share inbox. */
    private JsonObject addSharedProfile(String email, String code) {
        String id = shareCodes.get(code);
        JsonObject pr = id == null ? null : profiles.get(id);
        if (pr == null) return fail(3);
        JsonObject share = pr.deepCopy();
        String sid = nextId("s");
        share.remove("owner");
        share.addProperty("shareId", sid);
        share.addProperty("shareMethod", "SocialMedia");
        share.addProperty("shareCode", code);
        JsonObject entry = new JsonObject();
        entry.addProperty("shareId", sid);
        entry.addProperty("from", str(pr, "owner"));
        entry.addProperty("to", email);
        entry.add("profile", share);
        shares.put(sid, entry);
        return ok("profile", share);
    }

    // ------------------------------------------------------------------ results

    private JsonObject saveResult(String email, JsonObject r, String id) {
        if (id != null) {
            JsonObject old = results.get(id);
            if (old == null || !email.equals(str(old, "owner"))) return fail(3);
            r.addProperty("revision", num(old, "revision", 0) + 1);
            r.add("createDate", old.get("createDate"));
        } else {
            id = nextId("r");
            r.addProperty("createDate", System.currentTimeMillis());
        }
        r.addProperty("resultId", id);
        if (email != null) r.addProperty("owner", email);
        r.addProperty("updateDate", System.currentTimeMillis());
        results.put(id, r);
        Map<String, JsonElement> body = new LinkedHashMap<>();
        body.put("result", r);
        body.put("resultId", new com.google.gson.JsonPrimitive(id));
        return okMap(body);
    }

    private JsonObject queryResults(String email, JsonObject r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject res : results.values()) {
            JsonObject profile = res.has("profile") && res.get("profile").isJsonObject() ? res.getAsJsonObject("profile") : new JsonObject();
            if (email.equals(str(res, "owner")) && matches(profile, r)) hits.add(res);
        }
        Collections.reverse(hits);
        sortBy(hits, r);
        return ok("results", pageOf(hits, r, email));
    }

    /** How many results an account may keep, by role (the lowest roles the least). */
    private static int limitOf(String group) {
        if (group == null) return 20;
        switch (group) {
            case "ROLE_LV0": return 20;
            case "ROLE_LV1": return 50;
            default: return 100;
        }
    }

    private JsonObject export(String email, JsonObject r) {
        exportRequests.add(r);
        JsonArray ids = r.has("resultIds") && r.get("resultIds").isJsonArray() ? r.getAsJsonArray("resultIds") : new JsonArray();
        int found = 0;
        for (JsonElement e : ids) {
            JsonObject res = results.get(e.getAsString());
            if (res != null && email.equals(str(res, "owner"))) found++;
        }
        if (found == 0) return fail(3);
        sentMails.add("export:" + email + ":" + found);
        JsonObject out = new JsonObject();
        out.addProperty("count", found);
        out.add("timeZone", r.get("timeZone"));
        out.add("unit", r.get("unit"));
        return ok("export", out);
    }

    private JsonObject shareResult(String email, JsonObject r) {
        String to = str(r, "email");
        JsonObject res = results.get(str(r, "resultId"));
        if (to == null || res == null || !email.equals(str(res, "owner"))) return fail(3);
        if (!accounts.containsKey(to.trim().toLowerCase(Locale.ROOT))) return fail(3);
        String sid = nextId("s");
        JsonObject share = new JsonObject();
        share.addProperty("shareId", sid);
        share.addProperty("from", email);
        share.addProperty("to", to.trim().toLowerCase(Locale.ROOT));
        share.add("result", res.deepCopy());
        share.addProperty("receiveDate", System.currentTimeMillis());
        shares.put(sid, share);
        return ok("shareResult", share);
    }

    /**
     * One page of the results shared with the caller, newest first: each the result with its
     * shareId, receiveDate and shareMethod; userTotalSize/userLimitSize count the inbox.
     */
    private JsonObject sharedResults(String email, JsonObject r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject s : shares.values()) {
            if (!email.equals(str(s, "to")) || !s.has("result")) continue;
            JsonObject item = s.getAsJsonObject("result").deepCopy();
            item.remove("owner");
            item.addProperty("shareId", str(s, "shareId"));
            item.add("receiveDate", s.get("receiveDate"));
            item.addProperty("shareMethod", "Member");
            hits.add(item);
        }
        Collections.reverse(hits);
        return ok("shareResults", pageOf(hits, r, email));
    }

    // ------------------------------------------------------------------ CRM

    private JsonObject publicMessage(JsonObject m, String reader) {
        JsonObject out = m.deepCopy();
        boolean read = false;
        for (JsonElement e : m.getAsJsonArray("readBy")) if (e.getAsString().equals(reader)) read = true;
        out.remove("readBy");
        out.addProperty("read", read);
        return out;
    }

    private JsonObject messageList(String reader, String language, int page, int size) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject m : messages.values()) {
            if (language != null && !language.equalsIgnoreCase(str(m, "languageCode"))) continue;
            hits.add(publicMessage(m, reader == null ? "guest" : reader));
        }
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) content.add(hits.get(i));
        JsonObject out = new JsonObject();
        out.add("content", content);
        out.addProperty("total", hits.size());
        return ok("messages", out);
    }

    /** The messages in a language with their read flags; listRead when all are read. */
    private JsonObject readState(String reader, JsonObject r) {
        JsonObject out = messageList(reader, str(r, "languageCode"), 0, Integer.MAX_VALUE)
                .getAsJsonObject("resultBody").getAsJsonObject("messages");
        boolean all = true;
        for (JsonElement e : out.getAsJsonArray("content")) {
            if (!e.getAsJsonObject().get("read").getAsBoolean()) all = false;
        }
        out.addProperty("listRead", all);
        return ok("messages", out);
    }

    private JsonObject pushToken(JsonObject r, String serverName) {
        String device = str(r, "deviceId");
        if (device == null || str(r, "token") == null) return fail(4);
        r.addProperty("server", serverName);
        pushTokens.put(device, r);
        return ok("pushToken", r);
    }

    private JsonObject applyCoupon(String email, JsonObject r) {
        String code = str(r, "code");
        if (code == null || !coupons.containsKey(code) || coupons.get(code) != null) return fail(6);
        coupons.put(code, email);
        // the task names the account the coupon was applied to: the app loads it by this uuid
        JsonObject task = new JsonObject();
        task.addProperty("taskId", str(accounts.get(email), "uuid"));
        task.addProperty("code", code);
        return ok("applyResult", task);
    }

    // ------------------------------------------------------------------ orders

    /** A new PENDING order of the caller for the product sold; a task id names it. */
    private JsonObject createOrder(String email, JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId("o"));
        o.addProperty("taskId", UUID.randomUUID().toString());
        o.addProperty("owner", email);
        o.addProperty("productId", productId);
        o.addProperty("platformProductId", productId);
        o.addProperty("status", "PENDING");
        o.addProperty("createDate", System.currentTimeMillis());
        orders.put(str(o, "id"), o);
        return okBody(publicOrder(o));
    }

    /**
     * Records the Play purchase token on an order (a new PENDING one when none is named). The
     * order's status is not changed: nothing here pays it.
     */
    private JsonObject recordPurchase(String email, String orderId, JsonObject r) {
        if (str(r, "receiptData") == null) return fail(4);
        JsonObject o;
        if (orderId != null) {
            o = orders.get(orderId);
            if (o == null || !email.equals(str(o, "owner"))) return fail(3);
        } else {
            createOrder(email, r);
            o = null;
            for (JsonObject each : orders.values()) o = each;
        }
        o.addProperty("purchaseToken", str(r, "receiptData"));
        return okBody(publicOrder(o));
    }

    private static JsonObject publicOrder(JsonObject o) {
        JsonObject out = o.deepCopy();
        out.remove("owner");
        return out;
    }

    /** Registers a roaster (by MAC) and, with meta, its cleaning record; replies with its record. */
    private JsonObject device(String email, JsonObject r, String meta) {
        String mac = firstStr(r, "macAddress", "mac");
        if (mac == null) return fail(4);
        JsonObject d = devices.computeIfAbsent(mac, k -> new JsonObject());
        d.addProperty("macAddress", mac);
        d.addProperty("owner", email);
        if (r.has("model")) d.add("model", r.get("model"));
        if (meta != null) d.addProperty("meta0", meta);
        JsonObject out = new JsonObject();
        out.addProperty("macAddress", mac);
        if (d.has("meta0")) out.add("meta0", d.get("meta0"));
        return ok("roast", out);
    }

    /** Status 1 when the app's version code is still supported. */
    private JsonObject appVersion(JsonObject r) {
        int version = num(r, "appVersion", 0);
        if (version < minimumAppVersion) return fail(7);
        JsonObject out = new JsonObject();
        out.addProperty("appVersion", version);
        out.addProperty("minimumAppVersion", minimumAppVersion);
        return ok("version", out);
    }

    // ------------------------------------------------------------------ helpers

    private String session(String token) {
        if (token == null) throw new Unauthorized();
        Session s = tokens.get(token);
        if (s == null || s.expiresAt < System.currentTimeMillis() || !accounts.containsKey(s.email)) throw new Unauthorized();
        return s.email;
    }

    private String sessionOrNull(String token) {
        try {
            return session(token);
        } catch (Unauthorized u) {
            return null;
        }
    }

    private static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        String t = h.substring(7).trim();
        return t.isEmpty() ? null : t;
    }

    private static JsonElement readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (s.isBlank()) return new JsonObject();
            try {
                return JsonParser.parseString(s);
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private String nextId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    private static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String firstStr(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (v != null) return v;
        }
        return null;
    }

    private static int num(JsonObject o, String key, int dflt) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : dflt;
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** A date bound: epoch ms, or the app's "yyyy-MM-dd" text (UTC) plus [offset] ms into that day. */
    private static Double day(JsonObject o, String key, long offset) {
        String text = str(o, key);
        if (text == null || !text.matches("\\d{4}-\\d{2}-\\d{2}")) return dbl(o, key);
        return (double) (java.time.LocalDate.parse(text).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli() + offset);
    }

    /** Now as the app reads a profile's dates: UTC, fixed width, so that text order is time order. */
    private static String stamp() {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
            .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now());
    }

    /** A date the app sends or {@link #stamp()} writes, in milliseconds; null when there is none. */
    private static Double millis(String text) {
        try {
            return text == null ? null : (double) java.time.OffsetDateTime.parse(text).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double dbl(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject ok(String key, Object value) {
        Map<String, JsonElement> body = new LinkedHashMap<>();
        body.put(key, value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        return okMap(body);
    }

    private static JsonObject okMap(Map<String, JsonElement> body) {
        JsonObject rb = new JsonObject();
        body.forEach(rb::add);
        return okBody(rb);
    }

    private static JsonObject okBody(JsonObject resultBody) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.add("errorList", new JsonArray());
        r.add("resultBody", resultBody);
        return r;
    }

    private static JsonObject fail(int code) {
        JsonObject err = new JsonObject();
        err.addProperty("errorCode", code);
        JsonArray list = new JsonArray();
        list.add(err);
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.add("errorList", list);
        r.add("error", err);
        return r;
    }
}
