/*
 * Checks the singleton scan manager against the simulated device that the base class provides. The
 * first test covers typed property writes and reads and the result codes they return for unknown
 * keys and wrong types. The second test covers reads: each read reports a result code to the
 * listeners and stores the decoded results by index, and a trigger lock blocks new reads. The
 * third test covers the live-view areas for the whole view and for each camera, and the alert-view
 * modes.
 */
package com.fendelin.autoid.internal.scanservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.fendelin.autoid.scannertest.utils.ScannerTestBase;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.launch.Launch;

public class PrivateScanManagerTest extends ScannerTestBase {

    @Test
    public void propertiesAreTypedAndReportTheirErrors() {
        PrivateScanManager manager = PrivateScanManager.getInstance();
        // The same key is written as an int and then read as an int and as a boolean, so a stored
        // 1 reads back as true. The boolean false written to the keystroke key reads back as the
        // int 0.
        assertEquals(PrivateScanCtrl.MSD_PROPERTY_RESULT_SUCCESS, manager.setPropertyInt("scan_params_decoder_scanning_level", 1));
        assertEquals(1, manager.getPropertyInt("scan_params_decoder_scanning_level"));
        assertTrue(manager.getPropertyBoolean("scan_params_decoder_scanning_level"));
        assertEquals(PrivateScanCtrl.MSD_PROPERTY_RESULT_SUCCESS, manager.setPropertyBoolean("data_output_keystroke_enabled", false));
        assertEquals(0, manager.getPropertyInt("data_output_keystroke_enabled"));
        assertEquals(PrivateScanCtrl.MSD_PROPERTY_RESULT_SUCCESS, manager.setPropertyString("debug_params_decode_debug_listdir", "none"));

        // A bad write returns an error code rather than throwing. An unknown key gives
        // MSD_PROPERTY_RESULT_ERROR_KEY, and a string or float written to the int key gives
        // MSD_PROPERTY_RESULT_ERROR_TYPE. A read with an unknown key or the wrong getter returns 0
        // or "" instead.
        assertEquals(PrivateScanCtrl.MSD_PROPERTY_RESULT_ERROR_KEY, manager.setPropertyInt("no_such_key", 1));
        assertEquals(0, manager.getPropertyInt("no_such_key"));
        assertEquals(PrivateScanCtrl.MSD_PROPERTY_RESULT_ERROR_TYPE, manager.setPropertyString("scan_params_decoder_scanning_level", "1"));
        assertEquals(PrivateScanCtrl.MSD_PROPERTY_RESULT_ERROR_TYPE, manager.setPropertyFloat("scan_params_decoder_scanning_level", 1f));
        assertEquals("", manager.getPropertyString("scan_params_decoder_scanning_level"));
        assertEquals(0, manager.getPropertyDouble("scan_params_decoder_scanning_level"), 0);
    }

    @Test
    public void readsReachResultListenersAndAreKeptByIndex() throws Exception {
        PrivateScanManager manager = PrivateScanManager.getInstance();
        List<Integer> results = new ArrayList<>();
        // The listener collects result codes in the order they arrive, and the later assertions
        // depend on that order.
        manager.addResultListener(results::add, new Handler(Looper.getMainLooper()));
        // The 100 ms timeout is shorter than the 150 ms idle. That lets the second read, which
        // finds no label queued, end in a timeout before its assertions run.
        manager.setPropertyInt("scan_params_trigger_scanning_timeout", 100);

        // A label is a symbology name and its data, split by a tab. It is used up by the first
        // read, so the next read finds nothing to decode.
        mDevice.putLabel("QR Code\tQR-1");
        // read returns 0 once the read has started, and isReading stays true until the simulated
        // decode finishes during the idle.
        assertEquals(0, manager.read());
        assertTrue(manager.isReading());
        Launch.idle(150);
        assertFalse(manager.isReading());
        assertEquals(1, manager.getResultCount());
        assertEquals("QR-1", manager.getResultString(0));
        assertEquals("QR Code", manager.getResultSymbol(0));
        assertArrayEquals("QR-1".getBytes(StandardCharsets.UTF_8), manager.getResultRaw(0));
        // An index past the last result returns "" instead of throwing.
        assertEquals("", manager.getResultString(1));

        manager.read();
        Launch.idle(150);
        // A timed-out read leaves the result count at 0, so the earlier result is gone.
        assertEquals(0, manager.getResultCount());
        assertEquals(List.of(ResultListener.MSD_READ_RESULT_SUCCESS, ResultListener.MSD_READ_RESULT_TIMEOUT), results);

        // While the trigger is locked, read returns a nonzero code and starts nothing. Taking the
        // lock while a read is running also fails. readCancel then delivers CANCEL as the third
        // listener result.
        assertEquals(0, manager.triggerLock());
        assertNotEquals(0, manager.read());
        assertFalse(manager.isReading());
        assertEquals(0, manager.triggerUnlock());
        manager.read();
        assertNotEquals(0, manager.triggerLock());
        manager.readCancel();
        Launch.idle(10);
        assertEquals(ResultListener.MSD_READ_RESULT_CANCEL, (int) results.get(2));
    }

    @Test
    public void liveViewAreasAndAlertViewModes() {
        PrivateScanManager manager = PrivateScanManager.getInstance();
        // The default area is the whole 1280x800 frame. The device receives x, y, width and
        // height, so Rect(10, 20, 110, 70) arrives as {10, 20, 100, 50}.
        assertEquals(new Rect(0, 0, 1280, 800), manager.getLiveviewArea());
        assertEquals(0, manager.setLiveviewArea(new Rect(10, 20, 110, 70)));
        assertArrayEquals(new int[] { 10, 20, 100, 50 }, mDevice.getLiveviewArea());
        assertEquals(new Rect(10, 20, 110, 70), manager.getLiveviewArea());
        // A right edge of 1300 lies past the 1280-wide frame, so the call returns
        // MSD_PROPERTY_RESULT_ERROR_RENGE.
        assertEquals(PrivateScanCtrl.MSD_PROPERTY_RESULT_ERROR_RENGE, manager.setLiveviewArea(new Rect(1200, 0, 1300, 100)));
        // An area set for camera index 3 reads back unchanged. Index 4 was never set and returns
        // an empty Rect.
        assertEquals(0, manager.setLiveviewAreaEachCamera(3, new Rect(0, 0, 640, 400)));
        assertEquals(new Rect(0, 0, 640, 400), manager.getLiveviewAreaEachCamera(3));
        assertEquals(new Rect(0, 0, 0, 0), manager.getLiveviewAreaEachCamera(4));

        // startAlertView rejects the OFF mode with an IllegalArgumentException. stopAlertView is
        // the way to return the mode to OFF.
        assertThrows(IllegalArgumentException.class, () -> manager.startAlertView(PrivateScanCtrl.MSD_ALERT_VIEW_MODE_OFF));
        manager.startAlertView(PrivateScanCtrl.MSD_ALERT_VIEW_MODE_ON_EVERY_READ);
        assertEquals(PrivateScanCtrl.MSD_ALERT_VIEW_MODE_ON_EVERY_READ, manager.getAlertViewMode());
        manager.stopAlertView();
        assertEquals(PrivateScanCtrl.MSD_ALERT_VIEW_MODE_OFF, manager.getAlertViewMode());
    }
}
