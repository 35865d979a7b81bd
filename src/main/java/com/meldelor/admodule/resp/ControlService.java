package com.meldelor.admodule.resp;

import com.meldelor.admodule.bean.AdConfigInfo;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** The control backend: whole URLs, so that its setting can change while the app runs. */
public interface ControlService {
    @POST
    Observable<AdConfigInfo> getAdConfig(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST
    Observable<ResponseBody> reportLog(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
