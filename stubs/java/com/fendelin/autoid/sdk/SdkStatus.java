package com.fendelin.autoid.sdk;

/**
 * Replacement of the scanner vendor's SDK (stubs/): the status of an SDK call.
 */
public enum SdkStatus {
    SUCCESS,
    FAIL
}
