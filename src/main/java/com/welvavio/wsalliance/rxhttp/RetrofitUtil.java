/*
 * Wraps one shared Retrofit instance in static helpers for GET, form POST, JSON-body POST, PUT,
 * DELETE, query-string POST and download calls against a single base URL. Each helper returns
 * either an RxJava Observable or a raw Retrofit Response. Every helper goes through getApiService,
 * which builds the singleton on first use, and with it the Retrofit and the OkHttpClient
 * (timeouts, body logging, TokenInterceptor, SSL params from HttpsUtils). The asynchronous helpers
 * apply TransformerUtils.handleResult and then either subscribeOn(io) or applySchedulers. The
 * "Sync" helpers run a blocking execute on the shared cached thread pool and wrap the resulting
 * Future with Observable.fromFuture. The header variants pass one more map to the matching
 * ApiService overloads.
 */
package com.welvavio.wsalliance.rxhttp;

import android.text.TextUtils;

import com.welvavio.wsalliance.rxhttp.factory.ScalarsConverterFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络请求工具类
 */
public class RetrofitUtil {
    /**
     * Volatile, so a thread that reads a non-null value in the unlocked check of getInstance also
     * sees the constructor's write to mRetrofit.
     */
    private volatile static RetrofitUtil instance = null;
    /**
     * Written only by the constructor and read only through getRetrofit. Every public helper
     * reaches it through getApiService, which calls getInstance first, so it is built before
     * create is called.
     */
    private static Retrofit mRetrofit = null;

    /**
     * 服务器路径
     */
    private static final String baseUrl = "https://service.example/";

    /**
     * 连接超时时间（秒）
     */
    private static final int connectTimeoutSeconds = 15;
    /**
     * 读取超时时间（秒）
     */
    private static final int readTimeoutSeconds = 15;
    /**
     * 写入超时时间（秒）
     */
    private static final int writeTimeoutSeconds = 15;


    /**
     * Double-checked locking. The outer null check skips the lock once the instance exists. The
     * inner check stops two threads that both saw null from each building a Retrofit and
     * overwriting mRetrofit.
     */
    private static RetrofitUtil getInstance() {
        if (instance == null) {
            synchronized (RetrofitUtil.class) {
                if (instance == null) {
                    instance = new RetrofitUtil();
                }
            }
        }
        return instance;
    }

    /**
     * ScalarsConverterFactory lets ApiService methods read and write plain String bodies.
     * RxJava2CallAdapterFactory lets them return Observable, and the Sync helpers still call
     * execute() on a plain Call. The constructor is private, so only getInstance runs it.
     */
    private RetrofitUtil() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Application interceptors run in the order they are added, so the body-level logger is
     * outermost. It logs each request before TokenInterceptor adds its headers, and it logs
     * whatever response TokenInterceptor returns, which may be the resent one. Connect, read and
     * write each time out after 15 seconds. retryOnConnectionFailure lets OkHttp retry some
     * connection failures on its own before an error reaches the caller.
     */
    private OkHttpClient getOkHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new TokenInterceptor())
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * 获取ApiService
     */
    private static ApiService getApiService() {
        // Runs getInstance before create, so mRetrofit is never read before it is built. Each call
        // asks Retrofit for a fresh ApiService proxy.
        return getInstance().create(ApiService.class);
    }

    /**
     * 根据传入的Class获取对应的接口实现
     *
     * @param service 具体服务接口类
     * @param <T>     api接口
     * @return Retrofit create
     */
    private <T> T create(final Class<T> service) {
        // Uses the static Retrofit rather than a field of this instance, so it only works once the
        // constructor has run.
        return getRetrofit().create(service);
    }


    /**
     * 获取Retrofit对象
     */
    private static Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * get请求
     */
    public static Observable<String> getIO(String subUrl, HashMap<String, Object> params) {
        // subscribeOn(io) runs the network call on an io thread, and there is no observeOn.
        // Results and errors therefore arrive on that io thread, and a caller touching views must
        // switch threads itself.
        return getApiService()
                .get(subUrl, params)
                .compose(TransformerUtils.<String>handleResult())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 主线程执行Get请求
     */
    public static Observable<String> get(String subUrl, Map<String, Object> params) {
        // Thread choice is left to TransformerUtils.applySchedulers, applied after handleResult.
        // It accepts any Map, while the io variant needs a HashMap.
        return getApiService()
                .get(subUrl, params)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }

    /**
     * 同步执行Get请求
     */
    public static Response<String> getSyncResponse(final String subUrl, final HashMap<String, Object> params) throws IOException {
        // Blocks the calling thread until the call finishes. A network failure throws IOException,
        // while a non-2xx status comes back as a Response whose isSuccessful() is false, with no
        // exception.
        return getApiService()
                .getSync(subUrl, params)
                .execute();
    }

    /**
     * The Callable is submitted when this method is called, not when someone subscribes, so the
     * request starts at once and runs even if the Observable is never subscribed. fromFuture then
     * blocks the subscribing thread on Future.get until the Response is ready, and
     * handleResultSync processes that Response.
     */
    public static Observable<Response<String>> getSyncRes(final String subUrl, final HashMap<String, Object> params) {
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return getSyncResponse(subUrl, params);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync());
    }

    /**
     * Same eager submit and blocking fromFuture as getSyncRes. The flatMap then turns the Response
     * into its body text, so handleResult runs on a String just like in the asynchronous helpers.
     */
    public static Observable<String> getSync(final String subUrl, final HashMap<String, Object> params) {
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return getSyncResponse(subUrl, params);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync())
                .flatMap(new Function<Response<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Response<String> s) throws Exception {
                        // The body is null for an error status or an empty response. RxJava 2
                        // rejects null in Observable.just, so null and empty bodies are both
                        // emitted as "". For example, an empty 204 reply yields "" rather than an
                        // error.
                        String data = s.body();
                        return Observable.just(TextUtils.isEmpty(data) ? "" : data);
                    }
                })
                .compose(TransformerUtils.<String>handleResult());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  带头部数据接口
    /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * get请求
     */
    public static Observable<String> getIO(String subUrl, HashMap<String, Object> params, HashMap<String, Object> header) {
        // Header variant of getIO. It has the same io subscription and no observeOn, and the
        // header map goes to the three-argument ApiService.get.
        return getApiService()
                .get(subUrl, params, header)
                .compose(TransformerUtils.<String>handleResult())
                .subscribeOn(Schedulers.io());
    }


    /**
     * 主线程执行Get请求
     */
    public static Observable<String> get(String subUrl, Map<String, Object> params, Map<String, Object> header) {
        // Header variant of get, with the same handleResult and applySchedulers order.
        return getApiService()
                .get(subUrl, params, header)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }


    /**
     * 同步执行Get请求
     */
    public static Response<String> getSyncResponse(final String subUrl, final HashMap<String, Object> params, final HashMap<String, Object> header) throws IOException {
        // Blocking header variant. It throws IOException on network failure and returns the
        // Response for any HTTP status.
        return getApiService()
                .getSync(subUrl, params, header)
                .execute();
    }

    /**
     * Unlike the two-argument getSyncRes, no handleResultSync is composed here, so the Response is
     * emitted as it comes back from execute. The request still starts when this method is called,
     * not on subscribe.
     */
    public static Observable<Response<String>> getSyncRes(final String subUrl, final HashMap<String, Object> params, final HashMap<String, Object> header) {
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return getSyncResponse(subUrl, params, header);
            }
        }));
    }

    /**
     * Header variant of getSync. It runs eagerly on the executor, blocks the subscriber in
     * fromFuture, and turns a null or empty body into "" before handleResult.
     */
    public static Observable<String> getSync(final String subUrl, final HashMap<String, Object> params, final HashMap<String, Object> header) {
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return getSyncResponse(subUrl, params, header);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync())
                .flatMap(new Function<Response<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Response<String> s) throws Exception {
                        String data = s.body();
                        return Observable.just(TextUtils.isEmpty(data) ? "" : data);
                    }
                })
                .compose(TransformerUtils.<String>handleResult());
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //  FILE
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 下载
     */
    public static Observable<ResponseBody> downloadFileBodyIO(String subUrl) {
        // The ResponseBody is emitted on an io thread, and the subscriber owns it: it must read
        // and close the body to release the connection.
        return getApiService()
                .downloadFileBody(subUrl)
                .compose(TransformerUtils.<ResponseBody>handleResult())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 下载
     */
    public static Response<ResponseBody> downloadFileBodySync(String subUrl) throws IOException {
        // Blocks until the response arrives and returns it whole, so the caller can check the
        // status before reading the body. The body is not closed here.
        return getApiService()
                .downloadFileBodySync(subUrl)
                .execute();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  POST
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 表单格式POST请求（线程在IO线程）
     */
    public static Observable<String> postFormIO(String subUrl, HashMap<String, Object> params) {
        // Form-encoded POST. handleResult is applied, then subscribeOn(io), so results arrive on
        // the io thread that ran the call.
        return getApiService()
                .postForm(subUrl, params)
                .compose(TransformerUtils.<String>handleResult())
                .subscribeOn(Schedulers.io());
    }

    /**
     * form表单格式POST请求（线程在主线程）
     */
    public static Observable<String> postForm(String subUrl, HashMap<String, Object> params) {
        // Same form POST, with the threads chosen by applySchedulers instead.
        return getApiService()
                .postForm(subUrl, params)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }

    /**
     * POST(针对异步线程)
     */
    public static Response<String> postFormResponse(String subUrl, HashMap<String, Object> params) throws IOException {
        // Blocking form POST. Network errors throw, and HTTP errors come back as a Response.
        return getApiService()
                .postFormSync(subUrl, params)
                .execute();
    }

    /**
     * POST（返回Response，针对特殊处理错误）
     */
    public static Observable<Response<String>> postFormSyncRes(final String subUrl, final HashMap<String, Object> params) {
        // The form POST starts as soon as this method submits it to the executor. The subscriber
        // blocks in fromFuture until the Response is ready, then handleResultSync processes it.
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postFormResponse(subUrl, params);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync());
    }


    /**
     * POST（针对框架，异常统一处理）
     */
    public static Observable<String> postFormSync(final String subUrl, final HashMap<String, Object> params) {
        // Form POST run eagerly on the executor. A null or empty body is mapped to "" so
        // Observable.just never receives null, then handleResult checks the String.
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postFormResponse(subUrl, params);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync())
                .flatMap(new Function<Response<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Response<String> s) throws Exception {
                        String data = s.body();
                        return Observable.just(TextUtils.isEmpty(data) ? "" : data);
                    }
                })
                .compose(TransformerUtils.<String>handleResult());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  POST带头部
    /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 表单格式POST请求（线程在IO线程）
     */
    public static Observable<String> postFormIO(String subUrl, HashMap<String, Object> params, HashMap<String, Object> header) {
        // Header variant of postFormIO, with the same io subscription and no observeOn.
        return getApiService()
                .postForm(subUrl, params, header)
                .compose(TransformerUtils.<String>handleResult())
                .subscribeOn(Schedulers.io());
    }

    /**
     * form表单格式POST请求（线程在主线程）
     */
    public static Observable<String> postForm(String subUrl, HashMap<String, Object> params, HashMap<String, Object> header) {
        // Header variant of postForm, with threads chosen by applySchedulers.
        return getApiService()
                .postForm(subUrl, params, header)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }

    /**
     * POST(针对异步线程)
     */
    public static Response<String> postFormResponse(String subUrl, HashMap<String, Object> params, HashMap<String, Object> header) throws IOException {
        // Blocking header variant of the form POST. It throws only on IOException.
        return getApiService()
                .postFormSync(subUrl, params, header)
                .execute();
    }

    /**
     * POST（返回Response，针对特殊处理错误）
     */
    public static Observable<Response<String>> postFormSyncRes(final String subUrl, final HashMap<String, Object> params, final HashMap<String, Object> header) {
        // Header variant of postFormSyncRes. It submits at call time and applies handleResultSync
        // to the Response.
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postFormResponse(subUrl, params, header);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync());
    }


    /**
     * POST（针对框架，异常统一处理）
     */
    public static Observable<String> postFormSync(final String subUrl, final HashMap<String, Object> params, final HashMap<String, Object> header) {
        // Header variant of postFormSync, with the same eager submit, mapping of null or empty
        // bodies to "", and handleResult.
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postFormResponse(subUrl, params, header);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync())
                .flatMap(new Function<Response<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Response<String> s) throws Exception {
                        String data = s.body();
                        return Observable.just(TextUtils.isEmpty(data) ? "" : data);
                    }
                })
                .compose(TransformerUtils.<String>handleResult());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  BODY POST方式
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * JSON格式POST请求(子线程)
     */
    public static Observable<String> postBodyIO(String subUrl, String json) {
        //json类型的请求头
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The JSON string above is sent as an application/json body encoded as UTF-8. The call
        // runs on an io thread, and results are delivered there too.
        return getApiService()
                .postBody(subUrl, requestBody)
                .compose(TransformerUtils.<String>handleResult())
                .subscribeOn(Schedulers.io());
    }

    /**
     * JSON格式POST请求(异步线程)
     */
    public static Observable<String> postBody(String subUrl, String json) {
        //json类型的请求头
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Same JSON body as postBodyIO, but with threads chosen by applySchedulers.
        return getApiService()
                .postBody(subUrl, requestBody)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }


    /**
     * The caller supplies the finished RequestBody, for example a multipart upload. No
     * handleResult is composed, so the server's reply string reaches the subscriber without those
     * checks.
     */
    public static Observable<String> asynUploadFile(String subUrl, RequestBody requestBody) {
        return getApiService()
                .postBody(subUrl, requestBody)
                .compose(TransformerUtils.<String>applySchedulers());
    }


    /**
     * Header variant of asynUploadFile, which also skips handleResult.
     */
    public static Observable<String> asynUploadFile(String subUrl, RequestBody requestBody, HashMap<String, Object> header) {
        return getApiService()
                .postBody(subUrl, requestBody, header)
                .compose(TransformerUtils.<String>applySchedulers());
    }

    /**
     * POST （针对自己处理异常）
     */
    public static Response<String> postBodySyncResponse(String subUrl, String json) throws IOException {
        //json类型的请求头
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Builds the JSON body and blocks on execute. An error status returns a Response, and only
        // a network failure throws.
        return getApiService()
                .postBodySync(subUrl, requestBody)
                .execute();
    }

    /**
     * POST（针对自己处理异常）
     */
    public static Observable<Response<String>> postBodySyncRes(final String subUrl, final String json) {
        // The JSON POST starts when this method runs. The subscriber blocks in fromFuture, then
        // handleResultSync processes the Response.
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postBodySyncResponse(subUrl, json);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync());
    }


    /**
     * POST（针对框架，异常统一处理）
     */
    public static Observable<String> postBodySync(final String subUrl, final String json) {
        // JSON POST run on the executor. A null or empty body becomes "", then handleResult
        // processes it like the asynchronous helpers do.
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postBodySyncResponse(subUrl, json);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync())
                .flatMap(new Function<Response<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Response<String> s) throws Exception {
                        String data = s.body();
                        return Observable.just(TextUtils.isEmpty(data) ? "" : data);
                    }
                })
                .compose(TransformerUtils.<String>handleResult());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  BODY POST方式带头部
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * JSON格式POST请求(子线程)
     */
    public static Observable<String> postBodyIO(String subUrl, String json, HashMap<String, Object> headers) {
        //json类型的请求头
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Header variant of postBodyIO. It sends a UTF-8 JSON body and delivers results on the io
        // thread.
        return getApiService()
                .postBody(subUrl, requestBody, headers)
                .compose(TransformerUtils.<String>handleResult())
                .subscribeOn(Schedulers.io());
    }

    /**
     * JSON格式POST请求(异步线程)
     */
    public static Observable<String> postBody(String subUrl, String json, HashMap<String, Object> headers) {
        //json类型的请求头
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Header variant of postBody, with threads chosen by applySchedulers.
        return getApiService()
                .postBody(subUrl, requestBody, headers)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }

    /**
     * PUT with a UTF-8 JSON body and headers. It follows the same handleResult then
     * applySchedulers chain as postBody.
     */
    public static Observable<String> putBody(String subUrl, String json, HashMap<String, Object> headers) {
        //json类型的请求头
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return getApiService()
                .putBody(subUrl, requestBody, headers)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }


    /**
     * PUT with a JSON body and no extra headers. Its chain matches the header variant.
     */
    public static Observable<String> putBody(String subUrl, String json) {
        //json类型的请求头
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return getApiService()
                .putBody(subUrl, requestBody)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }




    /**
     * The DELETE parameters go to ApiService.delete along with the headers. handleResult then
     * applySchedulers are applied as in the GET helpers.
     */
    public static Observable<String> del(String subUrl,HashMap<String, Object> params, HashMap<String, Object> headers) {
        return getApiService()
                .delete(subUrl, params, headers)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }

    /**
     * DELETE without headers. Like get, it accepts any Map.
     */
    public static Observable<String> del(String subUrl,Map<String, Object> params) {
        return getApiService()
                .delete(subUrl, params)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }

    /**
     * POST （针对自己处理异常）
     */
    public static Response<String> postBodySyncResponse(String subUrl, String json, HashMap<String, Object> headers) throws IOException {
        //json类型的请求头
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Blocking JSON POST with headers. It returns the Response for any status and throws only
        // IOException.
        return getApiService()
                .postBodySync(subUrl, requestBody, headers)
                .execute();
    }

    /**
     * POST（针对自己处理异常）
     */
    public static Observable<Response<String>> postBodySyncRes(final String subUrl, final String json, final HashMap<String, Object> headers) {
        // Header variant of postBodySyncRes. It submits at call time and applies handleResultSync.
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postBodySyncResponse(subUrl, json, headers);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync());
    }


    /**
     * POST（针对框架，异常统一处理）
     */
    public static Observable<String> postBodySync(final String subUrl, final String json, final HashMap<String, Object> headers) {
        // Header variant of postBodySync. A null or empty body becomes "" before handleResult.
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postBodySyncResponse(subUrl, json, headers);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync())
                .flatMap(new Function<Response<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Response<String> s) throws Exception {
                        String data = s.body();
                        return Observable.just(TextUtils.isEmpty(data) ? "" : data);
                    }
                })
                .compose(TransformerUtils.<String>handleResult());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  QUERY形式
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * query形式POST请求（线程在IO线程）
     */
    public static Observable<String> postQueryIO(String subUrl, HashMap<String, Object> params) {
        // POST with its parameters given to ApiService.postQuery. It subscribes on io, and results
        // stay on that thread.
        return getApiService()
                .postQuery(subUrl, params)
                .compose(TransformerUtils.<String>handleResult())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 主线程执行query形式POST请求
     */
    public static Observable<String> postQuery(String subUrl, HashMap<String, Object> params) {
        // Same query POST, with threads chosen by applySchedulers.
        return getApiService()
                .postQuery(subUrl, params)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }

    /**
     * 同步执行query形式POST请求
     */
    public static Response<String> postQuerySyncResponse(String subUrl, HashMap<String, Object> params) throws IOException {
        // Blocking query POST. HTTP errors come back as a Response rather than an exception.
        return getApiService()
                .postQuerySync(subUrl, params)
                .execute();
    }

    /**
     * The query POST starts as soon as it is submitted here. The subscriber blocks in fromFuture,
     * then handleResultSync processes the Response.
     */
    public static Observable<Response<String>> postQuerySyncRes(final String subUrl, final HashMap<String, Object> params) {
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postQuerySyncResponse(subUrl, params);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync());
    }

    /**
     * Query POST on the executor. A null or empty body becomes "" and then goes through
     * handleResult.
     */
    public static Observable<String> postQuerySync(final String subUrl, final HashMap<String, Object> params) {
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postQuerySyncResponse(subUrl, params);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync())
                .flatMap(new Function<Response<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Response<String> s) throws Exception {
                        String data = s.body();
                        return Observable.just(TextUtils.isEmpty(data) ? "" : data);
                    }
                })
                .compose(TransformerUtils.<String>handleResult());
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //  QUERY形式带头部
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * query形式POST请求（线程在IO线程）
     */
    public static Observable<String> postQueryIO(String subUrl, HashMap<String, Object> params, HashMap<String, Object> header) {
        // Header variant of postQueryIO, with io subscription and no observeOn.
        return getApiService()
                .postQuery(subUrl, params, header)
                .compose(TransformerUtils.<String>handleResult())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 主线程执行query形式POST请求
     */
    public static Observable<String> postQuery(String subUrl, HashMap<String, Object> params, HashMap<String, Object> header) {
        // Header variant of postQuery, with threads chosen by applySchedulers.
        return getApiService()
                .postQuery(subUrl, params, header)
                .compose(TransformerUtils.<String>handleResult())
                .compose(TransformerUtils.<String>applySchedulers());
    }


    /**
     * 同步执行query形式POST请求
     */
    public static Response<String> postQuerySyncResponse(String subUrl, HashMap<String, Object> params, HashMap<String, Object> header) throws IOException {
        // Blocking header variant of the query POST.
        return getApiService()
                .postQuerySync(subUrl, params, header)
                .execute();
    }

    /**
     * Header variant of postQuerySyncRes. It submits eagerly and applies handleResultSync.
     */
    public static Observable<Response<String>> postQuerySyncRes(final String subUrl, final HashMap<String, Object> params, final HashMap<String, Object> header) {
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postQuerySyncResponse(subUrl, params, header);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync());
    }

    /**
     * Header variant of postQuerySync, with the same body mapping to "" and handleResult.
     */
    public static Observable<String> postQuerySync(final String subUrl, final HashMap<String, Object> params, final HashMap<String, Object> header) {
        return Observable.fromFuture(getExecutor().submit(new Callable<Response<String>>() {
            @Override
            public Response<String> call() throws Exception {
                return postQuerySyncResponse(subUrl, params, header);
            }
        }))
                .compose(TransformerUtils.<Response<String>>handleResultSync())
                .flatMap(new Function<Response<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Response<String> s) throws Exception {
                        String data = s.body();
                        return Observable.just(TextUtils.isEmpty(data) ? "" : data);
                    }
                })
                .compose(TransformerUtils.<String>handleResult());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 线程
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取线程池
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Returns the one cached pool behind every Sync helper. The pool starts a new thread whenever
     * no idle one is free and reuses idle threads, so each blocking execute holds one pool thread
     * until it returns.
     */
    private static ExecutorService getExecutor() {
        return EXECUTOR;
    }

}
