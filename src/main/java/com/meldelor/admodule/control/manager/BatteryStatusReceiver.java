/*
 * Tracks charging state and battery level. onReceive copies the plug type, status and level from
 * each battery broadcast into fields that the getters return. Until any broadcast arrives,
 * isCharging asks BatteryManager directly instead. The arrival flag is static, so one receiver's
 * broadcast switches every instance to reading its own fields.
 */
package com.meldelor.admodule.control.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.blankj.utilcode.util.Utils;

public class BatteryStatusReceiver extends BroadcastReceiver {
    public boolean mIsCharging;
    public boolean mIsUsbPlugin = false;

    public int mCurrentLevel;
    /**
     * Set by onReceive and never cleared in this class; it records that a broadcast has arrived.
     */
    public static boolean isReceiverRegistered;
    public int currentLevel = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // When extras are missing, the plug type defaults to -1, which reads as unplugged, and
        // status and level default to 0.
        int chargeType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        mCurrentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        isReceiverRegistered = true;

        if (chargeType == BatteryManager.BATTERY_PLUGGED_USB) {
            mIsUsbPlugin = true;
        } else {
            mIsUsbPlugin = false;
        }

        if (chargeType == BatteryManager.BATTERY_PLUGGED_AC
                || chargeType == BatteryManager.BATTERY_PLUGGED_USB
                || chargeType == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            mIsCharging = true;
        } else {
            mIsCharging = false;
        }

        // Overrides the plug check: a plugged device whose status is discharging or not charging
        // still reads false.
        if (status == BatteryManager.BATTERY_STATUS_DISCHARGING
                || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {

            mIsCharging = false;

        }
    }

    public boolean isCharging() {
        if (!isReceiverRegistered) {
            BatteryManager manager = (BatteryManager) Utils.getApp().getSystemService(Context.BATTERY_SERVICE);
            boolean isCharging = false;
            if (manager != null) {
                int status = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
                int currentNow = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);

                // A full battery or any positive current counts as charging, whatever the status
                // says.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL
                        || currentNow > 0) {
                    isCharging = true;
                }
            }
            return isCharging;
        }
        return mIsCharging;
    }

    public boolean isUsbPlugin() {
        return mIsUsbPlugin;
    }

    public boolean isElectricityStatus()
    {
        // Returns true for a level outside 0 to 100. A level of 0, which is also the value before
        // any broadcast, passes as in range.
        if ( mCurrentLevel < 0 || mCurrentLevel > 100 ) return true;
        return false;
    }

    public int getCurrentLevel()
    {
        return mCurrentLevel;
    }
}
