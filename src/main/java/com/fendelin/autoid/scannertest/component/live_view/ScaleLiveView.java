/*
 * A SurfaceView that shows a live camera image from a PrivateScanCtrl and lets the user zoom and
 * pan it by changing a crop rectangle measured in camera-image pixels. A valid setCameraNumber
 * call registers a surface callback that hands the holder to the controller when the surface is
 * created and releases it when it is destroyed; mIsViewEnable follows that lifecycle. Pinch, drag,
 * zoomIn and zoomOut read the current area, clamp the new one to CAMERA_WIDTH by CAMERA_HEIGHT and
 * write it back through setLiveviewArea, which routes to all cameras (-1) or to one camera (0..3).
 * Touch gestures act only while the surface is live and scaling is enabled.
 */
package com.fendelin.autoid.scannertest.component.live_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fendelin.autoid.internal.scanservice.PrivateScanCtrl;
import com.fendelin.autoid.scannertest.utils.PrivateScanControlUtil;

@SuppressWarnings("SuspiciousNameCombination")
public class ScaleLiveView extends SurfaceView {
    private static final float SCALE_MIN = 1.0F;
    private static final float SCALE_MAX = 10.0F;

    /**
     * Owns the live-view display and crop area; every area read and write in this class goes
     * through it.
     */
    private PrivateScanCtrl mMsdCtrl;
    private ScaleGestureDetector mScaleGestureDetector;

    // -1: all cameras, 0..3: a single camera, anything else: none selected
    private int mCameraNumber = -2;

    /**
     * True between onScaleBegin and onScaleEnd; touchMove returns early while it is set, so a
     * pinch does not also pan.
     */
    private boolean mScaling = false;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or at pinch start; ACTION_MOVE pans only while
     * it is set. The two floats hold the last touch point in view pixels.
     */
    private boolean mMoving = false;
    private float mPreTouchX, mPreTouchY;

    /**
     * Static, so every instance shares the size most recently read in init; these are the bounds
     * for every crop rectangle.
     */
    private static int CAMERA_WIDTH;
    private static int CAMERA_HEIGHT;

    /**
     * True from surfaceCreated or surfaceChanged until surfaceDestroyed.
     */
    private boolean mIsViewEnable = false;
    private boolean mIsScaleEnable = false;

    /**
     * Created on the first valid setCameraNumber call only, so later calls change the camera
     * without adding a second callback.
     */
    private SurfaceHolder.Callback mSurfaceHolderCallback;

    public ScaleLiveView(Context context) {
        super(context);
        init(context);
    }

    public ScaleLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScaleLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The controller comes from the context, and the live-view image size is read from its
        // properties before any gesture can use the bounds.
        this.mMsdCtrl = PrivateScanControlUtil.getPrivateScanManager(getContext());
        CAMERA_WIDTH = this.mMsdCtrl.getPropertyInt("debug_params_liveview_image_width");
        CAMERA_HEIGHT = this.mMsdCtrl.getPropertyInt("debug_params_liveview_image_height");
        this.mScaleGestureDetector
                = new ScaleGestureDetector(context, this.simpleOnScaleGestureListener);
    }

    private final ScaleGestureDetector.SimpleOnScaleGestureListener simpleOnScaleGestureListener
            = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // The crop area captured at gesture start, and the focus point mapped into camera-image
        // pixels.
        private Rect mBiginArea;
        private float maX, maY;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The new size is the area captured at begin divided by the factor, centred on the
            // focus captured at begin. Example: with a 1280x800 image, a full-image start area and
            // a factor of 2, the size is 640x400; a focus of (640,400) gives left 320 and top 200.
            if (ScaleLiveView.this.mIsViewEnable && ScaleLiveView.this.mIsScaleEnable) {
                float scale = detector.getScaleFactor();
                int width = (int) (this.mBiginArea.width() / scale);
                int height = (int) (this.mBiginArea.height() / scale);

                // If either side exceeds the image, both sides snap to full size, so the crop is
                // never larger than the image.
                if (width > CAMERA_WIDTH || height > CAMERA_HEIGHT) {
                    width = CAMERA_WIDTH;
                    height = CAMERA_HEIGHT;
                }
                // Only the width is tested; the floor is 1/16 of the image on both sides, e.g.
                // 80x50 for 1280x800.
                if (width < CAMERA_WIDTH / 16) {
                    width = CAMERA_WIDTH / 16;
                    height = CAMERA_HEIGHT / 16;
                }

                // The rectangle is centred on the focus and then shifted inward. Because width and
                // height never exceed the image, the four clamps keep it fully inside.
                int left = (int) this.maX - width / 2;
                int top = (int) this.maY - height / 2;

                // Set correct parameter
                if (left < 0) {
                    left = 0;
                }
                if (top < 0) {
                    top = 0;
                }
                if ((left + width) > CAMERA_WIDTH) {
                    left = CAMERA_WIDTH - width;
                }
                if ((top + height) > CAMERA_HEIGHT) {
                    top = CAMERA_HEIGHT - height;
                }

                Rect rect = new Rect(left, top, left + width, top + height);
                //サイズ変更処理
                ScaleLiveView.this.setLiveviewArea(rect);
            }
            // The default returns false, so the detector keeps accumulating the factor from
            // gesture start, which matches dividing the start area.
            return super.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The view-pixel focus is scaled by area size over view size and then offset by the
            // area origin. Example: view 640 wide, area left 320 and width 640, focus x 320 gives
            // 320*640/640+320 = 640. Clearing mMoving stops the drag until a new down event.
            if (ScaleLiveView.this.mIsViewEnable && ScaleLiveView.this.mIsScaleEnable) {
                ScaleLiveView.this.mScaling = true;
                ScaleLiveView.this.mMoving = false;
                // 現在のエリアを取得
                Rect rect = ScaleLiveView.this.getLiveviewArea();
                this.maX = (detector.getFocusX() * rect.width()) / ScaleLiveView.this.getWidth()
                        + rect.left;
                this.maY = (detector.getFocusY() * rect.height()) / ScaleLiveView.this.getHeight()
                        + rect.top;
                this.mBiginArea = rect;
            }
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Cleared regardless of the enable flags, so panning cannot stay blocked.
            ScaleLiveView.this.mScaling = false;
            super.onScaleEnd(detector);
        }
    };

    public int getCameraNumber() {
        return this.mCameraNumber;
    }

    public void setCameraNumber(int cameraNumber) {
        // Values other than -1 and 0..3 are ignored and the previous selection is kept. The
        // callbacks read mCameraNumber when they run, so they route to the latest selection.
        if (cameraNumber == -1
                || (cameraNumber >= 0 && cameraNumber <= 3)) {
            this.mCameraNumber = cameraNumber;
            SurfaceHolder holder = getHolder();
            if (this.mSurfaceHolderCallback == null) {
                this.mSurfaceHolderCallback
                        = new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        // Fixes the buffer to the largest size that keeps the camera aspect inside
                        // the frame. Example: a 1080x1000 frame with a 1280x800 camera gives 0.84
                        // < 1.25, so height = 1080*800/1280 = 675, producing 1080x675.
                        Rect rect = holder.getSurfaceFrame();
                        double width = rect.width();
                        double height = rect.height();
                        // 縦か横か大きい方にあわせる
                        if (width / CAMERA_WIDTH > height / CAMERA_HEIGHT) {
                            width = (height * CAMERA_WIDTH) / CAMERA_HEIGHT;
                        } else {
                            height = (width * CAMERA_HEIGHT) / CAMERA_WIDTH;
                        }
                        holder.setFixedSize((int) width, (int) height);
                        ScaleLiveView.this.setLiveviewDisplay(holder);
                        ScaleLiveView.this.mIsViewEnable = true;
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                               int height) {
                        // Passes the new format and size on to the controller for the selected
                        // camera.
                        ScaleLiveView.this.changeLiveviewDisplay(format, width, height);
                        ScaleLiveView.this.mIsViewEnable = true;
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        // Releases the display before gestures are disabled, matching the order
                        // used in surfaceCreated.
                        ScaleLiveView.this.releaseLiveviewDisplay();
                        ScaleLiveView.this.mIsViewEnable = false;
                    }
                };
                holder.addCallback(this.mSurfaceHolderCallback);
            }
        }
    }

    /**
     * Restores the full-image area, but only while scaling is enabled.
     */
    public void resetScale() {
        if (!this.mIsScaleEnable) {
            return;
        }
        this.setLiveviewArea(new Rect(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT));
    }

    public void zoomIn() {
        if (!this.mIsScaleEnable) {
            return;
        }
        // 現在のエリアを取得
        Rect rect = this.getLiveviewArea();
        // Moves each edge inward by 1/8 of the size, leaving the middle 3/4. Example: 1280x800
        // full area becomes 160..1120 by 100..700.
        int width = rect.width() / 8;
        int height = rect.height() / 8;
        rect.left = rect.left + width;
        rect.right = rect.right - width;
        rect.top = rect.top + height;
        rect.bottom = rect.bottom - height;
        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.right > CAMERA_WIDTH) {
            rect.right = CAMERA_WIDTH;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
        if (rect.bottom > CAMERA_HEIGHT) {
            rect.bottom = CAMERA_HEIGHT;
        }
        this.setLiveviewArea(rect);
    }

    public void zoomOut() {
        if (!this.mIsScaleEnable) {
            return;
        }
        // 現在のエリアを取得
        Rect rect = this.getLiveviewArea();
        // Moves each edge outward by 1/8, which is 5/4 of the size, then clamps to the image; at
        // full image the area does not change.
        int width = rect.width() / 8;
        int height = rect.height() / 8;
        rect.left = rect.left - width;
        rect.right = rect.right + width;
        rect.top = rect.top - height;
        rect.bottom = rect.bottom + height;
        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.right > CAMERA_WIDTH) {
            rect.right = CAMERA_WIDTH;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
        if (rect.bottom > CAMERA_HEIGHT) {
            rect.bottom = CAMERA_HEIGHT;
        }
        this.setLiveviewArea(rect);
    }

    public void enableScale(boolean enable) {
        this.mIsScaleEnable = enable;
        // Disabling resets the area to the full image so the view is not left zoomed; enabling
        // leaves the area as it is.
        if (!enable) {
            this.setLiveviewArea(new Rect(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mIsViewEnable && this.mIsScaleEnable) {
            // Both the detector and the pan logic see every event; the detector's result is
            // returned. When the view or scaling is disabled, default handling applies.
            boolean handled
                    = this.mScaleGestureDetector.onTouchEvent(event);
            this.touchMove(event);
            return handled;
        }
        return super.onTouchEvent(event);
    }

    private void touchMove(MotionEvent event) {
        if (this.mScaling) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mMoving = true;
                this.mPreTouchX = event.getX();
                this.mPreTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mMoving) {
                    // Panning needs a selected camera; otherwise getLiveviewArea would return the
                    // empty fallback.
                    if(!(this.mCameraNumber == -1 ||
                            (this.mCameraNumber >= 0 && this.mCameraNumber <= 3))) {
                        break;
                    }
                    float x = event.getX();
                    float y = event.getY();
                    Rect rect = this.getLiveviewArea();
                    // 写像率で移動量を変換する
                    float marginX = (rect.width() * (this.mPreTouchX - x)) / this.getWidth();
                    float marginY = (rect.height() * (this.mPreTouchY - y)) / this.getHeight();
                    this.mPreTouchX = x;
                    this.mPreTouchY = y;
                    // Set correct value
                    if ((rect.left + (int) marginX) < 0) {
                        marginX = -rect.left;
                    }
                    if ((rect.top + (int) marginY) < 0) {
                        marginY = -rect.top;
                    }
                    if ((rect.right + (int) marginX) > CAMERA_WIDTH) {
                        marginX = CAMERA_WIDTH - rect.right;
                    }
                    if ((rect.bottom + (int) marginY) > CAMERA_HEIGHT) {
                        marginY = CAMERA_HEIGHT - rect.bottom;
                    }

                    rect.left += (int) marginX;
                    rect.top += (int) marginY;
                    rect.right += (int) marginX;
                    rect.bottom += (int) marginY;
                    this.setLiveviewArea(rect);
                }
                break;
            case MotionEvent.ACTION_UP:
                this.mMoving = false;
                break;
        }
    }

    private void setLiveviewDisplay(SurfaceHolder holder) {
        // Controller exceptions are printed and swallowed, so the surface callbacks do not throw.
        // Camera numbers outside the valid range do nothing.
        try {
            if (this.mCameraNumber == -1) {
                this.mMsdCtrl.setLiveviewDisplay(holder);
            } else if (this.mCameraNumber >= 0 && this.mCameraNumber <= 3) {
                this.mMsdCtrl.setLiveviewDisplayEachCamera(this.mCameraNumber, holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeLiveviewDisplay(int format, int width, int height) {
        try {
            if (this.mCameraNumber == -1) {
                this.mMsdCtrl.changeLiveviewDisplay(format, width, height);
            } else if (this.mCameraNumber >= 0 && this.mCameraNumber <= 3) {
                this.mMsdCtrl.changeLiveviewDisplayEachCamera(this.mCameraNumber, format, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseLiveviewDisplay() {
        try {
            if (this.mCameraNumber == -1) {
                this.mMsdCtrl.releaseLiveviewDisplay();
            } else if (this.mCameraNumber >= 0 && this.mCameraNumber <= 3) {
                this.mMsdCtrl.releaseLiveviewDisplayEachCamera(this.mCameraNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLiveviewArea(Rect rect) {
        // Unlike the display methods, this catches no exceptions, so a failure reaches the gesture
        // or zoom caller.
        if (this.mCameraNumber == -1) {
            this.mMsdCtrl.setLiveviewArea(rect);
        } else if (this.mCameraNumber >= 0 && this.mCameraNumber <= 3) {
            this.mMsdCtrl.setLiveviewAreaEachCamera(this.mCameraNumber, rect);
        }
    }

    private Rect getLiveviewArea() {
        if (this.mCameraNumber == -1) {
            return this.mMsdCtrl.getLiveviewArea();
        } else if (this.mCameraNumber >= 0 && this.mCameraNumber <= 3) {
            return this.mMsdCtrl.getLiveviewAreaEachCamera(this.mCameraNumber);
        }
        // With no camera selected, callers receive a zero-size rectangle.
        return new Rect(0, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When only the width is exact, height is width*5/8 (800 becomes 500); when only the
        // height is exact, width is height*8/5. In every other case the height is still derived
        // from the width.
        final float ASPECT = 5.0f / 8.0f; // 幅と高さの比 5:8
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // widthのみMATCH_PARENT指定の場合
        if ((widthMode == View.MeasureSpec.EXACTLY) && (heightMode != View.MeasureSpec.EXACTLY)) {
            super.onMeasure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec((int) (width * ASPECT),
                            View.MeasureSpec.EXACTLY));
        }
        // heightのみMATCH_PARENT指定の場合
        else if ((widthMode != View.MeasureSpec.EXACTLY) && (heightMode == View.MeasureSpec.EXACTLY)) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) (height / ASPECT),
                    View.MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        // どちらもMATCH_PARENT, WRAP_CONTENTなど場合
        else {
            super.onMeasure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec((int) (width * ASPECT),
                            View.MeasureSpec.EXACTLY));
        }
    }
}
