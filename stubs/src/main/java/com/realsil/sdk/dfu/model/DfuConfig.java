/*
 * Stand-in for the unserved Realtek DFU SDK: only the members this app calls, written from its
 * callers. The options of one update run, as FirmwareUpdateActivity.startOta fills them in.
 */
package com.realsil.sdk.dfu.model;

public class DfuConfig {
    /** Start offset of the transfer. */
    public int s;
    /** Bank (partition) the image is written to. */
    public int t;
    /** Version the device should report after the update. */
    public String v;
    /** Bin indicator handed to the image check. */
    public int w;
    /** Path of the image file. */
    public String x;
    /** Image file suffix ("bin"); empty means "BIN". */
    public String y;
    /** Bitmap of the sub images to send; -1 sends all of them. */
    public int z = -1;
    /** Flags: bit 0 check CRC, bit 1 encrypted, bit 2 slave first. */
    public int A;
    /** Whether the device is activated and reset when the transfer ends. */
    public boolean B;
    /** Whether the buffer check is used. */
    public boolean K;
    /** Buffer check level. */
    public int L;
    /** Whether the battery level is checked before the update. */
    public boolean M;
    /** The lowest battery level the update may start at. */
    public int N;

    @Override
    public String toString() {
        return "DfuConfig{offset=" + s + ", bank=" + t + ", version=" + v + ", binIndicator=" + w
                + ", file=" + x + ", suffix=" + y + ", images=0x" + Integer.toHexString(z)
                + ", flags=0x" + Integer.toHexString(A) + ", activeAndReset=" + B
                + ", bufferCheck=" + K + "/" + L + ", batteryCheck=" + M + " (" + N + ")}";
    }
}
