package com.fendelin.autoid.sdk.scan.scanparams.dataoutput;

/**
 * Replacement of the scanner vendor's SDK (stubs/): keystroke output settings.
 */
public class KeyStrokeOutput {
    public boolean enabled;
}
