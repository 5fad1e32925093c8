/*
 * Checks SdkControlUtil. It holds one result listener at a time, so a newly added listener
 * replaces the earlier one. cancelRead ends a read at once and delivers a CANCELED result later.
 * The settings changers need the trigger lock: a running read is cancelled so the lock can be
 * taken, and a lock held elsewhere makes them give up the write.
 */
package com.fendelin.autoid.scannertest.decode_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;
import com.fendelin.autoid.scannertest.utils.ScannerTestBase;
import com.fendelin.autoid.sdk.SdkStatus;
import com.fendelin.autoid.sdk.scan.DecodeResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.launch.Launch;

public class SdkControlUtilTest extends ScannerTestBase {

    private static final String TRIGGER_MODE = "scan_params_trigger_trigger_mode";

    @Test
    public void readCancelAndOneListenerAtATime() throws Exception {
        SdkControlUtil util = new SdkControlUtil(RuntimeEnvironment.getApplication());
        List<DecodeResultProperty> first = new ArrayList<>();
        List<DecodeResultProperty> second = new ArrayList<>();
        // The reference is kept so that removing this replaced listener can be tried later.
        IDecodeResultListener firstListener = first::add;
        util.addListener(firstListener);
        util.addListener(second::add);

        assertEquals(SdkStatus.SUCCESS, util.read());
        assertTrue(util.isReading());
        // isReading turns false at once. The cancel result arrives only after the idle, and only
        // to the second listener, with empty data.
        util.cancelRead();
        assertFalse(util.isReading());
        Launch.idle(10);
        assertEquals(0, first.size());
        assertEquals(1, second.size());
        assertEquals(DecodeResult.Result.CANCELED, second.get(0).decodeResult);
        assertEquals("", second.get(0).decodeData);

        // only the current listener can remove itself
        util.removeListener(firstListener);
        // Removing the replaced listener left the current one in place, so it receives this Code
        // 39 result.
        mDevice.putLabel("Code 39\tCODE39");
        util.read();
        Launch.idle(150);
        assertEquals(2, second.size());
        assertEquals(DecodeResult.Result.SUCCESS, second.get(1).decodeResult);
        assertEquals("Code 39", second.get(1).codeType);
        assertEquals("CODE39", second.get(1).decodeData);
        util.releaseUtil();
    }

    @Test
    public void settingsWaitForTheTriggerLock() throws Exception {
        SdkControlUtil util = new SdkControlUtil(RuntimeEnvironment.getApplication());
        // Turning continuous mode on gives trigger mode 1, a success-code counter of 0 and a
        // feedback period of 30. Turning it off restores 0, 3 and 100.
        ContinuousModeControlUtil continuous = new ContinuousModeControlUtil();

        // a running read is cancelled to take the lock
        util.read();
        continuous.changeTriggerModeToContinuous(util, true);
        assertFalse(util.isReading());
        assertEquals(1, working(TRIGGER_MODE));
        assertEquals(0, working("scan_params_trigger_continuous_mode_success_codes_counter_count"));
        assertEquals(30, working("user_feedback_success_on_period"));

        // a lock held elsewhere: the write is given up
        util.getMsdCtrlManager().triggerLock();
        // All three writes return without effect, so trigger mode stays 1, colour inversion stays
        // 0 and keystroke output stays 1.
        continuous.changeTriggerModeToContinuous(util, false);
        new DecodeablitiyControlUtil().changeStrongDecodeParam(util, true);
        new KeyStrokeControlUtil().changeKeyStrokeTestMode(util, true);
        assertEquals(1, working(TRIGGER_MODE));
        assertEquals(0, working("scan_params_decoder_color_inversion"));
        assertEquals(1, working("data_output_keystroke_enabled"));

        // Once the lock is released, the same write goes through.
        util.getMsdCtrlManager().triggerUnlock();
        continuous.changeTriggerModeToContinuous(util, false);
        assertEquals(0, working(TRIGGER_MODE));
        assertEquals(3, working("scan_params_trigger_continuous_mode_success_codes_counter_count"));
        assertEquals(100, working("user_feedback_success_on_period"));
        util.releaseUtil();
    }
}
