package image;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One sub image of a firmware file opened for sending: its 12-byte header and its payload, read
 * from a position on.
 */
public class ImageFile {
    public final SubImageInfo info;
    /** The image's header, sent ahead of the payload. */
    public final byte[] header;
    /** Bytes of payload. */
    public final int size;
    /** CRC-16 of the payload, from the header. */
    public final int checksum;
    /** Bytes a plain read takes. */
    public int packetSize = 20;
    private final byte[] payload;
    private int position;

    /** Reads the payload of [info] from the file at [path]. */
    public ImageFile(String path, SubImageInfo info) throws IOException {
        this.info = info;
        this.header = info.header.raw.clone();
        this.size = info.header.length;
        this.checksum = info.header.crc;
        this.payload = new byte[size];
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.seek(info.offset);
            file.readFully(payload);
        }
    }

    /** Reads up to [count] bytes into [buffer] from its start; returns how many, -1 at the end. */
    public int read(int count, byte[] buffer) throws IOException {
        if (position >= size) return -1;
        int n = Math.min(Math.min(count, buffer.length), size - position);
        System.arraycopy(payload, position, buffer, 0, n);
        position += n;
        return n;
    }

    /** Bytes of payload not read yet. */
    public int available() {
        return size - position;
    }

    /** Reads on from [offset] bytes into the payload. */
    public void seek(int offset) {
        position = Math.max(0, Math.min(size, offset));
    }
}
