package com.fendelin.autoid.sdk.scan.scanparams;

/**
 * Replacement of the scanner vendor's SDK (stubs/): user feedback settings.
 */
public class UserFeedback {

    public static class Success {
        public int onPeriod;
    }

    public Success success = new Success();
}
