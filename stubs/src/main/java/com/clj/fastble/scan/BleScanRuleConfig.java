/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Which advertisements a scan reports, and how long it runs.
 */
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {
    private UUID[] serviceUuids;
    private String[] deviceNames;
    private String deviceMac;
    private boolean autoConnect;
    /** Names match when the advertised name contains one of deviceNames, not only when equal. */
    private boolean fuzzy;
    private long scanTimeout = 10000L;

    public UUID[] getServiceUuids() { return serviceUuids; }

    public void setServiceUuids(UUID[] serviceUuids) { this.serviceUuids = serviceUuids; }

    public String[] getDeviceNames() { return deviceNames; }

    public void setDeviceNames(String[] deviceNames) { this.deviceNames = deviceNames; }

    public String getDeviceMac() { return deviceMac; }

    public void setDeviceMac(String deviceMac) { this.deviceMac = deviceMac; }

    public boolean getAutoConnect() { return autoConnect; }

    public void setAutoConnect(boolean autoConnect) { this.autoConnect = autoConnect; }

    public boolean getFuzzy() { return fuzzy; }

    public void setFuzzy(boolean fuzzy) { this.fuzzy = fuzzy; }

    public long getScanTimeout() { return scanTimeout; }

    public void setScanTimeout(long scanTimeout) { this.scanTimeout = scanTimeout; }
}
