/*
 * Keeps live view settings: a camera id, a live view type that defaults to Multi, and a decode
 * result that is updated in place through copyFrom.
 */
package com.fendelin.autoid.scannertest.component.property;

import com.fendelin.autoid.scannertest.ScanTestToolConst;

import java.io.Serializable;

/**
 * This class has configuration of the live view.
 */
public class LiveViewProperty implements Serializable {
    public final DecodeResultProperty decodeResultProperty = new DecodeResultProperty();
    private int cameraId;
    private ScanTestToolConst.LiveViewType liveViewType;

    public LiveViewProperty() { setDefault(); }

    /**
     * A null source resets only the camera id and view type; the decode result keeps its current
     * values.
     */
    public void copyFrom(final LiveViewProperty data) {
        if (data == null) {
            setDefault();
        } else {
            decodeResultProperty.copyFrom(data.decodeResultProperty);
            cameraId = data.cameraId;
            liveViewType = data.liveViewType;
        }
    }

    private void setDefault() {
        cameraId = 0;

        // default live view type
        liveViewType = ScanTestToolConst.LiveViewType.Multi;
    }
}
