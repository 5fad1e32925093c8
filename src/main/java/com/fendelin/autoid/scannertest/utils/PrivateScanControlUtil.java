/*
 * Keeps one PrivateScanManager in a static field, fetched from getInstance on first use, so every
 * caller in the process shares it.
 */
package com.fendelin.autoid.scannertest.utils;

import android.content.Context;

import com.fendelin.autoid.internal.scanservice.PrivateScanManager;

public class PrivateScanControlUtil {

    static PrivateScanManager sPrivateScanManager = null;

    public static PrivateScanManager getPrivateScanManager(Context context) {
        // context is not passed to getInstance
        if (sPrivateScanManager == null) {
            sPrivateScanManager = PrivateScanManager.getInstance();
        }
        return sPrivateScanManager;
    }
}
