package fileinfo;

/** A sub image picked for an update; [index] is its bit in the bitmap of images to send. */
public class ImageSelection {
    public final int imageId;
    public final int index;

    /** The image's bit is its type in the first table (by IC generation) that holds its id; else 0. */
    public ImageSelection(int imageId) {
        this.imageId = imageId;
        int type = -1;
        for (int icType : new int[]{0, 5, 4}) {
            type = image.ImageIdEntry.typeOf(icType, imageId);
            if (type >= 0) break;
        }
        this.index = Math.max(0, type);
    }
}
