package com.fendelin.autoid.sdk.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fendelin.autoid.sdk.SdkStatus;
import com.fendelin.autoid.sdk.scan.scanparams.DataOutput;
import com.fendelin.autoid.sdk.scan.scanparams.ScanParams;
import com.fendelin.autoid.sdk.scan.scanparams.UserFeedback;
import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Decoder;
import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Trigger;

import java.util.concurrent.CopyOnWriteArrayList;

import stubs.device.DeviceScanService;

/**
 * Replacement of the scanner vendor's SDK (stubs/): reads through the device's scan service (here
 * the stand-in in stubs.device) and passes each decode to its listeners on the main thread.
 */
public class ScanManager {

    public interface DataListener {
        void onDataReceived(DecodeResult decodeResult);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<DataListener> mListeners = new CopyOnWriteArrayList<>();
    private final IScanManagerServiceDataListener.Stub mServiceListener = new IScanManagerServiceDataListener.Stub() {
        @Override
        public void onDataReceived(DecodeResult decodeResult) {
            mMainHandler.post(() -> {
                for (DataListener listener : mListeners) {
                    listener.onDataReceived(decodeResult);
                }
            });
        }
    };
    private DeviceScanService mService;

    public static ScanManager createScanManager(Context context) {
        ScanManager manager = new ScanManager();
        manager.connect();
        return manager;
    }

    /** The service may come up after the manager: each call that needs it looks for it again. */
    private synchronized DeviceScanService connect() {
        if (mService == null) {
            mService = DeviceScanService.find();
            if (mService != null) {
                mService.addDataListener(mServiceListener);
            }
        }
        return mService;
    }

    public synchronized void releaseScanManager() {
        mListeners.clear();
        if (mService != null) {
            mService.removeDataListener(mServiceListener);
            mService = null;
        }
    }

    public SdkStatus addDataListener(DataListener listener) {
        if (connect() == null || !mListeners.addIfAbsent(listener)) {
            return SdkStatus.FAIL;
        }
        return SdkStatus.SUCCESS;
    }

    public SdkStatus removeDataListener(DataListener listener) {
        return mListeners.remove(listener) ? SdkStatus.SUCCESS : SdkStatus.FAIL;
    }

    public boolean isEnabled() {
        return connect() != null;
    }

    public boolean isReading() {
        return connect() != null && mService.isRead();
    }

    public SdkStatus startRead() {
        return (connect() != null && mService.trigger(1) == 0) ? SdkStatus.SUCCESS : SdkStatus.FAIL;
    }

    public void stopRead() {
        if (connect() != null) {
            mService.trigger(0);
        }
    }

    /**
     * Reads the values loaded from stubs/scanner.properties, not the working ones, so
     * setPropertyNumber changes never show here; a missing key throws NumberFormatException.
     */
    public SdkStatus getConfig(ScanParams scanParams) {
        if (connect() == null) return SdkStatus.FAIL;
        Trigger trigger = scanParams.trigger;
        trigger.triggerMode = Trigger.TriggerMode.values()[config("scan_params_trigger_trigger_mode")];
        trigger.continuousMode.redundancyTimeout = config("scan_params_trigger_continuous_mode_redundancy_timeout");
        trigger.continuousMode.successCodesCounter.enable = config("scan_params_trigger_continuous_mode_success_codes_counter_enable") != 0;
        trigger.continuousMode.successCodesCounter.count = config("scan_params_trigger_continuous_mode_success_codes_counter_count");
        scanParams.decoder.colorInversion = Decoder.ColorInversion.values()[config("scan_params_decoder_color_inversion")];
        scanParams.decoder.scanningLevel = Decoder.ScanningLevel.values()[config("scan_params_decoder_scanning_level")];
        return SdkStatus.SUCCESS;
    }

    public SdkStatus getConfig(UserFeedback userFeedback) {
        if (connect() == null) return SdkStatus.FAIL;
        userFeedback.success.onPeriod = config("user_feedback_success_on_period");
        return SdkStatus.SUCCESS;
    }

    public SdkStatus getConfig(DataOutput dataOutput) {
        if (connect() == null) return SdkStatus.FAIL;
        dataOutput.keyStrokeOutput.enabled = config("data_output_keystroke_enabled") != 0;
        return SdkStatus.SUCCESS;
    }

    private int config(String key) {
        return Integer.parseInt(mService.getConfiguredValue(key));
    }
}
