/*
 * Stand-in for the device-fingerprint SDK (com.iovation.mobile.android), which no registry serves.
 * Its blackbox is computed from the device: a hash of its ANDROID_ID, maker and model.
 */
package com.iovation.mobile.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class DevicePrint {

    private DevicePrint() {
    }

    public static String getBlackbox(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Integer.toHexString((androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL).hashCode());
    }
}
