/*
 * Shows running statistics for continuous scanning. Each successful result passed to
 * updateDecodeResult is added to a ContinuousModeViewProperty. Its StatisticsData supplies the
 * count, total scan time and average frames per second, which are drawn into three text views and
 * a progress bar. The property is saved to and restored from the instance state bundle, so the
 * totals survive recreation, and resetStatistics clears it and redraws. Redrawing writes the views
 * bound in onViewCreated, so updates rely on the view already having been created.
 */
package com.fendelin.autoid.scannertest.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fendelin.autoid.scannertest.R;
import com.fendelin.autoid.scannertest.ScanTestToolConst;
import com.fendelin.autoid.scannertest.component.property.ContinuousModeViewProperty;
import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;
import com.fendelin.autoid.scannertest.decode_data.SdkControlUtil;
import com.fendelin.autoid.scannertest.decode_data.StatisticsData;
import com.fendelin.autoid.sdk.scan.DecodeResult;

import java.util.Locale;

public class ScanTestContinuousModeFragment extends Fragment
        implements IScanTestResultUpdater {

    public interface OnSdkControlListener {
        SdkControlUtil onRequestSdkUtil();
    }

    /**
     * Top of the FPS bar scale in whole frames per second; the bar itself counts tenths.
     */
    private static final int PROGRESS_MAX_FPS = 20;

    @NonNull
    private ContinuousModeViewProperty mProperty;
    private TextView mTxtCount;
    private TextView mTxtTotalTime;
    private TextView mTxtFps;
    private ProgressBar mProgressFps;

    public ScanTestContinuousModeFragment() {
        mProperty = new ContinuousModeViewProperty();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored state replaces the fresh property made in the constructor.
            mProperty = (ContinuousModeViewProperty) savedInstanceState.getSerializable(ScanTestToolConst.Argument.CONTINUOUS_MODE_VIEW_PARAM);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        outState.putSerializable(ScanTestToolConst.Argument.CONTINUOUS_MODE_VIEW_PARAM,mProperty);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scan_test_continuous_mode, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        mTxtCount = view.findViewById(R.id.txt_stat_result_count);
        mTxtTotalTime = view.findViewById(R.id.txt_stat_result_total_time);
        mTxtFps = view.findViewById(R.id.txt_stat_result_fps);
        mProgressFps = view.findViewById(R.id.fpsProgressBar);
        // Progress is kept in tenths of an FPS. The maximum is 20 × 10 = 200, so an average of
        // 12.5 fps gives 125 and fills the bar to 62.5%.
        mProgressFps.setMax(PROGRESS_MAX_FPS * 10);
        mProgressFps.setProgress(0);
        updateResultView();
    }

    @Override
    public void updateDecodeResult(@NonNull final DecodeResultProperty result) {
        // Non-success results are not counted and leave the display untouched.
        if (result.decodeResult != DecodeResult.Result.SUCCESS) {
            return;
        }
        mProperty.addResult(result);
        updateResultView();
    }

    private void updateResultView() {
        updateStatistics();
    }

    private void updateStatistics() {
        String totalCount,totalScanTime, averageFpsStr;
        // Stays 0 when the statistics are not valid, so the bar shows empty while the text still
        // shows the raw values.
        int progress = 0;
        StatisticsData statisticsData = mProperty.getStatisticsData();
        if(statisticsData.isValid()) {
            double averageFps = statisticsData.getAverageFps();
            progress = (int)(averageFps * 10);
            totalCount = String.valueOf(statisticsData.getTotalCount());
            // Total time is the stored scan time scaled by the unit coefficient and printed with
            // three decimals. Locale.US keeps a dot as the decimal separator on any device.
            totalScanTime =  String.format(Locale.US, "%.3f",ScanTestToolConst.StoreData.ScanTimeUnitCoefficient * statisticsData.getTotalScanTime());
            averageFpsStr = String.format(Locale.US, "%.1f", averageFps);
        }else{
            totalCount = String.valueOf(statisticsData.getTotalCount());
            totalScanTime = String.format(Locale.US, "%.3f",ScanTestToolConst.StoreData.ScanTimeUnitCoefficient * statisticsData.getTotalScanTime());
            averageFpsStr = String.format(Locale.US, "%.1f", statisticsData.getAverageFps());
        }
        mTxtCount.setText(totalCount);
        mTxtTotalTime.setText(totalScanTime);
        mTxtFps.setText(averageFpsStr);
        mProgressFps.setProgress(progress);
    }

    public void resetStatistics() {
        mProperty.reset();
        updateResultView();
    }
}
