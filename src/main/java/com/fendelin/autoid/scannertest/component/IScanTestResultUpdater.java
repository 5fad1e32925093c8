/*
 * Callback through which a screen receives each new decode result to display.
 */
package com.fendelin.autoid.scannertest.component;

import androidx.annotation.NonNull;

import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;

public interface IScanTestResultUpdater {

    void updateDecodeResult(@NonNull final DecodeResultProperty result);
}
