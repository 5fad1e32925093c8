package com.fendelin.autoid.sdk.scan.scanparams;

import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Decoder;
import com.fendelin.autoid.sdk.scan.scanparams.scanParams.Trigger;

/**
 * Replacement of the scanner vendor's SDK (stubs/): scan settings, filled by ScanManager.getConfig.
 */
public class ScanParams {
    public Trigger trigger = new Trigger();
    public Decoder decoder = new Decoder();
}
