/*
 * Hosts the scanner live view: a zoomable main ScaleLiveView, four per-camera views, a toggle
 * button and a panel showing the latest decode result. The host activity, checked at attach time,
 * supplies the SDK control object whose manager starts and stops the live view. The button's
 * current drawable doubles as the layout state: the full-view icon means the camera grid, the
 * divide icon means the main view with the combined live view, and a numbered icon means the main
 * view showing one camera. startLiveView reads this icon to decide what to restart, and the last
 * result is kept in a LiveViewProperty.
 */
package com.fendelin.autoid.scannertest.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fendelin.autoid.internal.scanservice.PrivateScanCtrl;
import com.fendelin.autoid.scannertest.R;
import com.fendelin.autoid.scannertest.ScanTestToolConst;
import com.fendelin.autoid.scannertest.component.live_view.ScaleLiveView;
import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;
import com.fendelin.autoid.scannertest.component.property.LiveViewProperty;
import com.fendelin.autoid.scannertest.decode_data.SdkControlUtil;

public class ScanTestLiveViewFrameFragment extends Fragment
        implements IScanTestResultUpdater {

    private static final String TAG = "ScanTestLiveViewFrameFragment";

    public interface OnFragmentInteractionListener {
        SdkControlUtil onRequestSdkUtil();
        void onNotifyLiveViewPropertyChanged(@NonNull final LiveViewProperty param);
    }

    @Nullable
    private OnFragmentInteractionListener mListener;

    @NonNull
    private LiveViewProperty mParam;
    /**
     * Set true after the live view is started in onStart or onResume, and false after it is
     * stopped. startLiveView does nothing while it is true.
     */
    private boolean mIsVisibleToUser = false;

    private ScaleLiveView mMainLiveview;
    private ScaleLiveView[] mCamLiveview;
    private DecodeResultHolder mDecodeResultHolder;
    private FloatingActionButton mViewStyleChangeBtn;
    /**
     * Tracks whether the manager is running a live view, so the paired start and stop calls from
     * the lifecycle methods each act only once.
     */
    private boolean mIsLiveViewStarted = false;
    private Drawable mIconDevideLiveview;
    private Drawable mIconFullLiveview;
    private Drawable mIconCamDrawable[];

    public ScanTestLiveViewFrameFragment() {
        mParam  = new LiveViewProperty();
    }

    public static ScanTestLiveViewFrameFragment newInstance(final LiveViewProperty param) {
        ScanTestLiveViewFrameFragment fragment = new ScanTestLiveViewFrameFragment();
        Bundle args = new Bundle();
        args.putSerializable(ScanTestToolConst.Argument.LIVE_VIEW_GROUP_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle loadBundle = null;
        // A saved instance state takes precedence over the arguments from newInstance.
        // updateArguments also rewrites those arguments with each later result.
        if (savedInstanceState == null) {
            loadBundle = getArguments();
        } else {
            loadBundle = savedInstanceState;
        }
        if (loadBundle != null) {
            mParam  = (LiveViewProperty) loadBundle.getSerializable(ScanTestToolConst.Argument.LIVE_VIEW_GROUP_PARAM);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        outState.putSerializable(ScanTestToolConst.Argument.LIVE_VIEW_GROUP_PARAM, mParam);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scan_test_live_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        initLiveview(view);
    }

    private void initLiveview(@NonNull final View view) {
        mDecodeResultHolder = new DecodeResultHolder(view.findViewById(R.id.item_read_result));

        mMainLiveview = view.findViewById(R.id.live_view_main);
        // Array order gives camera numbers 0 to 3, which are assigned below with setCameraNumber.
        mCamLiveview = new ScaleLiveView[] {
                        view.findViewById(R.id.live_view_cam1),
                        view.findViewById(R.id.live_view_cam2),
                        view.findViewById(R.id.live_view_cam3),
                        view.findViewById(R.id.live_view_cam4) };

        mViewStyleChangeBtn = view.findViewById(R.id.viewStyleChangeBtn);
        mIconDevideLiveview = getResources().getDrawable(R.drawable.ic_baseline_border_all_24px, null);
        mIconFullLiveview = getResources().getDrawable(R.drawable.ic_baseline_zoom_out_map_24px, null);
        // Indexed by camera number, so camera n's icon is mIconCamDrawable[n]. startLiveView
        // relies on this order when it maps an icon back to a camera.
        mIconCamDrawable = new Drawable[] {
                getResources().getDrawable(R.drawable.ic_baseline_looks_one_24px, null),
                getResources().getDrawable(R.drawable.ic_baseline_looks_two_24px, null),
                getResources().getDrawable(R.drawable.ic_baseline_looks_3_24px, null),
                getResources().getDrawable(R.drawable.ic_baseline_looks_4_24px, null) };

        final View.OnClickListener clickListener = (@NonNull final View v)-> {
            Drawable prevLiveviewIcon = mIconFullLiveview;

            final PrivateScanCtrl manager = mListener.onRequestSdkUtil().getMsdCtrlManager();
            // Clicks made while the manager reports busy are ignored, and the layout and icon stay
            // unchanged.
            if (manager.isBusy()) {
                return;
            }
            boolean liveviewVisible = false;
            // Tapping a camera view shows that camera alone on the main view. For example, tapping
            // camera 2 calls startLiveviewEachCamera(2) and sets the button to the looks_3 icon.
            if (v instanceof ScaleLiveView) {
                // Liveviewをクリック
                int cameraNo = ((ScaleLiveView) v).getCameraNumber();
                manager.startLiveviewEachCamera(cameraNo);
                liveviewVisible = true;
                // 次回表示アイコンを設定
                if (cameraNo >= 0 && cameraNo < mIconCamDrawable.length) {
                    prevLiveviewIcon = mIconCamDrawable[cameraNo];
                }
            } else if (v instanceof FloatingActionButton) {
                // 「切り替え」ボタンをクリック
                if (mMainLiveview.getVisibility() != View.VISIBLE) {
                    prevLiveviewIcon = mIconDevideLiveview;
                    liveviewVisible = true;
                }
                manager.startLiveview();
            }
            // Liveviewの表示設定を切り替え
            if (liveviewVisible) {
                // メインLiveview表示＆カメラLiveview非表示
                mMainLiveview.resetScale();
                mMainLiveview.setVisibility(View.VISIBLE);
                for (ScaleLiveView camView : mCamLiveview) {
                    camView.setVisibility(View.GONE);
                }
            } else {
                // メインLiveview非表示＆カメラLiveview表示
                mMainLiveview.setVisibility(View.GONE);
                for (ScaleLiveView camView : mCamLiveview) {
                    camView.setVisibility(View.VISIBLE);
                }
            }
            // Liveviewの変更ボタンのアイコンをセット
            mViewStyleChangeBtn.setImageDrawable(prevLiveviewIcon);
        };

        // 「切り替え」ボタンと各liveviewにタッチイベントを設定
        mViewStyleChangeBtn.setImageDrawable(mIconFullLiveview);
        // The main view gets -1 and no click listener, so only the four camera views and the
        // button switch layouts, and only the main view zooms.
        mMainLiveview.setCameraNumber(-1);
        mMainLiveview.enableScale(true);
        for (int i = 0; i < mCamLiveview.length; i++) {
            mCamLiveview[i].setCameraNumber(i);
            mCamLiveview[i].enableScale(false);
            mCamLiveview[i].setOnClickListener(clickListener);
        }
        // The button acts on ACTION_UP through the same handler and consumes it; other touch
        // actions are passed on.
        mViewStyleChangeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickListener.onClick(v);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMainLiveview.enableScale(true);
        // Redraws the result stored in mParam, such as one restored after recreation; a stored
        // result without data is skipped.
        updateDecodeResult(mParam.decodeResultProperty);
    }

    @Override
    public void onResume() {
        // onStart and onResume both try to start the live view, and the started flag keeps the
        // second call from starting it again.
        startLiveView();
        mIsVisibleToUser = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        // onPause and onStop both try to stop it, and only the first call reaches the manager.
        stopLiveView();
        mIsVisibleToUser = false;
        super.onPause();
    }

    @Override
    public void onStart() {
        startLiveView();
        mIsVisibleToUser = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        stopLiveView();
        mIsVisibleToUser = false;
        super.onStop();
    }

    @Override
    public void updateDecodeResult(@NonNull final DecodeResultProperty result) {
        // A result without data leaves both the panel and the stored property unchanged.
        if (!result.isExistValueData) {
            return;
        }
        mDecodeResultHolder.setDecodeResult(result);
        // Copying into the held property and then rewriting the arguments lets a recreated
        // fragment restore this result even without saved state.
        mParam.decodeResultProperty.copyFrom(result);
        updateArguments();
    }

    private void updateArguments() {
        // 引数にliveviewの状態を保存しておく
        Bundle reloadBundle = new Bundle();
        reloadBundle.putSerializable(ScanTestToolConst.Argument.LIVE_VIEW_GROUP_PARAM, mParam);
        setArguments(reloadBundle);
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host that does not implement the listener fails at once.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mIsVisibleToUser = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void startLiveView() {
        // Starts only if the live view is not already running, a host is attached and the fragment
        // is not yet marked visible.
        if (mIsLiveViewStarted) {
            return;
        } else if (mListener == null) {
            return;
        } else if (mIsVisibleToUser) {
            return;
        }
        mMainLiveview.enableScale(true);

        PrivateScanCtrl manager = mListener.onRequestSdkUtil().getMsdCtrlManager();
        // Liveviewの表示状態を取得
        Drawable liveviewImage = mViewStyleChangeBtn.getDrawable();
        // liveviewの状態に応じて、通常のliveviewかカメラのliveviewを開始する
        if (liveviewImage == mIconFullLiveview || liveviewImage == mIconDevideLiveview) {
            // 通常のliveview
            manager.startLiveview();
        } else {
            // カメラのliveview (no:0-3のカメラに対応)
            int i = 0;
            // Finds the camera whose icon the button shows, using index i as the camera number.
            // For example, the looks_two icon at index 1 starts camera 1.
            for (Drawable img : mIconCamDrawable) {
                if (img == liveviewImage) {
                    manager.startLiveviewEachCamera(i);
                    break;
                }
                i++;
            }
        }
        mIsLiveViewStarted = true;
        Log.d(TAG, "startLiveView");
    }

    /**
     * True when the button shows the full-view icon, meaning the camera grid. Returns false before
     * the view exists.
     */
    public boolean isDefaultLayout() {
        if (mViewStyleChangeBtn == null) {
            return false;
        }
        return (mViewStyleChangeBtn.getDrawable() == mIconFullLiveview);
    }

    private void stopLiveView() {
        if (!mIsLiveViewStarted) {
            return;
        } else if (mListener == null) {
            return;
        }
        final PrivateScanCtrl manager = mListener.onRequestSdkUtil().getMsdCtrlManager();
        manager.stopLiveview();
        mIsLiveViewStarted = false;
        Log.d(TAG, "stopLiveView");
    }

    public void enableButton(boolean enable) {
        // Enabled buttons take the accent tint and disabled ones the primary color, so the state
        // shows visually as well as blocking input.
        if (enable) {
            mViewStyleChangeBtn.setEnabled(true);
            mViewStyleChangeBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorAccent)));
        } else {
            mViewStyleChangeBtn.setEnabled(false);
            mViewStyleChangeBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorPrimary)));
        }
    }
}
