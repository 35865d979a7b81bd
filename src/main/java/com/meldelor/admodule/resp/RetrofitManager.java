/*
 * Keeps one Retrofit per base URL, each with its own OkHttpClient, Gson conversion and RxJava2
 * call adapter; the no-argument getInstance uses the built-in default host.
 */
package com.meldelor.admodule.resp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static Map<String, Retrofit> sRetrofit = new ConcurrentHashMap<>();
    private static String getHostBase() {
        return "https://api.adservice.example";
    }

    public static Retrofit getInstance() {
        return getInstance(getHostBase());
    }

    /**
     * Uses double-checked creation. The unlocked containsKey keeps the common path free of
     * locking. The second check inside the class lock stops two threads that both missed from
     * building two instances for one host. ConcurrentHashMap lets the unlocked read and the final
     * get run alongside a put.
     */
    public static Retrofit getInstance(String hostBase) {
        if (!sRetrofit.containsKey(hostBase)) {
            synchronized (RetrofitManager.class) {
                if (!sRetrofit.containsKey(hostBase)) {
                    OkHttpClient httpClient = new CustomOkHttpClient().getOkHttpClient();
                    Retrofit retrofit = new Retrofit.Builder()
                            .client(httpClient)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .baseUrl(hostBase) // 设置网络请求的Url地址
                            .build();
                    sRetrofit.put(hostBase, retrofit);
                }
            }
        }
        return sRetrofit.get(hostBase);
    }

}
