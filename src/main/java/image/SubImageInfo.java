package image;

/** One sub image of a firmware file: its id and type, its header and where its payload lies. */
public class SubImageInfo {
    public final int imageId;
    public final int imageType;
    public final FirmwareHeader header;
    /** Offset of the payload in the file. */
    public final int offset;

    public SubImageInfo(FirmwareHeader header, int offset) {
        this.header = header;
        this.imageId = header.binId;
        this.imageType = ImageIdEntry.typeOf(header.icType, header.binId);
        this.offset = offset;
    }
}
