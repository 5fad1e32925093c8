package com.fendelin.autoid.sdk.scan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of the scanner vendor's SDK (stubs/): the outcome of one read and the symbols it
 * decoded. The getters read the first symbol and give empty values when there is none.
 */
public class DecodeResult implements Parcelable {

    public enum Result {
        SUCCESS,
        FAILED,
        TIMEOUT,
        CANCELED
    }

    private final Result mResult;
    private final List<DecodeData> mDecodeData;

    public DecodeResult(Result result, List<DecodeData> decodeData) {
        mResult = result;
        mDecodeData = new ArrayList<>(decodeData);
    }

    public Result getResult() {
        return mResult;
    }

    public String getCodeType() {
        return mDecodeData.isEmpty() ? "" : mDecodeData.get(0).getCodeType();
    }

    public byte[] getRawData() {
        return mDecodeData.isEmpty() ? new byte[0] : mDecodeData.get(0).getRawData();
    }

    public String getData() {
        return mDecodeData.isEmpty() ? "" : mDecodeData.get(0).getData();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResult.ordinal());
        dest.writeInt(mDecodeData.size());
        for (DecodeData data : mDecodeData) {
            dest.writeString(data.getCodeType());
            dest.writeByteArray(data.getRawData());
            dest.writeString(data.getData());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DecodeResult> CREATOR = new Creator<DecodeResult>() {
        @Override
        public DecodeResult createFromParcel(Parcel in) {
            Result result = Result.values()[in.readInt()];
            int count = in.readInt();
            List<DecodeData> decodeData = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                decodeData.add(new DecodeData(in.readString(), in.createByteArray(), in.readString()));
            }
            return new DecodeResult(result, decodeData);
        }

        @Override
        public DecodeResult[] newArray(int size) {
            return new DecodeResult[size];
        }
    };
}
