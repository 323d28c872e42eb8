package image;

import java.util.ArrayList;

/**
 * Image id to image type, by IC generation. The image type is also the bit of the image in the
 * bitmap of images to send ({@code DfuConfig.z}).
 */
public class ImageIdEntry {
    /** IC types up to 3. */
    public static final ArrayList<ImageIdEntry> firstGeneration = new ArrayList<>();
    /** IC types 5 and 9. */
    public static final ArrayList<ImageIdEntry> secondGeneration = new ArrayList<>();
    /** IC types 4, 6, 7 and 8. */
    public static final ArrayList<ImageIdEntry> thirdGeneration = new ArrayList<>();

    static {
        // patch, application, data
        firstGeneration.add(new ImageIdEntry(0x0001, 0));
        firstGeneration.add(new ImageIdEntry(0x0002, 1));
        firstGeneration.add(new ImageIdEntry(0x0003, 2));
        // boot patch, system config, OTA header, patch, application, data
        secondGeneration.add(new ImageIdEntry(0x0200, 0));
        secondGeneration.add(new ImageIdEntry(0x0300, 1));
        secondGeneration.add(new ImageIdEntry(0x0700, 2));
        secondGeneration.add(new ImageIdEntry(0x0800, 3));
        thirdGeneration.add(new ImageIdEntry(0x0200, 0));
        thirdGeneration.add(new ImageIdEntry(0x0300, 1));
        thirdGeneration.add(new ImageIdEntry(0x0400, 2));
        thirdGeneration.add(new ImageIdEntry(0x0410, 3));
        thirdGeneration.add(new ImageIdEntry(0x0500, 4));
        thirdGeneration.add(new ImageIdEntry(0x0602, 5));
    }

    public final int imageId;
    public final int imageType;

    public ImageIdEntry(int imageId, int imageType) {
        this.imageId = imageId;
        this.imageType = imageType;
    }

    /** The table of [icType]'s generation. */
    public static ArrayList<ImageIdEntry> tableOf(int icType) {
        if (icType <= 3) return firstGeneration;
        if (icType == 5 || icType == 9) return secondGeneration;
        return thirdGeneration;
    }

    /** The type of image [imageId] on an [icType] device, or -1 when the table lacks it. */
    public static int typeOf(int icType, int imageId) {
        for (ImageIdEntry e : tableOf(icType)) {
            if (e.imageId == imageId) return e.imageType;
        }
        return -1;
    }
}
