// Stand-in for the app's own server: accounts (passport.php: log in, SMS codes, register, reset password, third-party
// sign-in) and the user's own profile and centre figures (user.php).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static standin.ApiStandIn.money;
import static standin.ApiStandIn.obj;
import static standin.PublicApi.num;
import static standin.PublicApi.str;

public final class AccountApi {

    static void register(ApiStandIn s) {
        State st = s.state;

        s.on("passport", "login", call -> {
            JsonObject a = byName(st, call.require("username", "请输入账号"));
            if (a == null || !str(a, "_password").equals(call.get("password")) || !str(a, "nation_code").equals(call.get("nation_code"))) {
                throw new ApiStandIn.Failure("用户名或密码错误");
            }
            return logIn(st, a);
        });
        s.on("passport", "mobile_login", call -> {
            String tel = call.require("tel", "请输入手机号");
            JsonObject a = byName(st, tel);
            if (a == null) throw new ApiStandIn.Failure("该手机号尚未注册");
            checkCode(st, tel, call.get("sms_code"));
            st.codes.remove(tel);
            return logIn(st, a);
        });
        // No text message is sent from here: the code is only kept in st.codes, where checkCode
        // compares it and the lastCode hook reads it back.
        s.on("passport", "mobile_sendSMS", call -> {
            st.codes.put(call.require("tel", "请输入手机号"), st.newCode());
            return null;
        });
        s.on("passport", "mobile_checkCode", call -> {
            checkCode(st, call.require("tel", "请输入手机号"), call.get("sms_code"));
            return null;
        });
        s.on("passport", "checkUsername", call -> free(st, call.require("username", "请输入手机号")));
        s.on("passport", "mobile_checkNumber", call -> free(st, call.require("number", "请输入手机号或邮箱")));
        s.on("passport", "mobile_getTelCode", call -> PublicApi.countries(st, true));
        s.on("passport", "register", call -> {
            String tel = call.require("tel", "请输入手机号");
            free(st, tel);
            checkCode(st, tel, call.get("sms_code"));
            JsonObject a = newAccount(st, tel, call.get("nation_code"), password(call.get("password")), call.get("invitecode"));
            st.codes.remove(tel);
            return logIn(st, a);
        });
        s.on("passport", "mobile_getPassword", call -> {
            String tel = call.require("tel", "请输入手机号");
            JsonObject a = byName(st, tel);
            if (a == null) throw new ApiStandIn.Failure("该手机号尚未注册");
            checkCode(st, tel, call.get("sms_code"));
            a.addProperty("_password", password(call.get("password")));
            st.codes.remove(tel);
            return null;
        });
        s.on("passport", "logout", call -> {
            if (call.token != null) st.sessions.remove(call.token);
            return null;
        });
        // The open_id is taken as the client sends it, with no call to the sign-in provider to
        // confirm it.
        s.on("passport", "loginByThird", call -> {
            JsonObject a = byOpenId(st, call.require("open_id", "授权失败"));
            if (a == null) throw new ApiStandIn.Failure(2, "请绑定手机号");
            return logIn(st, a);
        });
        s.on("passport", "bind", call -> {
            String openId = call.require("open_id", "授权失败");
            String tel = call.require("tel", "请输入手机号");
            checkCode(st, tel, call.get("sms_code"));
            JsonObject a = byName(st, tel);
            if (a == null) a = newAccount(st, tel, call.get("nation_code"), UUID.randomUUID().toString(), call.get("invitecode"));
            st.codes.remove(tel);
            a.addProperty("_open_id", openId);
            return logIn(st, a);
        });
        s.on("passport", "connect", call -> {
            String openId = call.require("open_id", "授权失败");
            String tel = call.require("tel", "请输入手机号");
            if (byOpenId(st, openId) != null) throw new ApiStandIn.Failure("该微信已绑定其他账号");
            JsonObject a;
            if ("2".equals(call.get("mode"))) {
                free(st, tel);
                checkCode(st, tel, call.get("sms_code"));
                a = newAccount(st, tel, call.get("nation_code"), password(call.get("password")), call.get("invitecode"));
            } else {
                a = byName(st, tel);
                if (a == null) throw new ApiStandIn.Failure("该手机号尚未注册");
                // Bind mode sends no code: the one checked by mobile_checkCode just before must still be pending.
                if (!st.codes.containsKey(tel)) throw new ApiStandIn.Failure("验证码错误");
            }
            st.codes.remove(tel);
            a.addProperty("_open_id", openId);
            if (str(a, "nickname").isEmpty()) a.addProperty("nickname", call.get("nickname"));
            return logIn(st, a);
        });

        s.on("user", "getInfo", call -> userInfo(st, call.user()));
        s.on("user", "saveProfile", call -> {
            JsonObject a = call.user();
            String sex = call.get("sex");
            if (!sex.isEmpty() && !sex.matches("[012]")) throw new ApiStandIn.Failure("性别不正确");
            String email = call.get("contact_email").trim();
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiStandIn.Failure("邮箱格式不正确");
            String[][] keys = {{"user_name", "nickname"}, {"sex", "sex"}, {"riqi", "birthday"}, {"contact_email", "contact_email"},
                    {"wechat", "wechat"}, {"qq", "qq"}};
            for (String[] k : keys) if (!call.get(k[0]).trim().isEmpty()) a.addProperty(k[1], call.get(k[0]).trim());
            if (!call.uploads.isEmpty()) a.addProperty("user_pic", call.uploads.get(0));
            return null;
        });
        s.on("user", "changePassword", call -> {
            JsonObject a = call.user();
            if (!str(a, "_password").equals(call.get("password"))) throw new ApiStandIn.Failure("原密码错误");
            a.addProperty("_password", password(call.get("new_password")));
            return null;
        });
        s.on("user", "getCenterData", call -> {
            JsonObject a = call.user();
            List<JsonObject> logistics = OrderApi.logistics(st, a);
            return obj("user_info", userInfo(st, a), "order_overview", OrderApi.overview(st, a), "task_count", OrderApi.tasks(st, a).size(),
                    "lastLogistic", logistics.isEmpty() ? null : logistics.get(0));
        });
        s.on("user", "lastLogistic", call -> ApiStandIn.page(call, OrderApi.logistics(st, call.user())));
        s.on("user", "getTaskLists", call -> ApiStandIn.page(call, OrderApi.tasks(st, call.user())));
    }

    /** Test hook: the last code sent to a mobile (as the app sent it) or an e-mail, as read "on the phone"; null if none. */
    public static String lastCode(String mobileOrEmail) {
        State st = ApiStandIn.start().state;
        synchronized (st) {
            return st.codes.get(mobileOrEmail);
        }
    }

    private static JsonObject userInfo(State st, JsonObject a) {
        int coupons = 0;
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        for (JsonObject c : st.rowsOf("coupons", a)) {
            if (!(c.has("_used") && c.get("_used").getAsBoolean()) && str(c, "use_end_date").compareTo(today) >= 0) coupons++;
        }
        int unreadReplies = 0;
        for (JsonObject t : st.rowsOf("advisory_threads", a)) {
            for (JsonObject m : st.table("advisory_messages")) {
                if (str(m, "msg_id").equals(str(t, "id")) && m.has("_read") && !m.get("_read").getAsBoolean()) unreadReplies++;
            }
        }
        return obj("user_id", a.get("user_id"), "nickname", a.get("nickname"), "user_pic", a.get("user_pic"), "sex", a.get("sex"),
                "birthday", a.get("birthday"), "contact_email", a.get("contact_email"), "wechat", a.get("wechat"), "qq", a.get("qq"),
                "user_money", money(num(a, "_balance")), "pay_points", String.valueOf((long) num(a, "_integral")),
                "feedback_count", unreadReplies, "bonus_number", obj("package", coupons, "daigou", 0, "total", coupons));
    }

    /** A new account for a mobile, with its system messages and its register points; invitecode is an inviter's user_id. */
    private static JsonObject newAccount(State st, String tel, String nationCode, String password, String invitecode) {
        JsonObject inviter = invitecode.trim().isEmpty() ? null : byId(st, invitecode.trim());
        if (!invitecode.trim().isEmpty() && inviter == null) throw new ApiStandIn.Failure("邀请码无效");
        String id = String.valueOf(st.newId());
        JsonObject a = obj("user_id", id, "unique_id", "zy" + id, "user_name", tel, "user_rank", "1", "email", "",
                "mobile", tel, "nation_code", nationCode, "nickname", "用户" + tel.substring(Math.max(0, tel.length() - 4)),
                "user_pic", "", "sex", "0", "birthday", "", "contact_email", "", "wechat", "", "qq", "",
                "_password", password, "_balance", 0, "_integral", 0,
                "_reg_time", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        if (inviter != null) a.add("_inviter", inviter.get("user_id"));
        st.accounts.add(a);
        UserApi.addPoints(st, a, 100, "注册赠送积分");
        for (JsonElement e : st.seedArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            PublicApi.addMessage(st, a, "message", str(m, "title"), str(m, "content"), "");
        }
        return a;
    }

    /** Starts a session for the account and gives it in the shape of db.table.HeroUser. */
    private static JsonObject logIn(State st, JsonObject a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(token, a);
        a.addProperty("token", token);
        return obj("token", token, "user_id", a.get("user_id"), "unique_id", a.get("unique_id"), "user_name", a.get("user_name"),
                "user_rank", a.get("user_rank"), "email", a.get("email"), "mobile", a.get("mobile"));
    }

    private static void checkCode(State st, String tel, String code) {
        if (code.trim().isEmpty() || !code.trim().equals(st.codes.get(tel))) throw new ApiStandIn.Failure("验证码错误");
    }

    /** Refuses a mobile or e-mail that an account already has; answers nothing for a free one. */
    private static Object free(State st, String name) {
        if (byName(st, name) != null) throw new ApiStandIn.Failure("该手机号已被注册");
        return null;
    }

    private static String password(String password) {
        if (password.length() < 6) throw new ApiStandIn.Failure("密码不能少于6位");
        return password;
    }

    private static JsonObject byName(State st, String name) {
        for (JsonObject a : st.accounts) {
            if (name.equals(str(a, "mobile")) || name.equals(str(a, "user_name")) || name.equalsIgnoreCase(str(a, "email"))) return a;
        }
        return null;
    }

    private static JsonObject byId(State st, String id) {
        for (JsonObject a : st.accounts) if (id.equals(str(a, "user_id"))) return a;
        return null;
    }

    private static JsonObject byOpenId(State st, String openId) {
        for (JsonObject a : st.accounts) if (openId.equals(str(a, "_open_id"))) return a;
        return null;
    }
}
