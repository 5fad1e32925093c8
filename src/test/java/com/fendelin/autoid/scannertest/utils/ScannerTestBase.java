package com.fendelin.autoid.scannertest.utils;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.fendelin.autoid.scannertest.R;
import com.fendelin.autoid.scannertest.ScanTestToolActivity;
import com.fendelin.autoid.scannertest.ScanTestToolConst;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import stubs.device.DeviceScanService;
import stubs.launch.Launch;

/**
 * Each test gets a new scan service stand-in, registered as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public abstract class ScannerTestBase {

    protected DeviceScanService mDevice;

    @Before
    public void registerDevice() {
        // the app keeps one manager a process, bound to the service it found first
        PrivateScanControlUtil.sPrivateScanManager = null;
        mDevice = Launch.registerDevice();
    }

    /** The scan engine's working value of a number property. */
    protected int working(String key) {
        int[] value = { 0 };
        mDevice.getPropertyNumber(key, value);
        return value[0];
    }

    /** The options menu as the action bar holds it. */
    protected static Menu optionsMenu(ScanTestToolActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Selects a tab and lets the pager settle on it. */
    protected static void selectTab(ScanTestToolActivity activity, int id) throws InterruptedException {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(id);
        Launch.idle(500);
    }

    protected static void key(ScanTestToolActivity activity, int action) {
        activity.dispatchKeyEvent(new KeyEvent(action, ScanTestToolConst.Key.KeyCodeTrigger));
    }

    protected static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }
}
