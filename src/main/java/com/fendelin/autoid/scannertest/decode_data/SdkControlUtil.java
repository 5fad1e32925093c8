/*
 * Wraps a ScanManager and a PrivateScanCtrl created from one Context and relays decode results to
 * a single IDecodeResultListener. It also exposes read control and fresh copies of the scan,
 * feedback and keystroke configuration. The control utils take getMsdCtrlManager and the config
 * getters from it to write service properties and later restore them. releaseUtil releases the
 * ScanManager that the read, listener and config methods use.
 */
package com.fendelin.autoid.scannertest.decode_data;

import android.content.Context;
import android.util.Log;

import com.fendelin.autoid.internal.scanservice.PrivateScanCtrl;
import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;
import com.fendelin.autoid.scannertest.utils.PrivateScanControlUtil;
import com.fendelin.autoid.sdk.SdkStatus;
import com.fendelin.autoid.sdk.scan.DecodeData;
import com.fendelin.autoid.sdk.scan.DecodeResult;
import com.fendelin.autoid.sdk.scan.ScanManager;
import com.fendelin.autoid.sdk.scan.scanparams.DataOutput;
import com.fendelin.autoid.sdk.scan.scanparams.ScanParams;
import com.fendelin.autoid.sdk.scan.scanparams.UserFeedback;
import com.fendelin.autoid.sdk.scan.scanparams.dataoutput.KeyStrokeOutput;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SdkControlUtil implements ScanManager.DataListener {

    private static final String TAG = "SdkControlUtil";

    /**
     * Only one listener is kept, and a later addListener replaces it.
     */
    private IDecodeResultListener mTestToolListener;

    private final ScanManager mScanManager;
    private final PrivateScanCtrl mMsdCtrlManager;

    public SdkControlUtil(Context context) {
        mScanManager = ScanManager.createScanManager(context);
        mMsdCtrlManager = PrivateScanControlUtil.getPrivateScanManager(context);
    }

    public void releaseUtil() {
        mScanManager.releaseScanManager();
    }

    /**
     * An existing listener is overwritten with only a log line, and this object is registered with
     * the ScanManager again on each call.
     */
    public void addListener(IDecodeResultListener listener) {
        if (null != mTestToolListener) {
            Log.d(TAG, "(adListener) Other listener already existed. ");
        }
        mTestToolListener = listener;
        final SdkStatus sdkStatus = mScanManager.addDataListener(this);
        Log.d(TAG, "addDataListener status = " + sdkStatus.toString());
    }

    /**
     * Calls with any listener other than the current one are ignored, so an old caller cannot
     * unregister the active listener.
     */
    public void removeListener(IDecodeResultListener listener) {
        if (listener != mTestToolListener) {
            return;
        }
        final SdkStatus sdkStatus = mScanManager.removeDataListener(this);
        mTestToolListener = null;
        Log.d(TAG, "removeDataListener status = " + sdkStatus.toString());
    }

    @Override
    public void onDataReceived(DecodeResult decodeResult) {
        // Results that arrive with no listener are dropped.
        if (null == mTestToolListener) { return; }

        // Prepare the parameters of DecodeResultProperty
        final SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // The time string uses HH:mm:ss in the default locale with no date part, e.g. a result at
        // 14:05:09 gives "14:05:09".
        final Date date = new Date(System.currentTimeMillis());
        // Code type, raw bytes and text are repacked into a DecodeData because the
        // DecodeResultProperty constructor reads from that type.
        final DecodeData decodeData = new DecodeData(decodeResult.getCodeType(), decodeResult.getRawData(), decodeResult.getData());
        final DecodeResultProperty decodeResultProperty = new DecodeResultProperty(
                df.format(date), decodeResult.getResult(), decodeData);

        // Pass the result to the listener
        mTestToolListener.onUpdateDecodeResult(decodeResultProperty);
    }

    public boolean isReading() {
        return (mScanManager.isReading());
    }

    public boolean isEnabled() {
        return (mScanManager.isEnabled());
    }

    public SdkStatus read() {
        return (mScanManager.startRead());
    }

    public void cancelRead() {
        mScanManager.stopRead();
    }

    public PrivateScanCtrl getMsdCtrlManager() {
        return mMsdCtrlManager;
    }

    /**
     * Each config getter builds a new object per call and lets getConfig fill it.
     */
    public ScanParams getScanParams() {
        final ScanParams scanParams = new ScanParams();
        mScanManager.getConfig(scanParams);
        return scanParams;
    }

    public UserFeedback getUserFeedbackParams() {
        final UserFeedback userFeedback = new UserFeedback();
        mScanManager.getConfig(userFeedback);
        return userFeedback;
    }

    public KeyStrokeOutput getKeyStrokeOutputParams() {
        final DataOutput dataOutput = new DataOutput();
        mScanManager.getConfig(dataOutput);
        return dataOutput.keyStrokeOutput;
    }
}
