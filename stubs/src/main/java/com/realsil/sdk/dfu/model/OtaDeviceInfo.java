/*
 * Stand-in for the unserved Realtek DFU SDK: only the members this app calls, written from its
 * callers. What the device told about itself before an update.
 */
package com.realsil.sdk.dfu.model;

public class OtaDeviceInfo {
    /** OTA work mode the device runs in (0 normal, 16 silent). */
    public int workMode;
    /** Protocol type of the device. */
    public int protocolType;
    /** Whether the device has a battery service. */
    public boolean x;
    /** Battery level the device reported. */
    public int y;

    public OtaDeviceInfo(int workMode, int protocolType) {
        this.workMode = workMode;
        this.protocolType = protocolType;
    }
}
