/*
 * Caches Retrofit service proxies so that each interface is created once per host key.
 */
package com.meldelor.admodule.resp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

public class ServiceHelper {

    private static Map<String, Object> sServiceMap = new ConcurrentHashMap<>();

    public static <T> T getService(final Class<T> service) {
        // This overload keys only by the interface's simple name on the default host. The host
        // overload prefixes the host, e.g. hostBase "h" and interface Api give key "hApi", so the
        // two overloads never share entries.
        if (sServiceMap.containsKey(service.getSimpleName())) {
            return (T) sServiceMap.get(service.getSimpleName());
        } else {
            Retrofit retrofits = RetrofitManager.getInstance();
            T t = retrofits.create(service);
            sServiceMap.put(service.getSimpleName(), t);
            return t;
        }
    }

    public static <T> T getService(final Class<T> service, String hostBase) {
        if (sServiceMap.containsKey(hostBase + service.getSimpleName())) {
            return (T) sServiceMap.get(hostBase + service.getSimpleName());
        } else {
            Retrofit retrofits = RetrofitManager.getInstance(hostBase);
            T t = retrofits.create(service);
            sServiceMap.put(hostBase + service.getSimpleName(), t);
            return t;
        }
    }
}
