/*
 * Stand-in for the unserved Realtek DFU SDK: only the members this app calls, written from its
 * callers. What the device told about itself before an update: read from its OTA device-info
 * characteristic (or the DFU device-info response), its MAC characteristic and its image version
 * characteristics. The byte layouts are this stand-in's own, answered by the test roaster.
 */
package com.realsil.sdk.dfu.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class OtaDeviceInfo {
    /** OTA work mode the device runs in (0 normal, 16 silent). */
    public int workMode;
    /** Protocol type of the device. */
    public int protocolType;
    /** Whether the device has a battery service. */
    public boolean x;
    /** Battery level the device reported. */
    public int y;
    /** IC type of the device. */
    public int z;
    /** Whether the device checks the image buffer by buffer (CRC of each buffer). */
    public boolean F;
    /** Whether the image is sent encrypted. */
    public boolean G;
    /** Whether every 16-byte block of a packet is encrypted (0: only the first). */
    public int H;
    /** Largest buffer the device takes before a buffer check, in bytes. */
    public int L;
    /** Size of the device's temporary image buffer, in 4 KiB units. */
    public int M;
    /** The device's Bluetooth address as read from its MAC characteristic. */
    public byte[] N;
    /** How images are taken: 1 one image a connection, 3 into the temporary buffer. */
    public int Y;
    /** Raw image session sizes, parsed by {@link #a()}. */
    public byte[] c0;

    /** Version word of each image on the device, by image id. */
    public final Map<Integer, Integer> imageVersions = new LinkedHashMap<>();
    /** Session size of each image, in order. */
    public int[] sessionSizes = new int[0];

    public OtaDeviceInfo(int workMode, int protocolType) {
        this.workMode = workMode;
        this.protocolType = protocolType;
    }

    /**
     * Takes the device-info bytes: from the OTA characteristic ([type] 0) or from the DFU control
     * point's response ([type] 3, after its three-byte response header). Layout: IC type, flags
     * (bit 0 battery service, 1 buffer check, 2 encrypted, 3 every block encrypted), battery level,
     * update mechanism, largest buffer (2 bytes, little endian), temporary buffer size.
     */
    public void h(int type, byte[] value) {
        if (value == null) return;
        int start = type == 3 ? 3 : 0;
        if (value.length < start + 7) return;
        ByteBuffer bb = ByteBuffer.wrap(value, start, value.length - start).order(ByteOrder.LITTLE_ENDIAN);
        z = bb.get() & 0xff;
        int flags = bb.get() & 0xff;
        x = (flags & 1) != 0;
        F = (flags & 2) != 0;
        G = (flags & 4) != 0;
        H = (flags & 8) != 0 ? 1 : 0;
        y = bb.get() & 0xff;
        Y = bb.get() & 0xff;
        L = bb.getShort() & 0xffff;
        M = bb.get() & 0xff;
    }

    /** Takes the image versions: entries of image id (2 bytes) and version word (4 bytes), little endian. */
    public void i(byte[] value) {
        imageVersions.clear();
        if (value == null) return;
        ByteBuffer bb = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        while (bb.remaining() >= 6) {
            int id = bb.getShort() & 0xffff;
            imageVersions.put(id, bb.getInt());
        }
    }

    /** Parses {@link #c0}: one 4-byte little-endian size per image. */
    public void a() {
        if (c0 == null) {
            sessionSizes = new int[0];
            return;
        }
        ByteBuffer bb = ByteBuffer.wrap(c0).order(ByteOrder.LITTLE_ENDIAN);
        sessionSizes = new int[c0.length / 4];
        for (int k = 0; k < sessionSizes.length; k++) sessionSizes[k] = bb.getInt();
    }

    /** The version word of the image with [imageId] on the device, or -1 when it is not known. */
    public int versionOf(int imageId) {
        Integer v = imageVersions.get(imageId);
        return v == null ? -1 : v;
    }

    @Override
    public String toString() {
        StringBuilder versions = new StringBuilder();
        for (Map.Entry<Integer, Integer> e : imageVersions.entrySet()) {
            versions.append(String.format(Locale.US, " 0x%04X=0x%08X", e.getKey(), e.getValue()));
        }
        return "OtaDeviceInfo{workMode=" + workMode + ", icType=" + z + ", battery=" + (x ? y : -1)
                + ", bufferCheck=" + F + "/" + L + ", encrypted=" + G + ", mechanism=" + Y
                + ", tempBuffer=" + M + ", mac=" + (N == null ? "-" : Arrays.toString(N))
                + ", images:" + versions + "}";
    }
}
