/*
 * Fetches the OAID, VAID and AAID through MdidSdkHelper and hands the OAID to a listener.
 * getDeviceIds registers a certificate asset named after the package, sets a timeout, then calls
 * InitSdk with this object as the callback. For the codes logged as sync and async, it leaves the
 * call to onSupport to the SDK; for every other code it calls onSupport itself with an empty
 * supplier. onSupport logs the ids and timing, stores the support flags and forwards the OAID. The
 * listener and the timing fields are static, so all instances share them.
 */
package com.meldelor.admodule.control.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.meldelor.admodule.myutils.GlobalAppUtils;
import com.meldelor.admodule.outstatus.AppStatusProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelper implements IIdentifierListener {

    public static final String TAG = "DemoHelper";

    /**
     * Kept per instance, and OaidUtils creates a new helper for each lookup, so the certificate is
     * registered again on every lookup.
     */
    private boolean isCertInit = false;
    private boolean isSupported = false;
    private boolean isLimited = false;
    private boolean isSupportRequestOAIDPermission = false;

    /**
     * Hold System.nanoTime readings, so their difference is in nanoseconds.
     */
    public static long startTimeMillis = 0;
    public static long endTimeMillis = 0;
    public boolean isSDKLogOn = false;

    /**
     * Every instance shares the listener most recently passed to a constructor.
     */
    private static IOaidListener oaidListener;

    public OaidHelper(IOaidListener listener){
        oaidListener = listener;
        isSDKLogOn = AppStatusProcessor.isDebug();
    }

    /**
     * Loads the native library that the identifier SDK calls into; OaidUtils.init runs it.
     */
    public static void initLib(){
        System.loadLibrary("msaoaidsec");
    }

    public void getDeviceIds(Context cxt) {
        getDeviceIds(cxt, true, true, true);
    }

    public void getDeviceIds(Context cxt, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        startTimeMillis = System.nanoTime();
        // For a package named a.b, the asset looked up is a.b.cert.pem.
        final String certFileName = GlobalAppUtils.getApp().getPackageName() + ".cert.pem";

        if (!isCertInit) {
            // Catches Error because native failures such as UnsatisfiedLinkError are Errors; a
            // missing asset yields an empty string from loadPemFromAssetFile instead.
            try {
                startTimeMillis = System.nanoTime();
                isCertInit = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(cxt, certFileName));
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
                // InitSdk would only fail again without a certificate, so this empty result is the
                // listener's only one.
                if (null != oaidListener) oaidListener.onGetResult("");
                return;
            }
        }

        try {
            MdidSdkHelper.setGlobalTimeout(5000L);//need before InitSdk()
        } catch (Error e) {
            e.printStackTrace();
        }

        // Stays 0 if InitSdk throws; 0 matches no listed code and falls to the unknown-code
        // branch, which still hands the listener a result.
        int errCode = 0;
        try {
            try {
                errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, isGetOAID, isGetVAID, isGetAAID, this);
            } catch (Error e) {
                e.printStackTrace();
            }
        } finally {
            // endTimeMillis changes only in onSupport, so this difference covers the current
            // lookup only if the SDK called back during InitSdk.
            Log.d(TAG, "Time Consume:" + (endTimeMillis - startTimeMillis));
        }
        // Passed to onSupport for each failure or unknown code so the listener still gets a call.
        IdSupplierImpl idSupplierImpl = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(idSupplierImpl);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(idSupplierImpl);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(idSupplierImpl);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(idSupplierImpl);
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(idSupplierImpl);
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
            onSupport(idSupplierImpl);
        }
    }

    //result callback of the SDK
    @Override
    public void onSupport(IdSupplier _supplier) {
        // Returning here means the listener gets no call for this lookup.
        if (_supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        if (oaidListener == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        endTimeMillis = System.nanoTime();

        boolean _isSupport = _supplier.isSupported();
        boolean _isLimited = _supplier.isLimited();
        String _OAID = _supplier.getOAID();
        String _VAID = _supplier.getVAID();
        String _AAID = _supplier.getAAID();
        // Converts nanoseconds to milliseconds: 2,500,000 ns becomes 2.5 ms.
        float _consume = (endTimeMillis - startTimeMillis) / 1000000f;

        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(_isSupport ? "true" : "false").append("\n");
        builder.append("limit: ").append(_isLimited ? "true" : "false").append("\n");
        builder.append("OAID: ").append(_OAID).append("\n");
        builder.append("VAID: ").append(_VAID).append("\n");
        builder.append("AAID: ").append(_AAID).append("\n");
        builder.append("Time Consume: ").append(_consume).append("ms").append("\n");
        Log.d(TAG, "onSupport: ids: \n" + builder.toString());
        setIsSupported(_isSupport);
        setIsLimited(_isLimited);
        // The flags are stored before the listener runs, so the getters already hold this lookup's
        // values.
        setSupportRequestOAIDPermission(_supplier.isSupportRequestOAIDPermission());

        // Only the OAID reaches the listener; the VAID and AAID are only logged.
        if ( oaidListener != null  )
            oaidListener.onGetResult(_OAID);
    }

    /**
     * Reads an asset as text line by line and ends each line with \n; if opening or reading fails,
     * it returns an empty string.
     */
    public static String loadPemFromAssetFile(Context ctx, String assetsPemFileName) {
        try (InputStream in = ctx.getAssets().open(assetsPemFileName);
             BufferedReader bf = new BufferedReader(new InputStreamReader(in))) {
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bf.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * Nanoseconds between the latest start and end marks, which all instances share.
     */
    public long getTimeConsume() {
        return endTimeMillis - startTimeMillis;
    }

    public void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        MdidSdkHelper.requestOAIDPermission(context, listener);
    }

    public boolean getIsSupported() {
        return isSupported;
    }
    public boolean setIsSupported(boolean supported) {
        isSupported = supported;
        return isSupported;
    }
    public boolean getIsLimited() {
        return isLimited;
    }
    public boolean setIsLimited(boolean limited) {
        isLimited = limited;
        return isLimited;
    }
    public boolean getIsSupportRequestOAIDPermission() {
        return isSupportRequestOAIDPermission;
    }
    public void setSupportRequestOAIDPermission(boolean supported){
        isSupportRequestOAIDPermission = supported;
    }

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }
}
