/*
 * Adds Content-Type, User-Agent and a Bearer Authorization header to every outgoing request, then
 * reads each response body as JSON. When the body's code field is 401, it logs in again with the
 * stored phone and DES-decoded password, saves the new token through TokenHelpers, and sends the
 * original request once more with that token. The body is read from a cloned buffer, so downstream
 * code still gets the full response. Login uses a separate Retrofit that lacks this interceptor.
 * If login yields an empty token, the 401 response is returned unchanged.
 */
package com.welvavio.wsalliance.rxhttp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.DESUtil;
import com.welvavio.wsalliance.model.AccessTokenModel;
import com.welvavio.wsalliance.utils.TokenHelpers;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 为请求添加Token，Token失效(code 401)时重新登录获取Token并重发请求
 */
public class TokenInterceptor implements Interceptor {
    /**
     * Fallback charset used when the response has no Content-Type, or has one without a charset
     * parameter.
     */
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    @Override
    public Response intercept(Chain chain) throws IOException {
        String oldToken = TokenHelpers.getInstance().accessToken();
        // With no stored token, the Authorization header is still sent, but with an empty value.
        Response response = chain.proceed(chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("User-Agent", "android")
                .addHeader("Authorization", (TextUtils.isEmpty(oldToken) ? "" : ("Bearer " + oldToken)))
                .build());
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            MediaType contentType = responseBody.contentType();
            Charset charset;
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            } else {
                charset = UTF8;
            }
            String json = buffer.clone().readString(charset);
            // Expiry is judged from the JSON code field, not the HTTP status. A body that is not a
            // JSON object gives a null bean and passes through. A JSON body without a code field
            // gives code 0, which is not overdue.
            TokenOverdueBean bean = JSON.isValidObject(json) ? JSON.parseObject(json, TokenOverdueBean.class) : null;
            if (bean != null && bean.isOverdue()) {
                ComLogs.e("Token失效，刷新Token");
                String token = getNewToken();
                // Missing credentials or a failed login return the original 401 response to the
                // caller.
                if (TextUtils.isEmpty(token)) {
                    return response;
                }
                Request original = chain.request();
                Request newRequest = original.newBuilder()
                        .addHeader("Content-Type", "application/json;charset=UTF-8")
                        .addHeader("User-Agent", "android")
                        .addHeader("Authorization", "Bearer " + token)
                        .build();
                // The first response is closed to release its connection before proceed is called
                // a second time on the same chain.
                response.close();
                return chain.proceed(newRequest);
            } else {
                return response;
            }
        }
        return response;
    }

    private String getNewToken() throws IOException {
        // No OkHttpClient is set, so Retrofit uses a default client without TokenInterceptor.
        // Because of that, the login call cannot re-enter intercept. Gson parses the typed login
        // reply.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        String phone = TokenHelpers.getInstance().phone();
        String password = TokenHelpers.getInstance().password();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            // 本地保存的密码为DES加密，登录前解密
            String pass = DESUtil.decode("YOUR_DES_KEY", password);
            final HashMap<String, Object> map = new HashMap<>();
            map.put("phone", phone);
            map.put("password", pass);
            String body = JSON.toJSONString(map);
            String url = "https://service.example/auth/app/login";
            retrofit2.Response<BaseObjectModel<AccessTokenModel>> response = apiService
                    .tokenRefresh(url,
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                    .execute();
            // Success needs both a 2xx status and non-null data. The stored password saved again
            // is the encrypted value read from TokenHelpers, not the decoded pass.
            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                BaseObjectModel<AccessTokenModel> tokenModel = response.body();
                AccessTokenModel model = tokenModel.getData();
                TokenHelpers.getInstance().setAccessToken(new AccessTokenModel(
                        phone,
                        password,
                        model.getAccess_token(),
                        model.getExpires_in()));
                return model.getAccess_token();
            } else {
                return "";
            }
        } else {
            return "";
        }

    }


    /**
     * Filled by fastjson from the response body. code defaults to 0 when the field is absent, so
     * isOverdue is true only for an explicit 401.
     */
    public static class TokenOverdueBean {

        private int code;
        private String msg;

        public boolean isOverdue() {
            return code == 401;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
