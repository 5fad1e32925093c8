/*
 * Reads are simulated, not decoded. trigger(1) takes the next queued label, and a timer on the
 * main looper ends the read as a success if the label has a tab, or as a timeout if not. finish
 * then fills the results and tells the SDK data listeners and the service callbacks. Property
 * getters and setters act on a map parsed from the properties file, where the text of each value
 * fixes its type.
 */
package stubs.device;

import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.Surface;

import com.fendelin.autoid.internal.scanservice.IPrivateScanService;
import com.fendelin.autoid.internal.scanservice.IPrivateScanServiceCallback;
import com.fendelin.autoid.internal.scanservice.PrivateScanCtrl;
import com.fendelin.autoid.internal.scanservice.PrivateScanManager;
import com.fendelin.autoid.internal.scanservice.ResultListener;
import com.fendelin.autoid.sdk.scan.DecodeData;
import com.fendelin.autoid.sdk.scan.DecodeResult;
import com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener;
import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Trigger;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in of the handheld's private scan service (stubs/), not the device: its settings come from
 * stubs/scanner.properties, the labels in front of the scanner from the file named by the system
 * property scanner.labels or from putLabel. Reads run on the main looper's clock. Runs and tests
 * register it with ShadowServiceManager.addBinderService before the app starts.
 */
public class DeviceScanService extends IPrivateScanService.Stub {

    private static final int SUCCESS = PrivateScanCtrl.MSD_PROPERTY_RESULT_SUCCESS;
    private static final int ERROR_KEY = PrivateScanCtrl.MSD_PROPERTY_RESULT_ERROR_KEY;
    private static final int ERROR_RANGE = PrivateScanCtrl.MSD_PROPERTY_RESULT_ERROR_RENGE;
    private static final int ERROR_TYPE = PrivateScanCtrl.MSD_PROPERTY_RESULT_ERROR_TYPE;
    private static final int ERROR_BUSY = PrivateScanCtrl.MSD_PROPERTY_RESULT_ERROR_ISBUSY;
    private static final String LISTDIR = "debug_params_decode_debug_listdir";

    private final Properties mConfigured = new Properties();
    private final Map<String, Object> mWorking = new HashMap<>();
    private final ArrayDeque<String> mLabels = new ArrayDeque<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<IPrivateScanServiceCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final List<IScanManagerServiceDataListener> mDataListeners = new CopyOnWriteArrayList<>();

    private boolean mReading;
    private boolean mLocked;
    private String mLabel;
    private Runnable mPending;
    private List<DecodeData> mResults = new ArrayList<>();

    private int mLiveviewMode;
    private int mAlertViewMode;
    private final int[] mRotate = new int[2];
    // index 0: the main live view, 1..4: cameras 0..3
    private final int[][] mAreas = new int[5][];
    private final Surface[] mDisplays = new Surface[6];
    private final int[][] mDisplaySizes = new int[6][];
    private String mLastRequest = "";

    public DeviceScanService() {
        try (FileReader reader = new FileReader("stubs/scanner.properties")) {
            mConfigured.load(reader);
            String labels = System.getProperty("scanner.labels");
            if (labels != null) {
                for (String line : Files.readAllLines(Paths.get(labels), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) putLabel(line);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String key : mConfigured.stringPropertyNames()) {
            String value = mConfigured.getProperty(key);
            // Each value's type comes from its text: "12" becomes Integer, "-1.5" or ".5" becomes
            // Double, anything else String. Setters accept only that type, so setPropertyNumber on
            // a key written as "1.0" returns ERROR_TYPE.
            mWorking.put(key, value.matches("-?\\d+") ? (Object) Integer.valueOf(value)
                    : value.matches("-?\\d*\\.\\d+") ? (Object) Double.valueOf(value) : value);
        }
        // Every live-view area starts as the full frame 0, 0, width, height. Construction throws
        // if either size key is missing or not an integer.
        int[] frame = { 0, 0, (Integer) mWorking.get("debug_params_liveview_image_width"),
                (Integer) mWorking.get("debug_params_liveview_image_height") };
        for (int i = 0; i < mAreas.length; i++) mAreas[i] = frame.clone();
    }

    /** The stand-in registered under the service's name, or null. */
    public static DeviceScanService find() {
        IBinder binder = ServiceManager.getService(IPrivateScanService.class.getName());
        IInterface service = (binder == null) ? null : binder.queryLocalInterface(IPrivateScanService.class.getName());
        return (service instanceof DeviceScanService) ? (DeviceScanService) service : null;
    }

    /** One label in front of the scanner: code type, a tab, the data; no tab: it does not decode. */
    public void putLabel(String label) {
        mLabels.add(label);
    }

    /** The scanner's configured value, which the SDK's getConfig reads. */
    public String getConfiguredValue(String key) {
        return mConfigured.getProperty(key);
    }

    public void addDataListener(IScanManagerServiceDataListener listener) {
        mDataListeners.add(listener);
    }

    public void removeDataListener(IScanManagerServiceDataListener listener) {
        mDataListeners.remove(listener);
    }

    /** The last buzzer, LED, aimer or send request, as its name and arguments. */
    public String getLastRequest() {
        return mLastRequest;
    }

    @Override
    public int trigger(int on) {
        if (on == 0) {
            if (mReading) finish(DecodeResult.Result.CANCELED);
            return SUCCESS;
        }
        // A lock stops a read from starting, but trigger(0) still cancels one, and triggerLock
        // fails while a read runs.
        if (mLocked) return ERROR_BUSY;
        if (!mReading) {
            mReading = true;
            readNext();
        }
        return SUCCESS;
    }

    private void readNext() {
        mLabel = mLabels.poll();
        boolean decodes = mLabel != null && mLabel.contains("\t");
        // The outcome is fixed when the read starts: a label with a tab finishes as SUCCESS after
        // device_decode_time ms, while a label without one, or an empty queue, finishes as TIMEOUT
        // after the scanning timeout.
        mPending = () -> finish(decodes ? DecodeResult.Result.SUCCESS : DecodeResult.Result.TIMEOUT);
        mHandler.postDelayed(mPending, number(decodes ? "device_decode_time" : "scan_params_trigger_scanning_timeout"));
    }

    private void finish(DecodeResult.Result result) {
        mHandler.removeCallbacks(mPending);
        mResults = new ArrayList<>();
        if (result == DecodeResult.Result.SUCCESS) {
            String[] label = mLabel.split("\t", 2);
            mResults.add(new DecodeData(label[0], label[1].getBytes(StandardCharsets.UTF_8), label[1]));
        } else if (result == DecodeResult.Result.CANCELED && mLabel != null) {
            // the label was not read: it is still in front of the scanner
            mLabels.addFirst(mLabel);
        }
        mLabel = null;
        // In continuous mode the next read is scheduled before the listeners are told, so they
        // still see isRead true. A timeout on an empty queue just starts another wait, so only
        // trigger(0) ends it.
        if (result != DecodeResult.Result.CANCELED
                && number("scan_params_trigger_trigger_mode") == Trigger.TriggerMode.CONTINUOUS.ordinal()) {
            readNext();
        } else {
            mReading = false;
        }
        DecodeResult decodeResult = new DecodeResult(result, mResults);
        int code = (result == DecodeResult.Result.SUCCESS) ? ResultListener.MSD_READ_RESULT_SUCCESS
                : (result == DecodeResult.Result.TIMEOUT) ? ResultListener.MSD_READ_RESULT_TIMEOUT
                : ResultListener.MSD_READ_RESULT_CANCEL;
        try {
            for (IScanManagerServiceDataListener listener : mDataListeners) listener.onDataReceived(decodeResult);
            for (IPrivateScanServiceCallback callback : mCallbacks) callback.onMsdCtrlEvent(code, PrivateScanManager.MSD_EVENT_RESULT);
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        }
    }

    @Override
    public boolean isRead() {
        return mReading;
    }

    @Override
    public boolean isBusy() {
        return mReading;
    }

    @Override
    public int triggerLock() {
        if (mReading || mLocked) return ERROR_BUSY;
        mLocked = true;
        return SUCCESS;
    }

    @Override
    public int triggerUnlock() {
        mLocked = false;
        return SUCCESS;
    }

    @Override
    public void registerCallback(IPrivateScanServiceCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public int getResultCount() {
        return mResults.size();
    }

    @Override
    public byte[] getResultRaw(int index) {
        return result(index).getRawData();
    }

    @Override
    public String getResultString(int index) {
        return result(index).getData();
    }

    @Override
    public String getResultSymbol(int index) {
        return result(index).getCodeType();
    }

    /** The last read's symbol at index, or an empty one. */
    private DecodeData result(int index) {
        return (index >= 0 && index < mResults.size()) ? mResults.get(index) : new DecodeData("", new byte[0], "");
    }

    /** The stand-in has no image, so no corners or extra information. */
    @Override
    public int[] getResultVertex(int index) {
        return new int[0];
    }

    @Override
    public int[] getResultInfo(int index) {
        return new int[0];
    }

    @Override
    public int setPropertyNumber(String key, int value) {
        return put(key, value);
    }

    @Override
    public int getPropertyNumber(String key, int[] value) {
        int ret = check(key, Integer.class);
        // On an error code value[0] is left as the caller passed it.
        if (ret == SUCCESS) value[0] = (Integer) mWorking.get(key);
        return ret;
    }

    @Override
    public int setPropertyFloat(String key, double value) {
        return put(key, value);
    }

    @Override
    public int getPropertyFloat(String key, double[] value) {
        int ret = check(key, Double.class);
        if (ret == SUCCESS) value[0] = (Double) mWorking.get(key);
        return ret;
    }

    @Override
    public int setPropertyString(String key, String value) {
        return put(key, value);
    }

    /** The listing key reads back the names of the files in the folder it names, under device_storage. */
    @Override
    public int getPropertyString(String key, String[] value) {
        int ret = check(key, String.class);
        if (ret == SUCCESS) {
            value[0] = (String) mWorking.get(key);
            if (LISTDIR.equals(key)) {
                // A folder that is missing or isn't a directory gives an empty string, still with
                // SUCCESS.
                String[] names = new File(mConfigured.getProperty("device_storage"), value[0]).list();
                value[0] = (names == null) ? "" : String.join(",", names);
            }
        }
        return ret;
    }

    private int check(String key, Class<?> type) {
        if (!mWorking.containsKey(key)) return ERROR_KEY;
        return type.isInstance(mWorking.get(key)) ? SUCCESS : ERROR_TYPE;
    }

    private int put(String key, Object value) {
        int ret = check(key, value.getClass());
        if (ret == SUCCESS) mWorking.put(key, value);
        return ret;
    }

    private int number(String key) {
        return (Integer) mWorking.get(key);
    }

    @Override
    public void setLiveview(int mode) {
        mLiveviewMode = mode;
    }

    @Override
    public int getLiveview() {
        return mLiveviewMode;
    }

    @Override
    public void setLiveviewDisplay(Surface surface) {
        mDisplays[0] = surface;
    }

    @Override
    public void releaseLiveviewDisplay() {
        mDisplays[0] = null;
    }

    @Override
    public void changeLiveviewDisplay(int format, int width, int height) {
        mDisplaySizes[0] = new int[] { format, width, height };
    }

    @Override
    public int setLiveviewArea(int x, int y, int width, int height) {
        return setArea(0, x, y, width, height);
    }

    @Override
    public int[] getLiveviewArea() {
        return mAreas[0].clone();
    }

    @Override
    public void setLiveviewDisplayEachCamera(int camera, Surface surface) {
        if (camera >= 0 && camera < 4) mDisplays[camera + 1] = surface;
    }

    @Override
    public void releaseLiveviewDisplayEachCamera(int camera) {
        if (camera >= 0 && camera < 4) mDisplays[camera + 1] = null;
    }

    @Override
    public void changeLiveviewDisplayEachCamera(int camera, int format, int width, int height) {
        if (camera >= 0 && camera < 4) mDisplaySizes[camera + 1] = new int[] { format, width, height };
    }

    @Override
    public int setLiveviewAreaEachCamera(int camera, int x, int y, int width, int height) {
        return (camera >= 0 && camera < 4) ? setArea(camera + 1, x, y, width, height) : ERROR_RANGE;
    }

    @Override
    public int[] getLiveviewAreaEachCamera(int camera) {
        return (camera >= 0 && camera < 4) ? mAreas[camera + 1].clone() : new int[0];
    }

    private int setArea(int index, int x, int y, int width, int height) {
        // With a frame 640 wide, x=600 and width=40 fit, but width=41 returns ERROR_RANGE and
        // keeps the old area.
        if (x < 0 || y < 0 || width <= 0 || height <= 0
                || x + width > number("debug_params_liveview_image_width")
                || y + height > number("debug_params_liveview_image_height")) {
            return ERROR_RANGE;
        }
        mAreas[index] = new int[] { x, y, width, height };
        return SUCCESS;
    }

    @Override
    public int setLiveviewDisplayRotate(int rotate) {
        return setRotate(0, rotate);
    }

    @Override
    public int getLiveviewDisplayRotate() {
        return mRotate[0];
    }

    private int setRotate(int index, int rotate) {
        if (rotate < PrivateScanCtrl.MSD_ROTATE_0 || rotate > PrivateScanCtrl.MSD_ROTATE_270) return ERROR_RANGE;
        mRotate[index] = rotate;
        return SUCCESS;
    }

    @Override
    public void setAlertView(int mode) {
        mAlertViewMode = mode;
    }

    @Override
    public int getAlertView() {
        return mAlertViewMode;
    }

    @Override
    public void setAlertViewDisplay(Surface surface) {
        mDisplays[5] = surface;
    }

    @Override
    public void releaseAlertViewDisplay() {
        mDisplays[5] = null;
    }

    @Override
    public void changeAlertViewDisplay(int format, int width, int height) {
        mDisplaySizes[5] = new int[] { format, width, height };
    }

    @Override
    public int setAlertViewDisplayRotate(int rotate) {
        return setRotate(1, rotate);
    }

    @Override
    public int getAlertViewDisplayRotate() {
        return mRotate[1];
    }

    /** The stand-in keeps no image to save. */
    @Override
    public int getLastImage(String path) {
        return -1;
    }

    @Override
    public int aimer(int on) {
        return request("aimer", on);
    }

    @Override
    public void buzzer(int count, int onTime4msec, int offTime4msec, int priority) {
        request("buzzer", count, onTime4msec, offTime4msec, priority);
    }

    @Override
    public void buzzerCancel() {
        request("buzzerCancel");
    }

    @Override
    public void ledBlink(int ledmask, int count, int onTime4msec, int offTime4msec) {
        request("ledBlink", ledmask, count, onTime4msec, offTime4msec);
    }

    @Override
    public void ledBlinkCancel() {
        request("ledBlinkCancel");
    }

    @Override
    public int sendData(String symbol, int length, int format) {
        return request("sendData", symbol, length, format);
    }

    @Override
    public int sendDataWithEditorAction(String symbol) {
        return request("sendDataWithEditorAction", symbol);
    }

    private int request(String name, Object... arguments) {
        // Nothing sounds or lights: buzzer(2, 25, 25, 0) only leaves "buzzer[2, 25, 25, 0]" for
        // getLastRequest.
        mLastRequest = name + Arrays.toString(arguments);
        return SUCCESS;
    }

    @Override
    public String getSerial() {
        return mConfigured.getProperty("device_serial");
    }

    @Override
    public String getWiFiMACAddress() {
        return mConfigured.getProperty("device_wifi_mac");
    }

    @Override
    public String getBluetoothMACAddress() {
        return mConfigured.getProperty("device_bluetooth_mac");
    }

    @Override
    public String getModel() {
        return mConfigured.getProperty("device_model");
    }
}
