package parser;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import dfu.util.HeatListUtils;
import fileinfo.FirmwareFileInfo;
import image.FirmwareHeader;
import image.ImageCheckParams;
import image.SubImageInfo;

/**
 * Parses a firmware file: one or more sub images, each a 12-byte {@link FirmwareHeader} followed
 * by its payload, back to back to the end of the file. A file whose headers run past its end,
 * whose sub images are for different ICs or whose payload does not match its CRC is refused.
 */
public final class FirmwareParser {
    /** The file can't be read. */
    public static final int ERROR_READ = 257;
    /** The file is not a firmware image (truncated, empty or mixed ICs). */
    public static final int ERROR_FORMAT = 4098;
    /** A payload does not match its CRC. */
    public static final int ERROR_CRC = 4099;
    /** The image is for another IC than the device's. */
    public static final int ERROR_IC_TYPE = 4100;

    /**
     * Parses the file of [params]. With device info, the file's IC type must be the device's; in
     * the pre-verify mode only the sub images newer than the device's own are kept, and null is
     * returned when none is.
     */
    public static FirmwareFileInfo parse(ImageCheckParams params) throws DfuException {
        if (params == null || params.path == null) {
            throw new DfuException("no image file", ERROR_READ);
        }
        File file = new File(params.path);
        byte[] data;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            data = new byte[(int) in.length()];
            in.readFully(data);
        } catch (IOException e) {
            throw new DfuException("image file can't be read: " + e.getMessage(), ERROR_READ);
        }
        FirmwareFileInfo info = new FirmwareFileInfo();
        info.fileName = file.getName();
        info.fileSize = data.length;
        info.icType = -1;
        int offset = 0;
        while (offset < data.length) {
            if (data.length - offset < FirmwareHeader.SIZE) {
                throw new DfuException("truncated image header at " + offset, ERROR_FORMAT);
            }
            byte[] raw = new byte[FirmwareHeader.SIZE];
            System.arraycopy(data, offset, raw, 0, FirmwareHeader.SIZE);
            FirmwareHeader header = new FirmwareHeader(raw);
            int payloadAt = offset + FirmwareHeader.SIZE;
            if (header.length <= 0 || header.length > data.length - payloadAt) {
                throw new DfuException("image length out of the file at " + offset, ERROR_FORMAT);
            }
            if (info.icType >= 0 && header.icType != info.icType) {
                throw new DfuException("sub images for different ICs", ERROR_FORMAT);
            }
            if (params.checkCrc && crc16(data, payloadAt, header.length) != header.crc) {
                throw new DfuException(String.format(Locale.US, "CRC error in image 0x%04X", header.binId), ERROR_CRC);
            }
            info.icType = header.icType;
            info.imageHeaders.add(header);
            info.subImages.add(new SubImageInfo(header, payloadAt));
            offset = payloadAt + header.length;
        }
        if (info.subImages.isEmpty()) {
            throw new DfuException("empty image file", ERROR_FORMAT);
        }
        info.icName = HeatListUtils.icTypeName(info.icType);

        OtaDeviceInfo device = params.deviceInfo;
        if (device != null) {
            if (device.z > 0 && device.z != info.icType) {
                throw new DfuException("image is for " + info.icName + ", the device is "
                        + HeatListUtils.icTypeName(device.z), ERROR_IC_TYPE);
            }
            if (params.mode == ImageCheckParams.MODE_PRE_VERIFY) {
                for (int k = info.subImages.size() - 1; k >= 0; k--) {
                    SubImageInfo sub = info.subImages.get(k);
                    int current = device.versionOf(sub.imageId);
                    if (current != -1 && FirmwareHeader.compareVersions(sub.header.version, current) <= 0) {
                        HeatListUtils.info(String.format(Locale.US, "image 0x%04X is not newer than the device's", sub.imageId));
                        info.subImages.remove(k);
                        info.imageHeaders.remove(k);
                    }
                }
                if (info.subImages.isEmpty()) {
                    return null;
                }
            }
        }
        return info;
    }

    /** CRC-16/CCITT-FALSE (polynomial 0x1021, start 0xFFFF) of [length] bytes of [data] from [offset]. */
    public static int crc16(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int k = offset; k < offset + length; k++) {
            crc ^= (data[k] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    private FirmwareParser() {
    }
}
