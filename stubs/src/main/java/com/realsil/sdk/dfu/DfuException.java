/*
 * Stand-in for the unserved Realtek DFU SDK: only the members this app calls, written from its
 * callers. A failed update step; the callers report its code through the error callback.
 */
package com.realsil.sdk.dfu;

public class DfuException extends Exception {
    /** The error code reported for this failure (e.g. 257 file read error, 4128 user aborted). */
    public int errCode;

    public DfuException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public DfuException(int errCode) {
        this(String.format("dfu error 0x%04X", errCode), errCode);
    }
}
