package com.sydatix.camerax_mlkit_pack;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the camera and gms vision's native barcode detector where neither runs (under
 * Robolectric): while started, it hands the picture the run names ({@link HostPicture}) as a
 * frame to itself as a detector ({@link Detector#receiveFrame}), which decodes it with zxing and
 * passes the barcodes found on to the processor the app set. Own code, no library's.
 */
public final class HostBarcodeDetector extends Detector<Barcode> {
    /** Time between two frames, as a slow camera would deliver them. */
    private static final long FRAME_MILLIS = 200;

    private final Map<DecodeHintType, Object> hints =
            Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    private ScheduledExecutorService frames;
    private int frameId;

    /** Starts handing the named picture over as frames; does nothing while already started. */
    public synchronized void start() {
        if (frames != null) return;
        frames = Executors.newSingleThreadScheduledExecutor();
        frames.scheduleWithFixedDelay(this::nextFrame, 0, FRAME_MILLIS, TimeUnit.MILLISECONDS);
    }

    /** Stops the frames; the processor stays set. */
    public synchronized void stop() {
        if (frames == null) return;
        frames.shutdownNow();
        frames = null;
    }

    @Override
    public void release() {
        stop();
        super.release();
    }

    private void nextFrame() {
        Bitmap picture = HostPicture.bitmap();
        if (picture == null) return;
        receiveFrame(new Frame.Builder()
                .setBitmap(picture)
                .setId(frameId++)
                .setTimestampMillis(System.currentTimeMillis())
                .build());
    }

    /** Decodes the frame's picture; the one barcode found is keyed 0, as the first of a frame. */
    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        Bitmap picture = frame.getBitmap();
        if (picture == null) return found;
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return found;
        }
        Barcode barcode = new Barcode();
        barcode.rawValue = result.getText();
        barcode.displayValue = result.getText();
        barcode.rawBytes = result.getRawBytes();
        barcode.format = format(result.getBarcodeFormat());
        barcode.valueFormat = Barcode.TEXT;
        ResultPoint[] points = result.getResultPoints();
        barcode.cornerPoints = new Point[points == null ? 0 : points.length];
        for (int i = 0; i < barcode.cornerPoints.length; i++) {
            barcode.cornerPoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }
        found.put(0, barcode);
        return found;
    }

    /** gms vision's format constant for a zxing format; 0 for one it has none for. */
    private static int format(com.google.zxing.BarcodeFormat format) {
        switch (format) {
            case AZTEC: return Barcode.AZTEC;
            case CODABAR: return Barcode.CODABAR;
            case CODE_39: return Barcode.CODE_39;
            case CODE_93: return Barcode.CODE_93;
            case CODE_128: return Barcode.CODE_128;
            case DATA_MATRIX: return Barcode.DATA_MATRIX;
            case EAN_8: return Barcode.EAN_8;
            case EAN_13: return Barcode.EAN_13;
            case ITF: return Barcode.ITF;
            case PDF_417: return Barcode.PDF417;
            case QR_CODE: return Barcode.QR_CODE;
            case UPC_A: return Barcode.UPC_A;
            case UPC_E: return Barcode.UPC_E;
            default: return 0;
        }
    }
}
