package com.fendelin.autoid.sdk.scan.scanparams.scanParams;

/**
 * Replacement of the scanner vendor's SDK (stubs/): trigger settings. Ordinals are the values the
 * scan engine stores.
 */
public class Trigger {

    public enum TriggerMode {
        NORMAL,
        CONTINUOUS
    }

    public static class ContinuousMode {

        public static class SuccessCodesCounter {
            public boolean enable;
            public int count;
        }

        public int redundancyTimeout;
        public SuccessCodesCounter successCodesCounter = new SuccessCodesCounter();
    }

    public TriggerMode triggerMode = TriggerMode.NORMAL;
    public ContinuousMode continuousMode = new ContinuousMode();
}
