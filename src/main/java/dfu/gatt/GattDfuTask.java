/*
 * Drives a Bluetooth LE firmware update on a worker thread: it connects over GATT, finds an OTA
 * service and a DFU service, reads device details, then streams each image through a data
 * characteristic while a control-point characteristic carries commands and their notified replies.
 * run calls performUpgrade, which loops once per image over prepareServices (connect, possibly
 * switch the device into OTA mode and reconnect, prepareEnvironment) and transferImage
 * (buffer-check setup, resume offset, start, upload, validate). gattCallback wakes the blocked
 * task thread through shared fields guarded by connectLock, readLock, writeLock and notifyLock.
 * Failures travel as DfuException codes that performUpgrade and reportError turn into resets and
 * error reports.
 */
package dfu.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import androidx.appcompat.graphics.drawable.DfuLog;
import androidx.camera.camera2.internal.DfuMessage;

import com.android.billingclient.api.a0_2;
import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.compat.CompatScanFilter;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.DfuService;
import com.realsil.sdk.dfu.DfuService$c;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import crc.CrcTables;
import dfubase.DfuTaskBase;
import dfutask.DfuTask;
import gattformat.PropertyFormatter;
import gattutil.GattUuidFactory;
import gattuuid.DfuUuids;
import gattuuid.IndexedObserver;
import gattuuid.OtaUuids;
import image.ImageSource;
import logformat.StringFormatter;
import dfu.util.HeatListUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * Specialises DfuTask for a GATT link; state used here but not declared here, such as aborted,
 * errorState, progress(), connectionState and the lock objects, is inherited and shared between
 * the task thread and gattCallback.
 */
public final class GattDfuTask extends DfuTask {

    /**
     * Defaults until loadUuidsFromConfig or onServicesDiscovered parse the UUID strings from
     * config(); if parsing throws midway, the fields already replaced keep their new values and
     * the rest keep these.
     */
    public UUID otaServiceUuid = IndexedObserver.OTA_SERVICE;
    public UUID dfuServiceUuid = DfuUuids.SERVICE;
    public UUID dfuDataUuid = DfuUuids.DATA;
    public UUID dfuControlPointUuid = DfuUuids.CONTROL_POINT;

    // ota service
    public BluetoothGattService otaService;
    /**
     * Filled by onServicesDiscovered from the OTA service before it wakes connectWithRetry; each
     * is null when the characteristic is absent, and prepareEnvironment null-checks every one it
     * reads.
     */
    public BluetoothGattCharacteristic enterOtaModeCharacteristic;
    public BluetoothGattCharacteristic macAddrCharacteristic;
    public BluetoothGattCharacteristic patchVersionCharacteristic;
    public BluetoothGattCharacteristic appVersionCharacteristic;
    public BluetoothGattCharacteristic patchExtensionVersionCharacteristic;
    public BluetoothGattCharacteristic deviceInfoCharacteristic;
    /**
     * Holds the consecutive characteristics found from 0xFFE0 upward; prepareEnvironment reads
     * them in list order and concatenates their values when remoteInfo().A is not 0.
     */
    public ArrayList<BluetoothGattCharacteristic> imageVersionCharacteristics;
    // dfu service
    public BluetoothGattService dfuService;

    /**
     * onServicesDiscovered sets the control point to WRITE_TYPE_DEFAULT (acknowledged writes) and
     * the data characteristic to WRITE_TYPE_NO_RESPONSE; the data characteristic is looked up only
     * after the control point is found.
     */
    public BluetoothGattCharacteristic dfuControlPointCharacteristic;
    public BluetoothGattCharacteristic dfuDataCharacteristic;

    public GattDfuTask(DfuService dfuService, DfuConfig dfuConfig, DfuService$c dfuServiceObserver) {
        super(dfuService, dfuConfig, dfuServiceObserver);
    }

    /**
     * Returns 0 only when dfuService, dfuControlPointCharacteristic and dfuDataCharacteristic are
     * all set; otherwise 262 for a missing service or 263 for a missing characteristic, tested in
     * that order, which prepareServices wraps in a DfuException.
     */
    public final int checkDfuCharacteristics() {
        if (dfuService == null) {
            HeatListUtils.warn("DFU_SERVICE not found:" + dfuServiceUuid.toString());
            return 262;
        } else {
            if (dfuControlPointCharacteristic == null) {
                HeatListUtils.warn("not found DFU_CONTROL_POINT_UUID : " + dfuControlPointUuid.toString());
                return 263;
            }
            StringFormatter.logUuid(dfuControlPointUuid, new StringBuilder("find DFU_CONTROL_POINT_UUID: "), debug);

            if (dfuDataCharacteristic == null) {
                HeatListUtils.warn("not found DFU_DATA_UUID :" + dfuDataUuid.toString());
                return 263;
            }
            StringFormatter.logUuid(dfuDataUuid, new StringBuilder("find DFU_DATA_UUID: "), debug);
        }
        return 0;
    }

    /**
     * Connects to the device in the form the current pass needs and leaves it ready for
     * transferImage. Returns false after reportError when no image is loaded and throws
     * DfuException for connection, service or abort failures; the manufacture-id checks throw
     * IllegalArgumentException, which performUpgrade does not catch and run reports as error 0.
     */
    public final boolean prepareServices() throws DfuException {
        // With otaWorkMode 0 the device may first need switching into OTA mode: dfuMode false
        // takes the normal-mode route below, while dfuMode true, set by an earlier pass, connects
        // straight to the device as an OTA target.
        if (otaWorkMode == 0) {
            if (dfuMode) {
                // An empty address, such as the null performUpgrade sets before a reset in work
                // mode 0, is resolved by scanning with a manufacturer-data filter before
                // connecting; a known address is used directly.
                if (TextUtils.isEmpty(deviceAddress)) {
                    ArrayList<CompatScanFilter> scanFilters = new ArrayList<>();
                    int icType = remoteInfo().z;
                    // For the six values 4 to 9 read into icType the filter data is
                    // remoteInfo().N, which prepareEnvironment fills with the first 6 bytes of the
                    // MAC characteristic, and the id is checked only when that data is present;
                    // other values build the data from manufacturerData and always require a
                    // non-negative id.
                    if (icType == 5 || icType == 9 || icType == 4 || icType == 6 || icType == 7 || icType == 8) {
                        final int manufactureId = config().S;
                        byte[] manufactureData = remoteInfo().N;
                        if (manufactureData != null) {
                            if (manufactureId < 0) {
                                throw new IllegalArgumentException("invalid manufacture id");
                            }
                        }
                        scanFilters.add(new CompatScanFilter(null, null, null, null, null, null, null, manufactureId, manufactureData, null));
                    } else {
                        final int manufactureId = config().S;
                        byte[] manufactureData = DfuTaskBase.manufacturerBytes(manufacturerData);
                        if (manufactureId < 0) {
                            throw new IllegalArgumentException("invalid manufacture id");
                        }
                        scanFilters.add(new CompatScanFilter(null, null, null, null, null, null, null, manufactureId, manufactureData, null));
                    }
                    ScannerParams scannerParams = newScannerParams();
                    scannerParams.D = scanFilters;
                    scanDevices(scannerParams);
                }

                // prepared is false until prepareEnvironment completes once, so only the first
                // pass reads the device details; later passes call reconnectDevice instead.
                connectOtaDevice(deviceAddress);
                if (!prepared) {
                    prepareEnvironment();
                } else {
                    reconnectDevice();
                }
                // there is no image to upgrade, exit
                if (image == null) {
                    reportError(4097, false);
                    return false;
                }
            } else {
                // Normal-mode route: connect, require the OTA service (262) and its enter-OTA-mode
                // characteristic (263), prepare, send the enter-OTA command, then find the device
                // again by scanning and reconnect to it as an OTA target.
                connectDfuDevice(deviceAddress);

                int status = 0;
                if (otaService == null) {
                    HeatListUtils.warn("OTA SERVICE not found:" + otaServiceUuid.toString());
                    status = 262;
                } else if (enterOtaModeCharacteristic == null) {
                    HeatListUtils.warn("not found OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC : " + OtaUuids.ENTER_OTA_MODE.toString());
                    status = 263;
                }
                if (status != 0) {
                    throw new DfuException("load ota service failed", status);
                }

                if (!prepared) {
                    prepareEnvironment();
                } else {
                    reconnectDevice();
                }
                // there is no image to upgrade, exit
                if (image == null) {
                    reportError(4097, false);
                    return false;
                }

                if (aborted) {
                    throw new DfuException("user aborted", 4128);
                }
                // enter ota mode
                boolean success = false;
                if (null != enterOtaModeCharacteristic) {
                    setProcessState(518);
                    HeatListUtils.info("<< OPCODE_ENTER_OTA_MODE(0x01), enable device to enter OTA mode");
                    // A DfuException from the enter-OTA write still counts as success unless its
                    // code is 267, and errorState is cleared so later checks start from 0; the 1 s
                    // pause, resetDevice and disconnectGatt that follow close this link before the
                    // device is scanned for again.
                    try {
                        success = writeCommand(enterOtaModeCharacteristic, OtaUuids.ENTER_OTA_MODE_COMMAND, false);
                    } catch (DfuException e) {
                        success = e.errCode != 267;
                        HeatListUtils.error("<< OPCODE_ENTER_OTA_MODE(0x01) failed, ignore it :" + e.getMessage());
                        errorState = 0;
                    }
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    resetDevice();
                    disconnectGatt(gatt);
                }
                // success stays false when the write returned false or failed with 267; the pass
                // then reports 280 and stops.
                if (!success) {
                    reportError(280, false);
                    return false;
                }
                // The device is found again by manufacturer data only, with the same icType rule
                // as the earlier scan, and connectOtaDevice then connects using deviceAddress.
                ArrayList<CompatScanFilter> scanFilters = new ArrayList<>();
                int icType = remoteInfo().z;
                if (icType == 5 || icType == 9 || icType == 4 || icType == 6 || icType == 7 || icType == 8) {
                    final int manufactureId = config().S;
                    byte[] manufactureData = remoteInfo().N;
                    if (manufactureData != null) {
                        if (manufactureId < 0) {
                            throw new IllegalArgumentException("invalid manufacture id");
                        }
                    }
                    scanFilters.add(new CompatScanFilter(null, null, null, null, null, null, null, manufactureId, manufactureData, null));
                } else {
                    final int manufactureId = config().S;
                    byte[] manufactureData = DfuTaskBase.manufacturerBytes(manufacturerData);
                    if (manufactureId < 0) {
                        throw new IllegalArgumentException("invalid manufacture id");
                    }
                    scanFilters.add(new CompatScanFilter(null, null, null, null, null, null, null, manufactureId, manufactureData, null));
                }
                ScannerParams scannerParams = newScannerParams();
                scannerParams.D = scanFilters;
                scanDevices(scannerParams);
                connectOtaDevice(deviceAddress);
            }

            // Both work-mode-0 routes end here: the DFU service and both its characteristics must
            // now exist, and dfuMode becomes true so the next pass skips the enter-OTA route.
            int status = checkDfuCharacteristics();
            if (status != 0) {
                throw new DfuException("load dfu service failed", status);
            } else {
                dfuMode = true;
            }
        } else {
            // Any non-zero otaWorkMode connects straight to the DFU service; the characteristics
            // are checked before prepareEnvironment because work mode 18 sends its device-info
            // request through the control point.
            connectDfuDevice(deviceAddress);

            int status = checkDfuCharacteristics();
            if (status != 0) {
                throw new DfuException("load dfu service failed", status);
            }

            if (!prepared) {
                prepareEnvironment();
            } else {
                reconnectDevice();
            }
            // there is no image to upgrade, exit
            if (image == null) {
                reportError(4097, false);
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the whole update and returns true only when the last image was handled and the loop
     * finished. Each pass handles one image: prepareServices, transferImage, then either a reset
     * that leads to a fresh connection for the next image, or the final activation. A DfuException
     * ends the loop with a report chosen by its code.
     */
    public final boolean performUpgrade() {
        setProcessState(514);

        // deviceAddress is taken from manufacturerData and dfuMode starts true for any non-zero
        // work mode, so only work mode 0 begins with the enter-OTA route in prepareServices.
        deviceAddress = manufacturerData;
        dfuMode = otaWorkMode != 0;

        boolean finished = false;
        do {
            if (aborted) {
                reportError(4128, true);
                return false;
            }
            try {
                if (!prepareServices()) {
                    return false;
                }
                if (!transferImage()) {
                    return false;
                }
                // bytesSent accumulates progress().s across images; another pass follows while
                // progress().x is below progress().u, and what happens before it depends on
                // remoteInfo().Y.
                bytesSent += progress().s;
                if (progress().x < progress().u) {
                    HeatListUtils.info("has pendding image file to upload");
                    // reset status for next image
                    if (remoteInfo().Y == 1) {
                        deviceAddress = manufacturerData;
                        int workMode = otaWorkMode;
                        dfuMode = workMode != 0;
                        bytesSent = 0;
                        if (workMode == 18) {
                            prepared = false;
                        }
                        activateImage(new byte[]{4});
                        resetSystem();
                    } else if (remoteInfo().Y == 3) {
                        if (null != nextImage) {
                            HeatListUtils.debug(String.format(Locale.US,
                                    "nextBinSize=%d, mBytesSentBuffer=%d, otaTempBufferSize=%d",
                                    nextImage.size(),
                                    bytesSent,
                                    (remoteInfo().M * 1024 * 4)));
                            // A reset happens only when the next image would not fit the limit
                            // remoteInfo().M * 1024 * 4: with M of 8 the limit is 32768, so 20000
                            // bytes sent plus a 15000-byte next image (35000) triggers it, while
                            // 10000 plus 15000 does not. Otherwise the next pass runs without a
                            // reset.
                            if (nextImage.size() + bytesSent > remoteInfo().M * 1024 * 4) {
                                HeatListUtils.notice("make device to enter the ota advertiser mode, and let the app continue update image");
                                int workMode = otaWorkMode;
                                // Work mode 0 clears deviceAddress so prepareServices scans for
                                // the device by manufacturer data on the next pass; dfuMode true
                                // sends that pass straight to the OTA connection.
                                if (workMode == 0) {
                                    deviceAddress = null;
                                }
                                dfuMode = true;
                                bytesSent = 0;
                                if (workMode == 18) {
                                    prepared = false;
                                }
                                activateImage(new byte[]{});
                                resetSystem();
                            }
                        }
                    }
                } else {
                    // Last image: progress().B records bytesSent, and activateAfterUpload decides
                    // whether the device receives the activate command {4} here or only the
                    // finishing process state is set; finished then ends the loop.
                    HeatListUtils.info("no pendding image file to upload.");
                    progress().B = bytesSent;
                    if (!activateAfterUpload) {  // not need active image
                        setProcessState(523);
                    } else {    // need active image
                        activateImage(new byte[]{4});
                        setProcessState(258);
                    }
                    finished = true;
                }
            } catch (DfuException e) {
                HeatListUtils.error(HeatListUtils.processStateName(processState) + ", " + e.toString());
                int errCode = e.errCode;
                if (errCode == 4128) {
                    reportError(errCode, true);
                    return finished;
                } else if (errCode == 4097 || errCode == 265) {
                    reportError(errCode, false);
                    return finished;
                } else {
                    // reset system
                    resetSystemQuietly();
                    if (otaWorkMode == 0) {
                        resetDevice();
                    }
                    reportError(errCode, false);
                    return finished;
                }
            }
            // The 1 s pause follows every pass that did not return, before the loop either ends or
            // prepareServices connects again.
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (!finished);
        return finished;
    }

    /**
     * Reads what the device reports about itself into remoteInfo() and sets prepared at the end; a
     * DfuException on a required read leaves prepared false, so the next call repeats the whole
     * sequence. Starts with a 1.5 s pause and a fresh OtaDeviceInfo(0, 0), which is later passed
     * to listener.
     */
    public final void prepareEnvironment() throws DfuException {
        prepared = false;
        setProcessState(517);
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        otaDeviceInfo = new OtaDeviceInfo(0, 0);
        // Work mode 18 asks for device info through the control point with opcode 13 (0x0D) and
        // needs a reply of at least 3 bytes whose third byte is 1; other modes read
        // deviceInfoCharacteristic when present and pass remoteInfo().L to setMaxBufferSize. When
        // neither applies, remoteInfo() keeps its earlier values.
        if (otaWorkMode == 18) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }
            HeatListUtils.info(String.format(Locale.US, "<< OPCODE_DFU_DEVICE_INFO (0x%02X)", (byte) 13));
            writeCommand(dfuControlPointCharacteristic, new byte[]{13}, false);
            HeatListUtils.logIf("... waiting OPCODE_DFU_DEVICE_INFO response", debug);
            byte[] response = readResponse();
            requireLength(response, 3);
            if (response[2] != 1) {
                HeatListUtils.error("Get dev info failed");
                throw new DfuException("get remote dev info failed", 270);
            }
            remoteInfo().g(3, response);
        } else if (deviceInfoCharacteristic != null) {
            HeatListUtils.verboseLog("start to read remote dev info", debug);
            byte[] value = readCharacteristic(deviceInfoCharacteristic);
            if (value == null) {
                HeatListUtils.error("Get dev info failed");
                throw new DfuException("get remote dev info failed", 270);
            }
            remoteInfo().g(0, value);
            setMaxBufferSize(remoteInfo().L);
        }

        // For icType 4 to 9, when the MAC characteristic exists, its value must hold at least 6
        // bytes or the task stops with 277; only the first 6 bytes are kept in remoteInfo().N,
        // which prepareServices uses as scan filter data.
        int icType = remoteInfo().z;
        if ((icType == 5 || icType == 9 || icType == 4 || icType == 6 || icType == 7 || icType == 8)
                && macAddrCharacteristic != null) {
            HeatListUtils.verboseLog("start to read remote dev Mac Addr info", debug);
            byte[] value = readCharacteristic(macAddrCharacteristic);
            if (value == null || value.length < 6) {
                HeatListUtils.error("Get remote dev Mac Addr info failed, do nothing.");
                throw new DfuException("remote dev Mac Addr info error", 277);
            }
            byte[] macAddress = new byte[6];
            System.arraycopy(value, 0, macAddress, 0, 6);
            remoteInfo().N = macAddress;
        }

        // remoteInfo().A of 0 selects the three separate version characteristics; any other value
        // reads the numbered image version characteristics instead. These reads are optional: a
        // null characteristic or null value leaves the stored version unchanged.
        if (remoteInfo().A == 0) {
            if (patchVersionCharacteristic != null) {
                HeatListUtils.debug("read patch version");
                byte[] value = readCharacteristic(patchVersionCharacteristic);
                if (value != null) {
                    try {
                        ByteBuffer buffer = ByteBuffer.wrap(value);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        int version;
                        // Values are little-endian. remoteInfo().z of 5 or 9 takes a signed 32-bit
                        // int; every other value takes an unsigned 16-bit value, so bytes 0x34
                        // 0x12 give 0x1234 = 4660. A value shorter than the chosen width makes
                        // ByteBuffer throw, which the catch logs and ignores.
                        if (remoteInfo().z <= 3) {
                            version = buffer.getShort(0) & 0xffff;
                        } else if (remoteInfo().z == 5 || remoteInfo().z == 9) {
                            version = buffer.getInt(0);
                        } else {
                            version = buffer.getShort(0) & 0xffff;
                        }
                        remoteInfo().P = version;
                    } catch (Exception e) {
                        HeatListUtils.error(e.toString());
                    }
                }
            }
            if (appVersionCharacteristic != null) {
                HeatListUtils.debug("read app version");
                byte[] value = readCharacteristic(appVersionCharacteristic);
                if (value != null) {
                    try {
                        ByteBuffer buffer = ByteBuffer.wrap(value);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        int version;
                        if (remoteInfo().z <= 3) {
                            version = buffer.getShort(0) & 0xffff;
                        } else if (remoteInfo().z == 5 || remoteInfo().z == 9) {
                            version = buffer.getInt(0);
                        } else {
                            version = buffer.getShort(0) & 0xffff;
                        }
                        remoteInfo().Q = version;
                    } catch (Exception e) {
                        HeatListUtils.error(e.toString());
                    }
                }
            }
            if (patchExtensionVersionCharacteristic != null) {
                HeatListUtils.debug("read patch extension version");
                byte[] value = readCharacteristic(patchExtensionVersionCharacteristic);
                // This read has no try block, so it requires at least 2 bytes up front and skips
                // shorter values.
                if (value != null && value.length >= 2) {
                    ByteBuffer buffer = ByteBuffer.wrap(value);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    remoteInfo().R = buffer.getShort(0) & 0xffff;
                }
            }
        } else {
            // Values are appended in list order, skipping null reads: three 4-byte values give one
            // 12-byte array. remoteInfo().i receives null when nothing was read or when no such
            // characteristic exists.
            byte[] versions = null;
            if (imageVersionCharacteristics != null && imageVersionCharacteristics.size() > 0) {
                for (BluetoothGattCharacteristic characteristic : imageVersionCharacteristics) {
                    if (debug) {
                        HeatListUtils.debug("read image version : " + characteristic.getUuid().toString());
                    } else {
                        HeatListUtils.debug("read image version");
                    }
                    byte[] value = readCharacteristic(characteristic);
                    if (value != null) {
                        if (versions == null) {
                            versions = value;
                            continue;
                        }
                        byte[] merged = new byte[versions.length + value.length];
                        System.arraycopy(versions, 0, merged, 0, versions.length);
                        System.arraycopy(value, 0, merged, versions.length, value.length);
                        versions = merged;
                    }
                }
                remoteInfo().i(versions);
            } else {
                remoteInfo().i(null);
                HeatListUtils.warn("no ImageVersionCharacteristics to read");
            }
        }
        HeatListUtils.logIf(remoteInfo().toString(), debug);
        if (listener != null) {
            listener.f(otaDeviceInfo);
        }
        // Once the details are known the image stream is reset and prepared becomes true; only
        // after this do later passes in prepareServices take the reconnectDevice branch.
        resetImageStream();
        if (images != null && images.size() > 0) {
            for (ImageSource pendingImage : (ArrayList<ImageSource>) images) {
                pendingImage.getClass();
            }
        }
        prepared = true;
        HeatListUtils.info("Ota Environment prepared.");
    }

    /**
     * Waits up to 10000 ms for the next control-point notification; readNotification throws on
     * timeout, but can still return null when no wait happened, which callers catch with
     * requireLength.
     */
    public final byte[] readResponse() throws DfuException {
        return readNotification(10000);
    }

    /**
     * Guards indexed reads of a reply: a null or short array throws DfuException 766 instead of an
     * index exception, e.g. requireLength(r, 7) before reading a 4-byte int at index 3.
     */
    private static void requireLength(byte[] response, int length) throws DfuException {
        if (response == null || response.length < length) {
            throw new DfuException("invalid response length", 766);
        }
    }

    /**
     * Best-effort reset for error paths: a failed write is logged and errorState cleared, so the
     * caller reports its own error code rather than a second exception.
     */
    public final void resetSystemQuietly() {
        try {
            HeatListUtils.info("<< OPCODE_DFU_RESET_SYSTEM (0x05)");
            writeCommand(dfuControlPointCharacteristic, new byte[]{}, true);
        } catch (DfuException e1) {
            HeatListUtils.error("Send OPCODE_DFU_RESET_SYSTEM failed, ignore it, errorcode= " + e1.errCode);
            errorState = 0;
        }
    }

    /**
     * Uploads the current image and returns true once the device validates it. The order is fixed:
     * enable notifications and request the MTU, negotiate buffer checking, update connection
     * parameters in work mode 0, read the target image info for a resume offset, start the DFU if
     * that offset is 0, upload, then validate. Returns false only for the early abort and
     * buffer-check-readiness tests; later failures throw.
     */
    public final boolean transferImage() throws DfuException {
        if (aborted) {
            reportError(4128, true);
            return false;
        }
        if (remoteInfo().G && !isBufferCheckReady()) {
            reportError(4113, false);
            return false;
        }
        setProcessState(521);
        HeatListUtils.info(String.format("mOtaWorkMode=%s, ICType=%s", HeatListUtils.otaModeName(otaWorkMode), HeatListUtils.icTypeName(remoteInfo().z)));
        if (debug) {
            HeatListUtils.debug(progress().toString());
        }

        // Notifications on the control point must be on before any command below, because every
        // reply arrives through onCharacteristicChanged; setMtu may change maxPacketSize through
        // onMtuChanged before data packets are sized.
        enableNotify(gatt, dfuControlPointCharacteristic);
        // request MTU
        setMtu(gatt);

        // remoteInfo().z of 3 or below asks whether the device supports buffer checking, waiting
        // 1600 ms; a missing or failed reply means no support (remoteOtaFunction 0) rather than an
        // error, and errorState is cleared.
        if (remoteInfo().z <= 3) {
            if (dfuControlPointCharacteristic == null) {
                remoteOtaFunction = 0;
                HeatListUtils.warn("no mControlPointCharacteristic found");
            } else {
                if (aborted) {
                    throw new DfuException("user aborted", 4128);
                }

                HeatListUtils.info("<< OPCODE_DFU_REPORT_OTA_FUNCTION_VERSION(0x09)");
                writeCommand(dfuControlPointCharacteristic, new byte[]{}, false);

                try {
                    HeatListUtils.logIf("Reading OPCODE_DFU_REPORT_OTA_FUNCTION_VERSION notification", debug);
                    byte[] value = readNotification(1600);
                    requireLength(value, 3);
                    if (value[2] == 1) {
                        ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
                        remoteOtaFunction = 1;
                    } else {
                        HeatListUtils.warn("reportOtaFunctionVersion failed, status: " + value[2]);
                        remoteOtaFunction = 0;
                    }
                } catch (DfuException e) {
                    HeatListUtils.error("Reading OPCODE_DFU_REPORT_OTA_FUNCTION_VERSION notification failed, just think remote is normal function.");
                    errorState = 0;
                    remoteOtaFunction = 0;
                }
            }

            HeatListUtils.verboseLog("mRemoteOtaFunctionInfo=" + remoteOtaFunction, debug);

            if (remoteOtaFunction == 1) {
                if (aborted) {
                    throw new DfuException("user aborted", 4128);
                }

                HeatListUtils.info("<<  OPCODE_DFU_REPORT_CURRENT_BUFFER_SIZE(0x0A)");
                writeCommand(dfuControlPointCharacteristic, new byte[]{}, false);

                HeatListUtils.logIf("... Reading OPCODE_DFU_REPORT_CURRENT_BUFFER_SIZE notification", debug);
                // With buffer checking supported, the device's buffer size is a 4-byte
                // little-endian int at bytes 3 to 6, so the reply needs 7 bytes: 00 10 00 00 gives
                // 4096. A status other than 1 becomes error status | 0x200, so 3 gives 0x203.
                byte[] bufferInfo = readResponse();
                requireLength(bufferInfo, 3);
                if (bufferInfo[2] != 1) {
                    HeatListUtils.error("Get remote buffer size info failed, status: " + bufferInfo[2]);
                    throw new DfuException("Get remote buffer size info failed", bufferInfo[2] | 0x200);
                }
                requireLength(bufferInfo, 7);
                ByteBuffer bufferInfo_bb = ByteBuffer.wrap(bufferInfo).order(ByteOrder.LITTLE_ENDIAN);
                int maxBufferCheckSize = bufferInfo_bb.getInt(3);
                HeatListUtils.info(String.format(Locale.US, "maxBufferCheckSize=(0x%04X, %d)", maxBufferCheckSize, maxBufferCheckSize));
                setMaxBufferSize(maxBufferCheckSize);
            }
        } else {
            // For higher remoteInfo().z values buffer checking is requested only when
            // remoteInfo().F is set; success sets both the buffer size and the packet size used by
            // uploadBufferChecked. The local remoteOtaFunction shadows the field until it is
            // copied over.
            HeatListUtils.info("isBufferCheckEnabled=" + remoteInfo().F);
            if (remoteInfo().F) {
                int remoteOtaFunction;
                if (dfuControlPointCharacteristic == null) {
                    remoteOtaFunction = 0;
                    HeatListUtils.warn("no mControlPointCharacteristic found");
                } else {
                    if (aborted) {
                        throw new DfuException("user aborted", 4128);
                    }

                    HeatListUtils.info("<< OPCODE_DFU_ENABLE_BUFFER_CHECK_MODE(0x09)");
                    //enable buffer check mode
                    writeCommand(dfuControlPointCharacteristic, new byte[]{}, false);

                    try {
                        HeatListUtils.logIf("... Reading OPCODE_DFU_ENABLE_BUFFER_CHECK_MODE notification", debug);
                        byte[] value = readNotification(1600);
                        requireLength(value, 3);
                        if (value[2] == 1) {
                            requireLength(value, 7);
                            ByteBuffer versionInfo_bb = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);

                            // Each size is a 16-bit little-endian pair built by hand: bytes 3 and
                            // 4 of 0x00 0x08 give (0x08 << 8 & 0xff00) | 0x00 = 2048; the masks
                            // stop a byte such as 0xF4 from spreading its sign.
                            int maxBufferSize = (versionInfo_bb.get(4) << 8 & 0xff00) | (versionInfo_bb.get(3) & 0x00ff);
                            int bufferCheckMtuSize = (versionInfo_bb.get(6) << 8 & 0xff00) | (versionInfo_bb.get(5) & 0x00ff);

                            HeatListUtils.verboseLog("maxBufferSize=" + maxBufferSize + ", bufferCheckMtuSize=" + bufferCheckMtuSize, debug);

                            setMaxBufferSize(maxBufferSize);
                            setBufferMtu(bufferCheckMtuSize);

                            remoteOtaFunction = 1;
                        } else {
                            remoteOtaFunction = 0;
                        }
                    } catch (DfuException e) {
                        remoteOtaFunction = 0;
                        HeatListUtils.error("Read DFU_REPORT_OTA_FUNCTION_VERSION failed, just think remote is normal function.");
                        errorState = 0;
                    }
                }
                this.remoteOtaFunction = remoteOtaFunction;
            } else {
                remoteOtaFunction = 0;
            }
            HeatListUtils.verboseLog("mRemoteOtaFunctionInfo=" + remoteOtaFunction, debug);
        }

        // Only work mode 0 sends the connection parameter update; a missing reply is ignored with
        // errorState cleared, and a reply to opcode 7 reaches readNotification like any other.
        if (otaWorkMode == 0) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }
            HeatListUtils.info("<< OPCODE_DFU_CONNECTION_PARAMETER_UPDATE(0x07)");
            writeCommand(dfuControlPointCharacteristic, new byte[]{}, false);
            try {
                HeatListUtils.logIf("... waiting OPCODE_DFU_CONNECTION_PARAMETER_UPDATE(0x07) response", debug);
                readResponse();
            } catch (DfuException e) {
                // ignore exception
                HeatListUtils.warn("ignore connection parameters update exception: " + e.getMessage());
                errorState = 0;
            }
        }

        progress().e();
        int startPosition = progress().y;

        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        HeatListUtils.logIf("<< OPCODE_DFU_REPORT_TARGET_IMAGE_INFO(0x06)", debug);
        byte[] packet = {};
        writeCommand(dfuControlPointCharacteristic, packet, false);

        HeatListUtils.logIf("... Reading OPCODE_DFU_REPORT_TARGET_IMAGE_INFO(0x06) notification", debug);
        // The third byte must be 1; a reply of 2 bytes or fewer yields -2 and fails. A reply of 11
        // or more bytes holds the firmware version at bytes 3-4 and the resume offset at bytes
        // 7-10; 9 or 10 bytes put the offset at bytes 5-8. Shorter successful replies leave
        // originalFwVersion and imageOffset as they were.
        byte[] response = readResponse();
        byte status = response != null && response.length > 2 ? response[2] : -2;
        if (status != 1) {
            HeatListUtils.error(String.format("0x%02X, Get target image info failed", 766));
            throw new DfuException("Get target image info failed", 766);
        } else {
            int length = response != null ? response.length : 0;
            ByteBuffer versionInfo_bb = ByteBuffer.wrap(response).order(ByteOrder.LITTLE_ENDIAN);
            if (length >= 11) {
                originalFwVersion = versionInfo_bb.getShort(3) & 0xFFFF;
                imageOffset = versionInfo_bb.getInt(7);
            } else if (length >= 9) {
                originalFwVersion = versionInfo_bb.getShort(3) & 0xFFFF;
                imageOffset = versionInfo_bb.getInt(5);
            }
            HeatListUtils.info(String.format(Locale.US, "mOriginalFwVersion=%d, mImageUpdateOffset=0x%08X(%d)", originalFwVersion, imageOffset, imageOffset));
        }

        // With config().D false any reported resume offset is dropped and the image is sent from
        // the start.
        if (!config().D) {
            imageOffset = 0;
            HeatListUtils.info(String.format(Locale.US, "BreakpointResume disable: mImageUpdateOffset=0x%08X(%d)", 0, imageOffset));
        }

        // Offset 0 starts a new transfer: opcode 1 followed by a 16-byte block of the 12-byte
        // image header and 4 zero bytes, 17 bytes in all, with the block encrypted when
        // remoteInfo().G is set. A non-zero offset skips this and resumes.
        if (imageOffset == 0) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }
            HeatListUtils.debug("<< OPCODE_DFU_START_DFU(0x01)");
            // first packet: opcode followed by the 12-byte image header
            byte[] imageInfo = new byte[16];
            System.arraycopy(image.header, 0, imageInfo, 0, 12);
            final byte[] buffer = new byte[16 + 1];
            buffer[0] = 1;
            if (remoteInfo().G) {
                //encrypted
                System.arraycopy(encryptor.encrypt(0, imageInfo), 0, buffer, 1, 16);
            } else {
                System.arraycopy(imageInfo, 0, buffer, 1, 16);
            }
            writeCommand(dfuControlPointCharacteristic, buffer, false);
            // ... wait for notification
            HeatListUtils.verboseLog("... Reading OPCODE_DFU_START_DFU(0x01) notification", debug);
            response = readResponse();
            requireLength(response, 3);
            status = response[2];
            if (status != 1) {
                HeatListUtils.error(String.format("0x%02X(not supported), start dfu failed", status));
                throw new DfuException("start dfu failed", 766);
            }
        }

        // Work mode 16 with remoteInfo().z of 3 or below and config().R set waits 10 s before each
        // image after the first, as counted by progress().v.
        if (otaWorkMode == 16) {
            if (remoteInfo().z <= 3 && config().R) {
                if (progress().v > 0) { // current is not the first image
                    try {
                        Thread.sleep(10000L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        // imageOffset counts the 12 header bytes, so 12 is taken off before comparing with
        // progress().e; when that is reached the upload is skipped and the image goes straight to
        // validation.
        if (imageOffset - 12 >= progress().e) {    //no more need to continue upgrade
            HeatListUtils.info("Last send reach the bottom");
        } else {
            if (remoteInfo().z <= 3) {
                // Work mode 17 sends the receive command, re-seeks the stream when progress().s
                // differs from imageOffset, passes 12 to progress().a when progress().s is
                // non-zero, and grows progress().e by the 12 header bytes.
                if (otaWorkMode == 17) {
                    receiveFwImage(progress().y, imageOffset);
                    if (progress().s != imageOffset) {
                        HeatListUtils.info("mBytesSent != mImageUpdateOffset, reload image bin file");
                        resetImageStream();
                        seekImage(imageOffset, false);
                    }
                    if (progress().s != 0) { //exclude the image header size
                        progress().a(12);
                    }
                    progress().e += 12;

                    HeatListUtils.info(progress().toString());
                } else {
                    // Other modes pass 12 in place of 0 for a fresh transfer and re-seek the image
                    // stream whenever progress().s differs from imageOffset.
                    receiveFwImage(progress().y, imageOffset == 0 ? 12 : imageOffset);

                    if (progress().s != imageOffset) {
                        HeatListUtils.info("mBytesSent != mImageUpdateOffset, reload image bin file");
                        // reload image bin file
                        resetImageStream();
                        seekImage(imageOffset, false);
                    }

                    HeatListUtils.debug(progress().toString());
                }

                // Buffer-checked upload for remoteInfo().z of 3 or below: each round reads up to
                // currentMaxBufferSize bytes, sends them in maxPacketSize packets, compares a
                // local CRC with the device's, then accepts or rejects the buffer with opcode 12.
                // uploadDone ends the outer loop.
                if (remoteOtaFunction == 1) {
                    BluetoothGatt dataGatt = gatt;
                    BluetoothGattCharacteristic dataCharacteristic = dfuDataCharacteristic;
                    ImageSource currentImage = image;
                    HeatListUtils.logIf(String.format(Locale.US,
                            "updateImageWithCheckBufferForBee1, packetSize=%d, mCurrentMaxBufferSize=%d",
                            maxPacketSize,
                            currentMaxBufferSize), debug);

                    errorState = 0;
                    uploadDone = false;
                    final int packetSize = maxPacketSize;
                    byte[] dataPacket = new byte[packetSize];
                    int bufferSize = currentMaxBufferSize;
                    byte[] imageBuffer = new byte[bufferSize];
                    while (!uploadDone) {

                        // check if interrupt is called
                        if (aborted) {
                            throw new DfuException("user aborted", 4128);
                        }
                        if (otaWorkMode != 17) {
                            fillImageBuffer(currentImage);
                        }

                        HeatListUtils.verboseLog(progress().toString(), debug);

                        int checkImageBufferSize;
                        try {
                            // The read is clamped to what progress() still expects: with
                            // progress().e at 10000 and progress().s at 9000, a 2048-byte read
                            // becomes 1000.
                            checkImageBufferSize = currentImage.read(bufferSize, imageBuffer);
                            if (progress().e - progress().s < checkImageBufferSize) {
                                checkImageBufferSize = progress().e - progress().s;
                                HeatListUtils.noticeIf("Reach the bottom of the image,  checkImageBufferSize: " + checkImageBufferSize, debug);
                            }
                        } catch (IOException e) {
                            throw new DfuException("Error while reading file", 257);
                        }

                        byte[] sentBuffer = new byte[currentMaxBufferSize];
                        int retransTimes = 0;
                        boolean checked;
                        // A rejected buffer is resent from the same imageBuffer without rereading
                        // the image; three failures in a row end the upload with 275.
                        do {
                            int position = 0;
                            while (position < checkImageBufferSize) {
                                int length = Math.min(packetSize, checkImageBufferSize - position);
                                System.arraycopy(imageBuffer, position, dataPacket, 0, length);
                                // With encryption on, only the first 16 bytes of a packet are
                                // encrypted, and only when it holds at least 16; shorter packets
                                // go out unchanged, and a non-positive length throws 257.
                                if (remoteInfo().G && length >= 16) {
                                    //encrypted
                                    System.arraycopy(encryptor.encrypt(0, dataPacket), 0, dataPacket, 0, 16);
                                } else if (length <= 0) {
                                    HeatListUtils.error("Error while reading file with bufferSize= " + length);
                                    throw new DfuException("Error while reading file", 257);
                                }
                                System.arraycopy(dataPacket, 0, sentBuffer, position, length);
                                position += length;
                                writeImagePacket(dataGatt, dataCharacteristic, dataPacket, length, false);
                                waitWriteDone();
                            }
                            HeatListUtils.verboseLog("pos: " + position + ", checkImageBufferSize: " + checkImageBufferSize, debug);

                            // crc check on local data
                            int crcHigh = 255;
                            // Table-driven 16-bit CRC over the unencrypted imageBuffer with both
                            // halves starting at 0xFF: each byte picks a slot from the low half
                            // XOR the byte, the new low half is the old high half XOR LOW_TABLE at
                            // that slot, and the new high half is HIGH_TABLE at that slot. The
                            // result is high << 8 | low.
                            int crcLow = 255;
                            int index = 0;
                            while (index < checkImageBufferSize) {
                                int tableIndex = (crcLow ^ imageBuffer[index]) & 0xff;
                                crcLow = crcHigh ^ CrcTables.LOW_TABLE[tableIndex];
                                byte high = CrcTables.HIGH_TABLE[tableIndex];
                                index++;
                                crcHigh = high;
                            }
                            int localCrc = (crcHigh & 0xff) << 8 | crcLow & 0xff & 0xffff;

                            if (aborted) {
                                throw new DfuException("user aborted", 4128);
                            }
                            HeatListUtils.info(String.format("<< OPCODE_DFU_CHECK_CURRENT_BUFFER(0x0B) , crc=0x%04X", localCrc));
                            writeCommand(dfuControlPointCharacteristic, new byte[]{}, false);
                            HeatListUtils.logIf("... waiting CHECK_CURRENT_BUFFER response", debug);
                            byte[] checkResponse = readResponse();
                            requireLength(checkResponse, 3);
                            byte checkStatus = checkResponse[2];
                            // Status 1 must carry the device's CRC little-endian in bytes 3-4, so
                            // 5 bytes in all; any other status, or a CRC mismatch, marks the
                            // buffer as failed.
                            if (checkStatus == 1) {
                                requireLength(checkResponse, 5);
                                int remoteCrc = checkResponse[3] & 0xff | checkResponse[4] << 8 & 0xff00;
                                if (remoteCrc == localCrc) {
                                    checked = true;
                                } else {
                                    HeatListUtils.warn("CRC check error, local: " + localCrc + ", remote : " + remoteCrc);
                                    checked = false;
                                }
                            } else {
                                HeatListUtils.warn("check current buffer failed, status: " + checkStatus);
                                checked = false;
                            }
                            // On failure progress().a gets the negated buffer size, the opposite
                            // of the packet lengths onCharacteristicWrite passes to it, before the
                            // failure count rises.
                            if (!checked) {
                                progress().a(0 - checkImageBufferSize);
                                retransTimes++;
                                HeatListUtils.warn("check failed, retransBufferCheckTimes: " + retransTimes);
                            }

                            if (aborted) {
                                throw new DfuException("user aborted", 4128);
                            }
                            HeatListUtils.info("<< OPCODE_DFU_ENSURE_CURRENT_BUFFER(0x0C)");
                            // The ensure packet is opcode 12 then 0 for an accepted buffer or 1
                            // for a rejected one; it is sent before the retry limit is tested, so
                            // the third rejection is also reported to the device.
                            byte[] ensurePacket = {12, (byte) (checked ? 0 : 1)};
                            writeCommand(dfuControlPointCharacteristic, ensurePacket, false);
                            if (retransTimes >= 3) {
                                HeatListUtils.error("Error while buffer check, reach max try times: " + retransTimes
                                        + ", MAX_BUFFER_CHECK_RETRANS_TIME: 3");
                                throw new DfuException("Error while buffer check", 275);
                            }
                        } while (!checked);
                    }
                } else {
                    // Unchecked upload for remoteInfo().z of 3 or below: one packet per round,
                    // paced only by waitWriteDone, until uploadDone is set or the image is
                    // complete.
                    BluetoothGatt dataGatt = gatt;
                    BluetoothGattCharacteristic dataCharacteristic = dfuDataCharacteristic;
                    ImageSource currentImage = image;
                    HeatListUtils.info(String.format(Locale.US, "uploadFirmwareImage: %s", HeatListUtils.otaModeName(otaWorkMode)));
                    resetTransferCounters();

                    errorState = 0;
                    uploadDone = false;
                    final int packetSize = maxPacketSize;
                    byte[] dataPacket = new byte[packetSize];
                    while (!uploadDone) {

                        // check if interrupt is called
                        if (aborted) {
                            throw new DfuException("user aborted", 4128);
                        }
                        if (otaWorkMode != 17) {
                            fillImageBuffer(currentImage);
                        }
                        HeatListUtils.verboseLog(progress().toString(), debug);

                        prepareChunk();

                        int bytesRead;
                        try {
                            // Frame mode: the first packet, when progress().s is 0, is the 12-byte
                            // header plus maxPacketSize - 12 image bytes. Later reads take 16
                            // bytes when progress().s is not a multiple of 256 but its remainder
                            // is a multiple of 240, else currentImage.alignment bytes: 240 and 496
                            // read 16, while 256 and 512 use alignment.
                            if (otaWorkMode == 17) { // send frame
                                int sent = progress().s;
                                if (sent == 0) {    // first frame
                                    // prepare image buffer with bin file header
                                    int firstPacketSize = maxPacketSize;
                                    byte[] binBuffer = new byte[firstPacketSize];
                                    currentImage.read(firstPacketSize - 12, binBuffer);
                                    System.arraycopy(currentImage.header, 0, dataPacket, 0, 12);
                                    System.arraycopy(binBuffer, 0, dataPacket, 12, maxPacketSize - 12);
                                    bytesRead = maxPacketSize;
                                } else {
                                    bytesRead = sent % 256 != 0 && sent % 256 % 240 == 0
                                            ? currentImage.read(16, dataPacket)
                                            : currentImage.read(currentImage.alignment, dataPacket);
                                }
                            } else {
                                bytesRead = currentImage.read(packetSize, dataPacket);
                            }
                            // Near the end the count becomes what progress() still expects: with
                            // maxPacketSize 244, 300 bytes left keep the read count, while 100
                            // left sends 100.
                            if (progress().e - progress().s < maxPacketSize) {
                                HeatListUtils.verboseLog("reach the end of the file, only read some", debug);
                                bytesRead = progress().e - progress().s;
                            }
                            // A non-positive count is an error unless progress().b() holds, in
                            // which case the loop ends with break.
                            if (bytesRead <= 0) {
                                if (!progress().b()) {
                                    HeatListUtils.error("Error while reading file with size: " + bytesRead);
                                    throw new DfuException("Error while reading file", 257);
                                }
                                HeatListUtils.notice("image file has already been send over");
                                break;
                            }

                            // Encryption walks the packet in 16-byte steps: with bytesRead 40,
                            // blocks at 0 and 16 are encrypted and the last 8 bytes stay plain;
                            // remoteInfo().H of 0 limits it to the block at offset 0.
                            if (remoteInfo().G) {
                                for (int remainder = bytesRead; remainder > 0; remainder -= 16) {
                                    if (remainder >= 16) {
                                        int offset = bytesRead - remainder;
                                        System.arraycopy(encryptor.encrypt(offset, dataPacket), 0, dataPacket, offset, 16);
                                        if (remoteInfo().H == 0) {
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            throw new DfuException("Error while reading file", 257);
                        }
                        writeImagePacket(dataGatt, dataCharacteristic, dataPacket, bytesRead, false);
                        waitWriteDone();
                        nextPacket();
                    }
                }
            } else {
                // For remoteInfo().z above 3 both arms of the icType test make the same calls:
                // prepareImageOffset sends the receive command, then the upload runs with or
                // without buffer checking according to remoteOtaFunction.
                int icType = remoteInfo().z;
                if (icType != 4 && icType != 6 && icType != 7 && icType != 8 && icType != 5 && icType != 9) {
                    prepareImageOffset(progress().y);
                    if (remoteOtaFunction == 1) {
                        uploadBufferChecked(gatt, dfuDataCharacteristic);
                    } else {
                        uploadFirmwareImageForBee(gatt, dfuDataCharacteristic, image);
                    }
                } else {
                    prepareImageOffset(progress().y);
                    if (remoteOtaFunction == 1) {
                        uploadBufferChecked(gatt, dfuDataCharacteristic);
                    } else {
                        uploadFirmwareImageForBee(gatt, dfuDataCharacteristic, image);
                    }
                }
            }
        }
        // Work mode 18 records each image's imageCrc at slot progress().v of checksums, so that
        // index must stay within the array.
        if (otaWorkMode == 18) {
            checksums[progress().v] = image.imageCrc;
        }

        // progress().c() runs before validation; work mode 17 adds a 30 ms pause after it.
        progress().c();
        if (otaWorkMode == 17) {
            try {
                Thread.sleep(30L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        int checkImagePosition = progress().y;

        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        // validate the image
        packet = new byte[]{};
        HeatListUtils.info("<< OPCODE_DFU_VALIDATE_FW_IMAGE (0x03)");
        writeCommand(dfuControlPointCharacteristic, packet, false);

        HeatListUtils.logIf("... waiting DFU_VALIDATE_FW_IMAGE response", debug);
        response = readResponse();
        requireLength(response, 3);
        status = response[2];
        // The validate reply needs 3 bytes: status 1 returns true, 5 throws 517 and anything else
        // throws 766.
        if (status == 1) {
            return true;
        } else if (status == 5) {
            HeatListUtils.error(String.format("0x%02X, Validate FW failed", status));
            throw new DfuException("Validate FW failed", 517);
        } else {
            HeatListUtils.error(String.format("0x%02X(not supported), Validate FW failed", status));
            throw new DfuException("Validate FW failed", 766);
        }
    }

    /**
     * Tries up to three times to connect and discover services, returning 0 on success, 4128 when
     * aborted, or the last errorState. Each try clears errorState and connected, starts a GATT
     * connection and waits up to 32000 ms on connectLock for gattCallback; a failed try closes and
     * disconnects the link and pauses 1600 ms.
     */
    public final int connectWithRetry(String deviceAddress) {

        int repeatTimes = 0;
        for (; ; ) {
            if (aborted) {
                return 4128;
            }

            setConnectionState(256);

            errorState = 0;
            connected = false;
            HeatListUtils.logIf("Connecting to device..." + deviceAddress, debug);
            BluetoothDevice device = null;
            try {
                device = bluetoothAdapter.getRemoteDevice(deviceAddress);
            } catch (Exception e) {
                HeatListUtils.error(e.toString());
            }

            // With a gattConnector the connection goes through it and the BluetoothGatt is taken
            // from its gattMap; otherwise connectGatt runs with autoConnect false, and an address
            // getRemoteDevice rejects leaves gatt null so the try fails with 260.
            if (gattConnector != null) {
                gattConnector.prepare(deviceAddress, gattCallback);
                gattConnector.connect(deviceAddress, gattCallback);
                gatt = gattConnector.gattMap.get(deviceAddress);
                try {
                    // The wait is skipped when a callback already arrived; wait(32000) can also
                    // return on notifyAll, timeout or spuriously, so the flags are checked again
                    // afterwards.
                    synchronized (connectLock) {
                        if (!connected && errorState == 0) {
                            HeatListUtils.logIf("wait for connect gatt for 32000 ms", debug);
                            connectLock.wait(32000L);
                        }
                    }
                } catch (InterruptedException e) {
                    HeatListUtils.error("Sleeping interrupted : " + e.toString());
                    errorState = 259;
                }
            } else {
                if (device != null) {
                    gatt = device.connectGatt(context, false, gattCallback);
                    try {
                        synchronized (connectLock) {
                            if (!connected && errorState == 0) {
                                HeatListUtils.logIf("wait for connect gatt for 32000 ms", debug);
                                connectLock.wait(32000L);
                            }
                        }
                    } catch (InterruptedException e) {
                        HeatListUtils.error("Sleeping interrupted : " + e.toString());
                        errorState = 259;
                    }
                } else {
                    HeatListUtils.warn("device is null");
                    gatt = null;
                }
            }

            // After the wait, no callback at all gives 260, and a callback without discovered
            // services, meaning connectionState other than the 514 set by onServicesDiscovered,
            // gives 264.
            if (errorState == 0) {
                if (!connected) {
                    HeatListUtils.warn("wait for connect, but can not connect with no callback");
                    errorState = 260;
                } else if (gatt == null || connectionState != 514) {
                    HeatListUtils.warn("connect with some error, please check. mConnectionState=" + connectionState);
                    errorState = 264;
                }
            }

            if (errorState == 0) {
                HeatListUtils.verboseLog("connected the device which going to upgrade", debug);
            }
            int result = errorState;
            if (result == 0) {
                return 0;
            } else {
                // Connection callbacks store status | 0x800, so clearing 0x800 recovers the GATT
                // status: 133 is stored as 0x885, and 0x885 & ~0x800 = 133 skips closeGatt. Every
                // failed try still calls disconnectGatt.
                if ((result & ~0x800) != 133) {
                    closeGatt(gatt);
                } else {
                    HeatListUtils.warn("connect fail with GATT_ERROR, do not need disconnect");
                }

                disconnectGatt(gatt);
                try {
                    Thread.sleep(1600L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The count follows the pause, so three failed tries return result, the errorState of
            // the last one.
            repeatTimes++;
            HeatListUtils.info("tryConnectTime=" + repeatTimes);
            if (repeatTimes >= 3) {
                return result;
            }
        }
    }

    /**
     * Sends OPCODE_DFU_RECEIVE_FW_IMAGE to the remote.
     *
     * @param imageSize
     * @param imageOffset
     * @throws DfuException
     */
    public final void receiveFwImage(int imageSize, int imageOffset) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        byte[] packet = {};

        HeatListUtils.info("<< OPCODE_DFU_RECEIVE_FW_IMAGE (0x02)");
        writeCommand(dfuControlPointCharacteristic, packet, false);
    }

    /**
     * Sends the activate command with the given payload, {4} at the end of an update or empty
     * before a re-advertising reset, and on acceptance passes errorState to notifyError and
     * releases the image.
     */
    public final void activateImage(byte[] expected) throws DfuException {

        setProcessState(524);
        int status = 4128;
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        boolean success = false;
        try {
            HeatListUtils.info("<< OPCODE_DFU_ACTIVE_IMAGE_RESET(0x04)");
            success = writeCommand(dfuControlPointCharacteristic, expected, false);
            status = 0;
        } catch (DfuException e) {
            // A write error other than 4128 is fatal only when config().E is set; otherwise it is
            // logged and counted as success. An abort leaves status at 4128 and success false, and
            // a false return from writeCommand throws with status 0.
            if (4128 != e.errCode) {
                if (config().E) {
                    HeatListUtils.warn("getDfuConfig().isWaitActiveCmdAckEnabled is true, notify error");
                    status = e.errCode;
                } else {
                    DfuLog.appendAndLog(new StringBuilder("Send the last command have some error, ignore it, "), e.errCode);
                    success = true;
                    status = 0;
                }
            }
        }
        if (success) {
            HeatListUtils.notice("image active success");
            notifyError(errorState);
            releaseImage(image);
        } else {
            throw new DfuException(status);
        }
    }

    /**
     * Buffer-checked upload for remoteInfo().z above 3. Each round fills a buffer of up to
     * currentMaxBufferSize bytes, sends it in bufferCheckMtu packets, reports its length and CRC
     * with opcode 0x0A, and takes the next offset from the reply; a rejected buffer is re-read
     * from that offset. retransTimes counts consecutive rejections across rounds and is cleared by
     * each accepted buffer.
     */
    public final void uploadBufferChecked(BluetoothGatt gatt, BluetoothGattCharacteristic dfuDataCharacteristic) throws DfuException {
        HeatListUtils.debug("updateImageWithCheckBufferForBeeUpdate");

        errorState = 0;
        uploadDone = false;

        int retransTimes = 0;
        while (!uploadDone) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }
            boolean resumed; // true when the buffer check failed and the buffer is sent again

            int maxBufferSize = currentMaxBufferSize;
            byte[] imageBuffer = new byte[maxBufferSize];

            do {
                HeatListUtils.verboseLog(String.format(Locale.US, "mCurrentMaxBufferSize=%d, mImageUpdateOffset=0x%08X(%d)", currentMaxBufferSize, imageOffset, imageOffset), debug);

                int checkImageBufferSize;
                try {
                    // After a rejection, or when imageOffset (which counts the 12-byte header)
                    // differs from progress().s + 12, the stream is reset and sought to
                    // imageOffset so the buffer starts where the device expects; -1 skips the
                    // test.
                    if (retransTimes > 0) {
                        HeatListUtils.info("the last sent to remote may not alignment, reinstall input stream");
                        // reload image bin file
                        resetImageStream();
                        seekImage(imageOffset, true);
                    } else {
                        if (imageOffset != -1 && imageOffset != progress().s + 12) {
                            HeatListUtils.info("the last sent to remote may not alignment, reinstall input stream");

                            // reload image bin file
                            resetImageStream();
                            seekImage(imageOffset, true);
                        }
                    }
                    // At offset 0 the buffer starts with the 12-byte header and is topped up with
                    // up to maxBufferSize - 12 image bytes, so 4096 holds 12 + 4084; progress().e
                    // grows by 12. Offset 12 reads maxBufferSize - 12 bytes with no header, and
                    // later offsets read up to currentMaxBufferSize, capped by image.size().
                    if (imageOffset == 0) {

                        // prepare image buffer with bin file header
                        System.arraycopy(image.header, 0, imageBuffer, 0, 12);

                        int leavedBufferSize = maxBufferSize - 12;
                        byte[] tempBuf = new byte[leavedBufferSize];

                        int readBinSize = image.read(leavedBufferSize, tempBuf);
                        if (readBinSize > 0) {
                            System.arraycopy(tempBuf, 0, imageBuffer, 12, readBinSize);
                            checkImageBufferSize = readBinSize + 12;
                        } else {
                            checkImageBufferSize = 12;
                        }
                        progress().e += 12;
                        progress().d(0);
                    } else if (imageOffset == 12) {
                        checkImageBufferSize = image.read(maxBufferSize - 12, imageBuffer);
                        progress().d(0);
                    } else {
                        checkImageBufferSize = Math.min(this.currentMaxBufferSize, image.size());
                        checkImageBufferSize = image.read(checkImageBufferSize, imageBuffer);
                    }

                    HeatListUtils.logIf(String.format(Locale.US, "checkImageBufferSize=%d", checkImageBufferSize), debug);

                    // Same clamp as the other loops: at most progress().e - progress().s bytes go
                    // out.
                    if (progress().e - progress().s < checkImageBufferSize) {
                        checkImageBufferSize = progress().e - progress().s;
                        HeatListUtils.verboseLog("reach bottom, only read some,  checkImageBufferSize: " + checkImageBufferSize, debug);
                    }
                } catch (IOException e) {
                    throw new DfuException("Error while reading file", 257);
                }

                HeatListUtils.info(progress().toString());
                // A non-positive size is an error unless progress().b() holds; break then leaves
                // only the inner do-while, and the outer loop checks uploadDone again.
                if (checkImageBufferSize <= 0) {
                    if (!progress().b()) {
                        HeatListUtils.error("Error while reading file with size: " + checkImageBufferSize);
                        throw new DfuException("Error while reading file", 257);
                    } else {
                        HeatListUtils.notice("image file has already been send over");
                        break;
                    }
                }

                int tempBufferSize = currentMaxBufferSize;
                byte[] tempBuffer = new byte[tempBufferSize];

                // Packets are bufferCheckMtu bytes, the size from the enable-buffer-check reply;
                // tempBuffer collects each packet as sent, after encryption, and the CRC below
                // covers that copy.
                int packetSize = bufferCheckMtu;
                byte[] packet = new byte[packetSize];
                int offset = 0;
                while (offset < checkImageBufferSize) {

                    //calculate the packet size
                    int length = Math.min(packetSize, checkImageBufferSize - offset);
                    System.arraycopy(imageBuffer, offset, packet, 0, length);
                    // Encryption goes 16 bytes at a time from the packet start and stops at the
                    // first partial block: a 50-byte packet gets blocks at 0, 16 and 32 encrypted
                    // and 2 plain bytes; remoteInfo().H of 0 limits it to the first block.
                    if (remoteInfo().G) {
                        //encrypted
                        int encryptSize = 0;
                        while (encryptSize < length) {

                            int innerEncryptSize = Math.min(length - encryptSize, 16);
                            if (innerEncryptSize < 16) {
                                HeatListUtils.info("encryptSize < 16, no need to encrypt:" + innerEncryptSize);
                                break;
                            }
                            System.arraycopy(encryptor.encrypt(encryptSize, packet), 0, packet, encryptSize, 16);

                            encryptSize += 16;
                            if (remoteInfo().H == 0) {
                                break;
                            }
                        }
                    }

                    writeImagePacket(gatt, dfuDataCharacteristic, packet, length, false);
                    System.arraycopy(packet, 0, tempBuffer, offset, length);
                    offset += length;
                    waitWriteDone();
                }

                if (aborted) {
                    throw new DfuException("user aborted", 4128);
                }

                // The debug dump and DfuTaskBase.crc16 both use tempCheckImageBufferSize bytes of
                // tempBuffer, the encrypted form the device received.
                int tempCheckImageBufferSize = checkImageBufferSize;
                if (debug) {
                    HeatListUtils.debug(String.format(Locale.US,
                            "bufferCheck (%d) >> (%d) %s",
                            tempCheckImageBufferSize,
                            tempBufferSize,
                            a0_2.h(tempBuffer)));
                }

                // crc check on local data
                short computedChecksum = DfuTaskBase.crc16(tempCheckImageBufferSize, tempBuffer);

                //send OPCODE_DFU_REPORT_CURRENT_BUFFER_CRC
                HeatListUtils.logIf("<< OPCODE_DFU_REPORT_BUFFER_CRC(0x0A)", debug);
                // Report packet: opcode 0x0A, buffer length low then high byte, CRC low then high
                // byte; 2048 bytes with CRC 0x1A2B give 0A 00 08 2B 1A.
                byte[] packet_rep = {0x0A, (byte) tempCheckImageBufferSize, (byte) (tempCheckImageBufferSize >> 8), (byte) computedChecksum, (byte) (computedChecksum >> 8)};
                writeCommand(dfuControlPointCharacteristic, packet_rep, false);

                HeatListUtils.logIf("... waiting OPCODE_DFU_REPORT_BUFFER_CRC(0x0A) response", debug);
                byte[] response = readResponse();
                // The reply needs 7 bytes; bytes 3-6 are a little-endian offset stored into
                // imageOffset whatever the status, so a rejected buffer is re-read from the offset
                // the device reports.
                requireLength(response, 7);
                byte status = response[2];

                ByteBuffer versionInfo_bb = ByteBuffer.wrap(response).order(ByteOrder.LITTLE_ENDIAN);
                imageOffset = versionInfo_bb.getInt(3);
                HeatListUtils.logIf(String.format(Locale.US,
                        "status:0x%04X, mImageUpdateOffset=0x%08X(%d)",
                        status, imageOffset, imageOffset), debug);

                // Status 1 accepts the buffer; 5, 6 and 7 reject it for a resend; 8 throws status
                // | 0x200 = 0x208; any other status throws 766.
                boolean ret_status;
                if (status == 1) {
                    ret_status = true;
                } else if (status == 5 || status == 6 || status == 7) {
                    ret_status = false;
                } else if (status == 8) {
                    throw new DfuException("DFU_STATUS_FLASH_ERASE_ERROR", status | 0x200);
                } else {
                    throw new DfuException("ERROR_OPCODE_RESPONSE_NOT_SUPPORTED", 766);
                }
                if (!ret_status) {
                    progress().a(0 - checkImageBufferSize);
                    retransTimes++;
                    resumed = true;
                    HeatListUtils.warn("check failed, retransTimes: " + retransTimes);
                } else {
                    resumed = false;
                    retransTimes = 0;
                }

                if (retransTimes >= 3) {
                    HeatListUtils.error("Error while buffer check, reach max try times: " + retransTimes + ", MAX_BUFFER_CHECK_RETRANS_TIME: 3");
                    throw new DfuException("Error while buffer check", 275);
                }

            } while (resumed);
        }
    }

    /**
     * Ends the task with an error: an abort forces the code to 4128, the one code that does not
     * set process state 260. Optionally sends a quiet reset, stops the scanner, releases the
     * image, calls notifyError when config().G has both bits of 0x101 (257) set, informs listener,
     * and finally sets aborted so every later abort test stops the task.
     */
    public final void reportError(int errorCode, boolean needReset) {
        if (aborted) {
            errorCode = 4128;
        }
        if (4128 != errorCode) {
            setProcessState(260);
        }
        HeatListUtils.info(String.format("error = 0x%04X, needReset=%b", errorCode, needReset));
        if (needReset) {
            resetSystemQuietly();
        }
        scanner.stop(false);
        releaseImage(image);
        if ((config().G & 0x101) == 257) {
            notifyError(errorCode);
        }
        if (listener != null) {
            listener.g(errorCode);
        }
        aborted = true;
    }

    /**
     * @param gatt OTA GATT Server
     * @throws DfuException
     */
    public final void uploadFirmwareImageForBee(BluetoothGatt gatt, BluetoothGattCharacteristic dataCharacteristic, ImageSource image) throws DfuException {
        // Unchecked upload for remoteInfo().z above 3, one packet per round until uploadDone is
        // set or the image is complete. Frame mode (17) builds packets as transferImage's own loop
        // does; otherwise imageOffset 0 puts the 12-byte header before maxPacketSize - 12 image
        // bytes, but on the transferImage route prepareImageOffset has already made 0 into 12, so
        // plain packetSize reads are used.
        HeatListUtils.info(String.format(Locale.US, "uploadFirmwareImageForBeeUpdate: %s", HeatListUtils.otaModeName(otaWorkMode)));
        resetTransferCounters();

        errorState = 0;
        uploadDone = false;
        final int packetSize = maxPacketSize;
        byte[] packet = new byte[packetSize];
        while (!uploadDone) {

            // check if interrupt is called
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            prepareChunk();
            if (debug) {
                HeatListUtils.debug(progress().toString());
            }

            int bytesRead;
            try {
                if (otaWorkMode == 17) { // send frame
                    int sent = progress().s;
                    if (sent == 0) {    // first frame
                        // prepare image buffer with bin file header
                        int firstPacketSize = this.maxPacketSize;
                        byte[] binBuffer = new byte[firstPacketSize];
                        image.read(firstPacketSize - 12, binBuffer);
                        System.arraycopy(image.header, 0, packet, 0, 12);
                        System.arraycopy(binBuffer, 0, packet, 12, this.maxPacketSize - 12);
                        bytesRead = this.maxPacketSize;
                    } else {
                        if (sent % 256 != 0 && (sent % 256) % 240 == 0) {
                            bytesRead = image.read(16, packet);
                        } else {
                            bytesRead = image.read(image.alignment, packet);
                        }
                    }
                } else {
                    if (imageOffset == 0) {
                        // prepare image buffer with bin file header
                        int firstPacketSize = this.maxPacketSize;
                        byte[] imageBuffer = new byte[firstPacketSize];
                        image.read(firstPacketSize - 12, imageBuffer);
                        System.arraycopy(image.header, 0, packet, 0, 12);
                        System.arraycopy(imageBuffer, 0, packet, 12, this.maxPacketSize - 12);
                        bytesRead = this.maxPacketSize;
                    } else {
                        bytesRead = image.read(packetSize, packet);
                    }
                }
                // Near the end only progress().e - progress().s bytes go out; a non-positive count
                // returns normally when progress().b() holds and throws 257 otherwise.
                if (progress().e - progress().s < maxPacketSize) {
                    HeatListUtils.debug("reach the end of the file, only read some");
                    bytesRead = progress().e - progress().s;
                }
                if (bytesRead <= 0) {
                    if (!progress().b()) {
                        HeatListUtils.error("Error while reading file with size: " + bytesRead);
                        throw new DfuException("Error while reading file", 257);
                    } else {
                        HeatListUtils.notice("image file has already been send over");
                        return;
                    }
                }

                // Same full-block encryption as in transferImage: each complete 16-byte block, or
                // only the first when remoteInfo().H is 0.
                if (remoteInfo().G) {
                    for (int remainder = bytesRead; remainder > 0; remainder -= 16) {
                        if (remainder >= 16) {
                            int offset = bytesRead - remainder;
                            System.arraycopy(encryptor.encrypt(offset, packet), 0, packet, offset, 16);
                            if (remoteInfo().H == 0) {
                                break;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new DfuException("Error while reading file", 257);
            }
            writeImagePacket(gatt, dataCharacteristic, packet, bytesRead, false);
            waitWriteDone();
            nextPacket();
        }
    }

    /**
     * Connects to the device in its OTA role and throws DfuException carrying the connectWithRetry
     * result, with a distinct message for an abort (4128).
     */
    public final void connectOtaDevice(String deviceAddress) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        setProcessState(520);
        int result = connectWithRetry(deviceAddress);
        if (result == 0) {
            return;
        } else {
            if (result == 4128) {
                throw new DfuException("aborted, connectRemoteDevice failed", result);
            } else {
                throw new DfuException("connectOtaRemoteDevice failed", result);
            }
        }
    }

    /**
     * When the first connectWithRetry round fails for a reason other than an abort, scans for the
     * address and runs one more round, throwing the final result on failure.
     */
    public final void connectDfuDevice(String deviceAddress) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        setProcessState(516);
        int result = connectWithRetry(deviceAddress);
        if (result == 0) {
            return;
        } else {
            if (result == 4128) {
                throw new DfuException("aborted, connectRemoteDevice failed", result);
            } else {
                final String filterAddress = deviceAddress;
                ArrayList<CompatScanFilter> scanFilters = new ArrayList<CompatScanFilter>();
                // A null address passes through to the filter; a malformed one throws
                // IllegalArgumentException, which bypasses the DfuException handling in
                // performUpgrade.
                if (filterAddress == null || BluetoothAdapter.checkBluetoothAddress(filterAddress)) {
                    scanFilters.add(new CompatScanFilter(
                            null, filterAddress, null, null, null, null, null,
                            -1, null, null));
                } else {
                    throw new IllegalArgumentException("invalid device address ".concat(filterAddress));
                }
                ScannerParams scannerParams = newScannerParams();
                scannerParams.D = scanFilters;
                scannerParams.v = filterAddress;
                scanAddress(scannerParams);
                result = connectWithRetry(deviceAddress);
                if (result == 0) {
                    return;
                }
            }
        }
        if (result == 4128) {
            throw new DfuException("aborted, connectRemoteDevice failed", result);
        } else {
            throw new DfuException("connectRemoteDevice failed", result);
        }
    }

    /**
     * Blocks until onCharacteristicChanged delivers a control-point notification or timeout ms
     * pass, and returns notifyValue. errorState is cleared first so only errors during the wait
     * count; 767 marks a timeout and 259 an interrupt.
     */
    public final byte[] readNotification(int timeout) throws DfuException {

        errorState = 0;
        notifyReceived = true;
        try {
            synchronized (notifyLock) {
                // No wait happens when notifyValue already holds a value or the link is not in
                // state 514; notifyReceived then stays true and the current notifyValue, possibly
                // null, is returned. Clearing notifyReceived just before wait lets a callback's
                // notifyAll be told apart from a timeout.
                if (errorState == 0 && notifyValue == null && connectionState == 514) {
                    notifyReceived = false;
                    HeatListUtils.verboseLog("wait for notification, wait for " + timeout + "", debug);
                    notifyLock.wait(timeout);
                }
                // notifyReceived still false means the timeout expired; an errorState already set
                // by a callback, such as a disconnect during the upload, is kept instead.
                if (errorState == 0 && !notifyReceived) {
                    HeatListUtils.error("wait for notification, but not come");
                    errorState = 767;
                }
            }
        } catch (InterruptedException e) {
            HeatListUtils.error("readNotificationResponse interrupted, " + e.toString());
            errorState = 259;
        }

        if (errorState != 0) {
            throw new DfuException("Unable to receive notification", errorState);
        }
        return notifyValue;
    }

    /**
     * After the base class accepts the finish, reconnects if the link is not in state 514, then
     * activates the image on success or resets and reports 274 on failure. Returns true whenever
     * the base class did, even when activation failed and was reported.
     */
    @Override
    public final boolean finishUpgrade(boolean success) {

        if (!super.finishUpgrade(success)) {
            return false;
        }

        if (connectionState != 514) {

            HeatListUtils.logIf("start to re-connect the RCU which going to active image, current state is: " + connectionState, debug);
            int result = connectWithRetry(deviceAddress);
            if (result != 0) {
                HeatListUtils.error(DfuMessage.begin("Something error in OTA process, errorCode: ", result, "mProcessState").append(processState).toString());
                reportError(result, true);
                return false;
            }
        }

        if (success) {
            // active image
            try {
                activateImage(new byte[]{4});
                setProcessState(258);
            } catch (DfuException e) {
                e.printStackTrace();
                reportError(e.errCode, false);
            }
        } else {
            resetSystemQuietly();
            if (otaWorkMode != 16) {
                resetDevice();
            }
            reportError(274, false);
        }
        return true;
    }

    public final void prepareImageOffset(int imageSize) throws DfuException {

        int offset = imageOffset;
        if (offset == 0) {
            imageOffset = 12; // first packet offset is 0x0C
            HeatListUtils.logIf(String.format(Locale.US, "Fisrt Packet, mImageUpdateOffset=0x%08X(%d)", 12, imageOffset), debug);
        } else {
            HeatListUtils.logIf(String.format(Locale.US, "mImageUpdateOffset=0x%08X(%d)", offset, imageOffset), debug);
        }

        //send R ,Receive Firmware Image
        receiveFwImage(imageSize, imageOffset);

        if (progress().s != imageOffset) {
            if (imageOffset != -1) {
                HeatListUtils.info("mBytesSent != mImageUpdateOffset, reload image bin file");
                // reload image bin file
                resetImageStream();
                seekImage(imageOffset, false);
            }
        }
    }

    /**
     * Thread entry: a non-zero runStatus() is reported and ends the task; otherwise performUpgrade
     * runs. Any exception it does not handle, including IllegalArgumentException from the scan
     * filters, is reported as error 0. Process state 525 becomes 259 on the way out.
     */
    @Override
    public final void run() {
        super.run();
        try {
            setName("GattDfuTaskX0000");
            HeatListUtils.notice("GattDfuTaskX0000 running.");
            int status = runStatus();
            if (status != 0) {
                reportError(status, false);
                return;
            }
            performUpgrade();
            releaseImage(image);
        } catch (Exception e) {
            e.printStackTrace();
            HeatListUtils.error(e.toString());
            reportError(0, false);
        }
        HeatListUtils.logIf("GattDfuTaskX0000 stopped", debug);
        if (processState == 525) {
            setProcessState(259);
        }
    }

    /**
     * Records callback results in shared fields and wakes the task thread through connectLock,
     * readLock, writeLock, notifyLock or busyLock, or through onStepDone.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On a successful connect it sets state 513 and posts connectRunnable after 1600 ms,
            // or calls connectTimeout without a handler, then returns without waking connectLock,
            // so connectWithRetry keeps waiting for a later callback such as onServicesDiscovered.
            // A connect event while already 513 falls through and wakes the waiter.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    if (aborted) {
                        HeatListUtils.warn("task already aborted, ignore");
                        return;
                    }
                    if (connectionState != 513) {
                        setConnectionState(513);
                        if (handler != null) {
                            HeatListUtils.info("delay to discover service for : 1600");
                            handler.postDelayed(connectRunnable, 1600L);
                        } else {
                            connectTimeout();
                        }
                        return;
                    }
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    // A disconnect during process state 521, which transferImage sets for the
                    // upload, records status | 0x800 so pending waits fail with that code.
                    if (processState == 521) {
                        errorState = status | 0x800;
                        HeatListUtils.logIf("disconnect in OTA process, mErrorState: " + errorState, debug);
                    }
                    setConnectionState(0);
                }
            } else {
                // Any non-success status is recorded as status | 0x800 whatever the new state, so
                // 8 becomes 0x808, and the waiter is woken.
                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    setConnectionState(0);
                }
                errorState = status | 0x800;
            }
            // connected only means a callback arrived; connectWithRetry tells success from failure
            // by errorState and connectionState.
            synchronized (connectLock) {
                connected = true;
                connectLock.notifyAll();
            }
        }

        // Stores the read value or records status | 0x400, then sets readDone and wakes the reader
        // through readLock in both cases.
        @Override
        public void onCharacteristicRead(final BluetoothGatt mGatt, final BluetoothGattCharacteristic characteristic, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                readValue = characteristic.getValue();
            } else {
                errorState = status | 0x400;
                HeatListUtils.error(String.format(Locale.US, "read Characteristic error:0x%04X", errorState));
            }
            synchronized (readLock) {
                readDone = true;
                readLock.notifyAll();
            }
        }

        // Data-characteristic writes feed progress: success or GATT_CONNECTION_CONGESTED passes
        // the written length to progress().a and calls notifyProgress, while status 0x0101 sets
        // writeBusy without counting the packet. Other characteristics count nothing. Any other
        // status becomes status | 0x400, and writeDone is set and writeLock woken on every path.
        @Override
        public void onCharacteristicWrite(final BluetoothGatt mGatt, final BluetoothGattCharacteristic characteristic, final int status) {
            byte[] characteristicValue = characteristic.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeBusy = false;
                if (dfuDataUuid != null && dfuDataUuid.equals(characteristic.getUuid())) {
                    if (characteristicValue != null) {
                        progress().a(characteristicValue.length);
                        notifyProgress();
                    } else {
                        HeatListUtils.warn("characteristic'value is null, exception");
                    }
                }
            } else if (status == BluetoothGatt.GATT_CONNECTION_CONGESTED || status == 0x0101) {
                if (dfuDataUuid != null && dfuDataUuid.equals(characteristic.getUuid())) {
                    if (status == BluetoothGatt.GATT_CONNECTION_CONGESTED) {
                        writeBusy = false;
                        if (characteristicValue != null) {
                            progress().a(characteristicValue.length);
                            notifyProgress();
                        } else {
                            HeatListUtils.warn("characteristic'value is null, exception");
                        }
                    } else {
                        writeBusy = true;
                        HeatListUtils.logIf("write image packet error, status=" + status + ", please retry.", debug);
                    }
                }
            } else {
                errorState = status | 0x400;
                HeatListUtils.warn(String.format("Characteristic write error: 0x%04X", errorState));
            }

            synchronized (writeLock) {
                writeDone = true;
                writeLock.notifyAll();
            }
        }

        // Only notifications of at least 2 bytes whose first byte is 16 are used; the second byte
        // names the request being answered. Opcode 8 sets busyMode true only when a third byte
        // equals 1; every other opcode, 7 included, becomes notifyValue for readNotification.
        @Override
        public void onCharacteristicChanged(final BluetoothGatt mGatt, final BluetoothGattCharacteristic characteristic) {
            byte[] response = characteristic.getValue();
            synchronized (this) {
                if (response == null || response.length < 2) {
                    HeatListUtils.warn("notification data invalid");
                } else {
                    int responseType = response[0] & 0xFF;
                    int requestOpCode = response[1] & 0xFF;
                    HeatListUtils.verboseLog(String.format("responseType = %02X , requestOpCode = %02X", responseType, requestOpCode), debug);
                    if (responseType == 16) {

                        switch (requestOpCode) {
                            case 7: {
                                synchronized (notifyLock) {
                                    HeatListUtils.notice("ignore connection parameters notification");
                                    notifyValue = response;
                                    notifyReceived = true;
                                    notifyLock.notifyAll();
                                }
                                break;
                            }
                            case 8: {

                                int newState = response.length >= 3 ? response[2] : 0;
                                HeatListUtils.info("remote state changed, busyMode=" + newState);
                                synchronized (busyLock) {
                                    busyMode = newState == 1;
                                    busyLock.notifyAll();
                                }
                                break;
                            }
                            default: {
                                synchronized (notifyLock) {
                                    notifyValue = response;
                                    notifyReceived = true;
                                    notifyLock.notifyAll();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        // With config().J set, the packet size follows the negotiated MTU minus the 3-byte ATT
        // write header, so 247 gives 244. mtuDone and onStepDone run even when the request failed.
        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                HeatListUtils.debug("" + mtu);
                if (config().J) {
                    maxPacketSize = mtu - 3;
                    if (debug) {
                        DfuLog.appendAndLog(new StringBuilder("onMtuChanged MAX_PACKET_SIZE: "), maxPacketSize);
                    }
                }
            }
            mtuDone = true;
            onStepDone();
        }

        // A successful write of the client characteristic configuration descriptor sets
        // cccdEnabled; a failure records status | 0x400. onStepDone runs either way.
        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (IndexedObserver.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                    cccdEnabled = true;
                }
            } else {
                errorState = status | 0x400;
            }
            onStepDone();
        }

        // Re-reads the four service UUIDs from config() and looks up every characteristic the task
        // uses, leaving missing ones null. Only a successful discovery sets connection state 514,
        // which connectWithRetry and readNotification require; either way connectLock is woken,
        // except after an abort, when the waiter runs into its timeout.
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (aborted) {
                HeatListUtils.warn("task already aborted, ignore");
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    otaServiceUuid = UUID.fromString(config().T);
                    dfuServiceUuid = UUID.fromString(config().U);
                    dfuDataUuid = UUID.fromString(config().V);
                    dfuControlPointUuid = UUID.fromString(config().W);
                } catch (Exception e) {
                    e.printStackTrace();
                    HeatListUtils.error(e.toString());
                }
                otaService = gatt.getService(otaServiceUuid);
                if (otaService != null) {
                    StringFormatter.logUuid(otaServiceUuid, new StringBuilder("find OTA_SERVICE: "), debug);

                    enterOtaModeCharacteristic = otaService.getCharacteristic(OtaUuids.ENTER_OTA_MODE);
                    if (enterOtaModeCharacteristic == null && otaWorkMode == 0) {
                        HeatListUtils.warn("OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC not found: " + OtaUuids.ENTER_OTA_MODE);
                    } else if (enterOtaModeCharacteristic != null) {
                        if (debug) {
                            HeatListUtils.info("find OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC = " + OtaUuids.ENTER_OTA_MODE);
                            HeatListUtils.info(PropertyFormatter.describe((enterOtaModeCharacteristic.getProperties())));
                        }
                    }
                    // The enter-OTA command characteristic is written without response.
                    if (null != enterOtaModeCharacteristic) {
                        enterOtaModeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    }

                    macAddrCharacteristic = otaService.getCharacteristic(OtaUuids.MAC_ADDR);
                    if (macAddrCharacteristic == null) {
                        HeatListUtils.warn("OTA_MAC_ADDR_CHARACTERISTIC_UUID not found:" + OtaUuids.MAC_ADDR);
                    } else {
                        if (debug) {
                            HeatListUtils.info("find OTA_MAC_ADDR_CHARACTERISTIC_UUID = " + OtaUuids.MAC_ADDR);
                            HeatListUtils.info(PropertyFormatter.describe((macAddrCharacteristic.getProperties())));
                        }
                    }

                    patchVersionCharacteristic = otaService.getCharacteristic(OtaUuids.PATCH_VERSION);
                    if (patchVersionCharacteristic == null) {
                        HeatListUtils.warn("OTA_READ_PATCH_CHARACTERISTIC_UUID not found:" + OtaUuids.PATCH_VERSION);
                    } else {
                        if (debug) {
                            HeatListUtils.info("find OTA_PATCH_VERSION_CHARACTERISTIC_UUID: " + OtaUuids.PATCH_VERSION.toString());
                            HeatListUtils.info(PropertyFormatter.describe(patchVersionCharacteristic.getProperties()));
                        }
                    }

                    appVersionCharacteristic = otaService.getCharacteristic(OtaUuids.APP_VERSION);
                    if (appVersionCharacteristic == null) {
                        HeatListUtils.warn("OTA_READ_APP_CHARACTERISTIC_UUID not found: " + OtaUuids.APP_VERSION);
                    } else {
                        if (debug) {
                            HeatListUtils.info("find OTA_APP_VERSION_CHARACTERISTIC_UUID: " + OtaUuids.APP_VERSION.toString());
                            HeatListUtils.info(PropertyFormatter.describe(appVersionCharacteristic.getProperties()));
                        }
                    }

                    patchExtensionVersionCharacteristic = otaService.getCharacteristic(OtaUuids.PATCH_EXTENSION_VERSION);
                    if (patchExtensionVersionCharacteristic == null) {
                        HeatListUtils.warn("OTA_PATCH_EXTENSION_VERSION_CHARACTERISTIC_UUID not found:" + OtaUuids.PATCH_EXTENSION_VERSION);
                    } else {
                        if (debug) {
                            HeatListUtils.info("find OTA_PATCH_EXTENSION_VERSION_CHARACTERISTIC_UUID: " + OtaUuids.PATCH_EXTENSION_VERSION.toString());
                            HeatListUtils.info(PropertyFormatter.describe(patchExtensionVersionCharacteristic.getProperties()));
                        }
                    }

                    deviceInfoCharacteristic = otaService.getCharacteristic(OtaUuids.DEVICE_INFO);
                    if (deviceInfoCharacteristic == null) {
                        HeatListUtils.warn("OTA_DEVICE_INFO_CHARACTERISTIC_UUID not found:" + OtaUuids.DEVICE_INFO);
                    } else {
                        if (debug) {
                            HeatListUtils.info("find OTA_DEVICE_INFO_CHARACTERISTIC_UUID: " + OtaUuids.DEVICE_INFO);
                            HeatListUtils.info(PropertyFormatter.describe(deviceInfoCharacteristic.getProperties()));
                        }
                    }

                    // A new list is built on each discovery, so entries from an earlier connection
                    // do not remain.
                    imageVersionCharacteristics = new ArrayList<BluetoothGattCharacteristic>();
                    // image version characteristics 0xFFE0..0xFFEE, up to the first missing one
                    for (int i = 0; i < 15; i++) {
                        UUID IMAGE_VERSION_CHARACTERISTIC_UUID = GattUuidFactory.fromShort(0xFFE0 + i);
                        BluetoothGattCharacteristic imageVersionCharacteristic = otaService.getCharacteristic(IMAGE_VERSION_CHARACTERISTIC_UUID);
                        if (imageVersionCharacteristic == null) {
                            HeatListUtils.debugWarn("not found image version characteristic:" + IMAGE_VERSION_CHARACTERISTIC_UUID.toString(), debug);
                            break;
                        }
                        StringFormatter.logUuid(IMAGE_VERSION_CHARACTERISTIC_UUID, new StringBuilder("find image version characteristic: "), debug);
                        imageVersionCharacteristics.add(imageVersionCharacteristic);
                    }
                } else {
                    HeatListUtils.warn("OTA_SERVICE not found: " + otaServiceUuid.toString());
                }

                // The data characteristic is looked up only inside the control-point branch; a
                // missing control point skips it, and checkDfuCharacteristics reports the gap as
                // 263.
                dfuService = gatt.getService(dfuServiceUuid);
                if (dfuService != null) {
                    StringFormatter.logUuid(dfuServiceUuid, new StringBuilder("find DFU_SERVICE: "), debug);

                    dfuControlPointCharacteristic = dfuService.getCharacteristic(dfuControlPointUuid);
                    if (dfuControlPointCharacteristic == null) {
                        HeatListUtils.warn("not found DFU_CONTROL_POINT_UUID: " + dfuControlPointUuid.toString());
                    } else {
                        StringFormatter.logUuid(dfuControlPointUuid, new StringBuilder("find DFU_CONTROL_POINT_UUID: "), debug);

                        dfuControlPointCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        HeatListUtils.info(PropertyFormatter.describe(dfuControlPointCharacteristic.getProperties()));

                        dfuDataCharacteristic = dfuService.getCharacteristic(dfuDataUuid);
                        if (dfuDataCharacteristic == null) {
                            HeatListUtils.warn("not found DFU_DATA_UUID: " + dfuDataUuid.toString());
                        } else {
                            StringFormatter.logUuid(dfuDataUuid, new StringBuilder("find DFU_DATA_UUID: "), debug);
                            dfuDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            HeatListUtils.info(PropertyFormatter.describe(dfuDataCharacteristic.getProperties()));
                        }
                    }
                } else {
                    HeatListUtils.warn("DFU_SERVICE not found:" + dfuServiceUuid);
                }

                // The Device Information Service and its PnP ID are only looked up and logged;
                // nothing is stored.
                BluetoothGattService deviceInfoService = gatt.getService(IndexedObserver.DeviceInfo.SERVICE);
                if (deviceInfoService == null) {
                    HeatListUtils.warn("DEVICE_INFORMATION_SERVICE not found:" + IndexedObserver.DeviceInfo.SERVICE);
                } else {
                    StringFormatter.logUuid(IndexedObserver.DeviceInfo.SERVICE, new StringBuilder("find DEVICE_INFORMATION_SERVICE: "), debug);
                    BluetoothGattCharacteristic dis_pnp_characteristic = deviceInfoService.getCharacteristic(IndexedObserver.DeviceInfo.PNP_ID);
                    if (dis_pnp_characteristic == null) {
                        HeatListUtils.warn("DIS_PNP_ID_CHARACTERISTIC not found:" + IndexedObserver.DeviceInfo.PNP_ID);
                    } else {
                        StringFormatter.logUuid(IndexedObserver.DeviceInfo.PNP_ID, new StringBuilder("find DIS_PNP_ID_CHARACTERISTIC: "), debug);
                    }
                }

                setConnectionState(514);
            } else {
                errorState = status | 0x800;
            }

            synchronized (connectLock) {
                connected = true;
                connectLock.notifyAll();
            }
        }
    };

    /**
     * Reloads the four UUIDs from config(); a parse failure is logged and the UUIDs already parsed
     * keep their new values, while uuidsLoaded is set even after a failure.
     */
    @Override
    public final void loadUuidsFromConfig() {
        super.loadUuidsFromConfig();

        try {
            otaServiceUuid = UUID.fromString(config().T);
            dfuServiceUuid = UUID.fromString(config().U);
            dfuDataUuid = UUID.fromString(config().V);
            dfuControlPointUuid = UUID.fromString(config().W);
        } catch (Exception e) {
            e.printStackTrace();
            HeatListUtils.error(e.toString());
        }

        uuidsLoaded = true;
    }
}
