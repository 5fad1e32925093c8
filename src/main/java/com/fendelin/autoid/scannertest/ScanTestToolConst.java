/*
 * Holds constants shared by the test tool: fragment argument keys, a time coefficient, the live
 * view type, the trigger key code, and a table that maps decode outcomes to localized status
 * strings.
 */
package com.fendelin.autoid.scannertest;

import android.content.res.Resources;

import com.fendelin.autoid.sdk.scan.DecodeResult;

import java.util.HashMap;

public class ScanTestToolConst {

    public class Argument {
        public static final String LIVE_VIEW_GROUP_PARAM = "live_view_group_param";
        public static final String RESULT_VIEW_PARAM = "result_view_param";
        public static final String CONTINUOUS_MODE_VIEW_PARAM = "continuous_mode_view_param";
    }

    public static class StoreData {
        //This const value is set to 1 msec
        public static final float ScanTimeUnitCoefficient = 0.001f;
    }

    public enum LiveViewType {
        Single,
        Multi
    }

    public static class Key {
        /**
         * The key code that ScanTestToolActivity.dispatchKeyEvent treats as the scan trigger.
         */
        public final static int KeyCodeTrigger = 305;
    }

    public static class ResultMessage {

        /**
         * Shared static table, filled by updateMessage, which the activity calls in onCreate.
         */
        private final static HashMap<DecodeResult.Result, String> mMessageTable = new HashMap<>();

        public static void updateMessage(final Resources resources){
            // Clearing first means a call with new resources replaces every entry.
            mMessageTable.clear();
            mMessageTable.put(DecodeResult.Result.SUCCESS,resources.getString(R.string.status_success));
            mMessageTable.put(DecodeResult.Result.FAILED,resources.getString(R.string.status_failed));
            mMessageTable.put(DecodeResult.Result.TIMEOUT,resources.getString(R.string.status_timeout));
            mMessageTable.put(DecodeResult.Result.CANCELED, resources.getString(R.string.status_canceled));
        }

        /**
         * A null result gives "", and an outcome missing from the table gets the FAILED text.
         * Before updateMessage has run, any non-null result returns null.
         */
        public static String getMessage(DecodeResult.Result result) {
            if(result==null) return "";
            return mMessageTable.containsKey(result)
                    ? mMessageTable.get(result)
                    : mMessageTable.get(DecodeResult.Result.FAILED);
        }
    }

}
