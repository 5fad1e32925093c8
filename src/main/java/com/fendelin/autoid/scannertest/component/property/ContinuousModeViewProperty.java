package com.fendelin.autoid.scannertest.component.property;

import com.fendelin.autoid.scannertest.decode_data.StatisticsData;
import com.fendelin.autoid.scannertest.decode_data.StoredDecodeData;

import java.io.Serializable;

/**
 * The class which has properties of Continuous Mode view.
 */
public class ContinuousModeViewProperty implements Serializable {
    private final StatisticsData mStatisticsData = new StatisticsData();

    // Last one data
    private StoredDecodeData mRecentData;

    /**
     * Add result data.
     * @param data  Decode data.
     */
    public void addResult(final DecodeResultProperty data) {
        long timeMS = System.currentTimeMillis();

        // Calc diff time
        synchronized (mStatisticsData) {
            // The first result after construction or reset has no predecessor, so it carries no
            // scan time and only sets the baseline in StatisticsData.
            boolean hasValidScanTime = (mRecentData != null);
            long scanTimeMS = 0;
            if ( hasValidScanTime ) {
                // Scan time is the gap between consecutive results. For example, results stored at
                // 1000 ms and 1250 ms give 250 ms.
                scanTimeMS = timeMS - mRecentData.storedTimeMS;
            }

            // Have own copy
            mRecentData = new StoredDecodeData(data, timeMS, hasValidScanTime, scanTimeMS);

            mStatisticsData.addResult(mRecentData);
        }
    }

    /**
     * Reset the data of total scan count, total time, recent data etc.
     */
    public void reset() {
        synchronized (mStatisticsData) {
            // Reset statistics data
            mStatisticsData.reset();
            // Remove recent data
            mRecentData = null;
        }
    }

    public StatisticsData getStatisticsData() {
        synchronized (mStatisticsData) {
            // Callers get a copy made under the lock, so later results never change what they
            // hold.
            return new StatisticsData(mStatisticsData);
        }
    }

    public StoredDecodeData getRecentData() {
        synchronized (mStatisticsData) {
            // Before any result, or after reset, this returns an empty record instead of null.
            return new StoredDecodeData(mRecentData);
        }
    }
}
