package image;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 12-byte header in front of each sub image of a firmware file, as it is sent to the device
 * at the start of the image. Little endian: IC type (byte 0), compatibility (1), image id (2-3),
 * CRC-16 of the payload (4-5), version word (6-9), payload length in bytes (10-11).
 */
public class FirmwareHeader {
    public static final int SIZE = 12;

    public final byte[] raw;
    public final int icType;
    public final int compatibility;
    /** Image id, also the bin id the image format is told by. */
    public final int binId;
    public final int crc;
    /** Version word: fields at bits 0-3, 4-11, 12-19 and 27-31 ("a.b.c.d"). */
    public final int version;
    /** Bytes of payload that follow the header. */
    public final int length;

    public FirmwareHeader(byte[] raw) {
        this.raw = raw;
        ByteBuffer bb = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
        icType = bb.get(0) & 0xff;
        compatibility = bb.get(1) & 0xff;
        binId = bb.getShort(2) & 0xffff;
        crc = bb.getShort(4) & 0xffff;
        version = bb.getInt(6);
        length = bb.getShort(10) & 0xffff;
    }

    /** The four version fields, highest first. */
    public static int[] versionFields(int version) {
        return new int[]{version & 0xf, (version >> 4) & 0xff, (version >> 12) & 0xff, (version >> 27) & 0x1f};
    }

    /** Compares two version words field by field: negative when [a] is older than [b]. */
    public static int compareVersions(int a, int b) {
        int[] fa = versionFields(a), fb = versionFields(b);
        for (int k = 0; k < 4; k++) {
            if (fa[k] != fb[k]) return Integer.compare(fa[k], fb[k]);
        }
        return 0;
    }
}
