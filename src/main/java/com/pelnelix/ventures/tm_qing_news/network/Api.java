/*
 * Builds a Retrofit client for the news endpoints and hands it out through getInstance.
 * getInstance rebuilds the client whenever TMServerConfig.BASE_URL no longer equals the URL the
 * current instance was built with. Service declares the calls, and each returns an RxJava
 * Observable. Gson maps the JSON bodies into the nested response classes, where "data" is renamed
 * onto list, menuResp or dataBean. Callers read the public service field and subscribe themselves.
 */
package com.pelnelix.ventures.tm_qing_news.network;

import com.google.gson.annotations.SerializedName;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 首页的接口，相对 TMServerConfig.BASE_URL；BASE_URL 变了之后的 getInstance 重建 service
 */
public class Api {

    public interface Service {
        @GET("api/news/home_config")
        Observable<AppConfig> getHomeConfig();

        /**
         * tag 为 null 时取全部
         */
        @GET("api/news/list")
        Observable<NewsList> getNewsList(@Query("tag") String tag);

        @GET("api/news/publish_menu")
        Observable<PublishMenu> getPublishMenu(@Query("user_id") String userId);

        /**
         * The request address comes from the url argument; Retrofit resolves it against the base
         * URL only when it is relative.
         */
        @GET
        Observable<Weather> getWeather(@Url String url, @Query("area") String area);
    }

    public static class NewsList {
        public int code;
        @SerializedName("data")
        public List<Information> list;
    }

    public static class PublishMenu {
        public int code;
        @SerializedName("data")
        public MenuResp menuResp;
    }

    public static class Weather {
        public int code;
        @SerializedName("data")
        public DataBean dataBean;

        public static class DataBean {
            public WeatherBean weather;
        }

        public static class WeatherBean {
            public NowWeather nowWeather;
        }

        public static class NowWeather {
            public String temperature;
            public String weather;
        }
    }

    private static Api instance;
    /**
     * Kept exactly as given, without the appended slash, so getInstance can compare it directly
     * with TMServerConfig.BASE_URL.
     */
    private final String baseUrl;
    public final Service service;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        service = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
    }

    public static synchronized Api getInstance() {
        // Synchronized so two threads cannot build separate instances at once. A changed config
        // value yields a fresh client on the next call, while code that already holds the old
        // instance keeps the old address.
        if (instance == null || !instance.baseUrl.equals(TMServerConfig.BASE_URL)) {
            instance = new Api(TMServerConfig.BASE_URL);
        }
        return instance;
    }
}
