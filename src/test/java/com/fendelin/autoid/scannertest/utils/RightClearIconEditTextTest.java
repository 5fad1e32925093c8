/*
 * Checks under Robolectric that a tap on a RightClearIconEditText's left side shows the soft
 * keyboard and keeps the text, while a tap in its right padding empties it.
 */
package com.fendelin.autoid.scannertest.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RightClearIconEditTextTest {

    /**
     * ACTION_DOWN then ACTION_UP at one x, with y fixed at 10 by ScannerTestBase.touch.
     */
    private static void tap(RightClearIconEditText field, float x) {
        ScannerTestBase.touch(field, MotionEvent.ACTION_DOWN, x);
        ScannerTestBase.touch(field, MotionEvent.ACTION_UP, x);
    }

    @Test
    public void aTapOnTheTextOpensTheKeyboardAndOnlyATapOnTheIconClears() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RightClearIconEditText field = new RightClearIconEditText(activity);
        // With the 400-px width set below, this padding spans x 340 to 400: the tap at 390 falls
        // in it, the tap at 10 does not.
        field.setPadding(0, 0, 60, 0);
        activity.setContentView(field, new ViewGroup.LayoutParams(400, 100));
        shadowOf(Looper.getMainLooper()).idle();
        field.setText("12345");

        tap(field, 10);
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        assertEquals("12345", field.getText().toString());
        tap(field, 390);
        assertEquals("", field.getText().toString());
    }
}
