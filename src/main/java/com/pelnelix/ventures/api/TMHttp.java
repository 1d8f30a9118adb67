/*
 * Sends GET and JSON POST requests through Retrofit and RxJava to paths relative to the current
 * server address. Each instance owns one OkHttpClient. It rebuilds its Retrofit service whenever
 * TMServerConfig.BASE_URL has changed since the last call, so a domain switch takes effect on the
 * next request. Replies are read as raw strings on an io thread and passed to RxStringCallback on
 * the main thread, with the request path as the tag.
 */
package com.pelnelix.ventures.api;

import android.content.Context;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 对 TMServerConfig.BASE_URL 的 HTTP 请求（路径相对于它）；登录后带 "token" 请求头，结果回到主线程
 */
public class TMHttp {

    interface Service {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query, @Header("token") String token);

        @POST
        Observable<ResponseBody> post(@Url String url, @Body RequestBody body, @Header("token") String token);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** 默认超时的请求 */
    public static final TMHttp DEFAULT = new TMHttp(new OkHttpClient());

    private final OkHttpClient client;
    private Service service;
    private String serviceBaseUrl;

    private TMHttp(OkHttpClient client) {
        this.client = client;
    }

    /**
     * 指定连接与读取超时（秒）的请求，如启动时的快速请求
     */
    public static TMHttp withTimeouts(int connectSeconds, int readSeconds) {
        return new TMHttp(new OkHttpClient.Builder()
                .connectTimeout(connectSeconds, TimeUnit.SECONDS)
                .readTimeout(readSeconds, TimeUnit.SECONDS)
                .build());
    }

    /**
     * 同一客户端，每个请求另带给定的请求头（如签名头）
     */
    public TMHttp withHeaders(Map<String, String> headers) {
        // The interceptor sets each header with header(), which replaces any value of the same
        // name. It reads the map at request time, so later changes to that map apply to later
        // requests.
        return new TMHttp(client.newBuilder().addInterceptor(chain -> {
            okhttp3.Request.Builder request = chain.request().newBuilder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            return chain.proceed(request.build());
        }).build());
    }

    private synchronized Service service() {
        // A null serviceBaseUrl on the first call never equals BASE_URL, so the first call always
        // builds the service; synchronized stops two threads from building at once.
        if (!TMServerConfig.BASE_URL.equals(serviceBaseUrl)) {
            serviceBaseUrl = TMServerConfig.BASE_URL;
            service = new Retrofit.Builder()
                    .baseUrl(serviceBaseUrl.endsWith("/") ? serviceBaseUrl : serviceBaseUrl + "/")
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    private static String token(Context context) {
        String token = TMSharedPUtil.getTMToken(context);
        // An empty token becomes null, and Retrofit leaves out a @Header whose value is null, so
        // requests made while logged out carry no token header.
        return token.isEmpty() ? null : token;
    }

    public Disposable get(Context context, String path, Map<String, String> query, RxStringCallback callback) {
        return subscribe(path, service().get(path, query, token(context)), callback);
    }

    public Disposable postJson(Context context, String path, String json, RxStringCallback callback) {
        return subscribe(path, service().post(path, RequestBody.create(JSON, json), token(context)), callback);
    }

    private static Disposable subscribe(String tag, Observable<ResponseBody> call, RxStringCallback callback) {
        // map reads the body, so the reading also happens on the io thread. Any failure goes to
        // onError; this class never calls onCancel.
        return call.map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> callback.onNext(tag, body), e -> callback.onError(tag, e));
    }
}
