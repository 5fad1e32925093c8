/*
 * Hosts a three-tab scanner test screen (result data, live view, continuous mode) in a ViewPager2
 * that is driven only by a bottom navigation bar, and routes each decode result to the fragment of
 * the current page. On resume it broadcasts test mode on and enables key stroke test mode. A
 * background thread then waits for the SDK to report enabled before applying the trigger and
 * decode settings and registering the listener; onPause reverts all of this. Trigger key presses
 * reset continuous-mode statistics once per press and lock navigation while held.
 * Picture-in-picture shows only a live view and streams it while active.
 */
package com.fendelin.autoid.scannertest;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fendelin.autoid.internal.scanservice.PrivateScanManager;
import com.fendelin.autoid.scannertest.component.IScanTestResultUpdater;
import com.fendelin.autoid.scannertest.component.ScanTestContinuousModeFragment;
import com.fendelin.autoid.scannertest.component.ScanTestLiveViewFrameFragment;
import com.fendelin.autoid.scannertest.component.ScanTestResultDataFragment;
import com.fendelin.autoid.scannertest.component.live_view.ScaleLiveView;
import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;
import com.fendelin.autoid.scannertest.component.property.LiveViewProperty;
import com.fendelin.autoid.scannertest.decode_data.ContinuousModeControlUtil;
import com.fendelin.autoid.scannertest.decode_data.DecodeablitiyControlUtil;
import com.fendelin.autoid.scannertest.decode_data.IDecodeResultListener;
import com.fendelin.autoid.scannertest.decode_data.KeyStrokeControlUtil;
import com.fendelin.autoid.scannertest.decode_data.SdkControlUtil;
import com.fendelin.autoid.scannertest.utils.LicenseViewActivity;
import com.fendelin.autoid.scannertest.utils.PrivateScanControlUtil;
import com.fendelin.autoid.scannertest.utils.SettingsTuneDialog;
import com.fendelin.autoid.scannertest.utils.VersionInformationDialog;

public class ScanTestToolActivity extends AppCompatActivity
        implements ScanTestLiveViewFrameFragment.OnFragmentInteractionListener, ScanTestContinuousModeFragment.OnSdkControlListener, IDecodeResultListener {

    private final static String TAG = "ScanTestToolActivity";

    /**
     * Broadcast with a boolean extra under the key below: true on resume and false on pause.
     */
    private static final String INTENT_ACTION_SCAN_TEST_MODE_SETTING = "com.fendelin.autoid.enterprisekeyboard.ScanTestModeSettingChanged";
    private static final String INTENT_EXTRA_KEY_TEST_MODE = "isTestMode";

    private ViewPager2 mViewPager;
    private BottomNavigationView mBottomNavigationView;

    private SdkControlUtil mSdkUtil;
    private ContinuousModeControlUtil mModeControlUtil;
    private DecodeablitiyControlUtil mDecodeControlUtil;
    private KeyStrokeControlUtil mKeyStrokeControlUtil;
    private LiveViewProperty mLiveViewProperty;

    /**
     * True when the next trigger press should reset statistics. Release sets it and press clears
     * it, so repeated key-down events while the key is held reset only once.
     */
    private boolean mIsReservedResetHistory;
    /**
     * The user's choices for strong decode and continuous mode. onPause forces the SDK off but
     * leaves these fields, so the next resume restores them.
     */
    private boolean mDecodeabilityEnable;
    private boolean mContinuousTestEnable;
    private IDecodeResultListener mIDecodeResultListener;
    private PrivateScanManager mPrivateScanManager;
    private DummyScanEngine mDummyScanEngine;
    // Changed by each resume and pause, so the settings that a resume waits to apply are dropped
    // once that resume has ended.
    private int mResumeToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_test_tool);

        mSdkUtil = new SdkControlUtil(this);
        mModeControlUtil = new ContinuousModeControlUtil();
        mDecodeControlUtil = new DecodeablitiyControlUtil();
        mKeyStrokeControlUtil = new KeyStrokeControlUtil();
        mLiveViewProperty = new LiveViewProperty();
        mDummyScanEngine = new DummyScanEngine(mSdkUtil);
        ScanTestToolConst.ResultMessage.updateMessage(getResources());
        // Starts true so the very first trigger press resets statistics.
        mIsReservedResetHistory = true;
        mContinuousTestEnable = false;
        mDecodeabilityEnable = false;
        mPrivateScanManager = PrivateScanControlUtil.getPrivateScanManager(getApplicationContext());
        // Runs last because the pager's fragments read mLiveViewProperty and its callbacks use
        // mModeControlUtil.
        initializeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIDecodeResultListener = this;
        // Captured copy of the token. If pause increments the field first, the delayed task sees a
        // mismatch and skips.
        final int resumeToken = ++mResumeToken;
        setScanTestModeForKeyboard(true);

        // Main-looper handler, so the delayed settings are applied on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // Applied at once, without waiting for the SDK to report enabled.
        mKeyStrokeControlUtil.changeKeyStrokeTestMode(mSdkUtil,true);
        // Polls isEnabled() every 100 ms for at most 10000 tries (10000 x 100 ms = 1000 s). The
        // settings are applied and the listener added even if the SDK never reports enabled,
        // unless the activity has paused in the meantime.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i=0; i < 10000; i++){
                    if ( mSdkUtil.isEnabled() ) break;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and polling continues.
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: resume sets the token to 1 and pause makes it 2, so this task
                        // compares 1 with 2 and returns. The next resume sets 3, and its own task
                        // applies.
                        if (resumeToken != mResumeToken) return;
                        // The speed-test tab forces continuous mode whatever the user flag holds.
                        mModeControlUtil.changeTriggerModeToContinuous(mSdkUtil,isAlwaysContinuousMode() || mContinuousTestEnable);
                        mDecodeControlUtil.changeStrongDecodeParam(mSdkUtil,mDecodeabilityEnable);
                        mSdkUtil.addListener(mIDecodeResultListener);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Invalidates any pending resume task before reverting, so a late task cannot re-enable
        // the settings after pause.
        mResumeToken++;
        setScanTestModeForKeyboard(false);
        mModeControlUtil.changeTriggerModeToContinuous(mSdkUtil,false);
        mDecodeControlUtil.changeStrongDecodeParam(mSdkUtil,false);
        mKeyStrokeControlUtil.changeKeyStrokeTestMode(mSdkUtil,false);
        mSdkUtil.removeListener(this);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        ActionBar actionBar = getSupportActionBar();
        // With no action bar the method returns at once, so neither the views nor the live view
        // stream change.
        if (actionBar == null) return;

        if (isInPictureInPictureMode) {
            actionBar.hide();
            findViewById(R.id.view_pager).setVisibility(View.GONE);
            findViewById(R.id.bottomNavigationView).setVisibility(View.GONE);
            ScaleLiveView liveView = findViewById(R.id.pipLiveview);
            liveView.setVisibility(View.VISIBLE);
            liveView.setCameraNumber(-1);
            // Live view streams only while in picture-in-picture and is stopped again on leaving
            // it.
            mSdkUtil.getMsdCtrlManager().startLiveview();
        } else {
            actionBar.show();
            findViewById(R.id.view_pager).setVisibility(View.VISIBLE);
            findViewById(R.id.bottomNavigationView).setVisibility(View.VISIBLE);
            findViewById(R.id.pipLiveview).setVisibility(View.GONE);
            mSdkUtil.getMsdCtrlManager().stopLiveview();
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Looks for the minimize item and stops at the first match. It is visible only when the
        // live view tab is current and uses its default layout.
        for (int index = 0; index < menu.size(); index++) {
            MenuItem item = menu.getItem(index);
            if (item.getItemId() == R.id.menu_item_minimize) {
                if (getLiveViewFragment() != null && getLiveViewFragment().isDefaultLayout()) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_item_app_info:
                VersionInformationDialog.showVersionInformationDialog(getSupportFragmentManager(), BuildConfig.VERSION_NAME);
                return true;
            case R.id.menu_item_license_info:
                startActivity(new Intent(this, LicenseViewActivity.class));
                return true;

            case R.id.menu_item_minimize:
                // Selecting this item runs the navigation listener, which moves the pager to the
                // result tab behind the picture-in-picture window.
                mBottomNavigationView.setSelectedItemId(R.id.menu_item_result_data);
                PictureInPictureParams params = new PictureInPictureParams.Builder().build();
                enterPictureInPictureMode(params);
                return true;

            case R.id.menu_item_settings:
                // An explicit launcher intent to another app's activity; startActivity throws
                // ActivityNotFoundException if that activity is absent.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClassName(
                        "com.fendelin.autoid.scannersetting",
                        "com.fendelin.autoid.scannersetting.SettingsCompatActivity");
                startActivity(intent);

                return true;

            case R.id.menu_item_tune:
                SettingsTuneDialog.showDialog(getSupportFragmentManager());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        // Turns continuous trigger mode and strong decode off again in case the activity is
        // destroyed without a matching pause having run.
        mModeControlUtil.changeTriggerModeToContinuous(mSdkUtil,false);
        mDecodeControlUtil.changeStrongDecodeParam(mSdkUtil,false);

        mViewPager.unregisterOnPageChangeCallback(mPageViewListener);

        if ( mBottomNavigationView != null ) mBottomNavigationView.setOnNavigationItemSelectedListener(null);
        mBottomNavigationView = null;
        mModeControlUtil = null;
        mDecodeControlUtil = null;
        // Quits the engine's thread only if the engine is not running.
        mDummyScanEngine.destroy();

        mSdkUtil.removeListener(this);
        // Runs after the listener is removed, so no result reaches this activity during release.
        mSdkUtil.releaseUtil();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == ScanTestToolConst.Key.KeyCodeTrigger) {

            // On the live view tab, the fragment's button is disabled while the trigger is held
            // and re-enabled on release.
            if (mViewPager.getCurrentItem() == ViewPagerAdapter.TabLiveView) {
                ScanTestLiveViewFrameFragment serviceFragment = getLiveViewFragment();
                if (action == KeyEvent.ACTION_UP) {
                    serviceFragment.enableButton(true);
                } else if (action == KeyEvent.ACTION_DOWN) {
                    serviceFragment.enableButton(false);
                }
            }

            // Example: the first key-down resets statistics and clears the reservation, and later
            // key-downs do nothing. Key-up re-reserves the reset and re-enables navigation group
            // 0.
            if (action == KeyEvent.ACTION_UP) {
                reserveResetHistory();
                mBottomNavigationView.getMenu().setGroupEnabled(0, true);
            } else if (action == KeyEvent.ACTION_DOWN) {
                requestResetHistory();
                mBottomNavigationView.getMenu().setGroupEnabled(0, false);
            }
        }
        // The event is always passed on, so trigger handling here never consumes it.
        return super.dispatchKeyEvent(event);
    }

    private void reserveResetHistory() {
        mIsReservedResetHistory = true;
    }

    private void requestResetHistory() {
        if (!mIsReservedResetHistory) return;

        mIsReservedResetHistory = false;
        ScanTestContinuousModeFragment fragment = getContinuousModeFragment();
        // The reservation is used up even when the continuous tab is not current and nothing is
        // reset.
        if (fragment == null) return;
        fragment.resetStatistics();
    }

    @Override
    public void onUpdateDecodeResult(final DecodeResultProperty resultProperty) {

        // Each getter yields a fragment only while it is the current page, so tabs that are not
        // current miss the result.
        updateFragmentDecodeResult(getResultDataFragment(), resultProperty);

        if (updateFragmentDecodeResult(getLiveViewFragment(), resultProperty)) {
            // Caches the result so a recreated live view fragment gets it through newInstance.
            mLiveViewProperty.decodeResultProperty.copyFrom(resultProperty);
        }

        updateFragmentDecodeResult(getContinuousModeFragment(), resultProperty);
    }

    /**
     * Returns true only when the result was delivered, meaning a fragment was present.
     */
    private boolean updateFragmentDecodeResult(IScanTestResultUpdater updater, DecodeResultProperty resultProperty) {
        if (updater == null) return false;
        updater.updateDecodeResult(resultProperty);
        return true;
    }

    @Override
    public SdkControlUtil onRequestSdkUtil() {
        return mSdkUtil;
    }

    private void initializeViews() {

        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new ViewPagerAdapter(this));
        mViewPager.registerOnPageChangeCallback(mPageViewListener);
        // Swiping is off, so pages change only through the bottom navigation.
        mViewPager.setUserInputEnabled(false);


        mBottomNavigationView = findViewById(R.id.bottomNavigationView);
        mBottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            // Reselecting the current item does nothing but still keeps it selected.
            if (item.getItemId() == mBottomNavigationView.getSelectedItemId()) {
                return true;
            }
            switch (item.getItemId()){
                case R.id.menu_item_result_data:
                    // The current-item check ends the loop when onPageSelected calls
                    // setSelectedItemId, which runs this listener again.
                    if (mViewPager.getCurrentItem() != ViewPagerAdapter.TabResult) {
                        mViewPager.setCurrentItem(ViewPagerAdapter.TabResult, true);
                    }
                    break;
                case R.id.menu_item_liveview:
                    if (mViewPager.getCurrentItem() != ViewPagerAdapter.TabLiveView) {
                        mViewPager.setCurrentItem(ViewPagerAdapter.TabLiveView, true);
                    }
                    break;
                case R.id.menu_item_speedtest:
                    if (mViewPager.getCurrentItem() != ViewPagerAdapter.TabContinuousModeView) {
                        mViewPager.setCurrentItem(ViewPagerAdapter.TabContinuousModeView, true);
                    }
                    break;
            }
            return true;
        });

    }

    class ViewPagerAdapter extends FragmentStateAdapter {
        /**
         * Positions must match the order of the bottom navigation menu items, because
         * onPageSelected maps a position to a menu item by index.
         */
        private static final int TabResult = 0;
        private static final int TabLiveView = 1;
        private static final int TabContinuousModeView = 2;
        private static final int TabCount = 3;

        ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case TabResult:
                    return new ScanTestResultDataFragment();
                case TabLiveView:
                    return ScanTestLiveViewFrameFragment.newInstance(mLiveViewProperty);
                case TabContinuousModeView:
                    return new ScanTestContinuousModeFragment();
            }
            // Unreachable for valid positions, since getItemCount limits them to 0 to 2.
            return null;
        }

        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TabResult:
                    return getString(R.string.tab_title_result_data);
                case TabLiveView:
                    return getString(R.string.tab_title_live_view);
                case TabContinuousModeView:
                    return getString(R.string.tab_title_continuous_mode);
            }
            return "";
        }

        @Override
        public int getItemCount() {
            return TabCount;
        }
    }

    private final ViewPager2.OnPageChangeCallback mPageViewListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.d("ScanTestTool", "onPageSelected" + position);
            // Position is used as the menu index, e.g. page 2 maps to the third menu item.
            int itemId = mBottomNavigationView.getMenu().getItem(position).getItemId();
            if(itemId == R.id.menu_item_liveview || itemId == R.id.menu_item_result_data){
                // The result and live view tabs follow the user's flag, while the speed-test tab
                // always forces continuous mode.
                mModeControlUtil.changeTriggerModeToContinuous(mSdkUtil,mContinuousTestEnable);
            }
            else if(itemId == R.id.menu_item_speedtest){
                mModeControlUtil.changeTriggerModeToContinuous(mSdkUtil,true);
            }
            mBottomNavigationView.setSelectedItemId(itemId);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * Stores the choice so it survives pause and resume, and applies it now.
     */
    public void setContinuousMode(boolean isEnable) {
        mContinuousTestEnable = isEnable;
        mModeControlUtil.changeTriggerModeToContinuous(mSdkUtil,isEnable);
    }

    /**
     * Applies continuous mode without changing the stored flag, so the next resume or a switch to
     * the result or live view tab restores the user's choice.
     */
    public void enableContinuousModeWithoutCache(){
        mModeControlUtil.changeTriggerModeToContinuous(mSdkUtil,true);
    }

    /**
     * Reads the bottom navigation, so the result depends on which item is selected rather than on
     * the pager position.
     */
    public boolean isAlwaysContinuousMode(){
        return mBottomNavigationView.getSelectedItemId() == R.id.menu_item_speedtest;
    }

    public boolean getContinuousMode() {
        return mContinuousTestEnable;
    }

    public void setDecodeability(boolean isEnable) {
        mDecodeabilityEnable = isEnable;
        mDecodeControlUtil.changeStrongDecodeParam(mSdkUtil,isEnable);
    }

    public boolean getDecodeability(){
        return mDecodeabilityEnable;
    }

    @Override
    public void onNotifyLiveViewPropertyChanged(LiveViewProperty property) {
        // Copied into the activity's property so that fragments created later by the adapter get
        // the latest values.
        mLiveViewProperty.copyFrom(property);
    }

    private Fragment getCurrentPagerFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // FragmentStateAdapter tags each fragment "f" plus its item id, and the default item id is
        // the position, e.g. the live view page is "f1".
        String tag = "f" + mViewPager.getCurrentItem();
        return fragmentManager.findFragmentByTag(tag);
    }

    private ScanTestResultDataFragment getResultDataFragment() {
        Fragment currentFragment = getCurrentPagerFragment();
        if (currentFragment == null) return null;
        if (!(currentFragment instanceof ScanTestResultDataFragment)) return null;
        return (ScanTestResultDataFragment) currentFragment;
    }

    private ScanTestLiveViewFrameFragment getLiveViewFragment() {
        Fragment currentFragment = getCurrentPagerFragment();
        if (currentFragment == null) return null;
        if (!(currentFragment instanceof ScanTestLiveViewFrameFragment)) return null;
        return (ScanTestLiveViewFrameFragment) currentFragment;
    }

    private ScanTestContinuousModeFragment getContinuousModeFragment() {
        Fragment currentFragment = getCurrentPagerFragment();
        if (currentFragment == null) return null;
        if (!(currentFragment instanceof ScanTestContinuousModeFragment)) return null;
        return (ScanTestContinuousModeFragment) currentFragment;
    }

    /**
     * A broadcast with no target package, so any registered receiver for the action gets the flag.
     */
    private void setScanTestModeForKeyboard(boolean isEnable) {
        Intent intent = new Intent(INTENT_ACTION_SCAN_TEST_MODE_SETTING);
        intent.putExtra(INTENT_EXTRA_KEY_TEST_MODE, isEnable);
        sendBroadcast(intent);
    }
}
