package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for the ad SDK (see TTAdSdk): makes loaders and keeps the SDK's device id. */
public class TTAdManager {
    private String did = "";

    /** The device id is made once per install and kept, as an SDK's own id is. */
    void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ad_sdk_stand_in", Context.MODE_PRIVATE);
        did = preferences.getString("did", "");
        if (did.isEmpty()) {
            did = UUID.randomUUID().toString();
            preferences.edit().putString("did", did).apply();
        }
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** Empty until init. */
    public String getDid() {
        return did;
    }
}
