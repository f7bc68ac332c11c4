package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Backend stand-in, browsing area: the home page config ("pages": its sections, whose product sections name
 * products by id and get their rows from "products"), the category tree ("categories"), products per category
 * (a top category holds its children's products too), product search by name, the customer-service image and
 * the promotion binding of a scanned sharer ("bindings").
 */
final class BrowseApi {

    private BrowseApi() {
    }

    static void register(Backend b) {
        b.on("GET", "/prod-api/shop/pages/(\\d+)", r -> {
            JSONObject page = b.find("pages", p -> p.getIntValue("id") == r.groupInt(1));
            if (page == null) {
                return Backend.fail(500, "页面不存在");
            }
            JSONArray content = new JSONArray();
            for (Object o : page.getJSONArray("sections")) {
                JSONObject section = (JSONObject) o;
                JSONArray data = section.getJSONArray("data");
                if (data == null) {
                    data = new JSONArray();
                    for (Object id : section.getJSONArray("productIds")) {
                        data.add(b.find("products", p -> p.getIntValue("id") == (Integer) id));
                    }
                }
                content.add(new JSONObject().fluentPut("type", section.getString("type")).fluentPut("data", data));
            }
            return Backend.ok(new JSONObject().fluentPut("id", page.get("id")).fluentPut("pageContent", JSON.toJSONString(content)));
        });
        b.on("GET", "/prod-api/shop/category/selectCategoryAll", r -> Backend.ok(b.table("categories")));
        b.on("GET", "/prod-api/shop/product/category/(\\d+)", r -> {
            int id = r.groupInt(1);
            return Backend.rows(r, b.select("products", p -> {
                JSONObject category = b.find("categories", c -> c.getIntValue("id") == p.getIntValue("categoryId"));
                return p.getIntValue("categoryId") == id || category != null && category.getIntValue("parentCategoryId") == id;
            }));
        });
        b.member("GET", "/prod-api/shop/product/productData", r -> {
            String name = r.query.getOrDefault("productName", "");
            List<JSONObject> found = b.select("products", p -> p.getString("productName").contains(name));
            return Backend.rows(r, found);
        });
        b.on("GET", "/file/img/(\\w+)\\.jpg", r -> r.raw("image/jpeg", Backend.png(r.group(1))));
        b.member("POST", "/prod-api/shop/promotion/binding", r -> {
            JSONObject body = r.body();
            int sharer = body.getIntValue("sharerMemberId");
            if (b.find("members", m -> m.getIntValue("id") == sharer) == null) {
                return Backend.fail(500, "分享人不存在");
            }
            if (sharer == r.memberId()) {
                return Backend.fail(500, "不能绑定自己");
            }
            JSONObject binding = b.find("bindings", x -> x.getIntValue("memberId") == r.memberId());
            if (binding == null) {
                binding = b.insert("bindings", new JSONObject().fluentPut("memberId", r.memberId()));
            }
            binding.put("sharerMemberId", sharer);
            binding.put("sharerUrl", body.getString("sharerUrl"));
            return Backend.ok("绑定成功", null);
        });
    }
}
