package task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.compat.CompatScanFilter;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.DfuService;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import core.DfuTaskBase;
import dfu.util.HeatListUtils;
import fileinfo.FirmwareFileInfo;
import fileinfo.ImageSelection;
import image.ImageCheckParams;
import image.ImageFile;
import image.SubImageInfo;
import parser.FirmwareParser;
import stats.LocalProfileDao;

/**
 * An update run over GATT: the images of the configured file to send, where the sending stands,
 * the scan for the device in its OTA mode and what the device told about itself. The protocol
 * steps are the subclass's.
 */
public abstract class DfuTask extends DfuTaskBase {
    /** Address of the device the run updates. */
    public String imageId;
    /** Address the next connection goes to. */
    public String deviceAddress;
    /** Whether the device is in its OTA mode (the DFU service is there to use). */
    public boolean dfuMode;
    public boolean environmentPrepared;
    public boolean configLoaded;
    /** Whether the image is activated as soon as the last one is validated. */
    public boolean resumeSupported;
    /** What the device told about itself in this run. */
    public OtaDeviceInfo notifyDeviceInfo;

    /** The images to send, in order; [currentImage] is the one going out, [nextImage] the one after. */
    public List<ImageFile> imageList = new ArrayList<>();
    public ImageFile currentImage;
    public ImageFile nextImage;
    public int bytesSent;
    public volatile boolean transferComplete;
    public int imageUpdateOffset;
    public int originalFwVersion;
    /** 1 when the device checks the image buffer by buffer. */
    public int mRemoteOtaFunctionInfo;
    public final int[] sectionChecksums = new int[16];
    public LocalProfileDao throughputMeter;
    public DfuCipher cipher;
    public final ScannerPresenter scannerPresenter = new ScannerPresenter();
    private int lastProgress = -1;
    /** The status the run last reported. */
    public int reportedStatus;

    protected DfuTask(DfuService context, DfuConfig config, DfuService.c listener) {
        super(context, config, listener);
        imageId = config.v;
        notifyDeviceInfo = new OtaDeviceInfo(mOtaMode, 0);
        resumeSupported = config.B;
    }

    public final OtaDeviceInfo otaDeviceInfo() {
        return notifyDeviceInfo;
    }

    /** The scan parameters of this run: no filter, the default period. */
    public ScannerParams scannerParams() {
        return new ScannerParams();
    }

    @Override
    public void run() {
        if (!configLoaded) {
            loadConfigUuids();
        }
        progressInfo().x = 0;
        progressInfo().B = 0;
        setState(513);
    }

    /** Takes the settings of the run from the config. */
    public void loadConfigUuids() {
        debugEnabled = HeatListUtils.debugEnabled;
        if (config().aesKey != null) {
            cipher = new DfuCipher(config().aesKey);
        }
    }

    /** 0 when the config can run: a valid device address and a readable image file; else the error. */
    public int checkConfig() {
        if (imageId == null || !BluetoothAdapter.checkBluetoothAddress(imageId)) {
            HeatListUtils.error("invalid address: " + imageId);
            return 4112;
        }
        if (config().x == null || !new File(config().x).canRead()) {
            HeatListUtils.error("image file not found: " + config().x);
            return 257;
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            HeatListUtils.error("bluetooth is off");
            return 4114;
        }
        return 0;
    }

    /**
     * Parses the image file again and opens the images the config selects that the device needs
     * (newer than its own); the one at the current position becomes [currentImage].
     */
    public void reloadImage() throws DfuException {
        int flags = config().A;
        FirmwareFileInfo info = FirmwareParser.parse(new ImageCheckParams(context, ImageCheckParams.MODE_PRE_VERIFY,
                config().w, config().x, config().y, -1, otaDeviceInfo(), (flags & 2) == 2, (flags & 1) == 1,
                (flags & 4) == 4));
        List<ImageFile> images = new ArrayList<>();
        if (info != null) {
            for (SubImageInfo sub : info.subImages) {
                int mask = config().z;
                if (mask != -1 && (mask & (1 << new ImageSelection(sub.imageId).index)) == 0) {
                    continue;
                }
                try {
                    images.add(new ImageFile(config().x, sub));
                } catch (IOException e) {
                    throw new DfuException("Error while reading file", 257);
                }
            }
        }
        imageList = images;
        progressInfo().u = images.size();
        openImage(progressInfo().x);
    }

    private void openImage(int index) {
        currentImage = index < imageList.size() ? imageList.get(index) : null;
        nextImage = index + 1 < imageList.size() ? imageList.get(index + 1) : null;
        if (currentImage != null) {
            progressInfo().start(index, currentImage.info.imageId, currentImage.size);
        }
        HeatListUtils.info(String.format(Locale.US, "image %d of %d: %s", index + 1, imageList.size(),
                currentImage == null ? "none" : String.format(Locale.US, "0x%04X, %d bytes",
                        currentImage.info.imageId, currentImage.size)));
    }

    /** The current image goes on from [offset] (counted with its 12-byte header). */
    public void reopenImageStream(int offset, boolean bufferCheck) throws DfuException {
        if (currentImage == null) throw new DfuException("no image", 4097);
        int payloadOffset = Math.max(0, offset - 12);
        currentImage.seek(payloadOffset);
        progressInfo().d(payloadOffset);
    }

    /** Moves on to the next image to send. */
    public void prepareNextImage() {
        openImage(progressInfo().x);
    }

    /** Goes on with the images of the prepared environment: they are read from the file again. */
    public void startScan() throws DfuException {
        reloadImage();
    }

    /** Done with [image]: nothing of it is left to read. */
    public void finishImage(ImageFile image) {
        if (image != null) image.seek(image.size);
    }

    /** Records and logs the status the run ends a step with. */
    public void reportStatus(int status) {
        reportedStatus = status;
        HeatListUtils.info(String.format(Locale.US, "status 0x%04X", status));
    }

    /** The image transfer begins: the throughput is measured from now. */
    public void startTransfer() {
        if (throughputMeter != null) {
            throughputMeter.startTime = System.currentTimeMillis();
            throughputMeter.lastTime = throughputMeter.startTime;
        }
    }

    /** A data packet was written: the transfer is complete once the whole image is out. */
    public void onChunkSent() {
        if (progressInfo().b()) {
            transferComplete = true;
        }
    }

    /** After a data packet: its write failed if the connection reported an error. */
    public void waitForPacketAck() throws DfuException {
        if (mErrorState != 0) {
            throw new DfuException("write image packet failed", mErrorState);
        }
    }

    /** Tells the listener of the progress when its percentage moved. */
    public void notifyProgressChanged() {
        int now = progressInfo().t + progressInfo().x * 1000;
        if (now != lastProgress && progressListener != null) {
            lastProgress = now;
            progressListener.b(progressInfo());
        }
    }

    /** Whether a key to encrypt the image with is configured. */
    public boolean checkEncryptionKey() {
        return cipher != null;
    }

    /**
     * The run may stop: returns whether it was waiting to activate the image (state 523), and
     * so has something to finish.
     */
    public boolean onStopped(boolean stop) {
        return mProcessState == 523 && !aborted;
    }

    /** Scans for the device in its OTA mode; [deviceAddress] becomes the address found. */
    public void startScanning(ScannerParams params) throws DfuException {
        setState(519);
        String found = scan(params);
        if (found == null) {
            throw new DfuException("no OTA device found", 265);
        }
        deviceAddress = found;
    }

    /** Scans for the device of this run once more before a second connection attempt. */
    public void scanWithParams(ScannerParams params) {
        setState(515);
        scan(params);
    }

    private String scan(ScannerParams params) {
        BluetoothLeScanner scanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            HeatListUtils.warn("no LE scanner");
            return null;
        }
        List<ScanFilter> filters = new ArrayList<>();
        if (params.D == null || params.D.isEmpty()) {
            filters.add(new ScanFilter.Builder().setDeviceAddress(imageId).build());
        } else {
            for (CompatScanFilter f : params.D) filters.add(f.toScanFilter());
        }
        final String[] found = new String[1];
        final Object lock = new Object();
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                for (ScanFilter f : filters) {
                    if (f.matches(result)) {
                        synchronized (lock) {
                            found[0] = result.getDevice().getAddress();
                            lock.notifyAll();
                        }
                        return;
                    }
                }
            }
        };
        scannerPresenter.start(scanner, callback);
        try {
            scanner.startScan(filters, new ScanSettings.Builder().build(), callback);
            synchronized (lock) {
                long end = System.currentTimeMillis() + params.scanPeriod;
                while (found[0] == null && !aborted && System.currentTimeMillis() < end) {
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            }
        } catch (InterruptedException | RuntimeException e) {
            HeatListUtils.error("scan failed: " + e);
        } finally {
            scannerPresenter.setScanning(false);
        }
        HeatListUtils.info("scan found: " + found[0]);
        return found[0];
    }

    /** The LE scan the run has going, stopped on request. */
    public static final class ScannerPresenter {
        private BluetoothLeScanner scanner;
        private ScanCallback callback;

        synchronized void start(BluetoothLeScanner scanner, ScanCallback callback) {
            this.scanner = scanner;
            this.callback = callback;
        }

        /** Only stopping is asked for: false stops the scan going, if any. */
        public synchronized void setScanning(boolean scanning) {
            if (!scanning && scanner != null && callback != null) {
                try {
                    scanner.stopScan(callback);
                } catch (RuntimeException e) {
                    HeatListUtils.warn("stopScan: " + e);
                }
                scanner = null;
                callback = null;
            }
        }
    }

    /** AES of the image blocks with the configured key. */
    public static final class DfuCipher {
        private final SecretKeySpec key;

        public DfuCipher(byte[] key) {
            this.key = new SecretKeySpec(key, "AES");
        }

        /** The 16 bytes of [data] from [offset], encrypted. */
        public byte[] encrypt(int offset, byte[] data) throws DfuException {
            try {
                Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
                c.init(Cipher.ENCRYPT_MODE, key);
                return c.doFinal(data, offset, 16);
            } catch (Exception e) {
                throw new DfuException("encrypt failed: " + e.getMessage(), 4113);
            }
        }
    }
}
