/*
 * Callback that receives each decode result from SdkControlUtil as a DecodeResultProperty.
 */
package com.fendelin.autoid.scannertest.decode_data;

import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;

public interface IDecodeResultListener {
    void onUpdateDecodeResult(DecodeResultProperty decodeResultProperty);
}
