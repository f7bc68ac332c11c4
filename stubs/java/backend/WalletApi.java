/*
 * Registers the wallet routes on a Backend; each handler reads and writes Backend tables through
 * find, select and insert and answers with ok, fail or rows. Signing reads the member's latest
 * signs row and either extends a seven-day streak, which wraps back to day one after day seven, or
 * restarts it at 1. It then credits whaleBean and logs a whaleRecords row.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in, wallet area: the member's part (balance, beans, discount), balance and bean records,
 * recharge tiers and recharge pay orders (billing stand-ins: issued, never paid), commission total and
 * settlements, payout account binding (Alipay, WeChat), sign-in rules and signing, bean-exchange products,
 * favourites and footprints.
 */
final class WalletApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] DAYS = {"one", "two", "three", "four", "five", "six", "seven"};

    private WalletApi() {
    }

    static void register(Backend b) {
        b.member("GET", "/prod-api/shop/member/part/(\\d+)", r -> {
            JSONObject member = b.find("members", m -> m.getIntValue("id") == r.groupInt(1));
            if (member == null) {
                return Backend.fail(500, "用户不存在");
            }
            return Backend.ok(new JSONObject().fluentPut("balance", member.getDoubleValue("balance"))
                    .fluentPut("whaleBean", member.getIntValue("whaleBean"))
                    .fluentPut("rankDiscount", member.getIntValue("rankDiscount")));
        });

        // ---- records ----
        b.member("GET", "/prod-api/shop/balances/app/list", r -> Backend.rows(r, newestFirst(b, "balanceRecords", r.queryInt("memberId", 0))));
        b.member("GET", "/prod-api/shop/whale/app/list", r -> Backend.rows(r, newestFirst(b, "whaleRecords", r.queryInt("memberId", 0))));

        // ---- recharge ----
        b.member("GET", "/prod-api/shop/recharge/app/list", r -> Backend.rows(r, b.select("rechargeRules", x -> true)));
        b.member("POST", "/prod-api/shop/prepaid/app/wx/pay", r -> {
            JSONObject order = prepaid(b, r);
            if (order == null) {
                return Backend.fail(500, "充值规则不存在或已下架");
            }
            String nonce = Long.toHexString(b.random.nextLong() & Long.MAX_VALUE);
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            String prepayId = "wx" + order.getString("outTradeNo");
            // The sign here is the upper-case hex hashCode of prepayId, nonce and stamp. WeChat
            // Pay expects a signature made with the merchant's key, which this value is not.
            return Backend.ok("下单成功", new JSONObject().fluentPut("appId", "YOUR_WECHAT_APP_ID").fluentPut("partnerId", "1900000109")
                    .fluentPut("prepayId", prepayId).fluentPut("packageValue", "Sign=WXPay").fluentPut("nonceStr", nonce)
                    .fluentPut("timeStamp", stamp).fluentPut("sign", Integer.toHexString((prepayId + nonce + stamp).hashCode()).toUpperCase()));
        });
        b.member("POST", "/prod-api/shop/prepaid/app/ali/pay", r -> {
            JSONObject order = prepaid(b, r);
            if (order == null) {
                return Backend.fail(500, "充值规则不存在或已下架");
            }
            String orderStr = "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + order.getString("outTradeNo")
                    + "&total_amount=" + order.getBigDecimal("amount").toPlainString() + "&subject=" + order.getString("notes");
            // The appended sign is the hex hashCode of orderStr, and the values are not
            // URL-encoded. An Alipay app-pay order string instead carries an RSA signature over
            // encoded parameters.
            return Backend.ok("下单成功", new JSONObject().fluentPut("orderStr", orderStr + "&sign=" + Integer.toHexString(orderStr.hashCode())));
        });

        // ---- commission and payout accounts ----
        b.member("GET", "/prod-api/shop/commission/app/settlement/total", r -> {
            BigDecimal online = BigDecimal.ZERO;
            BigDecimal offline = BigDecimal.ZERO;
            for (JSONObject c : b.select("commissions", c -> c.getIntValue("sharerMemberId") == r.queryInt("sharerMemberId", 0))) {
                online = online.add(c.getBigDecimal("commissionOnline"));
                offline = offline.add(c.getBigDecimal("commissionOffline"));
            }
            return Backend.ok(new JSONObject().fluentPut("totalCommissionOnline", online).fluentPut("totalCommissionOffline", offline));
        });
        b.member("GET", "/prod-api/shop/commission/app/settlement/list", r -> {
            List<JSONObject> rows = b.select("commissions", c -> c.getIntValue("sharerMemberId") == r.queryInt("sharerMemberId", 0));
            rows.sort(Comparator.comparing((JSONObject c) -> c.getString("createTime")).reversed());
            return Backend.rows(r, rows);
        });
        b.member("GET", "/prod-api/shop/accounts/app/bank/info/(\\d+)", r -> {
            JSONObject account = account(b, r.groupInt(1));
            return Backend.ok(new JSONObject().fluentPut("wx_Status", account.getIntValue("wx_Status"))
                    .fluentPut("zfb_Status", account.getIntValue("zfb_Status")));
        });
        for (String kind : new String[]{"zfb", "wx"}) {
            String name = kind.equals("zfb") ? "支付宝" : "微信";
            b.member("POST", "/prod-api/shop/accounts/app/binding/" + kind, r -> {
                JSONObject body = r.body();
                if (body.getString("authCode") == null || body.getString("authCode").isEmpty()) {
                    return Backend.fail(500, name + "授权失败,请重试");
                }
                JSONObject account = account(b, r.memberId());
                account.put(kind + "_Status", 1);
                account.put(kind + "AuthCode", body.getString("authCode"));
                return Backend.ok(name + "绑定成功", null);
            });
            b.member("POST", "/prod-api/shop/accounts/app/unbind/" + kind, r -> {
                JSONObject account = account(b, r.memberId());
                if (account.getIntValue(kind + "_Status") != 1) {
                    return Backend.fail(500, "尚未绑定" + name);
                }
                account.put(kind + "_Status", 0);
                account.remove(kind + "AuthCode");
                return Backend.ok(name + "解绑成功", null);
            });
        }

        // ---- daily check-in ----
        b.on("GET", "/prod-api/shop/rules/app/(\\d+)", r -> {
            JSONObject rules = b.find("signRules", x -> x.getIntValue("id") == r.groupInt(1));
            return rules == null ? Backend.fail(500, "签到规则不存在") : Backend.ok(rules);
        });
        b.member("GET", "/prod-api/shop/sign/app/(\\d+)", r -> {
            JSONObject last = lastSign(b, r.groupInt(1));
            return Backend.ok(last == null ? null : new JSONObject().fluentPut("whaleNum", last.getIntValue("whaleNum"))
                    .fluentPut("createTime", last.getString("createTime")).fluentPut("consecutiveDays", last.getIntValue("consecutiveDays")));
        });
        b.member("POST", "/prod-api/shop/sign", r -> {
            JSONObject member = r.member();
            JSONObject last = lastSign(b, member.getIntValue("id"));
            LocalDate today = LocalDate.now();
            int streak = 1;
            if (last != null) {
                LocalDate day = LocalDate.parse(last.getString("createTime").substring(0, 10));
                if (day.equals(today)) {
                    return Backend.fail(500, "您今天已经签到过了");
                }
                if (day.plusDays(1).equals(today)) {
                    streak = last.getIntValue("consecutiveDays") % DAYS.length + 1;
                }
            }
            int beans = b.find("signRules", x -> x.getIntValue("id") == 1).getIntValue(DAYS[streak - 1]);
            String now = LocalDateTime.now().format(TIME);
            b.insert("signs", new JSONObject().fluentPut("memberId", member.getIntValue("id")).fluentPut("whaleNum", beans)
                    .fluentPut("createTime", now).fluentPut("consecutiveDays", streak));
            member.put("whaleBean", member.getIntValue("whaleBean") + beans);
            b.insert("whaleRecords", new JSONObject().fluentPut("memberId", member.getIntValue("id"))
                    .fluentPut("name", "连续签到第" + streak + "天").fluentPut("changeDate", now).fluentPut("point", beans));
            return Backend.ok("签到成功", "获得" + beans + "鲸豆");
        });

        // ---- bean exchange, favourites and footprints ----
        b.member("GET", "/prod-api/shop/product/whale/list", r -> {
            List<JSONObject> rows = new java.util.ArrayList<>();
            for (JSONObject p : b.select("products", p -> p.getDoubleValue("whaleBeanMoney") > 0)) {
                rows.add(new JSONObject().fluentPut("id", p.get("id")).fluentPut("productName", p.get("productName"))
                        .fluentPut("thumbnail", p.get("thumbnail")).fluentPut("priceMin", p.get("priceMin"))
                        .fluentPut("whaleBeanMoney", p.get("whaleBeanMoney")).fluentPut("skuId", p.get("skuId"))
                        .fluentPut("normsPriceMin", p.get("normsPriceMin")).fluentPut("whaleNum", p.get("whaleNum")));
            }
            return Backend.rows(r, rows);
        });
        b.member("GET", "/prod-api/shop/favorites/all/(\\d+)", r -> {
            if (r.groupInt(1) != r.memberId()) {
                return Backend.fail(500, "无权查看他人的收藏");
            }
            return Backend.rows(r, newestFirst(b, "favorites", r.memberId()));
        });
    }

    /** The member's rows of a table, the newest (highest id) first. */
    private static List<JSONObject> newestFirst(Backend b, String table, int memberId) {
        List<JSONObject> rows = b.select(table, x -> x.getIntValue("memberId") == memberId);
        rows.sort(Comparator.comparingInt((JSONObject x) -> x.getIntValue("id")).reversed());
        return rows;
    }

    /** Issues an unpaid recharge order for the posted tier (null when the tier can't be had). */
    private static JSONObject prepaid(Backend b, Request r) {
        JSONObject body = r.body();
        JSONObject rule = b.find("rechargeRules", x -> x.getIntValue("id") == body.getIntValue("rechargeRuleId"));
        if (rule == null || rule.getIntValue("flagSale") == 0) {
            return null;
        }
        String now = LocalDateTime.now().format(TIME);
        return b.insert("prepaids", new JSONObject().fluentPut("memberId", r.memberId()).fluentPut("memberUsername", body.getString("memberUsername"))
                .fluentPut("payMethod", body.getIntValue("payMethod")).fluentPut("payMethodName", body.getString("payMethodName"))
                .fluentPut("notes", body.getString("notes")).fluentPut("rechargeRuleId", rule.getIntValue("id"))
                .fluentPut("amount", rule.getBigDecimal("rechargeAmount")).fluentPut("giveWhale", rule.getIntValue("giveWhale"))
                .fluentPut("outTradeNo", "R" + now.replaceAll("\\D", "") + (b.random.nextInt(9000) + 1000))
                .fluentPut("status", 0).fluentPut("statusName", "未支付").fluentPut("createTime", now));
    }

    /** The member's payout account row, made (nothing bound) on first use. */
    private static JSONObject account(Backend b, int memberId) {
        JSONObject account = b.find("accounts", a -> a.getIntValue("memberId") == memberId);
        if (account == null) {
            account = b.insert("accounts", new JSONObject().fluentPut("memberId", memberId).fluentPut("wx_Status", 0).fluentPut("zfb_Status", 0));
        }
        return account;
    }

    private static JSONObject lastSign(Backend b, int memberId) {
        List<JSONObject> signs = b.select("signs", s -> s.getIntValue("memberId") == memberId);
        return signs.stream().max(Comparator.comparing((JSONObject s) -> s.getString("createTime"))).orElse(null);
    }
}
