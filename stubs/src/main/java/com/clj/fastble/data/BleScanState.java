/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Whether a scan is running.
 */
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
