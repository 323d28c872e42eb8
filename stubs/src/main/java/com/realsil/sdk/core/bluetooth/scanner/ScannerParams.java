/*
 * Stand-in for the unserved Realtek SDK: only the members this app calls, written from its
 * callers. What an LE scan looks for, and for how long.
 */
package com.realsil.sdk.core.bluetooth.scanner;

import com.realsil.sdk.core.bluetooth.scanner.compat.CompatScanFilter;

import java.util.ArrayList;
import java.util.List;

public class ScannerParams {
    /** The filters a device must match (any of them); empty takes every device. */
    public List<CompatScanFilter> D = new ArrayList<>();
    /** How long the scan runs before it gives up, in ms. */
    public long scanPeriod = 10000;
}
