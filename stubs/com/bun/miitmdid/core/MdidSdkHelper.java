package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.Arrays;

/**
 * Stand-in for the MSA OAID SDK. No certificate ships with the app and this stand-in can check
 * none, so InitCert refuses and InitSdk answers "cert not init or check not pass" (1008616).
 */
public class MdidSdkHelper {
    private static final int CODE_CERT_NOT_INIT = 1008616;
    private static long globalTimeout;

    /** Refuses every certificate: an empty one, and any other, since none can be checked here. */
    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
        globalTimeout = timeoutMillis;
    }

    /** Gives no identifiers: the certificate is never accepted, so the caller falls back. */
    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        return CODE_CERT_NOT_INIT;
    }

    /** Without a certificate no OAID permission can be granted. */
    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        if (listener != null) {
            listener.onDenied(Arrays.asList("com.android.permission.GET_OAID"));
        }
    }
}
