// Stand-in for the SDK's account and payment server (not the real server): a small HTTP server on
// loopback that keeps users, binds, mailed codes and orders in memory and computes every answer
// from the request. Answers are {"result":true,"data":{...}} or
// {"result":false,"error":{"id":code,"message":"..."}}.
package com.torrora.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountServer {
    /** One route: reads the form parameters and returns the answer's data. */
    public interface Route {
        JSONObject handle(Map<String, String> params, AccountServer server) throws Exception;
    }

    /** A refused request, answered with its error id and message. */
    public static class ApiFailure extends Exception {
        public final int code;

        public ApiFailure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class User {
        public String uid;
        public String displayUid;
        public String username;
        public String password;
        public String email;
        public String mobile;
        public boolean guest;
        public boolean newUser = true;
        public String openType;
        public String deviceId;
        /** openType -> [userOpenId, account name] of each bound provider account. */
        public final Map<String, String[]> binds = new LinkedHashMap<>();
    }

    /** Product codes this server knows; init with any other code is refused. */
    public final Set<String> products = ConcurrentHashMap.newKeySet();
    /** IP address -> country code, the table the server reports the IP country from. */
    public final Map<String, String> countries = new ConcurrentHashMap<>();
    /** Product config flags sent at init, e.g. closeBdMailVerify. */
    public final Map<String, Boolean> productConfig = new ConcurrentHashMap<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Session token -> uid. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** "openType:userOpenId" -> uid. */
    public final Map<String, String> binds = new ConcurrentHashMap<>();
    /** Guest uid of each device. */
    public final Map<String, String> guests = new ConcurrentHashMap<>();
    /** Every request path in order, for a run to read. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private int nextUid = 100001;

    public AccountServer() {
        route("/v1/system/init", this::init);
        route("/v1/user/guestLogin", this::guestLogin);
        route("/v1/user/userLoginByOtherSdk", this::otherSdkLogin);
        route("/v1/user/tokenLogin", (p, s) -> loginData(user(p)));
        route("/v1/user/bindUser", this::bindUser);
        route("/v1/auth/rmUser", this::removeUser);
        PayRoutes.register(this);
        AccountRoutes.register(this);
    }

    /** Sets the route of path and returns the one it replaces. */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    public AccountServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        params.put("remoteIp", exchange.getRemoteAddress().getAddress().getHostAddress());
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                requests.add(path);
                Route route = routes.get(path);
                if (route == null) throw new ApiFailure(404, "no such path " + path);
                answer.put("result", true).put("data", route.handle(params, this));
            }
        } catch (ApiFailure e) {
            answer = error(e.code, e.getMessage());
        } catch (Exception e) {
            answer = error(500, String.valueOf(e));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("result", false)
                    .put("error", new JSONObject().put("id", code).put("message", message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    public User newUser(boolean guest, String openType) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.displayUid = user.uid;
        user.username = (guest ? "guest" : "user") + user.uid;
        user.guest = guest;
        user.openType = openType;
        users.put(user.uid, user);
        return user;
    }

    /** The user of the request's session token; refused without a valid one. */
    public User user(Map<String, String> params) throws ApiFailure {
        String uid = sessions.get(params.getOrDefault("authToken", ""));
        User user = uid == null ? null : users.get(uid);
        if (user == null) throw new ApiFailure(40100, "not logged in");
        return user;
    }

    /** Opens a new session for the user and answers its login data; later logins are not new. */
    public JSONObject loginData(User user) throws Exception {
        String authToken = newToken();
        sessions.put(authToken, user.uid);
        JSONObject data = new JSONObject()
                .put("uid", user.uid).put("displayUid", user.displayUid).put("username", user.username)
                .put("token", newToken()).put("isGuest", user.guest).put("isNewUser", user.newUser)
                .put("isPreRegister", false).put("openType", user.openType)
                .put("mobile", user.mobile).put("bindInfo", bindInfo(user));
        user.newUser = false;
        return new JSONObject().put("authToken", authToken).put("userData", data);
    }

    private static final String[][] BIND_FIELDS = {{"6", "bindFB"}, {"8", "bindGoogle"}, {"17", "bindPlay"}};

    public JSONObject bindInfo(User user) throws Exception {
        JSONObject info = new JSONObject();
        for (String[] field : BIND_FIELDS) {
            String[] bind = user.binds.get(field[0]);
            info.put(field[1], new JSONObject().put("isBind", bind != null).put("otherAccountName", bind == null ? "" : bind[1]));
        }
        info.put("bindEmail", new JSONObject().put("isBind", user.email != null)
                .put("otherAccountName", user.email == null ? "" : user.email));
        return info;
    }

    private JSONObject init(Map<String, String> p, AccountServer s) throws Exception {
        if (!products.contains(p.getOrDefault("productCode", ""))) {
            throw new ApiFailure(40001, "unknown product code");
        }
        JSONObject config = new JSONObject();
        for (Map.Entry<String, Boolean> flag : productConfig.entrySet()) config.put(flag.getKey(), flag.getValue());
        String host = "http://127.0.0.1/agreement/";
        return new JSONObject().put("productConfig", config).put("fbLogin", true).put("googleLogin", true)
                .put("agreement", new JSONObject().put("userAgreementUrl", host + "user")
                        .put("privacyPolicyUrl", host + "privacy").put("otherAgreementUrl", host + "other"))
                .put("ipCountryCode", countries.get(p.get("remoteIp")));
    }

    private JSONObject guestLogin(Map<String, String> p, AccountServer s) throws Exception {
        String device = p.getOrDefault("deviceId", "");
        if (device.isEmpty()) throw new ApiFailure(40002, "no device id");
        User user = users.get(guests.getOrDefault(device, ""));
        if (user == null) {
            user = newUser(true, "1");
            user.deviceId = device;
            guests.put(device, user.uid);
        }
        return loginData(user);
    }

    private JSONObject otherSdkLogin(Map<String, String> p, AccountServer s) throws Exception {
        String openType = p.getOrDefault("openType", "");
        String openId = p.getOrDefault("userOpenId", "");
        if (openType.isEmpty() || openId.isEmpty() || p.getOrDefault("access_token", "").isEmpty()) {
            throw new ApiFailure(40010, "third-party credentials missing");
        }
        User user = users.get(binds.getOrDefault(openType + ":" + openId, ""));
        if (user == null) {
            user = newUser(false, openType);
            user.binds.put(openType, new String[]{openId, p.getOrDefault("otherAccountName", "")});
            binds.put(openType + ":" + openId, user.uid);
        }
        return loginData(user);
    }

    private JSONObject bindUser(Map<String, String> p, AccountServer s) throws Exception {
        User user = user(p);
        String key = p.getOrDefault("openType", "") + ":" + p.getOrDefault("userOpenId", "");
        String owner = binds.get(key);
        if (owner != null && !owner.equals(user.uid)) {
            throw new ApiFailure(40043, "this account is bound to another user");
        }
        String[] old = user.binds.put(p.get("openType"), new String[]{p.get("userOpenId"), p.getOrDefault("otherAccountName", "")});
        if (old != null) binds.remove(p.get("openType") + ":" + old[0]);
        binds.put(key, user.uid);
        return bindInfo(user);
    }

    private JSONObject removeUser(Map<String, String> p, AccountServer s) throws Exception {
        User user = user(p);
        if (!user.uid.equals(p.get("uid"))) throw new ApiFailure(40300, "not this user");
        users.remove(user.uid);
        guests.values().remove(user.uid);
        binds.values().removeIf(user.uid::equals);
        sessions.values().removeIf(user.uid::equals);
        return new JSONObject();
    }
}
