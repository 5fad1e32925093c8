/*
 * Holds one scanner read as plain serializable fields: a presence flag, result status, code type,
 * decoded text and a time string, either empty or filled from an SDK result, and copied field by
 * field between instances.
 */
package com.fendelin.autoid.scannertest.component.property;

import com.fendelin.autoid.sdk.scan.DecodeData;
import com.fendelin.autoid.sdk.scan.DecodeResult;

import java.io.Serializable;

/**
 * This class has a result of read by a scanner.
 */
public class DecodeResultProperty implements Serializable {
    public boolean isExistValueData;
    public DecodeResult.Result decodeResult;
    public String codeType;
    public String decodeData;
    public String timeStamp;

    /**
     * Empty state: no value data, status SUCCESS, empty strings, while timeStamp stays null.
     */
    public DecodeResultProperty() {
        isExistValueData = false;
        decodeResult = DecodeResult.Result.SUCCESS;
        codeType = "";
        decodeData = "";
    }

    /**
     * data must be non-null, since its getters are called.
     */
    public DecodeResultProperty(final String time, final DecodeResult.Result result, final DecodeData data) {
        // Have values
        isExistValueData = true;
        decodeResult = result;
        codeType = data.getCodeType();
        decodeData = data.getData();
        timeStamp = time;
    }

    /**
     * Copies all five fields, so the target mirrors data without sharing the instance.
     */
    public void copyFrom(final DecodeResultProperty data) {
        isExistValueData = data.isExistValueData;
        decodeResult = data.decodeResult;
        codeType = data.codeType;
        decodeData = data.decodeData;
        timeStamp = data.timeStamp;
    }
}
