package com.fendelin.autoid.scannertest.decode_data;

import java.io.Serializable;

/**
 * Statistics data for continuous scan mode. This class only stores summary data of continuous scan mode.
 */
public class StatisticsData implements Serializable {
    /** Total count of scans. */
    private long mTotalScanCount;
    /** Total scan time. This is summary of 'scanTimeMs'. */
    private long mTotalScanTime;
    /** This is not currently used, but could be used if we like to show each scan time. */
    private long mLastStoredTime;
    /** true if this instance has correct total scan time. */
    private boolean mIsValid;

    public StatisticsData() {
        reset();
    }

    /**
     * Copy used to hand out snapshots. statisticsData must not be null.
     */
    public StatisticsData(final StatisticsData statisticsData) {
        mTotalScanCount = statisticsData.mTotalScanCount;
        mTotalScanTime = statisticsData.mTotalScanTime;
        mLastStoredTime = statisticsData.mLastStoredTime;
        mIsValid = statisticsData.mIsValid;
    }

    /** Reset all data. */
    public void reset() {
        mTotalScanCount = 0;
        mTotalScanTime = 0;
        mLastStoredTime = 0;

        // invalid until first result
        mIsValid = false;
    }

    /** Add a scan result. */
    public void addResult(final StoredDecodeData decodeData) {
        // The first result after reset only sets the baseline, so after N results the count is
        // N-1.
        if ( !decodeData.hasValidScanTime ) {
            // first time, set current time and stored count = 0
            mLastStoredTime = decodeData.storedTimeMS;

            // Able to show statistics of scan
            mIsValid = true;
            return;
        }

        mTotalScanCount++;
        mTotalScanTime += decodeData.scanTimeMs;
        mLastStoredTime = decodeData.storedTimeMS;
    }

    public long getTotalCount() {
        return mTotalScanCount;
    }

    public long getTotalScanTime() { return mTotalScanTime; }

    public double getAverageTime() {
        // With no scans this returns 0 instead of dividing by zero.
        if ( mTotalScanCount < 1 ) {
            return 0;
        }
        // For example, 4 scans totalling 1000 ms give 250.0 ms.
        return (double)mTotalScanTime / mTotalScanCount;
    }

    public double getAverageFps() {
        // A zero total time returns 0 instead of dividing by zero.
        if ( mTotalScanTime < 1 ) {
            return 0;
        }
        // Scans per second. For example, 4 scans in 1000 ms give 4.0.
        return mTotalScanCount * 1000.0 / mTotalScanTime;
    }

    public boolean isValid() {
        return mIsValid;
    }

}
