/*
 * Binds one decode result to a row layout. The constructor looks up the row's timestamp, data,
 * code type, length and icon views once, and setDecodeResult fills them from a
 * DecodeResultProperty. The same holder serves recycled rows of the result list and the single
 * result panel on the live view screen.
 */
package com.fendelin.autoid.scannertest.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendelin.autoid.scannertest.R;
import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;
import com.fendelin.autoid.sdk.scan.DecodeResult;

class DecodeResultHolder extends RecyclerView.ViewHolder {

    private final TextView mTimestamp;
    private final TextView mDecodeData;
    private final TextView mCodeType;
    private final TextView mDataLength;
    private final ImageView mIcon;

    public DecodeResultHolder(@NonNull final View itemView) {
        super(itemView);
        mTimestamp = itemView.findViewById(R.id.item_timestamp);
        mDecodeData = itemView.findViewById(R.id.item_decodedata);
        mCodeType = itemView.findViewById(R.id.item_codetype);
        mDataLength = itemView.findViewById(R.id.item_datalength);
        mIcon = itemView.findViewById(R.id.item_result_icon);
    }

    public void setDecodeResult(@NonNull final DecodeResultProperty result) {
        // A null payload shows length 0 instead of failing on length(). The count is in Java
        // chars, so "ABC123" shows 6.
        int strLen = (result.decodeData == null) ? 0 : result.decodeData.length();

        mTimestamp.setText(result.timeStamp);
        mDecodeData.setText(result.decodeData);
        mDataLength.setText(String.valueOf(strLen));
        mCodeType.setText(result.codeType);

        // Every call makes the icon visible, so a panel first shown with a hidden icon displays it
        // from the first result onward.
        if (mIcon.getVisibility() != View.VISIBLE) {
            mIcon.setVisibility(View.VISIBLE);
        }
        // The enabled state marks success; any other result value disables the icon.
        if(result.decodeResult.equals(DecodeResult.Result.SUCCESS)){
            mIcon.setEnabled(true);
        }else{
            mIcon.setEnabled(false);
        }
    }
}
