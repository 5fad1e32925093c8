package com.fendelin.autoid.sdk.scan.scanparams.scanParams;

/**
 * Replacement of the scanner vendor's SDK (stubs/): decoder settings. Ordinals are the values the
 * scan engine stores.
 */
public class Decoder {

    public enum ColorInversion {
        NORMAL,
        AUTO
    }

    public enum ScanningLevel {
        NORMAL,
        HARD
    }

    public ColorInversion colorInversion = ColorInversion.NORMAL;
    public ScanningLevel scanningLevel = ScanningLevel.NORMAL;
}
