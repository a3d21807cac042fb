/*
 * Keeps three cached ApiService instances: two on SERVER_BASE_URL with different body converters,
 * and one on SERVER_BASE_URL2. Each getter compares the current constant with the URL it last
 * built for and rebuilds only when that URL changes. The getters are static synchronized, so two
 * threads cannot build services at the same time.
 */
package com.talnemex.zhengcaijia.user.common.network;

import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.utils.GsonUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口。接口返回 Observable<Response<Object>>，非 2xx 的回复也走 onNext。
 * 服务地址在创建服务时读取 UrlConstant，地址变了就重新创建。
 */
public class Network {
    /**
     * One client serves all three services, so they share its connection pool and settings.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient();

    private static ApiService apiService;
    private static String apiServiceUrl;

    private static ApiService apiServiceNoGson;
    private static String apiServiceNoGsonUrl;

    private static ApiService apiService2;
    private static String apiService2Url;

    /**
     * SERVER_BASE_URL，body 为 Gson 解析后的对象（Map/List/Double/String）
     */
    public static synchronized ApiService getApiService() {
        String baseUrl = UrlConstant.SERVER_BASE_URL;
        // Rebuilds when no service is cached yet or the URL changed. The constant is read fresh on
        // each call, so a base URL switched at runtime takes effect on the next get.
        if (apiService == null || !baseUrl.equals(apiServiceUrl)) {
            apiService = create(baseUrl, GsonConverterFactory.create(GsonUtil.getGson()));
            apiServiceUrl = baseUrl;
        }
        return apiService;
    }

    /**
     * SERVER_BASE_URL，body 为回复的原始文本（String）
     */
    public static synchronized ApiService getApiServiceNoGson() {
        String baseUrl = UrlConstant.SERVER_BASE_URL;
        if (apiServiceNoGson == null || !baseUrl.equals(apiServiceNoGsonUrl)) {
            apiServiceNoGson = create(baseUrl, new StringConverterFactory());
            apiServiceNoGsonUrl = baseUrl;
        }
        return apiServiceNoGson;
    }

    /**
     * SERVER_BASE_URL2，body 为 Gson 解析后的对象
     */
    public static synchronized ApiService getApiService2() {
        String baseUrl = UrlConstant.SERVER_BASE_URL2;
        if (apiService2 == null || !baseUrl.equals(apiService2Url)) {
            apiService2 = create(baseUrl, GsonConverterFactory.create(GsonUtil.getGson()));
            apiService2Url = baseUrl;
        }
        return apiService2;
    }

    /**
     * Retrofit rejects a base URL whose path does not end in '/'. The RxJava adapter lets
     * interface methods return Observables.
     */
    private static ApiService create(String baseUrl, Converter.Factory converterFactory) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }

    /**
     * 把回复原样读成字符串（接口声明的类型是 Object）
     */
    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            // Compared by identity, which works for Class objects. Any other declared type gets
            // null, which tells Retrofit this factory cannot convert it.
            if (type == Object.class || type == String.class) {
                return new Converter<ResponseBody, String>() {
                    @Override
                    public String convert(ResponseBody value) throws IOException {
                        // Reads the whole body into memory as text, using the charset from the
                        // response's content type.
                        return value.string();
                    }
                };
            }
            return null;
        }
    }
}
