/*
 * Callback for a read outcome code: -1 timeout, -2 cancel, 0 and 3 alerts, 1 success, 2 multiple
 * OCR dates.
 */
package com.fendelin.autoid.internal.scanservice;

public interface ResultListener {

    public static final int     MSD_READ_RESULT_TIMEOUT = -1;
    public static final int     MSD_READ_RESULT_CANCEL = -2;
    public static final int     MSD_READ_RESULT_ALERT = 0;
    public static final int     MSD_READ_RESULT_SUCCESS = 1;
    public static final int     MSD_READ_RESULT_OCR_MULTI_DATES = 2;
    public static final int     MSD_READ_RESULT_OCR_MULTI_DATES_ALERT = 3;

    void onResultReceived(int result);

}
