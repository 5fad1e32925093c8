/*
 * Raises decoder strength by writing color inversion AUTO and scanning level HARD to the scanner
 * service, or writes back the levels read from the current scan configuration. The write path
 * takes the trigger lock on the supplied PrivateScanCtrl, sets two integer properties and unlocks.
 * Failures are only logged.
 */
package com.fendelin.autoid.scannertest.decode_data;

import android.util.Log;

import com.fendelin.autoid.internal.scanservice.PrivateScanCtrl;
import com.fendelin.autoid.sdk.SdkStatus;
import com.fendelin.autoid.sdk.scan.scanparams.ScanParams;
import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Decoder;

public class DecodeablitiyControlUtil {
    private static final String TAG = "ContinuousModeControlUtil";

    /**
     * With isEnable false, the values come from util.getScanParams at call time.
     */
    public void changeStrongDecodeParam(SdkControlUtil util, boolean isEnable) {
        // set scan params
        final SdkStatus sdkStatus = setDecodeParamTemporary((isEnable ? makeStrongParam() : makeSettingParam(util.getScanParams())), util.getMsdCtrlManager());

        // error log
        if (sdkStatus != SdkStatus.SUCCESS) {
            Log.d(TAG, "changeStrongDecodeParam :" + " [Failed] failed to changeStrongDecodeParam. isEnable = " + isEnable);
        }
    }

    /**
     * Both fields hold enum ordinals, so they depend on the enum declaration order.
     */
    class DecoderParam {
        int colorInversion;
        int scanningLevel;
    }

    /* Parameter Settings */
    private static final String COLOR_INVERSION = "scan_params_decoder_color_inversion";
    private static final String SCANNING_LEVEL = "scan_params_decoder_scanning_level";

    /** Params to change strength mode. */
    private DecoderParam makeStrongParam() {
        final DecoderParam temporaryParam = new DecoderParam();
        temporaryParam.colorInversion = Decoder.ColorInversion.AUTO.ordinal();
        temporaryParam.scanningLevel = Decoder.ScanningLevel.HARD.ordinal();
        return temporaryParam;
    }

    /** Params to change current settings. */
    private DecoderParam makeSettingParam(ScanParams scanParams) {
        final DecoderParam temporaryParam = new DecoderParam();
        temporaryParam.colorInversion = scanParams.decoder.colorInversion.ordinal();
        temporaryParam.scanningLevel = scanParams.decoder.scanningLevel.ordinal();
        return temporaryParam;
    }

    /**
     * Uses the same lock procedure as the other control utils: up to 11 triggerLock attempts with
     * a readCancel after each failure. The writes then short-circuit, so a failed color inversion
     * write skips the scanning level and the status stays FAIL.
     */
    private static SdkStatus setDecodeParamTemporary(final DecoderParam param, final PrivateScanCtrl msdCtrlManager) {
        SdkStatus sdkStatus = SdkStatus.FAIL;
        int retry = 0;
        while (msdCtrlManager.triggerLock() != 0) {
            msdCtrlManager.readCancel();
            if (++retry > 10) {
                return sdkStatus;
            }
        }
        sdkStatus = (msdCtrlManager.setPropertyInt(COLOR_INVERSION, param.colorInversion) == 0
                && msdCtrlManager.setPropertyInt(SCANNING_LEVEL, param.scanningLevel) == 0) ? SdkStatus.SUCCESS : sdkStatus;
        msdCtrlManager.triggerUnlock();
        return sdkStatus;
    }

}
