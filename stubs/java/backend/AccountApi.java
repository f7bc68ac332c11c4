package backend;

import com.alibaba.fastjson.JSONObject;

/** Backend stand-in, account area: SMS codes, login, register, passwords, phone, member info and update. */
final class AccountApi {

    private AccountApi() {
    }

    static void register(Backend b) {
        for (String kind : new String[]{"login", "register", "unbind", "update"}) {
            b.on("POST", "/auth/app/sms/code/" + kind, r -> sendCode(b, kind, r.body().getString("phone")));
        }
        b.on("POST", "/auth/app/sms/code/retrieve/password", r -> sendCode(b, "retrieve", r.body().getString("phone")));

        b.on("POST", "/auth/app/login", r -> {
            JSONObject body = r.body();
            JSONObject member = byPhone(b, body.getString("phone"));
            if (body.containsKey("code")) {
                if (!b.useCode("login", body.getString("phone"), body.getString("code"))) {
                    return Backend.fail(500, "验证码错误");
                }
                if (member == null) {
                    return Backend.fail(500, "该手机号未注册");
                }
            } else if (member == null || !body.getString("password").equals(member.getString("password"))) {
                return Backend.fail(500, "账号或密码错误");
            }
            return Backend.ok("登录成功", new JSONObject().fluentPut("access_token", b.issueToken(member)).fluentPut("expires_in", 720));
        });

        b.on("POST", "/auth/app/register", r -> {
            JSONObject body = r.body();
            String phone = body.getString("phone");
            if (byPhone(b, phone) != null) {
                return Backend.fail(500, "该手机号已注册");
            }
            if (!body.getString("code").equals(b.smsCode("register:" + phone))) {
                return Backend.fail(500, "验证码错误");
            }
            b.insert("members", new JSONObject().fluentPut("phone", phone).fluentPut("username", phone)
                    .fluentPut("nickname", "用户" + phone.substring(phone.length() - 4)).fluentPut("password", "")
                    .fluentPut("avatar", "").fluentPut("general", 2).fluentPut("rankId", 1).fluentPut("rankDiscount", 100)
                    .fluentPut("whaleBean", 0).fluentPut("balance", 0));
            return Backend.ok("注册成功", null);
        });
        b.on("POST", "/auth/app/resetting", r -> setPassword(b, r.body(), "register"));
        b.on("PUT", "/auth/app/retrieve/password", r -> setPassword(b, r.body(), "retrieve"));

        b.member("PUT", "/prod-api/auth/app/change/password", r -> {
            JSONObject body = r.body();
            JSONObject member = r.member();
            if (!member.getString("password").equals(body.getString("oldPassword"))) {
                return Backend.fail(500, "旧密码错误");
            }
            member.put("password", body.getString("password"));
            b.tokens.values().removeIf(id -> id == member.getIntValue("id"));
            return Backend.ok("密码修改成功", null);
        });

        b.member("PUT", "/auth/app/unbind/phone", r -> {
            JSONObject body = r.body();
            if (!b.useCode("unbind", body.getString("phone"), body.getString("code"))) {
                return Backend.fail(500, "验证码错误");
            }
            r.member().put("unbound", true);
            return Backend.ok("原手机号验证成功", null);
        });
        b.member("PUT", "/auth/app/update/phone", r -> {
            JSONObject body = r.body();
            JSONObject member = r.member();
            String phone = body.getString("phone");
            if (!member.getBooleanValue("unbound")) {
                return Backend.fail(500, "请先验证原手机号");
            }
            if (!b.useCode("update", phone, body.getString("code"))) {
                return Backend.fail(500, "验证码错误");
            }
            if (byPhone(b, phone) != null) {
                return Backend.fail(500, "该手机号已被绑定");
            }
            member.remove("unbound");
            member.put("phone", phone);
            member.put("username", phone);
            return Backend.ok("手机号修改成功", null);
        });

        b.member("GET", "/prod-api/shop/member/info/(\\d+)", r -> {
            JSONObject member = byPhone(b, r.group(1));
            if (member == null || member.getIntValue("id") != r.memberId()) {
                return Backend.fail(500, "用户不存在");
            }
            return Backend.ok(new JSONObject().fluentPut("shopMember", shown(member)));
        });
        b.member("PUT", "/prod-api/shop/member/api/update", r -> {
            JSONObject body = r.body();
            JSONObject member = r.member();
            for (String key : new String[]{"avatar", "nickname"}) {
                if (body.containsKey(key)) {
                    member.put(key, body.getString(key));
                }
            }
            if (body.containsKey("general")) {
                member.put("general", body.getIntValue("general"));
            }
            return Backend.ok("修改成功", null);
        });
        b.member("PUT", "/prod-api/auth/app/destruction/member", r -> {
            JSONObject body = r.body();
            JSONObject member = r.member();
            if (!member.getString("phone").equals(body.getString("phone"))
                    || !member.getString("password").equals(body.getString("password"))) {
                return Backend.fail(500, "密码错误,注销失败");
            }
            b.table("members").remove(member);
            b.tokens.values().removeIf(id -> id == member.getIntValue("id"));
            return Backend.ok("账号已注销", null);
        });
    }

    static JSONObject byPhone(Backend b, String phone) {
        return b.find("members", m -> m.getString("phone").equals(phone));
    }

    /** The member as the app sees it: everything but the password. */
    static JSONObject shown(JSONObject member) {
        JSONObject m = (JSONObject) member.clone();
        m.remove("password");
        return m;
    }

    private static String sendCode(Backend b, String kind, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Backend.fail(500, "手机号格式不正确");
        }
        boolean known = byPhone(b, phone) != null;
        if (kind.equals("register") && known) {
            return Backend.fail(500, "该手机号已注册");
        }
        if ((kind.equals("login") || kind.equals("retrieve")) && !known) {
            return Backend.fail(500, "该手机号未注册");
        }
        b.sendCode(kind, phone);
        return Backend.ok("验证码已发送", null);
    }

    private static String setPassword(Backend b, JSONObject body, String kind) {
        JSONObject member = byPhone(b, body.getString("phone"));
        if (member == null) {
            return Backend.fail(500, "该手机号未注册");
        }
        if (!b.useCode(kind, body.getString("phone"), body.getString("code"))) {
            return Backend.fail(500, "验证码错误");
        }
        member.put("password", body.getString("password"));
        return Backend.ok("密码设置成功", null);
    }
}
