package fileinfo;

import java.util.ArrayList;
import java.util.List;

import image.FirmwareHeader;
import image.SubImageInfo;

/** A parsed firmware file: its name and size, the IC it is for and its sub images. */
public class FirmwareFileInfo {
    public String fileName;
    public long fileSize;
    public int icType;
    public String icName;
    /** The header of each sub image, in file order. */
    public final List<FirmwareHeader> imageHeaders = new ArrayList<>();
    /** Each sub image, in file order. */
    public final List<SubImageInfo> subImages = new ArrayList<>();
}
