package image;

import android.content.Context;

import com.realsil.sdk.dfu.model.OtaDeviceInfo;

/** What a firmware file is parsed and checked with. */
public class ImageCheckParams {
    /**
     * Mode 3 checks before an update: the images must suit the device and be newer than its own
     * (mode 5 parses for display).
     */
    public static final int MODE_PRE_VERIFY = 3;

    public final Context context;
    public final int mode;
    public final int binIndicator;
    public final String path;
    public final String suffix;
    public final int fileIndex;
    public final OtaDeviceInfo deviceInfo;
    public final boolean encrypted;
    public final boolean checkCrc;
    public final boolean slaveFirst;

    public ImageCheckParams(Context context, int mode, int binIndicator, String path, String suffix,
                            int fileIndex, OtaDeviceInfo deviceInfo, boolean encrypted, boolean checkCrc,
                            boolean slaveFirst) {
        this.context = context;
        this.mode = mode;
        this.binIndicator = binIndicator;
        this.path = path;
        this.suffix = suffix;
        this.fileIndex = fileIndex;
        this.deviceInfo = deviceInfo;
        this.encrypted = encrypted;
        this.checkCrc = checkCrc;
        this.slaveFirst = slaveFirst;
    }
}
