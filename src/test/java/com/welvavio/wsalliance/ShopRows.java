/*
 * Builds rows in the test backend's tables as the app's own requests would leave them, so tests
 * can start from a cart item or an unpaid order without driving those screens first. Each method
 * inserts a row and returns the inserted object, so tests can read it afterwards.
 */
package com.welvavio.wsalliance;

import com.alibaba.fastjson.JSONObject;

import backend.Backend;

/** Rows of the shop area the way the app's own calls leave them in the stand-in. */
public final class ShopRows {

    private ShopRows() {
    }

    /** A cart row as the goods detail's 加入购物车 leaves it (the product's SKU at index sku). */
    public static JSONObject inCart(Backend backend, int memberId, int productId, int sku, int number) {
        JSONObject product = backend.find("products", p -> p.getIntValue("id") == productId);
        // sku is a zero-based index into the product's skuList; a product without that index
        // throws here.
        JSONObject s = product.getJSONObject("productNorms").getJSONArray("skuList").getJSONObject(sku);
        return backend.insert("carts", new JSONObject().fluentPut("memberId", memberId).fluentPut("productId", productId)
                .fluentPut("normsId", s.get("skuId")).fluentPut("productName", product.get("productName"))
                .fluentPut("thumbnail", product.get("thumbnail")).fluentPut("productNumber", number)
                .fluentPut("logisticsId", product.get("logisticsId")).fluentPut("normsProperties", s.get("normsProperties"))
                .fluentPut("normsPriceMin", s.get("normsPriceMin")).fluentPut("normsPriceMax", s.get("normsPriceMax"))
                .fluentPut("whaleNum", s.get("whaleNum")));
    }

    /** An unpaid order as order/app/add leaves it (only what the pay screens read). */
    public static JSONObject unpaidOrder(Backend backend, int memberId, double amount) {
        JSONObject order = backend.insert("orders", new JSONObject().fluentPut("orderAmount", amount).fluentPut("status", 0)
                .fluentPut("payStatus", 0).fluentPut("memberId", memberId).fluentPut("createTime", "2024-06-01 12:00:00"));
        // The order number can only be built once the insert has assigned an id: with id 5 it is
        // the fixed prefix followed by 5.
        return order.fluentPut("orderId", "WS20240601" + order.getIntValue("id"));
    }
}
