/*
 * Declares, without implementing, the operations a client uses to drive a scanning service. These
 * cover starting and cancelling reads, fetching results by index, showing live and alert views on
 * caller-supplied surfaces, getting and setting typed properties by string key, and driving
 * buzzer, LED and trigger lock. The int constants supply the values for modes, property status
 * codes, rotation steps and on/off flags.
 */
package com.fendelin.autoid.internal.scanservice;

import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

public abstract class PrivateScanCtrl {
    /**
     * The three alert view modes take consecutive values from 0 to 2.
     */
    public static final int MSD_ALERT_VIEW_MODE_OFF = 0;
    public static final int MSD_ALERT_VIEW_MODE_ON_ALERT = 1;
    public static final int MSD_ALERT_VIEW_MODE_ON_EVERY_READ = 2;
    /**
     * Success is 0 and every error code is negative, so a status below zero means failure. Fatal
     * at -999 sits far below busy at -99, which in turn sits below the small key, range and type
     * codes from -1 to -3.
     */
    public static final int MSD_PROPERTY_RESULT_ERROR_FATAL = -999;
    public static final int MSD_PROPERTY_RESULT_ERROR_ISBUSY = -99;
    public static final int MSD_PROPERTY_RESULT_ERROR_KEY = -1;
    public static final int MSD_PROPERTY_RESULT_ERROR_RENGE = -2;
    public static final int MSD_PROPERTY_RESULT_ERROR_TYPE = -3;
    public static final int MSD_PROPERTY_RESULT_SUCCESS = 0;
    /**
     * Rotation values count quarter turns, so MSD_ROTATE_270 is 3 because 270 / 90 = 3, and
     * MSD_ROTATE_180 is 2.
     */
    public static final int MSD_ROTATE_0 = 0;
    public static final int MSD_ROTATE_180 = 2;
    public static final int MSD_ROTATE_270 = 3;
    public static final int MSD_ROTATE_90 = 1;
    /**
     * Generic off and on values are 0 and 1, the integer form of a boolean flag.
     */
    public static final int MSD_VALUE_OFF = 0;
    public static final int MSD_VALUE_ON = 1;

    /**
     * A listener is added together with a Handler, but removal takes only the listener.
     */
    public abstract void addResultListener(ResultListener resultListener, Handler handler);

    public abstract int aimer(int value);

    public abstract void buzzer(int tone, int onTime, int offTime, int count);

    public abstract void buzzerCancel();

    public abstract void changeAlertViewDisplay(int format, int width, int height);

    public abstract void changeLiveviewDisplay(int format, int width, int height);

    /**
     * Each per-camera variant repeats the single-display signature with a leading camera int.
     */
    public abstract void changeLiveviewDisplayEachCamera(int camera, int format, int width, int height);

    public abstract int getAlertViewDisplayRotate();

    public abstract int getAlertViewMode();

    public abstract String getBluetoothMACAddress();

    public abstract int getLastImage(String path);

    public abstract Rect getLiveviewArea();

    public abstract Rect getLiveviewAreaEachCamera(int camera);

    public abstract int getLiveviewDisplayRotate();

    public abstract int getLiveviewMode();

    public abstract String getModel();

    /**
     * Typed property access comes in getter and setter pairs over six types. Getters return the
     * value directly, while setters return an int status of the same type as the
     * MSD_PROPERTY_RESULT codes.
     */
    public abstract boolean getPropertyBoolean(String key);

    public abstract char getPropertyChar(String key);

    public abstract double getPropertyDouble(String key);

    public abstract float getPropertyFloat(String key);

    public abstract int getPropertyInt(String key);

    public abstract String getPropertyString(String key);

    /**
     * All the result getters share one int index argument, and getResultCount is the only size the
     * class exposes for bounding it.
     */
    public abstract int getResultCount();

    public abstract int[] getResultInfo(int index);

    public abstract byte[] getResultRaw(int index);

    public abstract String getResultString(int index);

    public abstract String getResultSymbol(int index);

    public abstract int[] getResultVertex(int index);

    public abstract String getSerial();

    public abstract String getWiFiMACAddress();

    public abstract boolean isBusy();

    public abstract boolean isConnectService();

    public abstract boolean isReading();

    public abstract boolean isSupportedDevice();

    public abstract void ledBlink(int color, int onTime, int offTime, int count);

    public abstract void ledBlinkCancel();

    /**
     * read and readCancel return an int status, while isReading and isBusy report state as
     * booleans.
     */
    public abstract int read();

    public abstract int readCancel();

    public abstract void releaseAlertViewDisplay();

    public abstract void releaseLiveviewDisplay();

    public abstract void releaseLiveviewDisplayEachCamera(int camera);

    public abstract void removeResultListener(ResultListener resultListener);

    public abstract int sendData(String data, int flags, int option);

    public abstract int sendDataWithEditorAction(String data);

    /**
     * Display setters take a SurfaceHolder from the caller, while the matching release calls take
     * none.
     */
    public abstract void setAlertViewDisplay(SurfaceHolder surfaceHolder);

    public abstract int setAlertViewDisplayRotate(int rotate);

    public abstract int setLiveviewArea(Rect rect);

    public abstract int setLiveviewAreaEachCamera(int camera, Rect rect);

    public abstract void setLiveviewDisplay(SurfaceHolder surfaceHolder);

    public abstract void setLiveviewDisplayEachCamera(int camera, SurfaceHolder surfaceHolder);

    public abstract int setLiveviewDisplayRotate(int rotate);

    public abstract int setPropertyBoolean(String key, boolean value);

    public abstract int setPropertyChar(String key, char value);

    public abstract int setPropertyDouble(String key, double value);

    public abstract int setPropertyFloat(String key, float value);

    public abstract int setPropertyInt(String key, int value);

    public abstract int setPropertyString(String key, String value);

    public abstract void startAlertView(int mode);

    public abstract void startLiveview();

    public abstract void startLiveview4();

    public abstract void startLiveviewEachCamera(int camera);

    public abstract void stopAlertView();

    public abstract void stopLiveview();

    /**
     * Trigger lock and unlock each return an int status, unlike the void buzzer and LED calls.
     */
    public abstract int triggerLock();

    public abstract int triggerUnlock();
}
