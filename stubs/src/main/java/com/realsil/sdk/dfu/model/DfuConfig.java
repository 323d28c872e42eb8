/*
 * Stand-in for the unserved Realtek DFU SDK: only the members this app calls, written from its
 * callers. The options of one update run, as FirmwareUpdateActivity.startOta fills them in and
 * the GATT update task reads them.
 */
package com.realsil.sdk.dfu.model;

public class DfuConfig {
    /** OTA work mode of the run: 0 normal (the device is told to enter its OTA mode first). */
    public int s;
    /** Bank (partition) the image is written to. */
    public int t;
    /** Bluetooth address of the device to update. */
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
    /** Whether the throughput of the run is measured and logged. */
    public boolean C;
    /** Whether a broken-off transfer resumes at the offset the device reports. */
    public boolean D;
    /** Whether a failed write of the activate command is reported as an error. */
    public boolean E;
    /** Flags of the cancel handling: 0x0101 reports the error state to the device on cancel. */
    public int G;
    /** Whether the data packet size follows the negotiated MTU. */
    public boolean J = true;
    /** Whether the buffer check is used. */
    public boolean K;
    /** Buffer check level. */
    public int L;
    /** Whether the battery level is checked before the update. */
    public boolean M;
    /** The lowest battery level the update may start at. */
    public int N;
    /** Manufacturer id the device advertises in its OTA mode (0x005D, Realtek). */
    public int S = 0x005D;
    /** UUID of the OTA service. */
    public String T = "0000d0ff-3c17-d293-8e48-14fe2e4da212";
    /** UUID of the DFU service. */
    public String U = "00006287-3c17-d293-8e48-14fe2e4da212";
    /** UUID of the DFU data characteristic. */
    public String V = "00006387-3c17-d293-8e48-14fe2e4da212";
    /** UUID of the DFU control point characteristic. */
    public String W = "00006487-3c17-d293-8e48-14fe2e4da212";
    /** AES key the image is encrypted with for devices that ask for it; null: none. */
    public byte[] aesKey;

    @Override
    public String toString() {
        return "DfuConfig{workMode=" + s + ", bank=" + t + ", address=" + v + ", binIndicator=" + w
                + ", file=" + x + ", suffix=" + y + ", images=0x" + Integer.toHexString(z)
                + ", flags=0x" + Integer.toHexString(A) + ", activeAndReset=" + B
                + ", bufferCheck=" + K + "/" + L + ", batteryCheck=" + M + " (" + N + ")}";
    }
}
