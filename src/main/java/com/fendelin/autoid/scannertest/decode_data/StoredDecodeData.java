package com.fendelin.autoid.scannertest.decode_data;

import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;
import com.fendelin.autoid.sdk.scan.DecodeResult;

import java.io.Serializable;

/**
 * Decode result like scanned data or scan time info.
 * <ul>
 * <li>This class only has simple class member to keep low memory consumption.</li>
 * </ul>
 */
public class StoredDecodeData implements Serializable {
    /** Decode Result. */
    private final DecodeResult.Result decodeResult;
    /** Code type */
    private final String codeType;
    /** Decode String data * */
    private final String stringData;
    /** Last stored time */
    public final long storedTimeMS;

    /** Scan Time. Only meaningful if hasValidScanTime is true. */
    public final long scanTimeMs;
    /** true to have valid scan time. */
    public final boolean hasValidScanTime;

    /**
     * Create data of scan information from current property class of scan.
     */
    public StoredDecodeData(final DecodeResultProperty currentData, final long storedTimeMS, final boolean isValidTime, final long scanTimeMS) {
        // Field values are taken out of currentData, so later copyFrom calls on that property do
        // not alter this record. currentData must not be null.
        this.decodeResult = currentData.decodeResult;
        this.codeType = currentData.codeType;
        this.stringData = currentData.decodeData;
        this.storedTimeMS = storedTimeMS;
        // When isValidTime is false, scanTimeMS carries no meaning, and ContinuousModeViewProperty
        // passes 0 in that case.
        this.hasValidScanTime = isValidTime;
        this.scanTimeMs = scanTimeMS;
    }

    /**
     * Create data of scan information from previous data.
     */
    public StoredDecodeData(final StoredDecodeData inData) {
        // A null source gives an empty record: null result, empty strings, zero times and no valid
        // scan time.
        if ( inData == null ) {
            this.decodeResult = null;
            this.codeType = ""; this.stringData = "";
            this.storedTimeMS = 0;
            this.hasValidScanTime = false;
            this.scanTimeMs = 0;
        } else {
            // Copy values
            this.decodeResult = inData.decodeResult;
            this.codeType = inData.codeType;
            this.stringData = inData.stringData;
            this.storedTimeMS = inData.storedTimeMS;
            this.hasValidScanTime = inData.hasValidScanTime;
            this.scanTimeMs = inData.scanTimeMs;
        }
    }

}
