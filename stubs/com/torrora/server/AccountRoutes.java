// Stand-in for the SDK's account server (not the real server): the account routes of AccountServer
// (mailed codes, email bind, password change, account deletion). Mailing a code puts it in the
// outbox instead of sending mail.
package com.torrora.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountRoutes {
    /** Email -> the last code mailed to it, on the last registered server, for a run to read. */
    public static final Map<String, String> outbox = new ConcurrentHashMap<>();

    public static void register(AccountServer server) {
        outbox.clear();
        server.route("/v1/user/sendCode", AccountRoutes::sendCode);
        server.route("/v1/user/bindEmail", AccountRoutes::bindEmail);
        server.route("/v1/user/changePassword", AccountRoutes::changePassword);
        server.route("/v1/auth/deleteUser", AccountRoutes::deleteUser);
    }

    /** Mails a new random 6-digit code to the email. */
    private static JSONObject sendCode(Map<String, String> p, AccountServer s) throws Exception {
        String email = p.getOrDefault("email", "");
        if (!email.contains("@")) throw new AccountServer.ApiFailure(40040, "invalid email");
        String code = String.format("%06d", (int) (Math.random() * 1_000_000));
        outbox.put(email, code);
        return new JSONObject();
    }

    /** Binds the email to the logged-in user and sets its password. */
    private static JSONObject bindEmail(Map<String, String> p, AccountServer s) throws Exception {
        AccountServer.User user = s.user(p);
        String email = p.getOrDefault("email", "");
        boolean verify = !s.productConfig.getOrDefault("closeBdMailVerify", false);
        if (verify && (!outbox.containsKey(email) || !outbox.get(email).equals(p.get("code")))) {
            throw new AccountServer.ApiFailure(40044, "wrong verification code");
        }
        for (AccountServer.User other : s.users.values()) {
            if (other != user && email.equalsIgnoreCase(other.email)) {
                throw new AccountServer.ApiFailure(40045, "this email is bound to another account");
            }
        }
        outbox.remove(email);
        user.email = email;
        user.password = p.get("password");
        return s.bindInfo(user);
    }

    private static JSONObject changePassword(Map<String, String> p, AccountServer s) throws Exception {
        AccountServer.User user = s.user(p);
        if (user.password == null || !user.password.equals(p.get("oldPassword"))) {
            throw new AccountServer.ApiFailure(40021, "the old password is wrong");
        }
        user.password = p.get("newPassword");
        return new JSONObject();
    }

    /** Deletes the logged-in account, refused while one of its payments is not yet delivered. */
    private static JSONObject deleteUser(Map<String, String> p, AccountServer s) throws Exception {
        AccountServer.User user = s.user(p);
        for (PayRoutes.Order order : PayRoutes.orders.values()) {
            if (order.uid.equals(user.uid) && "paid".equals(order.status)) {
                throw new AccountServer.ApiFailure(40082, "the account has a payment in progress");
            }
        }
        s.users.remove(user.uid);
        s.guests.values().remove(user.uid);
        s.binds.values().removeIf(user.uid::equals);
        s.sessions.values().removeIf(user.uid::equals);
        return new JSONObject();
    }
}
