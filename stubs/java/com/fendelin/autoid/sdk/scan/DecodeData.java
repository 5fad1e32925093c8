package com.fendelin.autoid.sdk.scan;

/**
 * Replacement of the scanner vendor's SDK (stubs/): one decoded symbol.
 */
public class DecodeData {
    private final String mCodeType;
    private final byte[] mRawData;
    private final String mData;

    public DecodeData(String codeType, byte[] rawData, String data) {
        mCodeType = codeType;
        mRawData = rawData;
        mData = data;
    }

    public String getCodeType() {
        return mCodeType;
    }

    public byte[] getRawData() {
        return mRawData;
    }

    public String getData() {
        return mData;
    }
}
