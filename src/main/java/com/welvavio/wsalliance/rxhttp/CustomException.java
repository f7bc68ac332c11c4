/*
 * Turns any Throwable into an XHException that carries a numeric code, the original throwable as
 * its cause, and a Chinese message. BaseObserver.onError calls it for every error that is not
 * already an XHException. Retrofit HttpException errors are sorted by HTTP status. Other errors
 * are sorted by exception type, checked in a fixed order.
 */
package com.welvavio.wsalliance.rxhttp;

import android.net.ParseException;
import android.os.NetworkOnMainThreadException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 自定义exception
 */
public class CustomException {

    /**
     * 自定义错误码
     */
    public static final int UNKNOWN = 1000; // 未知错误
    /**
     * These codes start at 1000, so they never clash with the HTTP statuses that share the same
     * code field. A caller can therefore tell a client-side failure from a server status just by
     * the number.
     */
    public static final int PARSE_ERROR = 1001; // 解析数据失败
    public static final int CONNECT_ERROR = 1002; // 网络问题
    public static final int UNKNOWN_HOST_ERROR = 1003; // 网络问题
    public static final int SOCKET_TIMEOUT_ERROR = 1004;    // 网络问题
    public static final int RESPONSE_NULL = 1005;    // 请求数据返回为空
    public static final int SSL_ERROR = 1006;    // 证书出错
    public static final int NETWORK_ON_MAIN_THREAD_ERROR = 1007;    // 在主线程中进行HTTP请求


    /**
     * http状态码
     */
    private static final int UNAUTHORIZED = 401; // 身份验证失败
    private static final int FORBIDDEN = 403; // 服务禁止访问
    private static final int NOT_FOUND = 404; // 服务不存在
    private static final int REQUEST_TIMEOUT = 408; // 请求超时
    private static final int INTERNAL_SERVER_ERROR = 500; // 服务器内部错误
    private static final int BAD_GATEWAY = 502; // 服务器内部应用出错
    private static final int SERVICE_UNAVAILABLE = 503; // 服务不可用
    private static final int GATEWAY_TIMEOUT = 504; // 网关超时


    /**
     * 获取异常信息
     *
     * @param e
     * @return
     */
    public static XHException handleException(Throwable e) {

        XHException xhException = null;

        if (e instanceof HttpException) {

            HttpException httpException = (HttpException) e;
            // Retrofit raises HttpException when the response status is not successful, so the
            // status is always set here.
            int statusCode = httpException.code();
            // For example, status 404 gives code 404 and "404 服务不存在". Status 429 is not listed, so
            // it falls to default and gets code UNKNOWN (1000).
            switch (statusCode) {
                case UNAUTHORIZED:
                    xhException = new XHException(UNAUTHORIZED, e, "401 未验证");
                    break;
                case FORBIDDEN:
                    xhException = new XHException(FORBIDDEN, e, "403 服务禁止访问");
                    break;
                case NOT_FOUND:
                    xhException = new XHException(NOT_FOUND, e, "404 服务不存在");
                    break;
                case REQUEST_TIMEOUT:
                    xhException = new XHException(REQUEST_TIMEOUT, e, "408 请求超时");
                    break;
                case INTERNAL_SERVER_ERROR:
                    xhException = new XHException(INTERNAL_SERVER_ERROR, e, "500 服务器内部错误");
                    break;
                case BAD_GATEWAY:
                    xhException = new XHException(BAD_GATEWAY, e, "502 服务器内部应用出错");
                    break;
                case SERVICE_UNAVAILABLE:
                    xhException = new XHException(SERVICE_UNAVAILABLE, e, "503 服务不可用");
                    break;
                case GATEWAY_TIMEOUT:
                    xhException = new XHException(GATEWAY_TIMEOUT, e, "504 网关超时");
                    break;
                default:
                    xhException = new XHException(UNKNOWN, e, "协议 未知错误");
                    break;
            }

            return xhException;

        } else if (e instanceof JSONException || e instanceof ParseException) {
            return new XHException(PARSE_ERROR, e, "解析错误");
        } else if (e instanceof ConnectException) {
            return new XHException(CONNECT_ERROR, e, "网络连接错误(Connect)");
        } else if (e instanceof UnknownHostException) {
            return new XHException(UNKNOWN_HOST_ERROR, e, "网络连接错误(Unknown Host)");
        } else if (e instanceof SocketTimeoutException) {
            return new XHException(SOCKET_TIMEOUT_ERROR, e, "网络连接错误(Socket Timeout)");
        } else if (e instanceof SSLHandshakeException) {
            return new XHException(SSL_ERROR, e, "证书出错");
        } else if (e instanceof NetworkOnMainThreadException) {
            return new XHException(NETWORK_ON_MAIN_THREAD_ERROR, e, "在主线程中进行HTTP请求");
        } else {
            // A null argument also reaches this branch, because instanceof is false for null, so
            // the result is UNKNOWN with a null cause.
            return new XHException(UNKNOWN, e, "整体 未知错误");
        }
    }
}
