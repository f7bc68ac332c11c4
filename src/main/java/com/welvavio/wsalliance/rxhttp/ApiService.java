package com.welvavio.wsalliance.rxhttp;

import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.wsalliance.model.AccessTokenModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * restful风格
 */
public interface ApiService {


    /**
     * get方式请求
     * @param url
     * @param maps
     * @return
     */
    @GET
    Observable<String> get(
            @Url String url,
            @QueryMap() Map<String, Object> maps
    );

    /**
     * get方式请求，支持headers
     * @param url
     * @param maps
     * @param headers
     * @return
     */
    @GET
    Observable<String> get(
            @Url String url,
            @QueryMap() Map<String, Object> maps,
            @HeaderMap() Map<String, Object> headers
    );

    /**
     * get同步
     * @param url
     * @param maps
     * @return
     */
    @GET
    Call<String> getSync(
            @Url String url,
            @QueryMap() HashMap<String, Object> maps
    );

    /**
     * get同步，支持header
     * @param url
     * @param maps
     * @param headers
     * @return
     */
    @GET
    Call<String> getSync(
            @Url String url,
            @QueryMap() HashMap<String, Object> maps,
            @HeaderMap() HashMap<String, Object> headers
    );

    /**
     * query方式：Post，键值对
     * @param url
     * @param QueryMap
     * @return
     */
    @POST
    Observable<String> postQuery(
            @Url String url,
            @QueryMap() HashMap<String, Object> QueryMap
    );

    /**
     * post方式，键值对，支持headers
     * @param url
     * @param QueryMap
     * @param headers
     * @return
     */
    @POST
    Observable<String> postQuery(
            @Url String url,
            @QueryMap() HashMap<String, Object> QueryMap,
            @HeaderMap() HashMap<String, Object> headers
    );

    /**
     * post方式，键值对，同步
     * @param url
     * @param QueryMap
     * @return
     */
    @POST
    Call<String> postQuerySync(
            @Url String url,
            @QueryMap() HashMap<String, Object> QueryMap
    );


    /**
     * Parameters go in the URL query string, not the body. Retrofit rejects a null map, or a null
     * key or value, with IllegalArgumentException. Query and header values are sent as their
     * toString() text.
     */
    @POST
    Call<String> postQuerySync(
            @Url String url,
            @QueryMap() HashMap<String, Object> QueryMap,
            @HeaderMap() HashMap<String, Object> headers
    );

    /**
     * post方式，Form表单
     * @param url
     * @param fieldMap
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<String> postForm(
            @Url String url,
            @FieldMap() HashMap<String, Object> fieldMap
    );

    /**
     * post方式，Form表单，支持headers
     * @param url
     * @param fieldMap
     * @param headers
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<String> postForm(
            @Url String url,
            @FieldMap() HashMap<String, Object> fieldMap,
            @HeaderMap() HashMap<String, Object> headers
    );

    /**
     * Synchronous form post: the fields are url-encoded into the body. execute() on the returned
     * Call blocks, so it must not run on the main thread, where Android throws
     * NetworkOnMainThreadException. A Call can be executed only once; clone() it to retry.
     */
    @FormUrlEncoded
    @POST
    Call<String> postFormSync(
            @Url String url,
            @FieldMap() HashMap<String, Object> fieldMap
    );

    /**
     * post方式，Form表单，支持headers
     * @param url
     * @param fieldMap
     * @param headers
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<String> postFormSync(
            @Url String url,
            @FieldMap() HashMap<String, Object> fieldMap,
            @HeaderMap() HashMap<String, Object> headers
    );

    /**
     * post方式，body.json
     * @param url
     * @param BodyJSON
     * @return
     */
    @POST
    Observable<String> postBody(
            @Url String url,
            @Body RequestBody BodyJSON
    );

    /**
     * post方式，body.json，支持headers
     * @param url
     * @param BodyJSON
     * @param headers
     * @return
     */
    @POST
    Observable<String> postBody(
            @Url String url,
            @Body RequestBody BodyJSON,
            @HeaderMap() HashMap<String, Object> headers
    );

    /**
     * post, body, 返回call
     * @param url
     * @param BodyJSON
     * @return
     */
    @POST
    Call<String> postBodySync(
            @Url String url,
            @Body RequestBody BodyJSON
    );

    /**
     * post, body, 返回call
     * @param url
     * @param BodyJSON
     * @param headers
     * @return
     */
    @POST
    Call<String> postBodySync(
            @Url String url,
            @Body RequestBody BodyJSON,
            @HeaderMap() HashMap<String, Object> headers
    );

    /**
     * PUT方式，Body方式请求
     * @param url
     * @param BodyJSON
     * @return
     */
    @PUT
    Observable<String> putBody(
            @Url String url,
            @Body RequestBody BodyJSON
    );

    /**
     * PUT方式，Body方式请求，支持headers
     * @param url
     * @param BodyJSON
     * @param headers
     * @return
     */
    @PUT
    Observable<String> putBody(
            @Url String url,
            @Body RequestBody BodyJSON,
            @HeaderMap() HashMap<String, Object> headers
    );

    /**
     * delete方式，query方式请求
     * @param url
     * @param QueryMap
     * @return
     */
    @DELETE
    Observable<String> delete(
            @Url String url,
            @QueryMap() Map<String, Object> QueryMap
    );

    /**
     * delete方式，query方式请求，支持headers
     * @param url
     * @param QueryMap
     * @param headers
     * @return
     */
    @DELETE
    Observable<String> delete(
            @Url String url,
            @QueryMap() HashMap<String, Object> QueryMap,
            @HeaderMap() HashMap<String, Object> headers
    );

    /**
     * 下载文件, 异步
     * @param url
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFileBody(
            @Url String url
    );

    /**
     * 下载文件， 同步
     * @param url
     * @return
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileBodySync(
            @Url String url
    );


    /**
     * Unlike the String methods, this response body is converted into
     * BaseObjectModel<AccessTokenModel> by the registered converter. Returning a Call lets the
     * caller wait for the token with a blocking execute(), which must stay off the main thread.
     */
    @POST
    Call<BaseObjectModel<AccessTokenModel>> tokenRefresh(
            @Url String url,
            @Body RequestBody body
    );

}
