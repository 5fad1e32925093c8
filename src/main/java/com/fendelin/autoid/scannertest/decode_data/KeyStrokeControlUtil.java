/*
 * Turns keystroke data output off for test mode, or writes back the enabled flag from the current
 * data output configuration, through one integer property on the scanner service. The builder
 * picked by changeKeyStrokeTestMode feeds setKeyStrokeTemporary, which locks, writes and unlocks.
 * Failure is only logged.
 */
package com.fendelin.autoid.scannertest.decode_data;

import android.util.Log;

import com.fendelin.autoid.internal.scanservice.PrivateScanCtrl;
import com.fendelin.autoid.sdk.SdkStatus;
import com.fendelin.autoid.sdk.scan.scanparams.dataoutput.KeyStrokeOutput;

public class KeyStrokeControlUtil {
    private static final String TAG = "KeyStrokeControlUtil";

    public void changeKeyStrokeTestMode(SdkControlUtil util, boolean isTestMode) {
        // set scan params
        final SdkStatus sdkStatus = setKeyStrokeTemporary((isTestMode ? makeKeyStrokeControlParams() : makeSettingParams(util.getKeyStrokeOutputParams())), util.getMsdCtrlManager());

        // error log
        if (sdkStatus != SdkStatus.SUCCESS) {
            Log.d(TAG, "changeKeyStrokeTestMode :" + " [Failed] failed to changeKeyStrokeTestMode. isTestMode = " + isTestMode);
        }
    }

    class KeyStrokeControlParams {
        int enable;
    }

    /* Parameter Settings */
    private static final String KEY_STROKE_ENABLE = "data_output_keystroke_enabled";

    /**
     * Params to change keystroke mode.
     */
    private KeyStrokeControlParams makeKeyStrokeControlParams() {
        final KeyStrokeControlParams strokeControlParams = new KeyStrokeControlParams();
        // Test mode writes 0, which switches keystroke output off.
        strokeControlParams.enable = 0;
        return strokeControlParams;
    }

    /**
     * Params to change current settings.
     */
    private KeyStrokeControlParams makeSettingParams(KeyStrokeOutput keyStrokeOutputParams) {
        final KeyStrokeControlParams strokeControlParams = new KeyStrokeControlParams();
        // Maps the boolean setting to the 1/0 integer the property takes.
        strokeControlParams.enable = keyStrokeOutputParams.enabled ? 1 : 0;
        return strokeControlParams;
    }

    /**
     * Gives up with FAIL after 11 failed triggerLock attempts, each followed by readCancel; once
     * the lock is taken, unlock follows whatever the write result.
     */
    private static SdkStatus setKeyStrokeTemporary(final KeyStrokeControlParams param, final PrivateScanCtrl msdCtrlManager) {
        SdkStatus sdkStatus = SdkStatus.FAIL;
        int retry = 0;
        while (msdCtrlManager.triggerLock() != 0) {
            msdCtrlManager.readCancel();
            if (++retry > 10) {
                return sdkStatus;
            }
        }
        sdkStatus = (msdCtrlManager.setPropertyInt(KEY_STROKE_ENABLE, param.enable) == 0) ? SdkStatus.SUCCESS : sdkStatus;
        msdCtrlManager.triggerUnlock();
        return sdkStatus;
    }

}
