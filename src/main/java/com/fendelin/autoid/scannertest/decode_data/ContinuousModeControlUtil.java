/*
 * Switches the scanner service's trigger settings between a fixed continuous set and the values
 * read back from the current configuration. changeTriggerModeToContinuous picks one of two
 * parameter builders, then hands the result to setContinuousModeTemporary. That method takes the
 * trigger lock on the PrivateScanCtrl supplied by SdkControlUtil, writes four integer properties
 * and unlocks. Failures are only logged, so callers get no status back.
 */
package com.fendelin.autoid.scannertest.decode_data;

import android.util.Log;

import com.fendelin.autoid.internal.scanservice.PrivateScanCtrl;
import com.fendelin.autoid.sdk.SdkStatus;
import com.fendelin.autoid.sdk.scan.scanparams.ScanParams;
import com.fendelin.autoid.sdk.scan.scanparams.UserFeedback;
import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Trigger;

public class ContinuousModeControlUtil {
    private static final String TAG = "ContinuousModeControlUtil";

    /**
     * With isContinuousEnable false, the values written are those read through util at call time,
     * not a copy saved when continuous mode was switched on.
     */
    public void changeTriggerModeToContinuous(SdkControlUtil util, boolean isContinuousEnable) {
        // set scan params
        final SdkStatus sdkStatus = setContinuousModeTemporary((isContinuousEnable ? makeContinuousParam() : makeSettingParam(util.getScanParams(), util.getUserFeedbackParams())), util.getMsdCtrlManager());

        // error log
        if (sdkStatus != SdkStatus.SUCCESS) {
            Log.d(TAG, "changeTriggerModeToContinuous :" + " [Failed] failed to changeTriggerModeToContinuous. isContinuousEnable = " + isContinuousEnable);
        }
    }

    /**
     * Integer values written to the service; the enum-backed fields hold ordinal() positions, so
     * they depend on the enum declaration order.
     */
    class ContinuousModeParam {
        int triggerType;
        int redundancyTimeout;
        int successCountOfCode;
        int userFeedbackSuccessOnPeriod;
    }

    /* Parameter Settings */
    private static final String TRIGGER_TYPE = "scan_params_trigger_trigger_mode";
    private static final String REDUNDANCY_TIMEOUT = "scan_params_trigger_continuous_mode_redundancy_timeout";
    private static final String SUCCESS_COUNT_OF_CODES = "scan_params_trigger_continuous_mode_success_codes_counter_count";
    private static final String USER_FEEDBACK_SUCCESS_ON_PERIOD = "user_feedback_success_on_period";
    /**
     * Success feedback on-period written while continuous mode is active.
     */
    private static final int USER_FEEDBACK_SUCCESS_ON_PERIOD_CONTINUOUS = 30;


    /**
     * this method makes continuous params.
     * @return params for continuous
     */
    private ContinuousModeParam makeContinuousParam() {
        final ContinuousModeParam temporaryParam = new ContinuousModeParam();
        temporaryParam.triggerType = Trigger.TriggerMode.CONTINUOUS.ordinal();
        // Both counters are written as 0, the same value makeSettingParam uses for a disabled
        // success counter.
        temporaryParam.redundancyTimeout = 0;
        temporaryParam.successCountOfCode = 0;
        temporaryParam.userFeedbackSuccessOnPeriod = USER_FEEDBACK_SUCCESS_ON_PERIOD_CONTINUOUS;
        return temporaryParam;
    }

    /**
     * this method makes param that read current settings of service.
     * @return param from current settings
     */
    private ContinuousModeParam makeSettingParam(ScanParams scanParams, UserFeedback userFeedback) {
        final ContinuousModeParam temporaryParam = new ContinuousModeParam();
        temporaryParam.redundancyTimeout = scanParams.trigger.continuousMode.redundancyTimeout;
        // A disabled success counter is written as 0 instead of its stored count, e.g. enable
        // false with count 5 writes 0.
        if (scanParams.trigger.continuousMode.successCodesCounter.enable) {
            temporaryParam.successCountOfCode = scanParams.trigger.continuousMode.successCodesCounter.count;
        } else {
            temporaryParam.successCountOfCode = 0;
        }
        temporaryParam.triggerType = scanParams.trigger.triggerMode.ordinal();
        temporaryParam.userFeedbackSuccessOnPeriod = userFeedback.success.onPeriod;
        return temporaryParam;
    }

    /**
     * this method set params that will be controlled temporary.
     *
     * @param param directly controlled temporary
     * @param msdCtrlManager private manager that is used for making param changed.
     * @return SdkStatus Sdk status.
     */
    private static SdkStatus setContinuousModeTemporary(final ContinuousModeParam param, final PrivateScanCtrl msdCtrlManager) {
        // Allows up to 11 lock attempts: each failure cancels any read in progress and bumps
        // retry, and the 11th failure (retry 11 > 10) returns FAIL without unlocking, since no
        // lock was taken.
        SdkStatus sdkStatus = SdkStatus.FAIL;
        int retry = 0;
        while (msdCtrlManager.triggerLock() != 0) {
            msdCtrlManager.readCancel();
            if (++retry > 10) {
                return sdkStatus;
            }
        }
        // The && chain stops at the first nonzero return, so later properties stay unwritten and
        // the status stays FAIL; writes already made are not rolled back.
        sdkStatus = (msdCtrlManager.setPropertyInt(TRIGGER_TYPE, param.triggerType) == 0
                && msdCtrlManager.setPropertyInt(REDUNDANCY_TIMEOUT, param.redundancyTimeout) == 0
                && msdCtrlManager.setPropertyInt(SUCCESS_COUNT_OF_CODES, param.successCountOfCode) == 0
                && msdCtrlManager.setPropertyInt(USER_FEEDBACK_SUCCESS_ON_PERIOD, param.userFeedbackSuccessOnPeriod) == 0) ? SdkStatus.SUCCESS : sdkStatus;
        // Unlock runs after both success and partial failure once the lock was obtained.
        msdCtrlManager.triggerUnlock();
        return sdkStatus;
    }

}
