/*
 * Drives the scan test activity with Robolectric against the simulated device. It checks the
 * test-mode broadcast the activity sends on start and on pause. It checks that scanner settings
 * changed by the activity are put back on pause and on destroy, and that no reads reach the
 * history while paused or before the service comes up. It also covers the result history list, tab
 * disabling while the trigger key is held, picture-in-picture, the settings launch and the result
 * messages.
 */
package com.fendelin.autoid.scannertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fendelin.autoid.internal.scanservice.IPrivateScanService;
import com.fendelin.autoid.scannertest.utils.PrivateScanControlUtil;
import com.fendelin.autoid.scannertest.utils.ScannerTestBase;
import com.fendelin.autoid.sdk.scan.DecodeResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;

import stubs.launch.Launch;

public class ScanTestToolActivityTest extends ScannerTestBase {

    private static final String KEYSTROKE = "data_output_keystroke_enabled";
    private static final String TRIGGER_MODE = "scan_params_trigger_trigger_mode";

    /**
     * Takes the most recent broadcast the app sent, asserts its action, and returns its isTestMode
     * extra, which defaults to false. It throws an index error if nothing has been broadcast yet.
     */
    private static boolean lastTestMode() {
        List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent intent = intents.get(intents.size() - 1);
        assertEquals("com.fendelin.autoid.enterprisekeyboard.ScanTestModeSettingChanged", intent.getAction());
        return intent.getBooleanExtra("isTestMode", false);
    }

    @Test
    public void opensOnTheResultTabAndRestoresTheScannerOnPauseAndDestroy() throws Exception {
        // On start the activity shows the action bar and page 0 with the result tab selected. It
        // broadcasts test mode true and sets keystroke output to 0.
        ActivityController<ScanTestToolActivity> controller = Launch.startActivity();
        ScanTestToolActivity activity = controller.get();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(R.id.menu_item_result_data, ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getSelectedItemId());
        assertTrue(lastTestMode());
        assertEquals(0, working(KEYSTROKE));

        // Continuous mode sets the trigger mode to 1. The pause must then restore keystroke output
        // and clear trigger mode, colour inversion and scanning level, and broadcast test mode
        // false.
        activity.setContinuousMode(true);
        activity.setDecodeability(true);
        assertEquals(1, working(TRIGGER_MODE));
        controller.pause();
        assertFalse(lastTestMode());
        assertEquals(1, working(KEYSTROKE));
        assertEquals(0, working(TRIGGER_MODE));
        assertEquals(0, working("scan_params_decoder_color_inversion"));
        assertEquals(0, working("scan_params_decoder_scanning_level"));
        // A trigger pull while paused must leave the history empty, so the paused activity is no
        // longer taking results.
        mDevice.putLabel("QR Code\tafter pause");
        Launch.pullTrigger(activity, mDevice);
        RecyclerView history = activity.findViewById(R.id.decodeResultHistory);
        assertEquals(0, history.getAdapter().getItemCount());

        // After resuming and turning continuous mode on again, the activity is stopped and
        // destroyed without another pause.
        controller.resume();
        Launch.awaitListener(activity);
        activity.setContinuousMode(true);
        // destroyed straight from stopped: onDestroy restores the trigger mode itself
        controller.stop().destroy();
        assertEquals(0, working(TRIGGER_MODE));
    }

    @Test
    public void aPauseOrDestroyBeforeTheScannerIsUpLeavesItAlone() throws Exception {
        // Fetching the manager first gives the app its service. The service is then made
        // unavailable while the activity is set up and paused, so the pause happens before the
        // scanner is up. Once the service returns, the paused activity must not start listening,
        // so the history stays empty.
        String service = IPrivateScanService.class.getName();
        // the app's manager has the service; the SDK reports enabled once the service is up again
        PrivateScanControlUtil.getPrivateScanManager(null);
        ShadowServiceManager.setServiceAvailability(service, false);
        ActivityController<ScanTestToolActivity> controller = Robolectric.buildActivity(ScanTestToolActivity.class).setup();
        controller.pause();
        ShadowServiceManager.setServiceAvailability(service, true);
        Launch.idle(300);
        mDevice.putLabel("QR Code\tafter pause");
        Launch.pullTrigger(controller.get(), mDevice);
        RecyclerView history = controller.get().findViewById(R.id.decodeResultHistory);
        assertEquals(0, history.getAdapter().getItemCount());

        // A full resume-to-destroy run with the service missing must finish without throwing. The
        // idle lets any pending work run once the service is back.
        ShadowServiceManager.setServiceAvailability(service, false);
        controller.resume().pause().stop().destroy();
        ShadowServiceManager.setServiceAvailability(service, true);
        Launch.idle(300);
    }

    @Test
    public void resultTabListsDecodesNewestFirstUpToFiftyAndRefreshClears() throws Exception {
        ScanTestToolActivity activity = Launch.startActivity().get();
        // With a 200 ms timeout, the first pull decodes A-100. The second gets a label that does
        // not decode and times out, which still adds an entry to the history.
        mDevice.setPropertyNumber("scan_params_trigger_scanning_timeout", 200);
        mDevice.putLabel("QR Code\tA-100");
        mDevice.putLabel("does not decode");
        Launch.pullTrigger(activity, mDevice);
        Launch.pullTrigger(activity, mDevice);

        RecyclerView history = activity.findViewById(R.id.decodeResultHistory);
        assertEquals(2, history.getAdapter().getItemCount());
        // Child 0 is the newest entry, the timeout. It has empty data, a length of "0" and a
        // disabled icon.
        View timeout = history.getChildAt(0);
        View success = history.getChildAt(1);
        assertEquals("", Launch.text(timeout, R.id.item_decodedata));
        assertEquals("0", Launch.text(timeout, R.id.item_datalength));
        assertFalse(timeout.findViewById(R.id.item_result_icon).isEnabled());
        // The success row shows the time as HH:MM:SS. Its length "5" is the character count of
        // "A-100".
        assertTrue(Launch.text(success, R.id.item_timestamp).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("A-100", Launch.text(success, R.id.item_decodedata));
        assertEquals("QR Code", Launch.text(success, R.id.item_codetype));
        assertEquals("5", Launch.text(success, R.id.item_datalength));
        assertTrue(success.findViewById(R.id.item_result_icon).isEnabled());
        assertEquals(View.VISIBLE, success.findViewById(R.id.item_result_icon).getVisibility());

        // one continuous read of 51 labels: the oldest falls off
        mDevice.setPropertyNumber("device_decode_time", 10);
        // A 10 ms decode time with a 60 s timeout lets all 51 labels decode during the 800 ms
        // hold. Releasing the trigger cancels the read. Together with the two earlier entries that
        // makes 53, which the list caps at 50.
        mDevice.setPropertyNumber("scan_params_trigger_scanning_timeout", 60000);
        activity.setContinuousMode(true);
        for (int i = 1; i <= 51; i++) {
            mDevice.putLabel("Code 128\t" + i);
        }
        mDevice.trigger(1);
        Launch.idle(800);
        mDevice.trigger(0);
        Launch.idle(50);
        assertEquals(50, history.getAdapter().getItemCount());
        // newest first: the cancelled read, then the last label
        assertEquals("", Launch.text(history.getChildAt(0), R.id.item_decodedata));
        assertEquals("51", Launch.text(history.getChildAt(1), R.id.item_decodedata));

        View refresh = activity.findViewById(R.id.refreshButton);
        // The refresh button clears only on ACTION_UP. A down event alone leaves all 50 entries.
        touch(refresh, MotionEvent.ACTION_DOWN, 1);
        assertEquals(50, history.getAdapter().getItemCount());
        touch(refresh, MotionEvent.ACTION_UP, 1);
        assertEquals(0, history.getAdapter().getItemCount());
    }

    @Test
    public void triggerKeyDisablesTheTabsWhileHeld() throws Exception {
        ScanTestToolActivity activity = Launch.startActivity().get();
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getMenu();
        // A trigger key down disables all three bottom tabs, and the key up enables them again.
        key(activity, KeyEvent.ACTION_DOWN);
        for (int i = 0; i < 3; i++) assertFalse(tabs.getItem(i).isEnabled());
        key(activity, KeyEvent.ACTION_UP);
        for (int i = 0; i < 3; i++) assertTrue(tabs.getItem(i).isEnabled());
    }

    @Test
    public void minimizeShowsOnlyTheLiveViewInPictureInPicture() throws Exception {
        ScanTestToolActivity activity = Launch.startActivity().get();
        BottomNavigationView tabs = activity.findViewById(R.id.bottomNavigationView);
        // The minimize item is hidden on the result tab and shown only on the live view tab.
        Menu menu = optionsMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_item_minimize).isVisible());
        selectTab(activity, R.id.menu_item_liveview);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_item_minimize).isVisible());

        // Choosing minimize enters picture-in-picture and switches the pager back to the result
        // tab.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_minimize));
        Launch.idle(50);
        assertEquals(R.id.menu_item_result_data, tabs.getSelectedItemId());
        assertTrue(activity.isInPictureInPictureMode());
        // the system tells the activity once its window is small
        activity.onPictureInPictureModeChanged(true);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.view_pager).getVisibility());
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pipLiveview).getVisibility());
        assertEquals(1, mDevice.getLiveview());

        // Leaving picture-in-picture brings back the action bar, pager and tabs, hides the small
        // live view and stops the stream. The stream state is checked after the 500 ms idle.
        activity.onPictureInPictureModeChanged(false);
        Launch.idle(500);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_pager).getVisibility());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pipLiveview).getVisibility());
        assertEquals(0, mDevice.getLiveview());
    }

    @Test
    public void settingsStartsTheScannerSettingsApp() throws Exception {
        ScanTestToolActivity activity = Launch.startActivity().get();
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.menu_item_settings));
        // The settings item starts an explicit intent to SettingsCompatActivity in the scanner
        // settings package.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fendelin.autoid.scannersetting", intent.getComponent().getPackageName());
        assertEquals("com.fendelin.autoid.scannersetting.SettingsCompatActivity", intent.getComponent().getClassName());
    }

    @Test
    public void resultMessagesFollowTheResources() {
        // updateMessage loads the strings from the resources. A null result maps to "", and
        // TIMEOUT and CANCELED map to their resource strings.
        ScanTestToolConst.ResultMessage.updateMessage(RuntimeEnvironment.getApplication().getResources());
        assertEquals("", ScanTestToolConst.ResultMessage.getMessage(null));
        assertEquals("Timeout", ScanTestToolConst.ResultMessage.getMessage(DecodeResult.Result.TIMEOUT));
        assertEquals("Canceled", ScanTestToolConst.ResultMessage.getMessage(DecodeResult.Result.CANCELED));
    }
}
