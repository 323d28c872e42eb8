/*
 * Stand-in for the unserved Realtek SDK: only the members this app calls, written from its
 * callers. An LE scan filter in the form of android.bluetooth.le.ScanFilter.
 */
package com.realsil.sdk.core.bluetooth.scanner.compat;

import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

public class CompatScanFilter {
    public final String deviceName;
    public final String deviceAddress;
    public final ParcelUuid serviceUuid;
    public final ParcelUuid serviceUuidMask;
    public final ParcelUuid serviceDataUuid;
    public final byte[] serviceData;
    public final byte[] serviceDataMask;
    public final int manufacturerId;
    public final byte[] manufacturerData;
    public final byte[] manufacturerDataMask;

    public CompatScanFilter(String deviceName, String deviceAddress, ParcelUuid serviceUuid,
                            ParcelUuid serviceUuidMask, ParcelUuid serviceDataUuid, byte[] serviceData,
                            byte[] serviceDataMask, int manufacturerId, byte[] manufacturerData,
                            byte[] manufacturerDataMask) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.serviceUuid = serviceUuid;
        this.serviceUuidMask = serviceUuidMask;
        this.serviceDataUuid = serviceDataUuid;
        this.serviceData = serviceData;
        this.serviceDataMask = serviceDataMask;
        this.manufacturerId = manufacturerId;
        this.manufacturerData = manufacturerData;
        this.manufacturerDataMask = manufacturerDataMask;
    }

    /** The platform filter of the same conditions. */
    public ScanFilter toScanFilter() {
        ScanFilter.Builder b = new ScanFilter.Builder();
        if (deviceName != null) b.setDeviceName(deviceName);
        if (deviceAddress != null) b.setDeviceAddress(deviceAddress);
        if (serviceUuid != null) b.setServiceUuid(serviceUuid, serviceUuidMask);
        if (serviceDataUuid != null) b.setServiceData(serviceDataUuid, serviceData, serviceDataMask);
        if (manufacturerId >= 0 && manufacturerData != null) {
            b.setManufacturerData(manufacturerId, manufacturerData, manufacturerDataMask);
        }
        return b.build();
    }
}
