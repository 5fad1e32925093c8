package com.fendelin.autoid.sdk.scan.scanparams;

import com.fendelin.autoid.sdk.scan.scanparams.dataoutput.KeyStrokeOutput;

/**
 * Replacement of the scanner vendor's SDK (stubs/): data output settings.
 */
public class DataOutput {
    public KeyStrokeOutput keyStrokeOutput = new KeyStrokeOutput();
}
