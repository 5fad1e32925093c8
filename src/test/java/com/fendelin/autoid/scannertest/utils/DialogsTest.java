/*
 * Checks the dialogs opened from the activity's menu and two helper views. The tune dialog writes
 * scanner settings as soon as its switches change. The app info dialog shows debug checks after
 * five taps. The license activity lists the notices, and the edit text clears itself only when
 * released over its end padding.
 */
package com.fendelin.autoid.scannertest.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fendelin.autoid.scannertest.R;
import com.fendelin.autoid.scannertest.ScanTestToolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.launch.Launch;

public class DialogsTest extends ScannerTestBase {

    /**
     * Selects the menu item, then waits 50 ms so the fragment transaction runs, and returns the
     * dialog of the fragment tagged "dialog". It throws a NullPointerException if no such fragment
     * exists.
     */
    private static Dialog openFromMenu(ScanTestToolActivity activity, int item) throws InterruptedException {
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(item));
        Launch.idle(50);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tuneSwitchesApplyAndKeepTheTestSettings() throws Exception {
        ScanTestToolActivity activity = Launch.startActivity().get();
        Dialog dialog = openFromMenu(activity, R.id.menu_item_tune);
        Switch continuous = dialog.findViewById(R.id.continuousTestSw);
        Switch fullDecode = dialog.findViewById(R.id.fullDecodeTestSw);

        // Each switch writes its scanner properties at once and updates its summary text. Full
        // decode sets colour inversion and scanning level together.
        continuous.setChecked(true);
        assertEquals(1, working("scan_params_trigger_trigger_mode"));
        assertEquals(activity.getString(R.string.tune_continuously_enable_summary), text(dialog, R.id.continuousSummary));
        fullDecode.setChecked(true);
        assertEquals(1, working("scan_params_decoder_color_inversion"));
        assertEquals(1, working("scan_params_decoder_scanning_level"));
        assertEquals(activity.getString(R.string.tune_decodeability_enable_summary), text(dialog, R.id.fullDecodeSummary));
        fullDecode.setChecked(false);
        assertEquals(0, working("scan_params_decoder_color_inversion"));
        assertEquals(0, working("scan_params_decoder_scanning_level"));
        assertEquals(activity.getString(R.string.tune_decodeability_disable_summary), text(dialog, R.id.fullDecodeSummary));
        dialog.dismiss();

        // Moving between the tabs keeps the trigger mode at 1, as the tune switch set it. Reopened
        // on the speed test tab, the continuous switch is shown checked but disabled.
        selectTab(activity, R.id.menu_item_speedtest);
        selectTab(activity, R.id.menu_item_liveview);
        assertEquals(1, working("scan_params_trigger_trigger_mode"));
        selectTab(activity, R.id.menu_item_speedtest);
        dialog = openFromMenu(activity, R.id.menu_item_tune);
        continuous = dialog.findViewById(R.id.continuousTestSw);
        assertFalse(continuous.isEnabled());
        assertTrue(continuous.isChecked());
    }

    @Test
    public void fifthTapOnAppInfoShowsTheDebugChecks() throws Exception {
        // The debug check looks for exception.png in the debug folder under the device's
        // configured storage.
        File images = new File(mDevice.getConfiguredValue("device_storage"), "debug");
        ScanTestToolActivity activity = Launch.startActivity().get();
        Dialog dialog = openFromMenu(activity, R.id.menu_item_app_info);
        assertEquals("Version 2.3.6.2", text(dialog, R.id.information_text_version));
        View debug = dialog.findViewById(R.id.debugInfoText);
        View content = (View) dialog.findViewById(R.id.information_text_version).getParent();
        // The taps go to the parent of the version text. Four taps leave the debug text hidden,
        // and the fifth shows it.
        for (int i = 0; i < 4; i++) content.performClick();
        assertEquals(View.GONE, debug.getVisibility());
        content.performClick();
        assertEquals(View.VISIBLE, debug.getVisibility());
        assertEquals("Exception Image : None\nGet TriggerTimeout : OK\nGet DataFormatStartPosition : OK", text(dialog, R.id.debugInfoText));
        dialog.dismiss();

        // A one-byte image, a zero trigger timeout and a zero trim start position turn the three
        // lines into Exist, NG and NG.
        images.mkdirs();
        File image = new File(images, "exception.png");
        Files.write(image.toPath(), new byte[] { 1 });
        mDevice.setPropertyNumber("scan_params_trigger_scanning_timeout", 0);
        mDevice.setPropertyNumber("data_format_trim_start_position", 0);
        dialog = openFromMenu(activity, R.id.menu_item_app_info);
        content = (View) dialog.findViewById(R.id.information_text_version).getParent();
        for (int i = 0; i < 5; i++) content.performClick();
        // The image is deleted right after the fifth tap, so the text asserted next was already
        // built while the file existed.
        image.delete();
        assertEquals("Exception Image : Exist\nGet TriggerTimeout : NG\nGet DataFormatStartPosition : NG", text(dialog, R.id.debugInfoText));
    }

    @Test
    public void licenseInfoListsTheShippedNoticesWithWhiteTitles() throws Exception {
        ScanTestToolActivity activity = Launch.startActivity().get();
        // The license item starts LicenseViewActivity. Its list holds 3 notices, and row 1 has a
        // white title and an Apache License 2.0 text.
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.menu_item_license_info));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicenseViewActivity.class.getName(), intent.getComponent().getClassName());

        LicenseViewActivity licenses = Robolectric.buildActivity(LicenseViewActivity.class, intent).setup().get();
        ListView list = licenses.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        TextView title = row.findViewById(R.id.title);
        assertEquals("Material Components for Android", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertTrue(((TextView) row.findViewById(R.id.message)).getText().toString().contains("Apache License, Version 2.0"));
    }

    @Test
    public void clearIconTouchClearsOnlyInTheEndPadding() {
        // The view needs the app theme around the context. Its 60 px end padding on a 400 px width
        // makes x from 340 to 400 the clear area. A release at x = 100 leaves the text alone, and
        // at x = 380 only the up event clears it.
        RightClearIconEditText edit = new RightClearIconEditText(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        edit.setPadding(0, 0, 60, 0);
        edit.layout(0, 0, 400, 50);
        edit.setText("1234");
        touch(edit, MotionEvent.ACTION_UP, 100);
        assertEquals("1234", edit.getText().toString());
        touch(edit, MotionEvent.ACTION_DOWN, 380);
        assertEquals("1234", edit.getText().toString());
        touch(edit, MotionEvent.ACTION_UP, 380);
        assertEquals("", edit.getText().toString());
    }
}
