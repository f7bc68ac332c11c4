// Order codes. status: 0 待支付, 1 已支付(待发货), 2 已发货, 3 待收货, 4 已完成, 5 已退款, 6 超时取消, 7 已取消; payStatus: 0 未支付, 1 已支付(可申请退款), 2 已退款, 3 支付失败, 4 取消支付, 5 自动取消, 6 退款申请中.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Backend stand-in, order area: the member's order list (by status or payStatus, paged), cancel, refund
 * request, reviews (evaluate) and the member's own review (the product's reviews are served by ShopApi).
 * Orders are rows of the "orders" table in the shape of the app's OrderModel (lines in mrsShopOrderDetailList,
 * each line's orderId being the order's id; service lines, productType 2, carry a verifyCode with
 * verifyStatus 0 待使用, 1 已使用, 3 已失效); reviews are rows of "evaluates" (EvaluateCheckModel plus
 * productId, memberId, orderId, createTime).
 */
final class OrderApi {

    private OrderApi() {
    }

    static void register(Backend b) {
        b.member("GET", "/prod-api/shop/order/member/list", r -> {
            int memberId = r.memberId();
            String status = r.query.get("status");
            String payStatus = r.query.get("payStatus");
            List<JSONObject> orders = b.select("orders", o -> o.getIntValue("memberId") == memberId
                    && (status == null || status.isEmpty() || o.getString("status").equals(status))
                    && (payStatus == null || payStatus.isEmpty() || o.getString("payStatus").equals(payStatus)));
            orders.sort(Comparator.comparing((JSONObject o) -> o.getString("createTime"))
                    .thenComparing(o -> o.getIntValue("id")).reversed());
            return Backend.rows(r, orders);
        });

        b.member("PUT", "/prod-api/shop/order/member/cancel", r -> {
            JSONObject order = own(b, r, r.body().getIntValue("id"));
            if (order == null) {
                return Backend.fail(500, "订单不存在");
            }
            if (order.getIntValue("status") != 0) {
                return Backend.fail(500, "该订单已支付或已关闭,不能取消");
            }
            order.put("status", 7);
            order.put("payStatus", 4);
            return Backend.ok("订单已取消", null);
        });

        b.member("PUT", "/prod-api/shop/order/app/refund/all", r -> {
            JSONObject body = r.body();
            JSONObject order = own(b, r, body.getIntValue("id"));
            if (order == null || (body.containsKey("orderId") && !order.getString("orderId").equals(body.getString("orderId")))) {
                return Backend.fail(500, "订单不存在");
            }
            if (order.getIntValue("payStatus") == 6) {
                return Backend.fail(500, "退款申请已提交,请耐心等待审核");
            }
            if (order.getIntValue("payStatus") != 1) {
                return Backend.fail(500, "该订单不能申请退款");
            }
            String description = body.getString("description");
            JSONObject reason = description == null || !description.trim().startsWith("{") ? null : JSON.parseObject(description);
            if (reason == null || reason.getString("content") == null || reason.getString("content").trim().isEmpty()) {
                return Backend.fail(500, "请选择退款原因");
            }
            order.put("payStatus", 6);
            order.put("refundDescription", reason);
            order.put("refundTime", now());
            return Backend.ok("退款申请已提交", null);
        });

        b.member("POST", "/prod-api/shop/evaluate/app", r -> {
            JSONObject body = r.body();
            JSONObject member = r.member();
            JSONObject order = own(b, r, body.getIntValue("id"));
            if (order == null) {
                return Backend.fail(500, "订单不存在");
            }
            if (order.getIntValue("status") != 4) {
                return Backend.fail(500, "订单完成后才能评价");
            }
            int productId = body.getIntValue("productId");
            JSONObject line = null;
            for (Object o : order.getJSONArray("mrsShopOrderDetailList")) {
                if (((JSONObject) o).getIntValue("productId") == productId) {
                    line = (JSONObject) o;
                }
            }
            if (line == null) {
                return Backend.fail(500, "订单中没有该商品");
            }
            if (line.getIntValue("evaluateStatus") == 1) {
                return Backend.fail(500, "该商品已评价");
            }
            int stars = body.getIntValue("stars");
            String content = body.getString("content");
            if (stars < 1 || stars > 5) {
                return Backend.fail(500, "评分应为1到5星");
            }
            if (content == null || content.trim().isEmpty()) {
                return Backend.fail(500, "请填写评价内容");
            }
            b.insert("evaluates", new JSONObject()
                    .fluentPut("orderId", order.getIntValue("id")).fluentPut("productId", productId)
                    .fluentPut("memberId", member.getIntValue("id"))
                    .fluentPut("avatar", body.containsKey("avatar") ? body.getString("avatar") : member.getString("avatar"))
                    .fluentPut("nickname", body.containsKey("nickname") ? body.getString("nickname") : member.getString("nickname"))
                    .fluentPut("content", content.trim())
                    .fluentPut("picture", body.getString("picture") == null ? "" : body.getString("picture"))
                    .fluentPut("stars", stars).fluentPut("flagAnonymous", "1".equals(body.getString("flagAnonymous")) ? 1 : 0)
                    .fluentPut("createTime", now()));
            line.put("evaluateStatus", 1);
            return Backend.ok("评价成功", null);
        });

        b.member("GET", "/prod-api/shop/evaluate/app/member/evaluate/(\\d+)/(\\d+)", r -> {
            int productId = r.groupInt(1);
            int memberId = r.memberId();
            if (r.groupInt(2) != memberId) {
                return Backend.fail(500, "只能查看自己的评价");
            }
            JSONObject review = null;
            for (JSONObject e : b.select("evaluates", e -> e.getIntValue("productId") == productId && e.getIntValue("memberId") == memberId)) {
                if (review == null || e.getString("createTime").compareTo(review.getString("createTime")) > 0) {
                    review = e;
                }
            }
            return review == null ? Backend.fail(500, "您还没有评价该商品") : Backend.ok(review);
        });
    }

    /** The caller's own order with that id, or null. */
    private static JSONObject own(Backend b, Request r, int id) {
        int memberId = r.memberId();
        return b.find("orders", o -> o.getIntValue("id") == id && o.getIntValue("memberId") == memberId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
