/*
 * Stand-in for the unserved Realtek DFU SDK: only the members this app calls, written from its
 * callers. One reading of the transfer speed of an update run, for the log.
 */
package com.realsil.sdk.dfu.model;

import java.util.Locale;

public class Throughput {
    public final long packetSize;
    public final long bytes;
    public final long time;
    public final float transferSpeed;
    public final float tpSpeed;

    /** [bytes] of [packetSize] sent in [time] ms; speeds in bytes a second (over the run, over the last step). */
    public Throughput(long packetSize, long bytes, long time, float transferSpeed, float tpSpeed) {
        this.packetSize = packetSize;
        this.bytes = bytes;
        this.time = time;
        this.transferSpeed = transferSpeed;
        this.tpSpeed = tpSpeed;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Throughput{%d/%d bytes in %d ms, %.2f B/s (now %.2f B/s)}",
                bytes, packetSize, time, transferSpeed, tpSpeed);
    }
}
