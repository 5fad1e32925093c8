/*
 * Checks the live view tab. Opening it starts streaming, and a floating button switches between
 * the split view and a single main view. Tapping a camera streams that camera alone, the trigger
 * key disables the button while held, the newest result shows in a panel, and leaving the tab
 * stops the stream. A second test maps zoom, drag and pinch gestures on ScaleLiveView to the area
 * sent to the device. That area is given as x, y, width and height and always stays inside the
 * 1280x800 camera frame.
 */
package com.fendelin.autoid.scannertest.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.fendelin.autoid.scannertest.R;
import com.fendelin.autoid.scannertest.ScanTestToolActivity;
import com.fendelin.autoid.scannertest.component.live_view.ScaleLiveView;
import com.fendelin.autoid.scannertest.utils.ScannerTestBase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.launch.Launch;

public class ScanTestLiveViewFrameFragmentTest extends ScannerTestBase {

    /**
     * LIVEVIEW_EACH_CAMERA is added to a zero-based camera index, so tapping cam3 gives
     * LIVEVIEW_EACH_CAMERA + 2.
     */
    private static final int LIVEVIEW_ON = 1;
    private static final int LIVEVIEW_EACH_CAMERA = 0x0001_0000;

    private ScanTestToolActivity openLiveView() throws Exception {
        ScanTestToolActivity activity = Launch.startActivity().get();
        selectTab(activity, R.id.menu_item_liveview);
        return activity;
    }

    /** Fingers on one line across the view, at the given x. */
    private static void pinch(View view, int action, int... xs) {
        // Builds one multi-pointer event with pointer ids 0 to n-1, all at y = 100, and dispatches
        // it. For ACTION_POINTER_DOWN the caller must put the new pointer's index into the action
        // bits.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void liveViewTabStreamsSwitchesViewsAndShowsTheLatestResult() throws Exception {
        ScanTestToolActivity activity = openLiveView();
        assertEquals(LIVEVIEW_ON, mDevice.getLiveview());
        // The tab starts in split view, with the main view gone and cam1 visible. Each button tap
        // toggles the view and changes the button icon.
        View main = activity.findViewById(R.id.live_view_main);
        View cam1 = activity.findViewById(R.id.live_view_cam1);
        FloatingActionButton button = activity.findViewById(R.id.viewStyleChangeBtn);
        Drawable splitIcon = button.getDrawable();
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.VISIBLE, cam1.getVisibility());

        touch(button, MotionEvent.ACTION_UP, 1);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, cam1.getVisibility());
        Drawable mainIcon = button.getDrawable();
        assertNotSame(splitIcon, mainIcon);
        touch(button, MotionEvent.ACTION_UP, 1);
        assertEquals(View.GONE, main.getVisibility());
        assertSame(splitIcon, button.getDrawable());

        // Tapping a camera's view streams that camera alone in the main view. The button then
        // shows a third icon, different from both the split and the main icons.
        activity.findViewById(R.id.live_view_cam3).performClick();
        Launch.idle(100);
        assertEquals(LIVEVIEW_EACH_CAMERA + 2, mDevice.getLiveview());
        assertEquals(View.VISIBLE, main.getVisibility());
        assertNotSame(mainIcon, button.getDrawable());
        assertNotSame(splitIcon, button.getDrawable());

        key(activity, KeyEvent.ACTION_DOWN);
        assertFalse(button.isEnabled());
        key(activity, KeyEvent.ACTION_UP);
        assertTrue(button.isEnabled());

        // A trigger pull fills the result panel with the decoded data and its symbology.
        mDevice.putLabel("EAN-13\t4901234567894");
        Launch.pullTrigger(activity, mDevice);
        View panel = activity.findViewById(R.id.item_read_result);
        assertEquals("4901234567894", ((TextView) panel.findViewById(R.id.item_decodedata)).getText().toString());
        assertEquals("EAN-13", ((TextView) panel.findViewById(R.id.item_codetype)).getText().toString());

        // Switching to the result tab sets the device live view back to 0.
        selectTab(activity, R.id.menu_item_result_data);
        assertEquals(0, mDevice.getLiveview());
    }

    @Test
    public void zoomAndDragKeepTheAreaInsideTheCameraFrame() throws Exception {
        ScanTestToolActivity activity = openLiveView();
        // Switches to the main view first so that live_view_main is shown and laid out before it
        // is used.
        touch(activity.findViewById(R.id.viewStyleChangeBtn), MotionEvent.ACTION_UP, 1);
        Launch.idle(50);
        ScaleLiveView main = activity.findViewById(R.id.live_view_main);
        // the window system's holder, with the frame it gives the surface
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, main.getWidth(), main.getHeight());
            }
        };
        // Each registered callback is told that the surface exists. This gives the view its frame
        // size, which the gestures below depend on.
        for (SurfaceHolder.Callback callback : shadowOf(main).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // Each step scales the width and height about the centre. From the full frame, zoomIn
        // gives 960x600 at (160, 100); zoomOut from there gives 1200x750 at (40, 25); zoomIn again
        // gives 900x562.
        main.zoomIn();
        assertArrayEquals(new int[] { 160, 100, 960, 600 }, mDevice.getLiveviewArea());
        main.zoomOut();
        assertArrayEquals(new int[] { 40, 25, 1200, 750 }, mDevice.getLiveviewArea());
        main.zoomIn();
        // a long drag to the left moves the area right, up to the frame's edge
        touch(main, MotionEvent.ACTION_DOWN, main.getWidth() - 1);
        touch(main, MotionEvent.ACTION_MOVE, 0);
        touch(main, MotionEvent.ACTION_UP, 0);
        // After the drag, the area's right edge sits at 1280 and its width stays 900.
        int[] area = mDevice.getLiveviewArea();
        assertEquals(1280, area[0] + area[2]);
        assertEquals(900, area[2]);
        // a pinch out from an area taller than the camera's aspect, as zoomOut leaves it at the border
        main.zoomOut();
        // The two moves shrink the gap between the fingers from 90% to 80% to 66% of the view
        // width. The area ends up clamped to the whole 1280x800 frame.
        int width = main.getWidth();
        pinch(main, MotionEvent.ACTION_DOWN, width / 20);
        pinch(main, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), width / 20, width * 19 / 20);
        pinch(main, MotionEvent.ACTION_MOVE, width / 10, width * 9 / 10);
        pinch(main, MotionEvent.ACTION_MOVE, width * 17 / 100, width * 83 / 100);
        assertArrayEquals(new int[] { 0, 0, 1280, 800 }, mDevice.getLiveviewArea());

        // resetScale returns the area to the full frame. After zoomIn followed by
        // enableScale(false), the area still reads as the full frame, and later zoomIn calls leave
        // it there.
        main.resetScale();
        assertArrayEquals(new int[] { 0, 0, 1280, 800 }, mDevice.getLiveviewArea());
        main.zoomIn();
        main.enableScale(false);
        assertArrayEquals(new int[] { 0, 0, 1280, 800 }, mDevice.getLiveviewArea());
        main.zoomIn();
        assertArrayEquals(new int[] { 0, 0, 1280, 800 }, mDevice.getLiveviewArea());
    }
}
