// Stand-in for the app's own server: the user's addresses, coupons, feedback and advisory messages, money, points and promotion.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import static standin.ApiStandIn.money;
import static standin.ApiStandIn.obj;
import static standin.OrderApi.now;
import static standin.PublicApi.str;

public final class UserApi {

    static void register(ApiStandIn s) {
        State st = s.state;

        s.on("address", "getLists", call -> State.out(st.rowsOf("addresses", call.user())));
        s.on("address", "getInfo", call -> State.out(address(st, call)));
        s.on("address", "remove", call -> {
            st.table("addresses").remove(address(st, call));
            keepDefault(st, call.user());
            return null;
        });
        s.on("address", "setDefault", call -> {
            JsonObject a = address(st, call);
            for (JsonObject r : st.rowsOf("addresses", call.user())) r.addProperty("best_time", r == a ? 1 : 0);
            return null;
        });
        s.on("address", "save", call -> saveAddress(st, call));

        s.on("user", "couponList", call -> {
            JsonArray bonus = new JsonArray();
            for (JsonObject c : st.rowsOf("coupons", call.user())) {
                JsonObject o = State.out(c);
                o.addProperty("status", c.get("_used").getAsBoolean() ? "已使用"
                        : str(c, "use_end_date").compareTo(day(new Date())) < 0 ? "已过期" : "未使用");
                bonus.add(o);
            }
            return obj("bonus", bonus);
        });
        s.on("user", "sendRegisterCoupon", call -> {
            JsonObject user = call.user();
            for (JsonObject c : st.rowsOf("coupons", user)) {
                if ("register".equals(str(c, "_source"))) throw new ApiStandIn.Failure("注册优惠券已领取");
            }
            JsonArray items = st.seed.has("register_coupons") ? st.seedArray("register_coupons") : new JsonArray();
            for (JsonElement e : items) {
                JsonObject i = e.getAsJsonObject();
                addCoupon(st, user, i, plusDays(i.has("days") ? i.get("days").getAsInt() : 30), "register");
            }
            return null;
        });
        s.on("user", "getIntegralLists", call ->
                ApiStandIn.page(call, newestFirst(st.rowsOf("integral_records", call.user()))));
        s.on("user", "exchange_list", call -> {
            call.params.putIfAbsent("pagesize", call.get("size"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : st.seedArray("shop_items")) items.add(e.getAsJsonObject());
            return ApiStandIn.page(call, items);
        });
        s.on("user", "exchange_create", call -> {
            JsonObject user = call.user();
            JsonObject item = null;
            for (JsonElement e : st.seedArray("shop_items")) {
                if (str(e.getAsJsonObject(), "exchange_id").equals(call.get("exchange_id"))) item = e.getAsJsonObject();
            }
            if (item == null) throw new ApiStandIn.Failure("兑换商品不存在");
            int cost = item.get("exchange_integral").getAsInt();
            if (num(user, "_integral") < cost) throw new ApiStandIn.Failure("积分不足");
            addPoints(st, user, -cost, "积分兑换" + str(item, "type_name"));
            addCoupon(st, user, item, plusDays(item.get("expiry_date").getAsInt()), "exchange");
            return null;
        });
        s.on("user", "getBalanceLists", call -> byDate(call, st.rowsOf("balance_records", call.user()),
                r -> str(r, "change_time_formated").substring(0, 10)));
        s.on("user", "myCustomer", call -> {
            JsonObject customer = st.seed.getAsJsonObject("customer").deepCopy();
            for (String k : new String[]{"avatar", "picture"}) customer.addProperty(k, PublicApi.url(s, str(customer, k)));
            return customer;
        });
        s.on("user", "addAdvice", call -> {
            JsonObject user = call.user();
            String content = call.require("content", "请填写反馈内容");
            JsonArray pictures = new JsonArray();
            call.uploads.forEach(pictures::add);
            st.addRow("feedback", user, "id", obj("type", call.get("type"), "content", content,
                    "contact", call.get("contact"), "pictures", pictures, "add_time_formated", now()));
            return null;
        });

        s.on("message", "feedback", call -> {
            JsonObject user = call.user();
            text(call);
            String sn = call.get("order_sn");
            JsonObject thread = sn.isEmpty() ? null : thread(st, user, "", sn);
            if (thread == null) {
                thread = st.addRow("advisory_threads", user, "id",
                        obj("order_sn", sn, "order_type", sn.isEmpty() ? "" : sn.contains("HP") ? "3" : "1"));
            }
            return say(st, thread, call);
        });
        s.on("message", "getFeedbackList", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st.rowsOf("advisory_threads", call.user())) {
                List<JsonObject> msgs = messages(st, t);
                JsonObject last = msgs.get(msgs.size() - 1);
                int unread = 0;
                for (JsonObject m : msgs) if (!m.get("_read").getAsBoolean()) unread++;
                rows.add(obj("id", t.get("id"), "order_sn", t.get("order_sn"), "order_type", t.get("order_type"),
                        "content", last.get("msg_content"), "time_formated", last.get("msg_time_formated"),
                        "unread_number", String.valueOf(unread)));
            }
            rows.sort(Comparator.comparing((JsonObject r) -> str(r, "time_formated")).reversed());
            return ApiStandIn.page(call, rows);
        });
        s.on("message", "getFeedbackInfo", call -> {
            JsonObject thread = thread(st, call.user(), call.get("msg_id"), call.get("order_sn"));
            List<JsonObject> msgs = thread == null ? new ArrayList<>() : messages(st, thread);
            msgs.forEach(m -> m.addProperty("_read", true));
            JsonObject page = ApiStandIn.page(call, newestFirst(msgs));
            List<JsonElement> lists = new ArrayList<>();
            page.getAsJsonArray("lists").forEach(lists::add);
            Collections.reverse(lists);
            JsonArray oldestFirst = new JsonArray();
            lists.forEach(oldestFirst::add);
            page.add("lists", oldestFirst);
            JsonObject order = OrderApi.orderOf(st, thread == null ? call.get("order_sn") : str(thread, "order_sn"));
            if (order != null) page.add("order", order);
            return page;
        });
        s.on("message", "replyFeedback", call ->
                say(st, thread(st, call.user(), call.require("msg_id", "咨询不存在"), ""), call));

        s.on("recharge", "getRecommendLists", call -> st.seed.get("recharge_items"));
        s.on("recharge", "create", call -> {
            JsonObject user = call.user();
            double amount = call.getDouble("amount");
            if (amount <= 0) throw new ApiStandIn.Failure("请输入正确的充值金额");
            String time = now();
            JsonObject r = st.addRow("recharges", user, "recharge_id", obj("amount", money(amount),
                    "pay_code", call.get("pay_code"), "pay_status", "0", "status_text", "待支付",
                    "add_time_formated", time, "_paid", false));
            r.addProperty("order_sn", "CZ" + time.replaceAll("\\D", "").substring(0, 8) + str(r, "recharge_id"));
            return State.out(r);
        });

        s.on("withdraw", "getConfig", call -> {
            JsonObject user = call.user();
            JsonObject cfg = st.seed.getAsJsonObject("withdraw_config");
            JsonArray trades = new JsonArray();
            for (JsonObject r : st.rowsOf("recharges", user)) {
                double left = Math.min(refundable(st, r), num(user, "_balance"));
                if (!r.get("_paid").getAsBoolean() || left <= 0) continue;
                JsonObject ch = channel(cfg, str(r, "pay_code"));
                if (ch == null) ch = cfg.getAsJsonArray("channels").get(0).getAsJsonObject();
                trades.add(obj("id", r.get("recharge_id"), "less_amount", money(left), "pay_code", ch.get("pay_code"),
                        "pay_name", ch.get("pay_name"), "icon_mobile", ch.get("icon_mobile"),
                        "pay_time_formated", r.get("pay_time_formated"), "return_way", ch.get("return_way")));
            }
            return obj("user_money", money(num(user, "_balance")), "less_amount", cfg.get("less_amount"),
                    "back_amount", cfg.get("back_amount"), "trade_lists", trades);
        });
        s.on("withdraw", "create", call -> {
            JsonObject user = call.user();
            JsonObject cfg = st.seed.getAsJsonObject("withdraw_config");
            double amount = call.getDouble("amount");
            double min = cfg.get("less_amount").getAsDouble();
            if (amount <= 0) throw new ApiStandIn.Failure("请输入提现金额");
            if (amount < min) throw new ApiStandIn.Failure("提现金额不能低于" + money(min) + "元");
            if (amount > num(user, "_balance")) throw new ApiStandIn.Failure("余额不足");
            JsonObject ch = channel(cfg, call.require("method_code", "请选择提现方式"));
            if (ch == null) throw new ApiStandIn.Failure("不支持的提现方式");
            String tradeId = call.get("trade_id");
            if (!tradeId.isEmpty()) {
                JsonObject r = null;
                for (JsonObject x : st.rowsOf("recharges", user)) {
                    if (str(x, "recharge_id").equals(tradeId) && x.get("_paid").getAsBoolean()) r = x;
                }
                if (r == null) throw new ApiStandIn.Failure("支付记录不存在");
                if (amount > refundable(st, r) + 0.001) throw new ApiStandIn.Failure("超出可原路退回的金额");
            } else {
                call.require("account_num", "请填写收款账号");
                call.require("account_name", "请填写收款人姓名");
            }
            JsonArray proof = new JsonArray();
            call.uploads.forEach(proof::add);
            addBalance(st, user, -amount, "余额提现");
            st.addRow("withdrawals", user, "id", obj("amount", money(amount), "is_paid", "2", "is_paid_text", "待处理",
                    "admin_note", "", "add_time_formated", now(), "pay_name", ch.get("pay_name"),
                    "icon_mobile", ch.get("icon_mobile"), "_trade_id", tradeId, "_method_code", ch.get("pay_code"),
                    "_account_name", call.get("account_name"), "_account_num", call.get("account_num"),
                    "_tel", call.get("tel"), "_user_note", call.get("user_note"), "_proof", proof));
            return null;
        });
        s.on("withdraw", "getLists", call -> {
            List<JsonObject> rows = st.rowsOf("withdrawals", call.user());
            // The history screen shows its empty view only on a refused first page.
            if (rows.isEmpty()) throw new ApiStandIn.Failure("暂无提现记录");
            return byDate(call, rows, r -> str(r, "add_time_formated").substring(0, 10));
        });

        s.on("lead", "homeV2", call -> {
            JsonObject user = call.user();
            int credit = 0;
            double rebate = 0;
            for (JsonObject r : promoteRecords(st, user)) {
                credit += r.get("credit").getAsInt();
                rebate += r.get("amount").getAsDouble();
            }
            JsonArray levels = st.seedArray("promote_levels");
            int i = level(levels, credit);
            return obj("user_id", user.get("user_id"), "code", user.get("user_id"),
                    "subListCount", String.valueOf(friends(st, user).size()), "amount", money(rebate),
                    "amount_r", money(rebate), "credit", String.valueOf(credit), "amount_bonus", money(0),
                    "levelNow", levels.get(i), "levelLeft", i > 0 ? levels.get(i - 1) : null,
                    "levelRight", i + 1 < levels.size() ? levels.get(i + 1) : null, "levelList", levels);
        });
        s.on("lead", "subList", call -> {
            JsonObject user = call.user();
            List<JsonObject> records = promoteRecords(st, user);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : friends(st, user)) {
                double amount = 0;
                int done = 0;
                for (JsonObject r : records) {
                    if (str(r, "_sub_id").equals(str(f, "user_id"))) {
                        amount += r.get("amount").getAsDouble();
                        done++;
                    }
                }
                rows.add(obj("sub_id", f.get("user_id"), "username", name(f), "avatar", str(f, "user_pic"),
                        "reg_time", str(f, "_reg_time"), "amount", money(amount), "amount_package", String.valueOf(done)));
            }
            Collections.reverse(rows);
            return ApiStandIn.page(call, rows);
        });
        s.on("lead", "subOrderList", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : promoteRecords(st, call.user())) {
                if (str(r, "_sub_id").equals(call.get("sub_id"))) rows.add(r);
            }
            return ApiStandIn.page(call, newestFirst(rows));
        });
        s.on("lead", "creditList", call -> ApiStandIn.page(call, newestFirst(promoteRecords(st, call.user()))));
        s.on("lead", "incomeList", call -> {
            JsonObject page = byDate(call, promoteRecords(st, call.user()),
                    r -> day(new Date(r.get("time_receive_org").getAsLong() * 1000)));
            for (JsonElement g : page.getAsJsonArray("lists")) {
                JsonArray lists = g.getAsJsonObject().getAsJsonArray("data");
                double sum = 0;
                for (JsonElement r : lists) sum += r.getAsJsonObject().get("amount").getAsDouble();
                g.getAsJsonObject().add("data", obj("amount", money(sum), "lists", lists));
            }
            return page;
        });
    }

    /** Test hook: the outside world pays a recharge (by its recharge_id or order_sn); the amount goes to the balance. */
    public static void markRechargePaid(String rechargeId) {
        State st = ApiStandIn.start().state;
        synchronized (st) {
            JsonObject r = recharge(st, rechargeId);
            if (r == null) throw new IllegalArgumentException("no recharge " + rechargeId);
            if (r.get("_paid").getAsBoolean()) return;
            r.addProperty("_paid", true);
            r.addProperty("pay_status", "2");
            r.addProperty("status_text", "已支付");
            r.addProperty("pay_time_formated", now());
            for (JsonObject a : st.accounts) {
                if (str(a, "user_id").equals(str(r, "_owner"))) {
                    addBalance(st, a, r.get("amount").getAsDouble(), "余额充值");
                }
            }
        }
    }

    /** Whether a recharge (by its recharge_id or order_sn) has been paid; false for an unknown one. */
    public static boolean isRechargePaid(String id) {
        State st = ApiStandIn.start().state;
        synchronized (st) {
            JsonObject r = recharge(st, id);
            return r != null && r.get("_paid").getAsBoolean();
        }
    }

    /** Changes the money balance and writes its balance record (change may be negative). */
    static void addBalance(State st, JsonObject user, double change, String desc) {
        user.addProperty("_balance", Math.round((num(user, "_balance") + change) * 100) / 100.0);
        st.addRow("balance_records", user, "log_id", obj("change_desc", desc, "change_time_formated", now(),
                "user_money", money(change)));
    }

    /** Changes the points and writes their points record (change may be negative). */
    static void addPoints(State st, JsonObject user, int change, String desc) {
        user.addProperty("_integral", (int) num(user, "_integral") + change);
        st.addRow("integral_records", user, "log_id", obj("change_desc", desc, "change_time_formated", now(),
                "pay_points", (change > 0 ? "+" : "") + change));
    }

    private static JsonObject address(State st, ApiStandIn.Call call) {
        String id = call.get("id", call.get("address_id"));
        for (JsonObject r : st.rowsOf("addresses", call.user())) {
            if (str(r, "address_id").equals(id)) return r;
        }
        throw new ApiStandIn.Failure("收货地址不存在");
    }

    private static Object saveAddress(State st, ApiStandIn.Call call) {
        JsonObject user = call.user();
        String consignee = call.require("consignee", "请填写收货人姓名");
        if (call.getInt("country_id", 0) == 0) throw new ApiStandIn.Failure("请选择国家");
        if (call.getInt("province_id", 0) == 0) throw new ApiStandIn.Failure("请选择省/州");
        String city = call.require("city", "请填写城市");
        String tel = call.require("tel", "请填写联系电话");
        String zipcode = call.require("zipcode", "请填写邮编");
        String address = call.require("address", "请填写详细地址");
        String[] names = consignee.split(" ", 2);
        boolean edit = call.getInt("address_id", 0) != 0;
        JsonObject row = edit ? address(st, call) : new JsonObject();
        row.addProperty("consignee", consignee);
        row.addProperty("last_name", call.get("last_name", names[0]));
        row.addProperty("first_name", call.get("first_name", names.length > 1 ? names[1] : ""));
        row.addProperty("country_id", call.getInt("country_id", 0));
        row.addProperty("country_name", areaName(st, "countries", call.get("country_id")));
        row.addProperty("province_id", call.getInt("province_id", 0));
        row.addProperty("province_name", areaName(st, "cities", call.get("province_id")));
        row.addProperty("city_name", city);
        row.addProperty("address", address);
        row.addProperty("zipcode", zipcode);
        row.addProperty("phone_code", call.get("phone_code"));
        row.addProperty("tel", tel);
        row.addProperty("best_time", "1".equals(call.get("best_time")) ? 1 : 0);
        if (!edit) st.addRow("addresses", user, "address_id", row);
        if (row.get("best_time").getAsInt() == 1) {
            for (JsonObject r : st.rowsOf("addresses", user)) if (r != row) r.addProperty("best_time", 0);
        }
        keepDefault(st, user);
        return obj("address_id", row.get("address_id"));
    }

    /** The first address is the default while no other one is. */
    private static void keepDefault(State st, JsonObject user) {
        List<JsonObject> rows = st.rowsOf("addresses", user);
        for (JsonObject r : rows) if (r.get("best_time").getAsInt() == 1) return;
        if (!rows.isEmpty()) rows.get(0).addProperty("best_time", 1);
    }

    /** The name of a seed country ("countries") or province ("cities") by its id. */
    private static String areaName(State st, String key, String id) {
        for (JsonElement e : st.seedArray(key)) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "id").equals(id)) return a.has("city") ? str(a, "city") : str(a, "name");
        }
        return "";
    }

    private static void addCoupon(State st, JsonObject user, JsonObject from, String endDate, String source) {
        st.addRow("coupons", user, "bonus_id", obj("type_name", from.get("type_name"), "type_money", from.get("type_money"),
                "min_goods_amount", from.has("min_goods_amount") ? from.get("min_goods_amount") : "0.00",
                "use_end_date", endDate, "use_end_date_formated", endDate, "_source", source, "_used", false));
    }

    private static JsonObject thread(State st, JsonObject user, String msgId, String orderSn) {
        for (JsonObject t : st.rowsOf("advisory_threads", user)) {
            boolean match = msgId.isEmpty() ? !orderSn.isEmpty() && str(t, "order_sn").equals(orderSn) : str(t, "id").equals(msgId);
            if (match) return t;
        }
        if (!msgId.isEmpty()) throw new ApiStandIn.Failure("咨询不存在");
        return null;
    }

    private static List<JsonObject> messages(State st, JsonObject thread) {
        List<JsonObject> msgs = new ArrayList<>();
        for (JsonObject m : st.table("advisory_messages")) {
            if (str(m, "msg_id").equals(str(thread, "id"))) msgs.add(m);
        }
        return msgs;
    }

    /** The user's text or pictures in a thread, followed by a short service reply; gives the user's message. */
    private static JsonObject say(State st, JsonObject thread, ApiStandIn.Call call) {
        String text = text(call);
        JsonArray photos = new JsonArray();
        for (String url : call.uploads) photos.add(obj("path", url, "mini", url));
        JsonObject mine = obj("msg_id", thread.get("id"), "msg_content", text, "is_admin", "0",
                "msg_time_formated", now(), "photo_lists", photos, "_read", true);
        st.table("advisory_messages").add(mine);
        st.table("advisory_messages").add(obj("msg_id", thread.get("id"), "is_admin", "1",
                "msg_content", "您好，您的留言已收到，客服会尽快为您处理。", "msg_time_formated", now(),
                "photo_lists", new JsonArray(), "_read", false));
        return State.out(mine);
    }

    private static String text(ApiStandIn.Call call) {
        String text = call.get("msg_content").trim();
        if (text.isEmpty() && call.uploads.isEmpty()) throw new ApiStandIn.Failure("请输入咨询内容");
        return text;
    }

    private static JsonObject recharge(State st, String id) {
        for (JsonObject r : st.table("recharges")) {
            if (str(r, "recharge_id").equals(id) || str(r, "order_sn").equals(id)) return r;
        }
        return null;
    }

    /** What is left of a paid recharge to withdraw back the way it came. */
    private static double refundable(State st, JsonObject recharge) {
        double left = recharge.get("amount").getAsDouble();
        for (JsonObject w : st.table("withdrawals")) {
            if (str(w, "_trade_id").equals(str(recharge, "recharge_id"))) left -= w.get("amount").getAsDouble();
        }
        return left;
    }

    private static JsonObject channel(JsonObject cfg, String code) {
        for (JsonElement e : cfg.getAsJsonArray("channels")) {
            if (str(e.getAsJsonObject(), "pay_code").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> friends(State st, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : st.accounts) if (str(a, "_inviter").equals(str(user, "user_id"))) list.add(a);
        return list;
    }

    /** One record per finished order of the user's friends, oldest first; the rebate rate is the level reached before it. */
    private static List<JsonObject> promoteRecords(State st, JsonObject user) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject f : friends(st, user)) {
            for (JsonObject o : st.rowsOf("packages", f)) {
                if (!o.has("_finished_time")) continue;
                records.add(obj("_sub_id", f.get("user_id"), "username", name(f), "avatar", str(f, "user_pic"),
                        "amount_freight", money(num(o, "_paid_amount")), "time_receive_org", str(o, "_finished_time"),
                        "time_update", str(o, "_finished_time")));
            }
        }
        records.sort(Comparator.comparingLong(r -> r.get("time_receive_org").getAsLong()));
        JsonArray levels = st.seedArray("promote_levels");
        int credit = 0;
        for (JsonObject r : records) {
            double paid = r.get("amount_freight").getAsDouble();
            double rate = levels.get(level(levels, credit)).getAsJsonObject().get("rate").getAsDouble();
            r.addProperty("amount", money(paid * rate / 100));
            r.addProperty("credit", String.valueOf((int) paid));
            credit += (int) paid;
        }
        return records;
    }

    private static int level(JsonArray levels, int credit) {
        int i = 0;
        while (i + 1 < levels.size() && credit >= levels.get(i + 1).getAsJsonObject().get("min").getAsInt()) i++;
        return i;
    }

    /** A page of rows, newest first, grouped by day: {"lists": [{"data": [...]}, ...], "paging": ...}. */
    private static JsonObject byDate(ApiStandIn.Call call, List<JsonObject> rows, Function<JsonObject, String> dayOf) {
        JsonObject page = ApiStandIn.page(call, newestFirst(rows));
        JsonArray groups = new JsonArray();
        String last = null;
        JsonArray current = null;
        for (JsonElement e : page.getAsJsonArray("lists")) {
            String d = dayOf.apply(e.getAsJsonObject());
            if (!d.equals(last)) {
                current = new JsonArray();
                groups.add(obj("data", current));
                last = d;
            }
            current.add(e);
        }
        page.add("lists", groups);
        return page;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) list.add(State.out(rows.get(i)));
        return list;
    }

    private static String name(JsonObject account) {
        String nick = str(account, "nickname");
        return nick.isEmpty() ? str(account, "user_name") : nick;
    }

    private static double num(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static String plusDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return day(c.getTime());
    }
}
