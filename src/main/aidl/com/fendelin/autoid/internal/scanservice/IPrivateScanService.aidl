package com.fendelin.autoid.internal.scanservice;

import android.view.Surface;
import com.fendelin.autoid.internal.scanservice.IPrivateScanServiceCallback;

/**
 * The device's private scan service, as PrivateScanManager calls it. Property calls return 0 or a
 * PrivateScanCtrl.MSD_PROPERTY_RESULT_ERROR_* code.
 */
interface IPrivateScanService {
    int trigger(int on);
    boolean isRead();
    boolean isBusy();
    int triggerLock();
    int triggerUnlock();
    void registerCallback(IPrivateScanServiceCallback callback);

    int getResultCount();
    byte[] getResultRaw(int index);
    String getResultString(int index);
    String getResultSymbol(int index);
    int[] getResultVertex(int index);
    int[] getResultInfo(int index);

    int setPropertyNumber(String key, int value);
    int getPropertyNumber(String key, out int[] value);
    int setPropertyFloat(String key, double value);
    int getPropertyFloat(String key, out double[] value);
    int setPropertyString(String key, String value);
    int getPropertyString(String key, out String[] value);

    void setLiveview(int mode);
    int getLiveview();
    void setLiveviewDisplay(in Surface surface);
    void releaseLiveviewDisplay();
    void changeLiveviewDisplay(int format, int width, int height);
    int setLiveviewArea(int x, int y, int width, int height);
    int[] getLiveviewArea();
    void setLiveviewDisplayEachCamera(int camera, in Surface surface);
    void releaseLiveviewDisplayEachCamera(int camera);
    void changeLiveviewDisplayEachCamera(int camera, int format, int width, int height);
    int setLiveviewAreaEachCamera(int camera, int x, int y, int width, int height);
    int[] getLiveviewAreaEachCamera(int camera);
    int setLiveviewDisplayRotate(int rotate);
    int getLiveviewDisplayRotate();

    void setAlertView(int mode);
    int getAlertView();
    void setAlertViewDisplay(in Surface surface);
    void releaseAlertViewDisplay();
    void changeAlertViewDisplay(int format, int width, int height);
    int setAlertViewDisplayRotate(int rotate);
    int getAlertViewDisplayRotate();
    int getLastImage(String path);

    int aimer(int on);
    void buzzer(int count, int onTime4msec, int offTime4msec, int priority);
    void buzzerCancel();
    void ledBlink(int ledmask, int count, int onTime4msec, int offTime4msec);
    void ledBlinkCancel();
    int sendData(String symbol, int length, int format);
    int sendDataWithEditorAction(String symbol);

    String getSerial();
    String getWiFiMACAddress();
    String getBluetoothMACAddress();
    String getModel();
}
