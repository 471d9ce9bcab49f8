// Stand-in for the app's own server: parcels, packages, payment, logistics and pending orders.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static standin.ApiStandIn.money;
import static standin.ApiStandIn.obj;
import static standin.PublicApi.num;
import static standin.PublicApi.str;

public final class OrderApi {

    /** A parcel's state: its status text, description and buttons. */
    private static final Map<String, String[]> PARCEL_STATES = Map.of(
            "waiting", new String[]{"待入库", "等待快递送达仓库", "订单咨询", "取消订单", "编辑"},
            "arrived", new String[]{"待寄送", "包裹已入库，可提交打包", "订单咨询", "查看物流", "寄送"},
            "packed", new String[]{"已打包", "已提交打包", "订单咨询", "查看物流"},
            "cancelled", new String[]{"已取消", "订单已取消", "删除订单"});
    /** A package's order_status: its status text, description and buttons. */
    private static final Map<String, String[]> PACKAGE_STATES = Map.of(
            "1", new String[]{"待支付", "请选择运输线路并完成支付", "取消包裹", "立即支付", "订单咨询"},
            "2", new String[]{"待发货", "已支付，仓库正在安排发货", "订单咨询"},
            "3", new String[]{"运输中", "包裹正在运往目的地", "确认收货", "查看物流", "订单咨询"},
            "9", new String[]{"待评价", "包裹已签收，期待您的评价", "提交评价", "查看物流"},
            "100", new String[]{"已完成", "感谢您的评价", "查看评价", "查看物流", "删除订单"},
            "-1", new String[]{"已取消", "包裹已取消，物品已退回待寄送", "删除包裹"});

    static void register(ApiStandIn s) {
        State st = s.state;

        s.on("zhuanyun", "createNew", call -> {
            JsonObject user = call.user();
            JsonArray arr = JsonParser.parseString(call.get("arr", "[]")).getAsJsonArray();
            if (arr.size() == 0) throw new ApiStandIn.Failure("请填写快递单号");
            List<String> sns = new ArrayList<>();
            for (JsonElement e : arr) {
                String sn = str(e.getAsJsonObject(), "sn").trim();
                if (sn.isEmpty()) throw new ApiStandIn.Failure("快递单号不能为空");
                boolean taken = sns.contains(sn);
                for (JsonObject p : st.rowsOf("ship_orders", user)) {
                    taken |= str(p, "ship_sn").equals(sn) && !"cancelled".equals(str(p, "_state"));
                }
                if (taken) throw new ApiStandIn.Failure("快递单号" + sn + "已预报");
                sns.add(sn);
            }
            JsonArray orders = new JsonArray();
            for (int i = 0; i < arr.size(); i++) {
                String sn = sns.get(i);
                JsonObject p = st.addRow("ship_orders", user, "rec_id", obj("ship_sn", sn, "goods_name", "快递单号 " + sn,
                        "note", str(arr.get(i).getAsJsonObject(), "memo"), "weight", "0", "length", "0", "width", "0",
                        "height", "0", "add_time", epoch(), "add_time_formated", now(), "image_lists", new JsonArray(),
                        "_state", "waiting", "_package", "", "_tracks", new JsonArray()));
                put(p, "order_sn", "HZ" + today() + str(p, "rec_id"), "item_sn", "HI" + today() + str(p, "rec_id"));
                track(p, "已预报快递单号" + sn + "，等待快递送达仓库");
                orders.add(obj("order_sn", p.get("order_sn")));
            }
            return obj("qrcode", qrcode(s, orders.get(0).getAsJsonObject().get("order_sn").getAsString()), "orders", orders);
        });
        s.on("zhuanyun", "details", call -> {
            JsonObject p = parcelOf(st, call.user(), call.get("order_sn"));
            JsonObject express = obj("title", p.get("ship_sn"), "icon", "", "shipping_name", "国内快递", "shipping_id", "",
                    "ship_sn", p.get("ship_sn"), "item_lists", array(goods(p)));
            return obj("order", parcel(st, p), "express_lists", array(express));
        });
        s.on("zhuanyun", "saveInfo", call -> {
            JsonObject user = call.user();
            JsonObject p = st.find("ship_orders", "item_sn", call.get("item_sn"));
            if (p == null || !mine(p, user)) throw new ApiStandIn.Failure("订单不存在");
            if (!List.of("waiting", "arrived").contains(str(p, "_state"))) throw new ApiStandIn.Failure("该订单已不能修改");
            p.addProperty("note", call.get("note").trim());
            return null;
        });
        s.on("zhuanyun", "cancel", call -> {
            JsonObject p = parcelOf(st, call.user(), call.get("sn"));
            if (!"waiting".equals(str(p, "_state"))) throw new ApiStandIn.Failure("包裹已入库，不能取消");
            put(p, "_state", "cancelled", "_cancel_reason", call.get("cancel_describe"));
            track(p, "订单已取消：" + call.get("cancel_describe"));
            return null;
        });
        s.on("zhuanyun", "delete", call -> {
            JsonObject p = parcelOf(st, call.user(), call.get("sn"));
            if (!"cancelled".equals(str(p, "_state"))) throw new ApiStandIn.Failure("只能删除已取消的订单");
            st.table("ship_orders").remove(p);
            return null;
        });

        s.on("order", "getLists", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : st.rowsOf("ship_orders", call.user())) {
                if (!"4".equals(call.get("cs_status")) || "waiting".equals(str(p, "_state"))) rows.add(parcel(st, p));
            }
            return page(call, rows);
        });
        s.on("order", "getListsUnpay", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : st.rowsOf("packages", call.user())) {
                String status = str(p, "order_status");
                if ("1".equals(status) || "-1".equals(status) || owing(st, p) != null) rows.add(pkg(st, p));
            }
            return page(call, rows);
        });
        s.on("warehouse", "getLists", call -> {
            JsonArray rows = new JsonArray();
            List<JsonObject> parcels = st.rowsOf("ship_orders", call.user());
            Collections.reverse(parcels);
            for (JsonObject p : parcels) {
                if (!"arrived".equals(str(p, "_state"))) continue;
                String sn = str(p, "order_sn");
                long days = (System.currentTimeMillis() / 1000 - p.get("_arrive_time").getAsLong()) / 86400;
                rows.add(obj("order_sn", sn, "type", "order", "group", "order", "add_time", p.get("add_time"),
                        "add_time_formated", p.get("add_time_formated"), "less_day", Math.max(0, 30 - days),
                        "free_freight", "0", "item_lists", array(goods(p)), "item_count", 1, "number_total", "1",
                        "ship_sn", p.get("ship_sn"), "image_lists", p.get("image_lists"),
                        "hasUnhandleTab", unhandled(st, sn) ? 1 : 0, "hasTabOrder", waiting(st, sn) ? 1 : 0));
            }
            return obj("advisable_lists", rows);
        });

        s.on("order_package", "createCheckoutV2", call -> {
            JsonObject user = call.user();
            JsonArray items = new JsonArray();
            for (JsonElement e : JsonParser.parseString(call.get("lists", "[]")).getAsJsonArray()) {
                JsonObject p = st.find("ship_orders", "item_sn", str(e.getAsJsonObject(), "sn"));
                if (p == null || !mine(p, user)) throw new ApiStandIn.Failure("订单不存在");
                if (!"arrived".equals(str(p, "_state"))) throw new ApiStandIn.Failure("订单" + str(p, "order_sn") + "不在待寄送中");
                items.add(str(p, "order_sn"));
            }
            if (items.size() == 0) throw new ApiStandIn.Failure("请选择要打包的订单");
            checkout(st, user).add("_items", items);
            return newConfirm(st, user);
        });
        s.on("order_package", "getConfirmData", call -> newConfirm(st, call.user()));
        s.on("order_package", "prePackageV2", call -> {
            JsonObject user = call.user();
            JsonObject co = checkout(st, user);
            List<JsonObject> parcels = parcels(st, co.getAsJsonArray("_items"));
            if (parcels.isEmpty()) throw new ApiStandIn.Failure("请选择要打包的订单");
            for (JsonObject p : parcels) {
                if (!"arrived".equals(str(p, "_state"))) throw new ApiStandIn.Failure("订单" + str(p, "order_sn") + "不在待寄送中");
                if (waiting(st, str(p, "order_sn")) || unhandled(st, str(p, "order_sn"))) {
                    throw new ApiStandIn.Failure("该订单有待处理事项，暂不能打包");
                }
            }
            JsonObject a = null;
            for (JsonObject r : st.rowsOf("addresses", user)) if (str(r, "address_id").equals(call.get("address_id"))) a = r;
            if (a == null) throw new ApiStandIn.Failure("请选择收货地址");
            JsonArray services = chosenServices(st, call.get("services", "[]"));
            double serviceFee = 0;
            for (JsonElement e : services) serviceFee += num(e.getAsJsonObject(), "amount");
            double kg = 0, length = 0, width = 0, height = 0;
            for (JsonObject p : parcels) {
                kg += num(p, "weight");
                length = Math.max(length, num(p, "length"));
                width = Math.max(width, num(p, "width"));
                height += num(p, "height");
            }
            String declared = call.get("declaration_amount").trim();
            JsonObject pk = st.addRow("packages", user, "package_id", obj("type", "package", "order_version", "2",
                    "add_time", epoch(), "add_time_formated", now(), "add_date", now().substring(0, 10), "order_status", "1",
                    "consignee", a.get("consignee"), "user_name", user.get("user_name"), "tel", a.get("tel"),
                    "phone_code", a.get("phone_code"), "country_name", a.get("country_name"),
                    "province_name", a.get("province_name"), "city", a.get("city_name"), "address", a.get("address"),
                    "declaration_amount", declared.isEmpty() ? "" : money(Double.parseDouble(declared)),
                    "postscript", call.get("postscript"), "postscript_snippet", call.get("postscript"),
                    "carrier_id", "", "carrier_name", "", "carrier_icon", "", "shipping_id", "0", "international_sn", "",
                    "p_service", money(serviceFee), "r_service", money(serviceFee), "total_amount", money(serviceFee),
                    "pay_status", "0", "pay_time_formated", "", "shipping_time_formated", "", "receive_time_formated", "",
                    "_items", co.get("_items"), "_services", services, "_address_id", a.get("address_id"),
                    "_country_id", a.get("country_id"), "_tracks", new JsonArray()));
            double[] size = {kg, length, width, height};
            String[] sizeKeys = {"weight", "length", "width", "height"};
            for (int i = 0; i < 4; i++) for (String side : new String[]{"p_", "r_"}) pk.addProperty(side + sizeKeys[i], plain(size[i]));
            String sn = "HP" + today() + str(pk, "package_id");
            pk.addProperty("order_sn", sn);
            for (JsonObject p : parcels) {
                put(p, "_state", "packed", "_package", sn);
                track(p, "已合箱为包裹" + sn);
            }
            co.add("_items", new JsonArray());
            track(pk, "包裹已提交打包，请选择运输线路并完成支付");
            return obj("order_sn", sn, "qrcode", qrcode(s, sn));
        });
        s.on("order_package", "updateCheckoutV2", call -> {
            JsonObject user = call.user();
            JsonObject co = checkout(st, user);
            JsonObject c = packageConfirm(s, user, payable(st, user, co), call.get("tl_id"), call.get("coupon_id"));
            put(co, "tl_id", c.getAsJsonObject("checkout").get("tl_id"), "coupon_id", c.getAsJsonObject("checkout").get("coupon_id"));
            return c;
        });
        s.on("order_package", "createOrderPackageV2", call -> {
            JsonObject user = call.user();
            JsonObject p = payable(st, user, checkout(st, user));
            String tl = call.require("tl_id", "请先选择运输线路");
            JsonObject c = packageConfirm(s, user, p, tl, call.get("coupon_id")).getAsJsonObject("checkout");
            if (!tl.equals(str(c, "tl_id"))) throw new ApiStandIn.Failure("该线路不可用，请重新选择");
            if (!call.get("coupon_id").equals(str(c, "coupon_id"))) throw new ApiStandIn.Failure("优惠券不可用");
            JsonObject line = null;
            for (JsonElement e : c.getAsJsonArray("transit_lines")) if (str(e.getAsJsonObject(), "id").equals(tl)) line = e.getAsJsonObject();
            JsonObject fee = line.getAsJsonObject("fee_details"), total = c.getAsJsonObject("total");
            put(p, "carrier_id", str(line, "carrier_id"), "carrier_name", str(line, "name"), "carrier_icon", str(line, "icon"),
                    "shipping_id", tl);
            String[][] fees = {{"freight", money(num(fee, "total"))}, {"customs", money(num(fee, "customs_clearance_fee"))},
                    {"op", money(num(fee, "op_fee"))}, {"remote", "0.00"}, {"additional_fee", "0.00"},
                    {"coupon", str(total, "coupon_amount_formated")}, {"coupon_id", str(c, "coupon_id")},
                    {"amount", str(total, "amount_formated")}};
            for (String[] f : fees) for (String side : new String[]{"p_", "r_"}) p.addProperty(side + f[0], f[1]);
            put(p, "total_amount", str(total, "amount_formated"), "r_fee_details", fee,
                    "r_charge_standard", line.get("charge_standard"));
            return pkg(st, p);
        });
        s.on("order_package", "getLists", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : st.rowsOf("packages", call.user())) {
                String status = str(p, "order_status");
                if ("9".equals(status) || "1".equals(call.get("showAllOrder")) && List.of("2", "3", "100").contains(status)) {
                    rows.add(pkg(st, p));
                }
            }
            return page(call, rows);
        });
        s.on("order_package", "details", call -> {
            JsonObject user = call.user();
            JsonObject p = packageOf(st, user, call.get("order_sn"));
            JsonObject confirm = null;
            if ("1".equals(str(p, "order_status")) && str(p, "carrier_id").isEmpty()) {
                JsonObject co = checkout(st, user);
                if (!str(co, "_package").equals(str(p, "order_sn"))) {
                    put(co, "_package", p.get("order_sn"), "tl_id", "", "coupon_id", "");
                }
                confirm = packageConfirm(s, user, p, str(co, "tl_id"), str(co, "coupon_id"));
            }
            JsonArray lists = new JsonArray();
            for (JsonObject parcel : parcels(st, p.getAsJsonArray("_items"))) {
                lists.add(obj("type", "order", "sn", parcel.get("order_sn"), "item_lists", array(goods(parcel))));
            }
            JsonObject diff = owing(st, p);
            JsonArray tracks = p.getAsJsonArray("_tracks");
            return obj("order", pkg(st, p), "order_difference", diff == null ? null : differenceInfo(diff),
                    "additional_fee_detalis", new JsonArray(), "confirm", confirm,
                    "package_info", str(p, "international_sn").isEmpty() ? null : logistic(p),
                    "package_details", obj("count", lists.size(), "number", lists.size(), "lists", lists),
                    "service_lists", p.get("_services"), "track", tracks.size() == 0 ? null : tracks.get(0));
        });
        s.on("order_package", "cancel", call -> {
            JsonObject user = call.user();
            JsonObject p = packageOf(st, user, call.get("order_sn"));
            if (!"1".equals(str(p, "order_status"))) throw new ApiStandIn.Failure("包裹已支付，不能取消");
            put(p, "order_status", "-1", "_cancel_reason", call.get("cancel_describe"));
            for (JsonObject parcel : parcels(st, p.getAsJsonArray("_items"))) {
                put(parcel, "_state", "arrived", "_package", "");
                track(parcel, "包裹" + str(p, "order_sn") + "已取消，物品退回待寄送");
            }
            track(p, "包裹已取消：" + call.get("cancel_describe"));
            return null;
        });
        s.on("order_package", "delete", call -> {
            JsonObject p = packageOf(st, call.user(), call.get("order_sn"));
            if (!List.of("-1", "100").contains(str(p, "order_status"))) throw new ApiStandIn.Failure("该包裹不能删除");
            st.table("packages").remove(p);
            return null;
        });
        s.on("order_package", "receipt", call -> {
            JsonObject p = packageOf(st, call.user(), call.get("order_sn"));
            if (!"3".equals(str(p, "order_status"))) throw new ApiStandIn.Failure("包裹尚未发货，不能确认收货");
            put(p, "order_status", "9", "receive_time_formated", now(), "_finished_time", String.valueOf(epoch()));
            track(p, "包裹已签收，感谢使用");
            return null;
        });
        s.on("order_package", "evaluate", call -> {
            JsonObject user = call.user();
            JsonObject p = packageOf(st, user, call.get("order_sn"));
            if (!"9".equals(str(p, "order_status"))) throw new ApiStandIn.Failure("该包裹暂不能评价");
            String text = call.require("user_comment", "请输入评价内容");
            JsonArray pictures = new JsonArray();
            call.uploads.forEach(pictures::add);
            JsonObject review = obj("order_sn", p.get("order_sn"), "user_comment", text, "mode_tax", call.get("mode_tax"),
                    "mode_delivery", call.get("mode_delivery"), "picture_lists", pictures, "add_time_formated", now());
            for (String k : new String[]{"buger", "warehouse", "delivery", "check", "shipping", "order"}) {
                review.addProperty(k + "_comment", String.valueOf(Math.max(1, Math.min(5, call.getInt(k + "_comment", 5)))));
            }
            st.addRow("reviews", user, "review_id", review);
            p.addProperty("order_status", "100");
            return null;
        });
        s.on("order_package", "getComment", call -> {
            JsonObject user = call.user();
            for (JsonObject r : st.rowsOf("reviews", user)) {
                if (str(r, "order_sn").equals(call.get("order_sn"))) return State.out(r);
            }
            throw new ApiStandIn.Failure("暂无评价");
        });

        s.on("pay", "getPaymentListsTemp", call -> {
            JsonObject user = call.user();
            JsonObject target = payTarget(st, user, call.get("order_sn"));
            String amount = money(amountOf(target));
            JsonArray list = new JsonArray();
            for (JsonElement e : st.seedArray("payments")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                if (target.has("recharge_id") && "balance".equals(str(m, "pay_code"))) continue;
                list.add(put(m, "is_recommend", list.size() == 0 ? "1" : "0", "order_amount", amount, "amount", amount,
                        "amount_cny", amount, "pay_fee", "0.00", "pay_rate", "0", "currency_code", "CNY"));
            }
            return obj("exchange_rate_tips", "", "order", obj("order_sn", target.get("order_sn"), "pay_status", "0"),
                    "user_assets", obj("user_money", money(num(user, "_balance")), "pay_points", String.valueOf((long) num(user, "_integral"))),
                    "payment_lists", list, "isset_password", "0", "show_number", "0");
        });
        s.on("pay", "toPay", call -> {
            JsonObject user = call.user();
            JsonObject target = payTarget(st, user, call.get("order_sn"));
            double amount = amountOf(target);
            String sn = str(target, "order_sn");
            switch (call.get("pay_code")) {
                case "balance":
                    if (target.has("recharge_id")) throw new ApiStandIn.Failure("充值不能使用余额支付");
                    if (num(user, "_balance") + 0.001 < amount) throw new ApiStandIn.Failure("余额不足");
                    UserApi.addBalance(st, user, -amount, (target.has("_items") ? "支付包裹运费 " : "支付包裹补款 ") + sn);
                    paid(st, user, target, amount);
                    return obj("pay_link", "", "pay_config", null);
                case "alipay":
                    // Unlike a real Alipay order string, this one carries no app_id and no
                    // signature, so the Alipay SDK cannot complete a payment with it and nothing
                    // here marks the target as paid.
                    return obj("pay_link", "", "pay_config", "out_trade_no=" + sn + "&total_amount=" + money(amount)
                            + "&subject=" + (target.has("recharge_id") ? "余额充值" : "包裹运费"));
                case "wxpay_new":
                    // The WeChat Pay fields are fixed placeholders: api_key, mch_id and sign are
                    // empty and order_id is made up from the number. WeChat Pay needs a signed
                    // prepay order, so it cannot complete a payment with these, and nothing here
                    // marks the target as paid.
                    return obj("pay_link", "", "pay_config", obj("api_key", "", "mch_id", "", "order_id", "prepay_" + sn,
                            "package", "Sign=WXPay", "nonce_str", Long.toHexString(new Random().nextLong()),
                            "timestamp", epoch(), "sign", ""));
                default:
                    throw new ApiStandIn.Failure("请选择支付方式");
            }
        });
        s.on("pay", "result", call -> {
            JsonObject user = call.user();
            String sn = call.get("order_sn");
            JsonObject p = st.find("packages", "order_sn", sn), d = st.find("differences", "order_sn", sn);
            boolean paid;
            if (p != null && mine(p, user)) paid = "2".equals(str(p, "pay_status"));
            else if (d != null && mine(d, user)) paid = "2".equals(str(d, "order_status"));
            else if (st.find("recharges", "order_sn", sn) != null) paid = UserApi.isRechargePaid(sn);
            else throw new ApiStandIn.Failure("订单不存在");
            return obj("order", obj("order_sn", sn, "pay_status", paid ? "2" : "0", "status_text", paid ? "已支付" : "待支付"));
        });

        s.on("logistics", "getDetails", call -> {
            JsonObject user = call.user();
            String sn = call.get("order_sn");
            JsonObject p = st.find("packages", "order_sn", sn);
            if (p != null && mine(p, user)) return obj("package_lists", array(logistic(p)));
            JsonObject parcel = parcelOf(st, user, sn);
            return obj("package_lists", array(obj("order_sn", sn, "carrier_name", "国内快递",
                    "tracking_number", parcel.get("ship_sn"), "track_info", parcel.get("_tracks"))));
        });

        s.on("order_difference", "getDetails", call -> {
            JsonObject d = st.find("differences", "order_sn", call.get("order_sn"));
            if (d == null || !mine(d, call.user())) throw new ApiStandIn.Failure("补款单不存在");
            return obj("order", differenceInfo(d), "amount_detail", d.get("amount_detail"));
        });

        s.on("tab_work", "getLists", call -> {
            JsonObject user = call.user();
            String sn = call.get("order_sn");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : st.rowsOf("pendings", user)) {
                if (str(r, "order_sn").equals(sn) && str(r, "_reply").isEmpty()) {
                    rows.add(obj("pid", r.get("pid"), "detail", r.get("detail"), "item_lists", itemsOf(st, sn),
                            "image_lists", r.get("image_lists")));
                }
            }
            return page(call, rows);
        });
        s.on("tab_work", "reply", call -> {
            JsonObject user = call.user();
            JsonObject r = st.find("pendings", "pid", call.get("pid"));
            if (r == null || !mine(r, user)) throw new ApiStandIn.Failure("待处理事项不存在");
            if (!str(r, "_reply").isEmpty()) throw new ApiStandIn.Failure("该事项已回复");
            r.addProperty("_reply", call.require("content", "请输入回复内容"));
            return null;
        });
        s.on("tab_work", "getUnhandleTabMsg", call -> {
            JsonObject user = call.user();
            String sn = call.get("order_sn");
            JsonObject last = null;
            for (JsonObject r : st.rowsOf("pendings", user)) {
                if (str(r, "order_sn").equals(sn) && !str(r, "_reply").isEmpty()) last = r;
            }
            if (last == null) throw new ApiStandIn.Failure("暂无待处理消息");
            return obj("order", obj("detail", last.get("detail"), "item_lists", itemsOf(st, sn),
                    "image_lists", last.get("image_lists")), "answer", obj("msg_content", last.get("_reply")));
        });
    }

    // ---- test hooks: the warehouse's side ----

    /** Test hook: the warehouse receives a parcel (by tracking number or order number), weighs it at 1.5 kg, 30*20*10 cm. */
    public static void markArrived(String trackingNumberOrOrderId) {
        markArrived(trackingNumberOrOrderId, 1.5, 30, 20, 10);
    }

    /** Test hook: the warehouse receives a parcel with the weight (kg) and size (cm) it measured; it waits to be sent. */
    public static void markArrived(String trackingNumberOrOrderId, double kg, double length, double width, double height) {
        State st = ApiStandIn.start().state;
        synchronized (st) {
            JsonObject p = null;
            for (JsonObject r : st.table("ship_orders")) {
                if ("waiting".equals(str(r, "_state")) && (trackingNumberOrOrderId.equals(str(r, "ship_sn"))
                        || trackingNumberOrOrderId.equals(str(r, "order_sn")))) p = r;
            }
            if (p == null) throw new IllegalArgumentException("no parcel waiting to arrive: " + trackingNumberOrOrderId);
            put(p, "weight", plain(kg), "length", plain(length), "width", plain(width), "height", plain(height),
                    "_state", "arrived", "_arrive_time", epoch());
            track(p, "包裹已到达转运仓，称重" + plain(kg) + "kg，已入库");
            PublicApi.addMessage(st, owner(st, p), "order", "包裹已入库",
                    "您的快递" + str(p, "ship_sn") + "已到达仓库并入库，可以提交打包了。", str(p, "order_sn"));
        }
    }

    /** Test hook: the warehouse sends out a paid package; it gets its international number and tracks. */
    public static void ship(String packageId) {
        State st = ApiStandIn.start().state;
        synchronized (st) {
            JsonObject p = st.find("packages", "order_sn", packageId);
            if (p == null || !"2".equals(str(p, "order_status"))) throw new IllegalArgumentException("no paid package " + packageId);
            put(p, "order_status", "3", "international_sn", "ZY" + (100000000L + st.newId()) + "CN", "shipping_time_formated", now());
            track(p, "包裹已出库，交由" + str(p, "carrier_name") + "承运，运单号" + str(p, "international_sn"));
            track(p, "包裹已离开深圳转运仓，正在运往" + str(p, "country_name"));
            PublicApi.addMessage(st, owner(st, p), "order", "包裹已发货",
                    "您的包裹" + packageId + "已发出，运单号" + str(p, "international_sn") + "。", packageId);
        }
    }

    /** Test hook: the warehouse asks the user about a parcel or package; gives the pending's pid. */
    public static String addPending(String orderSn, String detail) {
        State st = ApiStandIn.start().state;
        synchronized (st) {
            JsonObject order = st.find("ship_orders", "order_sn", orderSn);
            if (order == null) order = st.find("packages", "order_sn", orderSn);
            if (order == null) throw new IllegalArgumentException("no order " + orderSn);
            JsonObject user = owner(st, order);
            JsonObject r = st.addRow("pendings", user, "pid", obj("order_sn", orderSn, "detail", detail,
                    "image_lists", new JsonArray(), "_reply", "", "_handled", false));
            PublicApi.addMessage(st, user, "order", "订单待确认", "您的订单" + orderSn + "有待确认的信息：" + detail, orderSn);
            return str(r, "pid");
        }
    }

    /** Test hook: the warehouse has dealt with the user's replies on an order. */
    public static void resolvePending(String orderSn) {
        State st = ApiStandIn.start().state;
        synchronized (st) {
            for (JsonObject r : st.table("pendings")) if (str(r, "order_sn").equals(orderSn)) r.addProperty("_handled", true);
        }
    }

    /** Test hook: the warehouse finds that a package owes a difference (e.g. re-weighed heavier); gives its number. */
    public static String addDifference(String packageId, double amount, String reason) {
        State st = ApiStandIn.start().state;
        synchronized (st) {
            JsonObject p = st.find("packages", "order_sn", packageId);
            if (p == null) throw new IllegalArgumentException("no package " + packageId);
            JsonObject d = st.addRow("differences", owner(st, p), "difference_id", obj("_package", packageId,
                    "order_amount", money(amount), "order_status", "1", "reason_text", reason, "leave_msg", "",
                    "amount_detail", array(obj("target_type", "freight", "target_type_text", "运费差价", "amount", money(amount)))));
            d.addProperty("order_sn", "HB" + today() + str(d, "difference_id"));
            return str(d, "order_sn");
        }
    }

    // ---- figures for the other groups (user centre, task list) ----

    /** The order counts of the user centre (bean.order.OrderOverview). */
    static JsonObject overview(State st, JsonObject user) {
        int pay = 0, coming = 0, in = 0;
        for (JsonObject p : st.rowsOf("packages", user)) if ("1".equals(str(p, "order_status"))) pay++;
        for (JsonObject p : st.rowsOf("ship_orders", user)) {
            if ("waiting".equals(str(p, "_state"))) coming++;
            if ("arrived".equals(str(p, "_state"))) in++;
        }
        return obj("waiting_pay", pay, "waiting_to_warehouse", coming, "in_warehouse", in);
    }

    /** What waits for the user (bean.order.OrderConfirm): differences and packages to pay, parcels to send, questions. */
    static List<JsonObject> tasks(State st, JsonObject user) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject d : st.rowsOf("differences", user)) {
            String sn = str(d, "_package");
            if ("1".equals(str(d, "order_status"))) tasks.add(obj("order_sn", sn, "task_type", "difference_waiting_payment",
                    "waiting_bukuan_sn", d.get("order_sn"), "item_lists", owed(itemsOf(st, sn), str(d, "order_amount"))));
        }
        for (JsonObject p : st.rowsOf("packages", user)) {
            if ("1".equals(str(p, "order_status"))) tasks.add(obj("order_sn", p.get("order_sn"),
                    "task_type", "package_waiting_payment", "item_lists", owed(items(st, p), str(p, "total_amount"))));
        }
        for (JsonObject p : st.rowsOf("ship_orders", user)) {
            if ("arrived".equals(str(p, "_state"))) tasks.add(obj("order_sn", p.get("order_sn"), "task_type", "in_warehouse",
                    "item_lists", array(goods(p))));
        }
        for (JsonObject r : st.rowsOf("pendings", user)) {
            if (str(r, "_reply").isEmpty()) tasks.add(obj("order_sn", r.get("order_sn"), "task_type", "pending",
                    "item_lists", itemsOf(st, str(r, "order_sn"))));
        }
        return tasks;
    }

    /** The logistics of the user's sent packages, newest first (bean.order.Logistic). */
    static List<JsonObject> logistics(State st, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : st.rowsOf("packages", user)) if (!str(p, "international_sn").isEmpty()) list.add(0, logistic(p));
        return list;
    }

    /** A parcel or package by its number as the header of an advisory thread (bean.order.Order), or null. */
    static JsonObject orderOf(State st, String sn) {
        boolean known = st.find("packages", "order_sn", sn) != null || st.find("ship_orders", "order_sn", sn) != null;
        return known ? obj("order_sn", sn, "other_item_lists", itemsOf(st, sn), "item_lists", itemsOf(st, sn)) : null;
    }

    // ---- helpers ----

    private static JsonObject parcel(State st, JsonObject p) {
        String[] state = PARCEL_STATES.get(str(p, "_state"));
        String sn = str(p, "order_sn");
        return obj("order_sn", sn, "order_status_text", state[0], "status_text", state[1],
                "add_time_formated", p.get("add_time_formated"), "pay_status", "0",
                "waiting_reply", waiting(st, sn) ? "1" : "0", "hasUnhandleTab", unhandled(st, sn) ? 1 : 0,
                "buttonList", array((Object[]) Arrays.copyOfRange(state, 2, state.length)), "item_lists", array(goods(p)),
                "image_lists", p.get("image_lists"),
                "other_item_lists", new JsonArray());
    }

    /** A parcel as the one goods line it holds (bean.order.GoodsByOrder). */
    private static JsonObject goods(JsonObject p) {
        return obj("rec_id", p.get("rec_id"), "item_sn", p.get("item_sn"), "type", "item", "goods_name", p.get("goods_name"),
                "item_name", p.get("goods_name"), "goods_pic", "", "ship_sn", p.get("ship_sn"), "shipping_name", "国内快递",
                "note", p.get("note"), "number", "1", "price", "0.00", "weight", p.get("weight"), "length", p.get("length"),
                "width", p.get("width"), "height", p.get("height"), "status", PARCEL_STATES.get(str(p, "_state"))[0],
                "order_package_sn", p.get("_package"), "has_express", "1", "tag_lists", new JsonArray(),
                "image_lists", p.get("image_lists"));
    }

    private static JsonObject pkg(State st, JsonObject p) {
        String status = str(p, "order_status"), sn = str(p, "order_sn");
        String[] state = PACKAGE_STATES.get(status);
        JsonObject diff = owing(st, p);
        JsonArray buttons = diff == null ? new JsonArray() : array("立即补款");
        buttons.addAll(array((Object[]) Arrays.copyOfRange(state, 2, state.length)));
        JsonArray items = items(st, p);
        return put(State.out(p), "order_status_text", state[0], "order_status_description", state[1], "buttonList", buttons,
                "waiting_reply", waiting(st, sn) ? "1" : "0", "hasUnhandleTab", unhandled(st, sn) ? 1 : 0,
                "item_lists", items, "item_count", items.size(),
                // Seven days to pay from the package's time.
                "less_day", "1".equals(status) ? String.valueOf(7 - (epoch() - p.get("add_time").getAsLong()) / 86400) : "",
                "waiting_bukuan_sn", diff == null ? "" : str(diff, "order_sn"),
                "order_difference", diff == null ? null : differenceInfo(diff));
    }

    /** Goods lines whose first one carries the amount owed as its price, as the pending list shows it. */
    private static JsonArray owed(JsonArray items, String amount) {
        if (items.size() > 0) items.get(0).getAsJsonObject().addProperty("price", amount);
        return items;
    }

    private static JsonArray items(State st, JsonObject p) {
        JsonArray a = new JsonArray();
        for (JsonObject parcel : parcels(st, p.getAsJsonArray("_items"))) a.add(goods(parcel));
        return a;
    }

    /** The goods lines of a parcel or a package by its number. */
    private static JsonArray itemsOf(State st, String sn) {
        JsonObject p = st.find("packages", "order_sn", sn);
        if (p != null) return items(st, p);
        JsonObject parcel = st.find("ship_orders", "order_sn", sn);
        return parcel == null ? new JsonArray() : array(goods(parcel));
    }

    private static List<JsonObject> parcels(State st, JsonArray sns) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : sns) {
            JsonObject p = st.find("ship_orders", "order_sn", e.getAsString());
            if (p != null) list.add(p);
        }
        return list;
    }

    /** The user's checkout: the parcels chosen for a new package (_items) and the package being paid (_package). */
    private static JsonObject checkout(State st, JsonObject user) {
        List<JsonObject> rows = st.rowsOf("checkouts", user);
        return rows.isEmpty() ? st.addRow("checkouts", user, null, obj("_items", new JsonArray(), "_package", "",
                "tl_id", "", "coupon_id", "")) : rows.get(0);
    }

    /** The confirm data for the parcels chosen for a new package (bean.order.SubmitOrderCheck). */
    private static JsonObject newConfirm(State st, JsonObject user) {
        List<JsonObject> parcels = parcels(st, checkout(st, user).getAsJsonArray("_items"));
        if (parcels.isEmpty()) throw new ApiStandIn.Failure("请选择要打包的订单");
        JsonArray details = new JsonArray();
        double kg = 0;
        for (JsonObject p : parcels) {
            details.add(goods(p));
            kg += num(p, "weight");
        }
        JsonObject address = null;
        for (JsonObject a : st.rowsOf("addresses", user)) {
            if (address == null || a.get("best_time").getAsInt() == 1) address = a;
        }
        JsonArray services = st.seedArray("services").deepCopy();
        services.add(st.seed.get("insurance"));
        JsonObject checkout = obj("package_details", details, "transit_lines", new JsonArray(), "tl_id", "", "coupon_id", "",
                "address_id", address == null ? "" : str(address, "address_id"),
                "statistics", obj("count", String.valueOf(parcels.size()), "number", String.valueOf(parcels.size()),
                        "weight", plain(kg), "weight_g", plain(kg * 1000)));
        return obj("checkout", checkout, "user_address", address == null ? null : State.out(address),
                "service_lists", services, "bonus_lists", new JsonArray());
    }

    /** The checkout of a package waiting to pay: its lines, the chosen line and coupon, and the totals. */
    private static JsonObject packageConfirm(ApiStandIn s, JsonObject user, JsonObject p, String tlId, String couponId) {
        State st = s.state;
        JsonArray lines = new JsonArray();
        JsonObject line = null;
        for (JsonElement e : st.seedArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            boolean serves = false;
            for (JsonElement c : l.getAsJsonArray("countries")) serves |= c.getAsString().equals(str(p, "_country_id"));
            if (!serves) continue;
            JsonObject shipLine = PublicApi.shipLine(s, l, num(p, "r_weight") * 1000, num(p, "r_length"),
                    num(p, "r_width"), num(p, "r_height"), "");
            if (shipLine.get("status").getAsInt() != 1) continue;
            lines.add(shipLine);
            if (str(shipLine, "id").equals(tlId)) line = shipLine;
            // A package's line fee detail (ShowLineFeeDetailDialog) shows practical_weight as the billed weight.
            shipLine.add("practical_weight", shipLine.get("charge_weight"));
        }
        JsonObject fee = line == null ? new JsonObject() : line.getAsJsonObject("fee_details");
        double freight = num(fee, "total"), services = num(p, "p_service"), sub = freight + services;
        JsonArray bonus = new JsonArray();
        JsonObject coupon = null;
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        for (JsonObject c : st.rowsOf("coupons", user)) {
            if (line == null || c.get("_used").getAsBoolean() || str(c, "use_end_date").compareTo(today) < 0
                    || num(c, "min_goods_amount") > sub) continue;
            bonus.add(obj("bonus_id", c.get("bonus_id"), "type_money", c.get("type_money"),
                    "min_goods_amount", c.get("min_goods_amount"), "use_end_date_formated", c.get("use_end_date_formated")));
            if (str(c, "bonus_id").equals(couponId)) coupon = c;
        }
        double off = coupon == null ? 0 : Math.min(num(coupon, "type_money"), sub);
        JsonObject total = obj("freight_formated", money(freight), "service_fee_formated", money(services),
                "customs_clearance_fee_formated", money(num(fee, "customs_clearance_fee")),
                "op_fee_formated", money(num(fee, "op_fee")), "remote_fee_formated", money(num(fee, "remote_fee")),
                "additional_fee_formated", "0.00", "eleven_amount_formated", "0.00", "sub_total_formated", money(sub),
                "coupon_amount_formated", money(off), "amount_formated", money(sub - off));
        JsonObject checkout = obj("total", total, "additional_fee_info", obj("amount", "0.00", "details", new JsonArray()),
                "transit_lines", lines, "tl_id", line == null ? "" : tlId, "coupon_id", coupon == null ? "" : couponId,
                "address_id", p.get("_address_id"), "package_details", items(st, p),
                "statistics", obj("weight", p.get("r_weight"), "length", p.get("r_length"), "width", p.get("r_width"),
                        "height", p.get("r_height")));
        return obj("checkout", checkout, "service_lists", p.get("_services"), "bonus_lists", bonus);
    }

    /** The package of the user's checkout, while it waits for its line to be chosen. */
    private static JsonObject payable(State st, JsonObject user, JsonObject co) {
        JsonObject p = st.find("packages", "order_sn", str(co, "_package"));
        if (p == null || !mine(p, user)) throw new ApiStandIn.Failure("包裹不存在");
        if (!"1".equals(str(p, "order_status")) || !str(p, "carrier_id").isEmpty()) {
            throw new ApiStandIn.Failure("该包裹已提交运费，请直接支付");
        }
        return p;
    }

    /** The value-added services the user chose (bean.order.ServiceSelectItem JSON) with their amounts. */
    private static JsonArray chosenServices(State st, String json) {
        JsonObject insurance = st.seed.getAsJsonObject("insurance");
        JsonArray out = new JsonArray();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            String id = str(item, "id");
            if (id.equals(str(insurance, "id"))) {
                double value = num(item, "value");
                if (value < num(insurance, "coverage_min")) throw new ApiStandIn.Failure("保价金额不能低于最低保额");
                if (value > num(insurance, "coverage_max")) throw new ApiStandIn.Failure("保价金额不能超过最高保额");
                out.add(service(insurance, money(value), value * num(insurance, "rate")));
            } else if (item.has("check") && item.get("check").getAsBoolean()) {
                JsonObject svc = null;
                for (JsonElement x : st.seedArray("services")) if (str(x.getAsJsonObject(), "id").equals(id)) svc = x.getAsJsonObject();
                if (svc == null) throw new ApiStandIn.Failure("增值服务不存在");
                String type = str(svc, "input_type");
                boolean text = "2".equals(type) || "3".equals(type), count = "4".equals(type);
                if (text && str(item, "value").trim().isEmpty()) throw new ApiStandIn.Failure("请填写所选服务的内容");
                int n = count ? Math.max(1, (int) num(item, "num")) : 1;
                double amount = "1".equals(str(svc, "charge_mode")) ? 0 : num(svc, "increment_price") * n;
                out.add(service(svc, count ? String.valueOf(n) : str(item, "value"), amount));
            }
        }
        return out;
    }

    private static JsonObject service(JsonObject svc, String value, double amount) {
        JsonObject o = put(svc.deepCopy(), "value", value, "amount", money(amount), "is_selected", 1);
        o.remove("rate");
        return o;
    }

    /** What an order number names for payment: a package with its fees, a difference or a recharge of the user's. */
    private static JsonObject payTarget(State st, JsonObject user, String sn) {
        JsonObject p = st.find("packages", "order_sn", sn);
        if (p != null && mine(p, user)) {
            if (!"1".equals(str(p, "order_status"))) throw new ApiStandIn.Failure("该订单已支付或已取消");
            if (str(p, "carrier_id").isEmpty()) throw new ApiStandIn.Failure("请先选择运输线路");
            return p;
        }
        JsonObject d = st.find("differences", "order_sn", sn);
        if (d != null && mine(d, user)) {
            if (!"1".equals(str(d, "order_status"))) throw new ApiStandIn.Failure("该补款已支付");
            return d;
        }
        JsonObject r = st.find("recharges", "order_sn", sn);
        if (r != null && mine(r, user)) {
            if (UserApi.isRechargePaid(sn)) throw new ApiStandIn.Failure("该充值已支付");
            return r;
        }
        throw new ApiStandIn.Failure("订单不存在");
    }

    private static double amountOf(JsonObject target) {
        return num(target, target.has("_items") ? "r_amount" : target.has("recharge_id") ? "amount" : "order_amount");
    }

    private static void paid(State st, JsonObject user, JsonObject target, double amount) {
        if (target.has("_items")) {
            put(target, "order_status", "2", "pay_status", "2", "pay_time_formated", now(), "_paid_amount", amount);
            for (JsonObject c : st.rowsOf("coupons", user)) {
                if (str(c, "bonus_id").equals(str(target, "r_coupon_id"))) c.addProperty("_used", true);
            }
            track(target, "支付成功，等待仓库发货");
        } else {
            target.addProperty("order_status", "2");
            JsonObject p = st.find("packages", "order_sn", str(target, "_package"));
            p.addProperty("bu_amount", money(num(p, "bu_amount") + amount));
        }
    }

    private static JsonObject owing(State st, JsonObject p) {
        for (JsonObject d : st.table("differences")) {
            if (str(d, "_package").equals(str(p, "order_sn")) && "1".equals(str(d, "order_status"))) return d;
        }
        return null;
    }

    private static JsonObject differenceInfo(JsonObject d) {
        return obj("order_amount", d.get("order_amount"), "order_status", d.get("order_status"),
                "reason_text", d.get("reason_text"), "leave_msg", d.get("leave_msg"));
    }

    private static JsonObject logistic(JsonObject p) {
        String number = str(p, "international_sn");
        return obj("order_sn", p.get("order_sn"), "carrier_name", str(p, "carrier_name").isEmpty() ? "转运仓" : str(p, "carrier_name"),
                "tracking_number", number.isEmpty() ? str(p, "order_sn") : number, "track_info", p.get("_tracks"));
    }

    /** Adds a logistics step, newest first (bean.order.Track). */
    private static void track(JsonObject row, String text) {
        JsonArray tracks = new JsonArray();
        tracks.add(obj("date", now(), "status_description", text, "order_sn", row.get("order_sn")));
        tracks.addAll(row.getAsJsonArray("_tracks"));
        row.add("_tracks", tracks);
    }

    private static boolean waiting(State st, String sn) {
        for (JsonObject r : st.table("pendings")) if (str(r, "order_sn").equals(sn) && str(r, "_reply").isEmpty()) return true;
        return false;
    }

    /** Whether the user has replied on an order and the warehouse has not dealt with it yet. */
    private static boolean unhandled(State st, String sn) {
        for (JsonObject r : st.table("pendings")) {
            if (str(r, "order_sn").equals(sn) && !str(r, "_reply").isEmpty() && !r.get("_handled").getAsBoolean()) return true;
        }
        return false;
    }

    private static JsonObject parcelOf(State st, JsonObject user, String sn) {
        JsonObject p = st.find("ship_orders", "order_sn", sn);
        if (p == null || !mine(p, user)) throw new ApiStandIn.Failure("订单不存在");
        return p;
    }

    private static JsonObject packageOf(State st, JsonObject user, String sn) {
        JsonObject p = st.find("packages", "order_sn", sn);
        if (p == null || !mine(p, user)) throw new ApiStandIn.Failure("包裹不存在");
        return p;
    }

    private static boolean mine(JsonObject row, JsonObject user) {
        return str(row, "_owner").equals(str(user, "user_id"));
    }

    private static JsonObject owner(State st, JsonObject row) {
        for (JsonObject a : st.accounts) if (mine(row, a)) return a;
        throw new IllegalStateException("no owner of " + row);
    }

    private static JsonObject page(ApiStandIn.Call call, List<JsonObject> rows) {
        call.params.putIfAbsent("pagesize", call.get("size"));
        Collections.reverse(rows);
        return ApiStandIn.page(call, rows);
    }

    /** A stand-in picture for the QR code the warehouse scans: a grid drawn from the number, kept on the stand-in. */
    private static String qrcode(ApiStandIn s, String sn) {
        BufferedImage img = new BufferedImage(250, 250, BufferedImage.TYPE_BYTE_BINARY);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 250, 250);
        g.setColor(java.awt.Color.BLACK);
        Random bits = new Random(sn.hashCode());
        for (int i = 0; i < 21 * 21; i++) if (bits.nextBoolean()) g.fillRect(20 + i % 21 * 10, 20 + i / 21 * 10, 10, 10);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return s.keepFile(out.toByteArray(), sn + ".png");
    }

    private static JsonArray array(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(v instanceof JsonElement ? (JsonElement) v : new com.google.gson.JsonPrimitive(v.toString()));
        return a;
    }

    /** Sets keys of a row from alternating keys and values, as obj() makes them; gives the row. */
    private static JsonObject put(JsonObject row, Object... kv) {
        obj(kv).entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        return row;
    }

    /** A weight or size without needless decimals: 1.50 gives "1.5", 30.0 gives "30". */
    private static String plain(double v) {
        return java.math.BigDecimal.valueOf(v).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static long epoch() {
        return System.currentTimeMillis() / 1000;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
