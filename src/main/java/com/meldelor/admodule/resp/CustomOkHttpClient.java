/*
 * Builds an OkHttpClient with a 30-second connect timeout, a 35-second read timeout and an
 * HttpLoggingInterceptor.
 */
package com.meldelor.admodule.resp;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class CustomOkHttpClient {

    public static final int CONNECT_TIME_OUT = 1000*30;
    public static final int READ_TIME_OUT = 1000*35;

    private OkHttpClient mOkHttpClient;

    /**
     * Each call builds a new client and overwrites mOkHttpClient, so callers do not share one
     * client; RetrofitManager calls this once per base URL.
     */
    public OkHttpClient getOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        File httpCacheDirectory = new File(Utils.getApp().getCacheDir(), "Artifit");
        // the cache is created but not attached to the client
        new Cache(httpCacheDirectory, 100 * 1024 * 1024);
        mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .build();
        return mOkHttpClient;
    }

}
