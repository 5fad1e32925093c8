/*
 * Checks the continuous tab: selecting it sets the trigger mode to 1 and leaving it sets the mode
 * back to 0. Within one trigger press the tab counts successful reads and shows the total time,
 * frames per second and a progress bar. The next key-down press resets all of these before a new
 * count starts.
 */
package com.fendelin.autoid.scannertest.component;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendelin.autoid.scannertest.R;
import com.fendelin.autoid.scannertest.ScanTestToolActivity;
import com.fendelin.autoid.scannertest.utils.ScannerTestBase;

import org.junit.Test;

import java.util.Locale;

import stubs.launch.Launch;

public class ScanTestContinuousModeFragmentTest extends ScannerTestBase {

    private static final String TRIGGER_MODE = "scan_params_trigger_trigger_mode";

    /**
     * Reads the current text of a TextView in the activity by its id.
     */
    private static String text(ScanTestToolActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void continuousTabCountsOnePressAndTheNextPressResets() throws Exception {
        ScanTestToolActivity activity = Launch.startActivity().get();
        selectTab(activity, R.id.menu_item_speedtest);
        assertEquals(1, working(TRIGGER_MODE));

        // Four decodable labels are followed by one that does not decode. With the 150 ms timeout,
        // the fifth read times out within the 600 ms hold, and the trigger release then cancels
        // the read.
        for (int i = 0; i < 4; i++) {
            mDevice.putLabel("QR Code\tlabel " + i);
        }
        mDevice.putLabel("does not decode");
        mDevice.setPropertyNumber("scan_params_trigger_scanning_timeout", 150);
        key(activity, KeyEvent.ACTION_DOWN);
        mDevice.trigger(1);
        Launch.idle(600);
        // a held key repeats its down events, which reset nothing
        key(activity, KeyEvent.ACTION_DOWN);
        mDevice.trigger(0);
        key(activity, KeyEvent.ACTION_UP);
        Launch.idle(50);

        // the first read is the baseline; the timeout and the cancel are no reads
        assertEquals("3", text(activity, R.id.txt_stat_result_count));
        // The expected fps is derived from the total seconds shown, rounded to milliseconds. For
        // example, "0.300" becomes 300 ms and 3 * 1000 / 300 = 10.0 fps, and the progress bar then
        // shows (int) (10.0 * 10) = 100.
        long millis = Math.round(1000 * Double.parseDouble(text(activity, R.id.txt_stat_result_total_time)));
        double fps = 3 * 1000.0 / millis;
        assertEquals(String.format(Locale.US, "%.1f", fps), text(activity, R.id.txt_stat_result_fps));
        assertEquals((int) (fps * 10), ((ProgressBar) activity.findViewById(R.id.fpsProgressBar)).getProgress());

        // A fresh key-down press zeroes the count, the time, the fps and the progress bar.
        key(activity, KeyEvent.ACTION_DOWN);
        assertEquals("0", text(activity, R.id.txt_stat_result_count));
        assertEquals("0.000", text(activity, R.id.txt_stat_result_total_time));
        assertEquals("0.0", text(activity, R.id.txt_stat_result_fps));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.fpsProgressBar)).getProgress());
        key(activity, KeyEvent.ACTION_UP);

        // Leaving the tab puts the trigger mode back to 0.
        selectTab(activity, R.id.menu_item_result_data);
        assertEquals(0, working(TRIGGER_MODE));
    }
}
