// Order codes (as OrderAdapter/OrderDetailActivity read them). status: 0 待支付, 1 已支付(待发货), 2 已发货, 3 待收货, 4 已完成, 5 已退款, 6 超时取消, 7 已取消; payStatus: 0 未支付, 1 已支付, 2 已退款, 3 支付失败, 4 取消支付, 5 自动取消, 6 退款申请中.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in, shop area: product detail, the bean exchange rate, favourite flag and footprints
 * ("favorites": FavoritesBrowseModel plus memberId), product reviews (read from "evaluates"), the cart
 * ("carts": ShopCartModel plus memberId), addresses ("addresses": AddressManageModel plus memberId), logistics
 * fees, orders made from the posted lines ("orders", in the shape of the app's OrderModel), the member's part,
 * balance pay, and the WeChat Pay / Alipay order endpoints, which are billing stand-ins: they issue an order
 * string and never mark anything paid.
 */
final class ShopApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ShopApi() {
    }

    static void register(Backend b) {
        // ---- goods detail ----
        b.on("GET", "/prod-api/shop/product/single/(\\d+)", r -> {
            JSONObject product = product(b, r.groupInt(1));
            return product == null ? Backend.fail(500, "商品不存在或已下架") : Backend.ok(product);
        });
        b.on("GET", "/prod-api/shop/exchange/(\\d+)", r -> {
            JSONObject exchange = b.find("exchange", e -> e.getIntValue("id") == r.groupInt(1));
            return exchange == null ? Backend.fail(500, "抵现方案不存在") : Backend.ok(exchange);
        });
        b.on("GET", "/prod-api/shop/evaluate/app/product/evaluate/(\\d+)", r -> {
            List<JSONObject> reviews = b.select("evaluates", e -> e.getIntValue("productId") == r.groupInt(1));
            reviews.sort(Comparator.comparing((JSONObject e) -> String.valueOf(e.getString("createTime"))).reversed());
            return Backend.rows(r, reviews);
        });
        // a visit records the footprint (made once per member and product) and answers its favourite flag
        b.member("GET", "/prod-api/shop/favorites/browse/(\\d+)/(\\d+)", r -> {
            int memberId = r.memberId();
            int productId = r.groupInt(2);
            JSONObject product = product(b, productId);
            if (r.groupInt(1) != memberId || product == null) {
                return Backend.fail(500, product == null ? "商品不存在或已下架" : "用户不匹配");
            }
            JSONObject row = b.find("favorites", f -> f.getIntValue("memberId") == memberId && f.getIntValue("productId") == productId);
            if (row == null) {
                row = b.insert("favorites", new JSONObject().fluentPut("memberId", memberId).fluentPut("productId", productId)
                        .fluentPut("productName", product.get("productName")).fluentPut("thumbnail", product.get("thumbnail"))
                        .fluentPut("priceMin", product.get("priceMin")).fluentPut("whaleNum", product.get("whaleBeanMoney"))
                        .fluentPut("flagFavorite", 0));
            }
            row.put("browseTime", now());
            return Backend.ok(row);
        });
        b.member("PUT", "/prod-api/shop/favorites/api/flag", r -> {
            JSONObject body = r.body();
            JSONObject row = b.find("favorites", f -> f.getIntValue("id") == body.getIntValue("id") && f.getIntValue("memberId") == r.memberId());
            if (row == null) {
                return Backend.fail(500, "浏览记录不存在");
            }
            int flag = body.getIntValue("flagFavorite") == 1 ? 1 : 0;
            row.put("flagFavorite", flag);
            return Backend.ok(flag == 1 ? "收藏成功" : "已取消收藏", null);
        });
        b.member("POST", "/prod-api/shop/promotion/link", r ->
                Backend.ok("https://shop.example/share?sharer=" + r.memberId()));

        // ---- cart ----
        b.member("POST", "/prod-api/shop/cart", r -> {
            JSONObject body = r.body();
            int memberId = r.memberId();
            JSONObject product = product(b, body.getIntValue("productId"));
            int number = body.getIntValue("productNumber");
            if (product == null) {
                return Backend.fail(500, "商品不存在或已下架");
            }
            if (number < 1) {
                return Backend.fail(500, "商品数量不正确");
            }
            Integer normsId = body.getInteger("normsId");
            JSONObject row = b.find("carts", c -> c.getIntValue("memberId") == memberId
                    && c.getIntValue("productId") == product.getIntValue("id") && java.util.Objects.equals(c.getInteger("normsId"), normsId));
            if (row != null) {
                row.put("productNumber", Math.min(100, row.getIntValue("productNumber") + number));
                return Backend.ok("已加入购物车", null);
            }
            JSONObject sku = sku(product, normsId);
            row = new JSONObject().fluentPut("memberId", memberId).fluentPut("userName", body.getString("userName"))
                    .fluentPut("productId", product.getIntValue("id")).fluentPut("normsId", normsId)
                    .fluentPut("productName", product.get("productName")).fluentPut("thumbnail", product.get("thumbnail"))
                    .fluentPut("productNumber", number).fluentPut("logisticsId", product.getIntValue("logisticsId"))
                    .fluentPut("productType", product.getIntValue("productType"));
            if (sku != null) {
                row.fluentPut("normsProperties", sku.get("normsProperties")).fluentPut("normsPriceMin", sku.get("normsPriceMin"))
                        .fluentPut("normsPriceMax", sku.get("normsPriceMax")).fluentPut("whaleNum", sku.get("whaleNum"));
            } else {
                row.fluentPut("normsProperties", "").fluentPut("normsPriceMin", product.get("priceMin"))
                        .fluentPut("normsPriceMax", product.get("priceMax")).fluentPut("whaleNum", product.get("whaleBeanMoney"));
            }
            b.insert("carts", row);
            return Backend.ok("已加入购物车", null);
        });
        b.member("GET", "/prod-api/shop/cart/app/member/list", r -> {
            int memberId = r.memberId();
            List<JSONObject> rows = b.select("carts", c -> c.getIntValue("memberId") == memberId);
            rows.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("id")).reversed());
            return Backend.ok(rows);
        });
        b.member("DELETE", "/prod-api/shop/cart/member/([\\d,]+)/(\\d+)", r -> {
            int memberId = r.memberId();
            if (r.groupInt(2) != memberId) {
                return Backend.fail(500, "用户不匹配");
            }
            List<String> ids = Arrays.asList(r.group(1).split(","));
            int before = b.table("carts").size();
            b.table("carts").removeIf(c -> ((JSONObject) c).getIntValue("memberId") == memberId
                    && ids.contains(((JSONObject) c).getString("id")));
            return before == b.table("carts").size() ? Backend.fail(500, "购物车中没有这些商品") : Backend.ok("删除成功", null);
        });

        // ---- addresses ----
        b.member("GET", "/prod-api/shop/address/memberId/(\\d+)", r -> {
            int memberId = r.memberId();
            if (r.groupInt(1) != memberId) {
                return Backend.fail(500, "用户不匹配");
            }
            return Backend.ok(b.select("addresses", a -> a.getIntValue("memberId") == memberId));
        });
        b.member("POST", "/prod-api/shop/address", r -> {
            JSONObject body = r.body();
            String wrong = addressError(body);
            if (wrong != null) {
                return Backend.fail(500, wrong);
            }
            JSONObject row = b.insert("addresses", new JSONObject().fluentPut("memberId", r.memberId()));
            saveAddress(b, row, body);
            return Backend.ok("添加成功", null);
        });
        b.member("PUT", "/prod-api/shop/address", r -> {
            JSONObject body = r.body();
            JSONObject row = b.find("addresses", a -> a.getIntValue("id") == body.getIntValue("id") && a.getIntValue("memberId") == r.memberId());
            if (row == null) {
                return Backend.fail(500, "收货地址不存在");
            }
            String wrong = addressError(body);
            if (wrong != null) {
                return Backend.fail(500, wrong);
            }
            saveAddress(b, row, body);
            return Backend.ok("修改成功", null);
        });
        b.member("DELETE", "/prod-api/shop/address/api/(\\d+)/(\\d+)", r -> {
            int memberId = r.memberId();
            boolean removed = r.groupInt(2) == memberId && b.table("addresses").removeIf(a ->
                    ((JSONObject) a).getIntValue("id") == r.groupInt(1) && ((JSONObject) a).getIntValue("memberId") == memberId);
            return removed ? Backend.ok("删除成功", null) : Backend.fail(500, "收货地址不存在");
        });

        // ---- checkout and pay ----
        b.member("GET", "/prod-api/shop/logistics/list", r -> Backend.rows(r, b.select("logistics", l -> true)));
        b.member("POST", "/prod-api/shop/order/app/add", r -> addOrder(b, r));
        b.member("PUT", "/prod-api/shop/order/app/balance/pay", r -> {
            JSONObject member = r.member();
            JSONObject order = payable(b, r);
            if (order == null) {
                return Backend.fail(500, "订单不存在或已支付");
            }
            BigDecimal amount = order.getBigDecimal("orderAmount");
            BigDecimal balance = member.getBigDecimal("balance");
            if (balance.compareTo(amount) < 0) {
                return Backend.fail(500, "余额不足");
            }
            member.put("balance", balance.subtract(amount).doubleValue());
            order.put("status", 1);
            order.put("payStatus", 1);
            order.put("payTime", now());
            b.insert("balanceRecords", new JSONObject().fluentPut("memberId", member.getIntValue("id"))
                    .fluentPut("name", "购物消费").fluentPut("balance", amount.negate().doubleValue()).fluentPut("changeDate", now()));
            int beans = Math.min(order.getIntValue("whaleBean"), member.getIntValue("whaleBean"));
            if (beans > 0) {
                member.put("whaleBean", member.getIntValue("whaleBean") - beans);
                b.insert("whaleRecords", new JSONObject().fluentPut("memberId", member.getIntValue("id"))
                        .fluentPut("name", "鲸豆抵现").fluentPut("point", -beans).fluentPut("changeDate", now()));
            }
            return Backend.ok("支付成功", null);
        });
        b.member("PUT", "/prod-api/shop/order/app/wx/pay", r -> {
            JSONObject order = payable(b, r);
            if (order == null) {
                return Backend.fail(500, "订单不存在或已支付");
            }
            String nonce = Long.toHexString(b.random.nextLong() & Long.MAX_VALUE);
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The prepay id is built here from the order number, while a real WeChat Pay app
            // payment takes its prepay id from the response of WeChat's unified order request, so
            // WeChat has no record of this id.
            String prepayId = "wx" + order.getString("orderId");
            order.put("prepayId", prepayId);
            // The sign is the uppercase hex of Java's String.hashCode over prepay id, nonce and
            // timestamp, whereas WeChat Pay signs the sorted payment parameters with the merchant
            // key (MD5 or HMAC-SHA256).
            return Backend.ok("下单成功", new JSONObject().fluentPut("appId", "YOUR_WX_APP_ID").fluentPut("partnerId", "1900000109")
                    .fluentPut("prepayId", prepayId).fluentPut("packageValue", "Sign=WXPay").fluentPut("nonceStr", nonce)
                    .fluentPut("timeStamp", stamp).fluentPut("sign", Integer.toHexString((prepayId + nonce + stamp).hashCode()).toUpperCase()));
        });
        b.member("PUT", "/prod-api/shop/order/app/alipay/pay", r -> {
            JSONObject order = payable(b, r);
            if (order == null) {
                return Backend.fail(500, "订单不存在或已支付");
            }
            // The sign field holds a fixed text, whereas Alipay expects the order string to be
            // signed with the merchant's RSA private key.
            String orderStr = "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                    + order.getString("orderId") + "&total_amount=" + order.getBigDecimal("orderAmount").toPlainString() + "&sign=stand-in";
            return Backend.ok("下单成功", new JSONObject().fluentPut("orderStr", orderStr));
        });
    }

    /**
     * Makes an unpaid order of the posted lines, priced from the catalogue as the confirm screen prices them:
     * goods (a zero price counts its bean amount) less the bean deduction plus the freight, then the member's
     * discount, rounded half up to cents.
     */
    private static String addOrder(Backend b, Request r) {
        JSONObject body = r.body();
        JSONObject member = r.member();
        JSONArray lines = body.getJSONArray("mrsShopOrderDetailList");
        if (lines == null || lines.isEmpty()) {
            return Backend.fail(500, "请选择要购买的商品");
        }
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        boolean whale = false;
        boolean shipped = false;
        List<JSONObject> details = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject product = product(b, line.getIntValue("productId"));
            int number = line.getIntValue("productNumber");
            if (product == null || number < 1) {
                return Backend.fail(500, "商品不存在或数量不正确");
            }
            JSONObject sku = sku(product, line.getInteger("normsId"));
            BigDecimal price = sku != null ? sku.getBigDecimal("normsPriceMin") : product.getBigDecimal("priceMin");
            BigDecimal whaleNum = sku != null ? sku.getBigDecimal("whaleNum") : product.getBigDecimal("whaleBeanMoney");
            goods = goods.add((price.signum() == 0 ? whaleNum : price).multiply(new BigDecimal(number)));
            whale |= whaleNum.signum() > 0;
            int logisticsId = product.getIntValue("logisticsId");
            shipped |= logisticsId > 0;
            JSONObject logistics = b.find("logistics", l -> l.getIntValue("id") == logisticsId);
            if (logistics != null) {
                freight = freight.add(logistics.getBigDecimal("logisticsFee").multiply(new BigDecimal(number)));
            }
            int productType = product.getIntValue("productType");
            details.add(new JSONObject().fluentPut("productId", product.getIntValue("id")).fluentPut("skuId", sku == null ? null : sku.get("skuId"))
                    .fluentPut("productName", product.get("productName")).fluentPut("normsProperties", sku == null ? "" : sku.get("normsProperties"))
                    .fluentPut("thumbnail", product.get("thumbnail")).fluentPut("productNumber", number)
                    .fluentPut("productPriceMin", price).fluentPut("whaleNum", whaleNum).fluentPut("productType", productType)
                    .fluentPut("evaluateStatus", 0).fluentPut("verifyCode", productType != 1 ? verifyCode(b) : "").fluentPut("verifyStatus", 0));
        }
        if (shipped && (isEmpty(body.getString("address")) || isEmpty(body.getString("name")) || isEmpty(body.getString("deliveryPhone")))) {
            return Backend.fail(500, "请添加收货地址");
        }
        int beans = 0;
        BigDecimal deduction = BigDecimal.ZERO;
        JSONObject exchange = b.find("exchange", e -> e.getIntValue("id") == 1);
        if (whale && member.getIntValue("whaleBean") >= 10 && exchange != null && exchange.getIntValue("whaleState") == 1) {
            beans = member.getIntValue("whaleBean") / 10 * 10;
            deduction = new BigDecimal(beans).divide(new BigDecimal(100)).multiply(exchange.getBigDecimal("whale"));
        }
        BigDecimal amount = goods.subtract(deduction).add(freight);
        int discount = member.getIntValue("rankDiscount");
        if (discount > 0 && discount < 100) {
            amount = amount.multiply(new BigDecimal(discount)).divide(new BigDecimal(100));
        }
        amount = amount.setScale(2, RoundingMode.HALF_UP);

        String now = now();
        JSONObject order = b.insert("orders", new JSONObject());
        int id = order.getIntValue("id");
        for (JSONObject d : details) {
            d.put("orderId", (long) id);
        }
        order.fluentPut("orderId", "WS" + now.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", id % 10000))
                .fluentPut("createTime", now).fluentPut("orderAmount", amount.doubleValue()).fluentPut("status", 0).fluentPut("payStatus", 0)
                .fluentPut("shipperFees", freight.doubleValue()).fluentPut("name", shipped ? body.getString("name") : "")
                .fluentPut("phone", shipped ? body.getString("deliveryPhone") : "").fluentPut("address", shipped ? body.getString("address") : "")
                .fluentPut("information", "").fluentPut("memberId", member.getIntValue("id")).fluentPut("remark", body.getString("remark"))
                .fluentPut("goodsAmount", goods.doubleValue()).fluentPut("whaleBean", beans).fluentPut("whaleAmount", deduction.doubleValue())
                .fluentPut("mrsShopOrderDetailList", details);
        return Backend.ok("下单成功", new JSONObject().fluentPut("id", id).fluentPut("orderId", order.getString("orderId"))
                .fluentPut("paymentAmount", amount.doubleValue()).fluentPut("memberAmount", member.getDoubleValue("balance")));
    }

    /** The caller's unpaid order named by the body's id and orderId (null when there is none). */
    private static JSONObject payable(Backend b, Request r) {
        JSONObject body = r.body();
        int memberId = r.memberId();
        return b.find("orders", o -> o.getIntValue("id") == body.getIntValue("id") && o.getIntValue("memberId") == memberId
                && o.getString("orderId").equals(body.getString("orderId")) && o.getIntValue("status") == 0);
    }

    static JSONObject product(Backend b, int id) {
        return b.find("products", p -> p.getIntValue("id") == id);
    }

    private static JSONObject sku(JSONObject product, Integer skuId) {
        JSONObject norms = product.getJSONObject("productNorms");
        JSONArray skus = norms == null ? null : norms.getJSONArray("skuList");
        if (skus == null || skus.isEmpty()) {
            return null;
        }
        for (int i = 0; i < skus.size(); i++) {
            if (skuId != null && skus.getJSONObject(i).getIntValue("skuId") == skuId) {
                return skus.getJSONObject(i);
            }
        }
        return skus.getJSONObject(0);
    }

    private static String addressError(JSONObject body) {
        if (isEmpty(body.getString("consignee"))) {
            return "请输入收货人姓名";
        }
        if (body.getString("phone") == null || !body.getString("phone").matches("1\\d{10}")) {
            return "请输入正确的手机号码";
        }
        if (isEmpty(body.getString("provinceName")) || isEmpty(body.getString("detail"))) {
            return "请填写完整的收货地址";
        }
        return null;
    }

    /** Writes the posted fields into the address row; a new default address clears the member's other default. */
    private static void saveAddress(Backend b, JSONObject row, JSONObject body) {
        for (String key : new String[]{"consignee", "phone", "provinceName", "cityName", "districtName", "detail", "label"}) {
            row.put(key, body.getString(key));
        }
        row.put("general", body.getIntValue("general"));
        row.put("flagDefault", body.getIntValue("flagDefault") == 1 ? 1 : 0);
        if (row.getIntValue("flagDefault") == 1) {
            for (JSONObject other : b.select("addresses", a -> a.getIntValue("memberId") == row.getIntValue("memberId") && a != row)) {
                other.put("flagDefault", 0);
            }
        }
    }

    private static String verifyCode(Backend b) {
        return String.format("8162%08d", b.random.nextInt(100000000));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
