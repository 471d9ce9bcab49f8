// Stand-in for the app's own server: the public data of the start and the home tab (home page, articles, notices,
// freight lines and estimates, countries and areas, warehouse address) and the user's messages.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.ApiStandIn.money;
import static standin.ApiStandIn.obj;

final class PublicApi {

    static void register(ApiStandIn s) {
        State st = s.state;

        s.on("public", "getHomeData", call -> {
            JsonObject b = st.seed.getAsJsonObject("banners");
            return obj("banner", images(s, b.getAsJsonArray("banner"), "image"), "icons", images(s, b.getAsJsonArray("icons"), "image"),
                    "hot_lines", hotLines(s, st), "comments", images(s, b.getAsJsonArray("comments"), "avatar"));
        });
        s.on("public", "appVersion", call -> {
            JsonObject v = st.seed.getAsJsonObject("app_version");
            return newer(str(v, "version"), call.get("version", "0")) ? v : null;
        });
        s.on("public", "addDevice", call -> {
            JsonObject user = call.userOrNull();
            st.addRow("devices", user, "device_id", obj("params", new Gson().toJsonTree(call.params), "add_time", now()));
            return null;
        });
        s.on("public", "couponListRegister", call -> {
            JsonObject user = call.userOrNull();
            int got = 0;
            if (user != null) for (JsonObject c : st.rowsOf("coupons", user)) if ("register".equals(str(c, "_source"))) got++;
            JsonArray data = new JsonArray();
            for (JsonElement e : st.seedArray("register_coupons")) {
                JsonObject c = e.getAsJsonObject();
                data.add(obj("type_name", c.get("type_name"), "type_money", c.get("type_money"),
                        "min_goods_amount", c.get("min_goods_amount"), "use_end_date", plusDays(c.get("days").getAsInt())));
            }
            return obj("got", String.valueOf(got), "data", data);
        });
        s.on("public", "lineList", call -> {
            JsonArray lists = new JsonArray();
            for (JsonObject l : rows(st, "lines")) {
                boolean match = call.get("country_id").isEmpty() ? call.get("title").isEmpty() || str(l, "hot_title").equals(call.get("title"))
                        : serves(l, call.get("country_id"));
                if (match) lists.add(expressLine(s, l));
            }
            return obj("lists", lists);
        });
        s.on("public", "articleList", call -> ApiStandIn.page(call, articles(st, call.get("cat_id", call.get("category_id", call.get("type", "help"))))));
        s.on("public", "articles", call -> ApiStandIn.page(call, articles(st, call.get("cat_id", call.get("categoryId", call.get("category_id", "embargo"))))));
        s.on("public", "articleDetail", call -> {
            for (JsonObject a : rows(st, "articles")) {
                if (str(a, "article_id").equals(call.get("article_id", call.get("id")))) return obj("data", article(a));
            }
            throw new ApiStandIn.Failure("文章不存在");
        });
        s.on("public", "getOptions", call -> {
            JsonObject options = st.seed.getAsJsonObject("options");
            String code = call.require("code", "缺少参数code");
            return options.has(code) ? options.get(code) : new JsonArray();
        });

        s.on("notice", "getLists", call -> {
            JsonObject user = call.userOrNull();
            List<JsonObject> all = user == null ? new ArrayList<>() : newestFirst(messages(st, user, "message"));
            for (JsonObject n : rows(st, "notices")) {
                all.add(obj("id", n.get("notice_id"), "type", "notice", "name", n.get("name"), "title", n.get("name"),
                        "content", n.get("content"), "time_formated", n.get("start_time"), "read", noticeRead(user, n) ? "1" : "0"));
            }
            all.sort(Comparator.comparing((JsonObject m) -> str(m, "time_formated")).reversed());
            JsonObject page = ApiStandIn.page(call, all);
            page.addProperty("unread_notice_count", String.valueOf(unread(st, user, "message") + unreadNotices(st, user)));
            page.addProperty("unread_order_notify_count", String.valueOf(unread(st, user, "order")));
            page.addProperty("unread_task_count", String.valueOf(user == null ? 0 : OrderApi.tasks(st, user).size()));
            return page;
        });
        s.on("notice", "getInfo", call -> {
            JsonObject n = notice(st, call.require("id", "公告不存在"));
            JsonObject user = call.userOrNull();
            if (user != null && "1".equals(call.get("set_read")) && !noticeRead(user, n)) readNotices(user).add(str(n, "notice_id"));
            return obj("info", obj("notice_id", n.get("notice_id"), "name", n.get("name"), "content", n.get("content"),
                    "start_time_formated", n.get("start_time")));
        });
        s.on("notice", "getInitiative", call -> {
            JsonObject user = call.userOrNull();
            for (JsonObject n : rows(st, "notices")) {
                if (n.get("popup").getAsBoolean() && !noticeRead(user, n)) {
                    return obj("notice_id", n.get("notice_id"), "name", n.get("name"), "content", n.get("content"));
                }
            }
            return null;
        });

        s.on("message", "getUnreadCount", call -> {
            JsonObject user = call.userOrNull();
            return obj("count", unread(st, user, "message") + unread(st, user, "order") + unreadNotices(st, user));
        });
        s.on("message", "getMessageList", call -> {
            JsonObject page = ApiStandIn.page(call, newestFirst(messages(st, call.user(), "message")));
            JsonArray lists = page.getAsJsonArray("lists");
            JsonArray groups = new JsonArray();
            if (lists.size() > 0) groups.add(obj("data", lists));
            page.add("lists", groups);
            return page;
        });
        s.on("message", "getMessageInfo", call -> {
            for (JsonObject m : st.rowsOf("messages", call.user())) {
                if (str(m, "id").equals(call.get("id"))) {
                    markRead(m);
                    return obj("info", State.out(m));
                }
            }
            throw new ApiStandIn.Failure("消息不存在");
        });
        s.on("message", "setAllRead", call -> {
            JsonObject user = call.user();
            st.rowsOf("messages", user).forEach(PublicApi::markRead);
            for (JsonObject n : rows(st, "notices")) if (!noticeRead(user, n)) readNotices(user).add(str(n, "notice_id"));
            return null;
        });
        s.on("message", "getOrderNotifyListsAll", call -> {
            JsonObject user = call.user();
            JsonObject page = ApiStandIn.page(call, newestFirst(messages(st, user, "order")));
            page.addProperty("unread_order_notify_count", String.valueOf(unread(st, user, "order")));
            return page;
        });
        s.on("message", "getOrderNotifyInfo", call -> {
            String sn = call.require("order_sn", "订单不存在");
            for (JsonObject m : messages(st, call.user(), "order")) if (str(m, "order_sn").equals(sn)) markRead(m);
            return null;
        });

        s.on("areas", "getAreas", call -> {
            JsonArray cities = new JsonArray();
            for (JsonObject c : rows(st, "cities")) {
                if (str(c, "pid").equals(call.get("pid"))) cities.add(obj("id", c.get("id"), "city", c.get("city"), "pinyin", c.get("pinyin")));
            }
            return obj("country_lists", obj("cities", cities, "top_cities", new JsonArray()));
        });
        s.on("zhuanyun", "countryList", call -> countries(st, false));
        s.on("freight", "countryList", call -> {
            JsonArray hot = new JsonArray();
            Map<String, JsonArray> byLetter = new java.util.TreeMap<>();
            for (JsonObject c : rows(st, "countries")) {
                JsonObject o = obj("id", str(c, "id"), "city", c.get("name"), "name_en", c.get("name_en"), "pinyin", c.get("name_en"));
                if (c.get("hot").getAsBoolean()) hot.add(o);
                byLetter.computeIfAbsent(str(c, "name_en").substring(0, 1), k -> new JsonArray()).add(o);
            }
            JsonArray other = new JsonArray();
            byLetter.forEach((letter, lists) -> other.add(obj("title", letter, "lists", lists)));
            return obj("hot", hot, "other", other);
        });
        s.on("freight", "calc", call -> {
            String country = call.require("country_id", "请选择国家");
            if (call.get("weight").trim().isEmpty()) throw new ApiStandIn.Failure("请输入重量");
            double grams = call.getDouble("weight");
            if (grams <= 0) throw new ApiStandIn.Failure("请输入正确的重量");
            List<JsonObject> ok = new ArrayList<>();
            JsonArray disabled = new JsonArray();
            for (JsonObject l : rows(st, "lines")) {
                if (!serves(l, country)) continue;
                JsonObject line = shipLine(s, l, grams, call.getDouble("long"), call.getDouble("width"), call.getDouble("height"), call.get("goods"));
                if (line.get("status").getAsInt() == 1) ok.add(line);
                else disabled.add(line);
            }
            ok.sort(Comparator.comparingDouble(l -> l.getAsJsonObject("fee_details").get("amount").getAsDouble()));
            if (!ok.isEmpty()) ok.get(0).addProperty("recommended_reason", "价格最低");
            JsonArray advisable = new JsonArray();
            ok.forEach(advisable::add);
            return obj("advisable_list_1", advisable, "disabled_list", disabled);
        });
        s.on("freight", "getCategory", call -> obj("lists", st.seedArray("goods_types"), "paging", obj("next", 0)));
        s.on("freight", "report", call -> obj("lists", hotLines(s, st), "paging", obj("next", 0)));

        s.on("logistics", "warehouse", call -> warehouse(st, call.userOrNull()));
    }

    /** Adds a message for an account: type "message" (a system message, opened by message.php getMessageInfo) or "order" (an order notification, with its order number). */
    static JsonObject addMessage(State st, JsonObject user, String type, String title, String content, String orderSn) {
        return st.addRow("messages", user, "id", obj("type", type, "title", title, "name", title, "content", content,
                "time_formated", now(), "read", "0", "status", "0", "order_sn", orderSn,
                "order_type", orderSn.contains("HP") ? "3" : orderSn.isEmpty() ? "" : "1"));
    }

    /** The warehouse address the user sends parcels to, with the user's own code (empty for a guest) (bean.ship.Warehouse). */
    static JsonObject warehouse(State st, JsonObject user) {
        JsonObject w = State.out(st.seedArray("warehouses").get(0).getAsJsonObject());
        w.remove("id");
        w.addProperty("user_code", user == null ? "" : str(user, "user_id"));
        return w;
    }

    /** A line's cost for a parcel (weight in grams, size in cm, goods type ids comma-joined) as bean.cost.ShipLine; status 0 with reasons when the line can't take it. */
    static JsonObject shipLine(ApiStandIn s, JsonObject line, double grams, double l, double w, double h, String goods) {
        double divisor = num(line, "volume_divisor");
        double volume = divisor > 0 ? Math.ceil(l * w * h / divisor * 1000) : 0;
        double charge = Math.max(grams, volume);
        double first = num(line, "first_weight"), additional = num(line, "additional_weight");
        int awNumber = charge > first ? (int) Math.ceil((charge - first) / additional) : 0;
        double fw = num(line, "fw_price"), aw = awNumber * num(line, "aw_price");
        double customs = num(line, "customs_clearance_fee"), op = num(line, "op_fee");
        double amount = fw + aw + customs + op;
        JsonArray reasons = new JsonArray();
        if (grams > num(line, "max_weight")) reasons.add("超出线路限重" + grams(num(line, "max_weight") / 1000) + "kg");
        if (grams < num(line, "start_weight")) reasons.add("未达到线路起运重量" + grams(num(line, "start_weight") / 1000) + "kg");
        if (Math.max(l, Math.max(w, h)) > num(line, "max_length")) reasons.add("单边长度超过" + grams(num(line, "max_length")) + "cm");
        List<String> forbidden = new ArrayList<>();
        line.getAsJsonArray("forbidden").forEach(e -> forbidden.add(e.getAsString()));
        for (String id : goods.split(",")) {
            if (forbidden.contains(id.trim())) reasons.add("该线路不可寄送" + goodsTitle(s.state, id.trim()));
        }
        JsonObject fee = obj("fw_fee", fw, "aw_fee", aw, "customs_clearance_fee", customs, "baf", 0, "surcharge_fee", 0,
                "weight_fee", fw + aw, "freight", fw + aw, "freight_discount", 0, "op_fee", op, "remote_fee", 0,
                "total", amount, "amount", amount);
        for (String k : new ArrayList<>(fee.keySet())) fee.addProperty(k + "_formated", money(fee.get(k).getAsDouble()));
        JsonObject standard = obj("fw_price", line.get("fw_price"), "first_weight", first, "fw_number", 1,
                "aw_price", line.get("aw_price"), "additional_weight", additional, "aw_number", String.valueOf(awNumber),
                "first", str(line, "fw_price") + "/" + grams(first), "additional", str(line, "aw_price") + "/" + grams(additional),
                "charge_weight", grams(charge), "charge_mode_unit", "g", "customs_clearance_fee", line.get("customs_clearance_fee"),
                "baf", "0.00", "discount", "0.00", "op_fee_rate", 0);
        return obj("id", line.get("id"), "carrier_id", line.get("carrier_id"), "name", line.get("name"),
                "icon", url(s, str(line, "icon")), "feature", line.get("feature"), "warning", line.get("warning"), "time", line.get("time"),
                "charge_standard", standard, "fee_details", fee,
                "restriction", obj("start_weight", grams(num(line, "start_weight")), "weight_limited", grams(num(line, "max_weight")),
                        "length_limited", grams(num(line, "max_length"))),
                "weight", grams(grams), "length", grams(l), "width", grams(w), "height", grams(h),
                "charge_mode", divisor > 0 ? 2 : 1, "charge_mode_name", divisor > 0 ? "实重与体积重取大计费" : "按实重计费",
                "charge_mode_unit", "g", "charge_weight", grams(charge), "volume_required", divisor > 0 ? 1 : 0,
                "vwt_formula", divisor > 0 ? "长×宽×高÷" + grams(divisor) : "", "volume_weight", grams(volume),
                "practical_weight", grams(grams), "status", reasons.size() == 0 ? 1 : 0, "reasons", reasons,
                "carried_item_types", line.get("carried_item_types"));
    }

    /** The countries as bean.login.Cities: with their dialling codes in the names for the phone-code picker. */
    static JsonObject countries(State st, boolean telCodes) {
        JsonArray cities = new JsonArray(), top = new JsonArray();
        for (JsonObject c : rows(st, "countries")) {
            String name = str(c, "name_en") + "　" + str(c, "name");
            JsonObject o = obj("id", c.get("id"), "city", telCodes ? "(+" + str(c, "tel_code") + ") " + name : name,
                    "pinyin", c.get("name_en"), "code", c.get("tel_code"));
            cities.add(o);
            if (c.get("hot").getAsBoolean()) top.add(o);
        }
        return obj("country_lists", obj("cities", cities, "top_cities", top));
    }

    private static JsonArray hotLines(ApiStandIn s, State st) {
        Map<String, JsonArray> byTitle = new LinkedHashMap<>();
        for (JsonObject l : rows(st, "lines")) byTitle.computeIfAbsent(str(l, "hot_title"), k -> new JsonArray()).add(expressLine(s, l));
        JsonArray hot = new JsonArray();
        byTitle.forEach((title, lists) -> hot.add(obj("title", title, "lists", lists)));
        return hot;
    }

    private static JsonObject expressLine(ApiStandIn s, JsonObject l) {
        return obj("id", l.get("id"), "icon", url(s, str(l, "icon")), "title", l.get("name"), "fw_price", l.get("fw_price"),
                "first_weight", str(l, "first_weight"), "aw_price", l.get("aw_price"),
                "additional_weight", str(l, "additional_weight"), "time", l.get("time"));
    }

    private static boolean serves(JsonObject line, String countryId) {
        for (JsonElement c : line.getAsJsonArray("countries")) if (c.getAsString().equals(countryId)) return true;
        return false;
    }

    private static String goodsTitle(State st, String id) {
        for (JsonElement t : st.seedArray("goods_types")) {
            for (JsonElement sub : t.getAsJsonObject().getAsJsonArray("sub_lists")) {
                if (str(sub.getAsJsonObject(), "id").equals(id)) return str(sub.getAsJsonObject(), "title");
            }
        }
        return id;
    }

    private static List<JsonObject> articles(State st, String cat) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : rows(st, "articles")) if (str(a, "cat").equals(cat)) list.add(article(a));
        return list;
    }

    private static JsonObject article(JsonObject a) {
        return obj("article_id", a.get("article_id"), "cat_id", a.get("cat"), "title", a.get("title"), "content", a.get("content"));
    }

    private static JsonObject notice(State st, String id) {
        for (JsonObject n : rows(st, "notices")) if (str(n, "notice_id").equals(id)) return n;
        throw new ApiStandIn.Failure("公告不存在");
    }

    private static JsonArray readNotices(JsonObject user) {
        if (!user.has("_read_notices")) user.add("_read_notices", new JsonArray());
        return user.getAsJsonArray("_read_notices");
    }

    private static boolean noticeRead(JsonObject user, JsonObject notice) {
        return user != null && readNotices(user).contains(notice.get("notice_id"));
    }

    private static int unreadNotices(State st, JsonObject user) {
        int n = 0;
        for (JsonObject notice : rows(st, "notices")) if (!noticeRead(user, notice)) n++;
        return n;
    }

    private static List<JsonObject> messages(State st, JsonObject user, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : st.rowsOf("messages", user)) if (str(m, "type").equals(type)) list.add(m);
        return list;
    }

    private static int unread(State st, JsonObject user, String type) {
        int n = 0;
        if (user != null) for (JsonObject m : messages(st, user, type)) if ("0".equals(str(m, "read"))) n++;
        return n;
    }

    private static void markRead(JsonObject m) {
        m.addProperty("read", "1");
        m.addProperty("status", "1");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) list.add(State.out(rows.get(i)));
        return list;
    }

    private static List<JsonObject> rows(State st, String key) {
        List<JsonObject> list = new ArrayList<>();
        st.seedArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** Copies of seed rows with their picture key made an address on the stand-in. */
    private static JsonArray images(ApiStandIn s, JsonArray rows, String key) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty(key, url(s, str(o, key)));
            a.add(o);
        }
        return a;
    }

    static String url(ApiStandIn s, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : s.baseUrl() + path;
    }

    /** Whether dotted version a is newer than b: "3.5.0" is newer than "3.4.0" and "3.4.10" than "3.4.9". */
    private static boolean newer(String a, String b) {
        int[] x = Arrays.stream(a.split("\\.")).mapToInt(Integer::parseInt).toArray();
        int[] y = Arrays.stream(b.split("\\.")).mapToInt(p -> p.matches("\\d+") ? Integer.parseInt(p) : 0).toArray();
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? x[i] : 0) - (i < y.length ? y[i] : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    /** A weight or size without needless decimals: 500.0 gives "500", 2.5 gives "2.5". */
    private static String grams(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? 0 : v.getAsDouble();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static String plusDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }
}
