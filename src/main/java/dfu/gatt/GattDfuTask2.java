/*
 * Runs a firmware update over Bluetooth LE GATT on its own thread. run checks the config, then
 * runUpgradeLoop repeatedly connects through connectAndLoadOta, sends one image with transferImage
 * and then either activates it or moves to the next image. GattCallback receives the GATT events
 * and passes results to the blocked task thread through shared fields and lock objects
 * (connectLock, readLock, writeLock, notifyLock, busyLock), so each blocking step writes a request
 * and then waits on the matching lock. Device details read in prepareOtaEnvironment decide scan
 * filters, encryption and whether buffers are CRC-checked. The error paths end in handleError,
 * which sets aborted.
 */
package dfu.gatt;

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
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import stats.LocalProfileDao;

import task.DfuTask;

import core.DfuTaskBase;

import profile.IndexedObserver;

import profile.DfuUuids;

import profile.OtaUuids;

import format.StringFormatter;

import dfu.util.HeatListUtils;

import ble.UuidHelper;

import ble.GattConnectionManager;

import gattinfo.GattPropertyFormatter;

import image.ImageFile;

public final class GattDfuTask2 extends DfuTask {

    /**
     * One callback instance serves every connection attempt; connectDevice unregisters it and
     * connects with it again on each attempt.
     */
    public final GattCallback gattCallback = new GattCallback();

    /**
     * These UUID defaults are replaced in loadConfigUuids and again in onServicesDiscovered from
     * the config strings T, U, V and W. If a parse throws, fields set before the failing one keep
     * their new value and the rest keep their old one.
     */
    public UUID otaServiceUuid = IndexedObserver.OTA_SERVICE;

    /**
     * Filled by onServicesDiscovered and left null when the service or characteristic is absent;
     * checkDfuService and connectAndLoadOta test these fields for null rather than querying the
     * gatt again.
     */
    public BluetoothGattService otaService;

    public BluetoothGattCharacteristic otaControlCharacteristic;

    public BluetoothGattCharacteristic otaMacAddrCharacteristic;

    public BluetoothGattCharacteristic otaDeviceInfoCharacteristic;

    /**
     * Image version characteristics, in order from short UUID 0xFFE0 upward and stopping at the
     * first gap; prepareOtaEnvironment reads them in this order and joins the values.
     */
    public ArrayList<BluetoothGattCharacteristic> imageVersionCharacteristics;

    /**
     * Session size characteristics at short UUIDs 0xFFF4 and 0xFFF5, collected the same way, so
     * there are at most two.
     */
    public ArrayList<BluetoothGattCharacteristic> imageSessionSizeCharacteristics;

    public BluetoothGattService dfuService;

    /**
     * The control point is written with response and carries every DFU opcode, while the data
     * characteristic is written without response and carries the image bytes.
     */
    public BluetoothGattCharacteristic dfuControlPointCharacteristic;

    public BluetoothGattCharacteristic dfuDataCharacteristic;

    public UUID dfuServiceUuid = DfuUuids.DFU_SERVICE;

    public UUID dfuDataUuid = DfuUuids.DFU_DATA_UUID;

    public UUID dfuControlPointUuid = DfuUuids.DFU_CONTROL_POINT_UUID;

    public GattDfuTask2(DfuService context, DfuConfig config, DfuService.c callback) {
        super(context, config, callback);
    }

    /**
     * Runs on the Bluetooth callback thread. Each handler stores its result in task fields and
     * then wakes the thread blocked on the matching lock. Error statuses are stored as
     * status|0x400 for read, write and descriptor failures and as status|0x800 for connection and
     * discovery failures, so the two kinds can be told apart.
     */
    final class GattCallback extends BluetoothGattCallback {


        @Override
        public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // Only notifications of 2 or more bytes whose first byte is 0x10 are used, and the
            // second byte names the request being answered. Shorter data is logged and dropped,
            // and other first bytes are ignored without waking any waiter.
            synchronized (this) {
                if (value != null && value.length >= 2) {
                    int responseType = value[0] & 0xff;
                    int requestOpCode = value[1] & 0xff;
                    HeatListUtils.debugWhen(String.format("responseType = %02X , requestOpCode = %02X", responseType, requestOpCode), debugEnabled);
                    switch (responseType) {
                        case 0x10:
                            switch (requestOpCode) {
                                // connection parameter update (0x07)
                                case 0x07:
                                    // The connection parameter reply is still handed to notifyLock
                                    // waiters, because transferImage waits for it with
                                    // readResponse after sending 0x07. Without this, that wait
                                    // would run to its timeout.
                                    synchronized (notifyLock) {
                                        HeatListUtils.debug("ignore connection parameters notification");
                                        notificationData = value;
                                        notificationReceived = true;
                                        notifyLock.notifyAll();
                                    }
                                    break;
                                // 0x08 reports the busy state. busyMode is byte 2 when present and
                                // 0 otherwise, and only 0x01 sets remoteBusyMode. For example, 10
                                // 08 01 marks the device busy and 10 08 clears it; threads waiting
                                // on busyLock are woken either way.
                                case 0x08:
                                    byte busyMode = 0;
                                    if (value.length >= 3) {
                                        busyMode = value[2];
                                    }
                                    HeatListUtils.info("remote state changed, busyMode=" + busyMode);
                                    synchronized (busyLock) {
                                        remoteBusyMode = (busyMode == 0x01);
                                        busyLock.notifyAll();
                                    }
                                    break;
                                // Any other request opcode is treated as a command reply. The
                                // whole array, including the two header bytes, is published, so
                                // statusOf finds the status at byte 2.
                                default: {
                                    synchronized (notifyLock) {
                                        notificationData = value;
                                        notificationReceived = true;
                                        notifyLock.notifyAll();
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    HeatListUtils.warn("notification data invalid");
                }
            }
        }

        @Override
        public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // readValue is set only on success and otherwise keeps its previous content. A failure
            // is stored as status|0x400; for example, status 0x05 becomes 0x0405.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                readValue = characteristic.getValue();
            } else {
                mErrorState = (status | 0x400);
                HeatListUtils.error(String.format(Locale.US, "read Characteristic error:0x%04X", mErrorState));
            }
            // readDone is raised for both outcomes, so a thread waiting on readLock is released
            // either way; the caller tells the outcomes apart through mErrorState.
            synchronized (readLock) {
                readDone = true;
                readLock.notifyAll();
            }
        }


        @Override
        public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            // Progress advances only for writes to the data characteristic: a(value.length)
            // receives the bytes just written, then onChunkSent runs. Successful control point
            // writes only clear writeBusy.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeBusy = false;
                if (dfuDataUuid != null && dfuDataUuid.equals(characteristic.getUuid())) {
                    if (value != null) {
                        progressInfo().a(value.length);
                        onChunkSent();
                    } else {
                        HeatListUtils.warn("characteristic'value is null, exception");
                    }
                }
            } else if (status == 257 || status == 143) {
                if (dfuDataUuid != null && dfuDataUuid.equals(characteristic.getUuid())) {
                    if (status == 143) {
                        writeBusy = false;
                        if (value != null) {
                            progressInfo().a(value.length);
                            onChunkSent();
                        } else {
                            HeatListUtils.warn("characteristic'value is null, exception");
                        }
                    } else {
                        writeBusy = true;
                        HeatListUtils.infoWhen("write image packet error, status=" + status + ", please retry.", debugEnabled);
                    }
                }
            } else {
                mErrorState = (status | 0x400);
                HeatListUtils.warn(String.format("Characteristic write error: 0x%04X", mErrorState));
            }

            // writeLock is signalled for every status, so a thread waiting on it is released
            // whatever the write result.
            synchronized (writeLock) {
                writeDone = true;
                writeLock.notifyAll();
            }
        }


        @Override
        public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On connect, discovery is posted with a 1600 ms delay when a handler exists, and the
            // method returns without touching connectLock. connectDevice therefore keeps waiting
            // until onServicesDiscovered signals. A connect event arriving while already in state
            // 513 falls through and signals connectLock at once.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == 2) {   //STATE_CONNECTED
                    if (aborted) {
                        HeatListUtils.warn("task already aborted, ignore");
                        return;
                    }
                    if (mConnectionState != 513) {
                        setConnectionState(513);
                        if (handler != null) {
                            long delay = (long) (1600);
                            HeatListUtils.info("delay to discover service for : " + delay);
                            handler.postDelayed(discoverRunnable, delay);
                        } else {
                            discoverServices();
                        }
                        return;
                    }
                } else if (newState == 0) {   //STATE_DISCONNECTED
                    // A disconnect while in state 521, which transferImage sets before sending
                    // data, is stored as an error (status|0x800, e.g. 0x0800 for status 0). Other
                    // clean-status disconnects only reset the connection state.
                    if (mProcessState == 521) {
                        mErrorState = (status | 0x800);
                        HeatListUtils.infoWhen("disconnect in OTA process, mErrorState: " + mErrorState, debugEnabled);
                    }
                    setConnectionState(0);
                }
            } else {
                // Any non-success status counts as an error even for a connect event; the
                // connection state drops to 0 only when the event is a disconnect.
                if (newState == 0) {
                    setConnectionState(0);
                }
                mErrorState = (status | 0x800);
            }
            synchronized (connectLock) {
                connectDone = true;
                connectLock.notifyAll();
            }
        }

        @Override
        public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                UUID descriptorUuid = descriptor.getUuid();
                // Only a successful write to the Client Characteristic Configuration descriptor
                // sets descriptorEnabled, and onStateChanged runs for both success and failure.
                if (IndexedObserver.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptorUuid)) {
                    descriptorEnabled = true;
                }
            } else {
                mErrorState = (status | 0x400);
            }

            onStateChanged();
        }

        @Override
        public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                HeatListUtils.verbose(mtu + "");
                // MAX_PACKET_SIZE follows the MTU only when config().J is true. The 3 bytes
                // subtracted are the ATT write header, so an MTU of 247 gives 244-byte packets.
                // mtuChanged is set even when the request failed, and the packet size then stays
                // as it was.
                if (config().J) {
                    MAX_PACKET_SIZE = mtu - 3;
                    if (debugEnabled)
                        DfuLog.appendAndLog(new StringBuilder("onMtuChanged MAX_PACKET_SIZE: "), MAX_PACKET_SIZE);
                }
            }
            mtuChanged = true;
            onStateChanged();
        }

        @Override
        public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (aborted) {
                HeatListUtils.warn("task already aborted, ignore");
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {

                // The config UUIDs are parsed again before the lookups below. A bad string stops
                // the parsing at that field, and the fields before it keep their new values.
                try {
                    otaServiceUuid = UUID.fromString(config().T);
                    dfuServiceUuid = UUID.fromString(config().U);
                    dfuDataUuid = UUID.fromString(config().V);
                    dfuControlPointUuid = UUID.fromString(config().W);
                } catch (Exception e) {
                    e.printStackTrace();
                    HeatListUtils.error(e.toString());
                }

                //initial ota service
                otaService = gatt.getService(otaServiceUuid);
                if (otaService != null) {
                    StringFormatter.logUuid(otaServiceUuid, new StringBuilder("find OTA_SERVICE: "), debugEnabled);
                    otaControlCharacteristic = otaService.getCharacteristic(OtaUuids.ENTER_OTA_MODE_CHARACTERISTIC);
                    // A missing enter-OTA characteristic is only warned about in mode 0. In other
                    // modes its absence is not logged.
                    if (otaControlCharacteristic == null && mOtaMode == 0) {
                        HeatListUtils.warn("OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC not found: " + OtaUuids.ENTER_OTA_MODE_CHARACTERISTIC);
                    } else if (otaControlCharacteristic != null) {
                        if (debugEnabled) {
                            HeatListUtils.info("find OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC = " + OtaUuids.ENTER_OTA_MODE_CHARACTERISTIC);
                            HeatListUtils.info(GattPropertyFormatter.format(otaControlCharacteristic.getProperties()));
                        }
                    }
                    // Set to write without response. connectAndLoadOta writes
                    // ENTER_OTA_MODE_COMMAND through it, waits 1000 ms and then disconnects.
                    if (otaControlCharacteristic != null) {
                        int writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
                        otaControlCharacteristic.setWriteType(writeType);
                    }

                    otaMacAddrCharacteristic = otaService.getCharacteristic(OtaUuids.MAC_ADDR_CHARACTERISTIC);
                    if (otaMacAddrCharacteristic == null) {
                        HeatListUtils.warn("OTA_MAC_ADDR_CHARACTERISTIC_UUID not found:" + OtaUuids.MAC_ADDR_CHARACTERISTIC);
                    } else {
                        if (debugEnabled) {
                            HeatListUtils.info("find OTA_MAC_ADDR_CHARACTERISTIC_UUID = " + OtaUuids.MAC_ADDR_CHARACTERISTIC);
                            HeatListUtils.info(GattPropertyFormatter.format(otaMacAddrCharacteristic.getProperties()));
                        }
                    }

                    otaDeviceInfoCharacteristic = otaService.getCharacteristic(OtaUuids.DEVICE_INFO_CHARACTERISTIC);
                    if (otaDeviceInfoCharacteristic == null) {
                        HeatListUtils.warn("OTA_DEVICE_INFO_CHARACTERISTIC_UUID not found:" + OtaUuids.DEVICE_INFO_CHARACTERISTIC);
                    } else {
                        if (debugEnabled) {
                            HeatListUtils.info("find OTA_DEVICE_INFO_CHARACTERISTIC_UUID: " + OtaUuids.DEVICE_INFO_CHARACTERISTIC);
                            HeatListUtils.info(GattPropertyFormatter.format(otaDeviceInfoCharacteristic.getProperties()));
                        }
                    }

                    imageVersionCharacteristics = new ArrayList<BluetoothGattCharacteristic>();
                    UUID imageVersionCharacteristicUuid;
                    // The loop covers 0xFFE0 to 0xFFEE, so at most 15 characteristics, and breaks
                    // at the first missing one. If 0xFFE0 and 0xFFE1 exist but 0xFFE2 does not,
                    // only two are kept even if 0xFFE3 exists.
                    for (int i = 0xFFE0; i < 0xFFEF; i++) {
                        imageVersionCharacteristicUuid = UuidHelper.fromShortUuid(i);
                        BluetoothGattCharacteristic imageVersionCharacteristic = otaService.getCharacteristic(imageVersionCharacteristicUuid);
                        if (imageVersionCharacteristic == null) {
                            HeatListUtils.warnWhen("not found image version characteristic:" + imageVersionCharacteristicUuid.toString(), debugEnabled);
                            break;
                        }
                        StringFormatter.logUuid(imageVersionCharacteristicUuid, new StringBuilder("find image version characteristic: "), debugEnabled);
                        imageVersionCharacteristics.add(imageVersionCharacteristic);
                    }

                    imageSessionSizeCharacteristics = new ArrayList<BluetoothGattCharacteristic>();
                    // Same scheme for 0xFFF4 and 0xFFF5; the variables named imageVersion here
                    // hold the session size UUID and characteristic.
                    for (int i = 0xFFF4; i < 0xFFF6; i++) {
                        imageVersionCharacteristicUuid = UuidHelper.fromShortUuid(i);
                        BluetoothGattCharacteristic imageVersionCharacteristic = otaService.getCharacteristic(imageVersionCharacteristicUuid);
                        if (imageVersionCharacteristic == null) {
                            HeatListUtils.warnWhen("not found image session size characteristic:" + imageVersionCharacteristicUuid.toString(), debugEnabled);
                            break;
                        }
                        StringFormatter.logUuid(imageVersionCharacteristicUuid, new StringBuilder("find image session size characteristic: "), debugEnabled);
                        imageSessionSizeCharacteristics.add(imageVersionCharacteristic);
                    }
                } else {
                    HeatListUtils.warn("OTA_SERVICE not found: " + otaServiceUuid.toString());
                }


                //initial dfu service
                dfuService = gatt.getService(dfuServiceUuid);
                if (dfuService == null) {
                    HeatListUtils.warn("DFU_SERVICE not found:" + dfuServiceUuid);
                } else {
                    StringFormatter.logUuid(dfuServiceUuid, new StringBuilder("find DFU_SERVICE: "), debugEnabled);
                    dfuControlPointCharacteristic = dfuService.getCharacteristic(dfuControlPointUuid);
                    if (dfuControlPointCharacteristic == null) {
                        HeatListUtils.warn("not found DFU_CONTROL_POINT_UUID: " + dfuControlPointUuid.toString());
                    } else {
                        StringFormatter.logUuid(dfuControlPointUuid, new StringBuilder("find DFU_CONTROL_POINT_UUID: "), debugEnabled);
                        int writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
                        dfuControlPointCharacteristic.setWriteType(writeType);
                        dfuDataCharacteristic = dfuService.getCharacteristic(dfuDataUuid);
                        if (dfuDataCharacteristic == null) {
                            HeatListUtils.warn("not found DFU_DATA_UUID: " + dfuDataUuid.toString());
                        } else {
                            StringFormatter.logUuid(dfuDataUuid, new StringBuilder("find DFU_DATA_UUID: "), debugEnabled);
                            writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
                            dfuDataCharacteristic.setWriteType(writeType);
                        }
                    }
                }

                // State 514 is set whenever discovery succeeds, even if services were missing.
                // connectDevice requires 514, and checkDfuService or connectAndLoadOta report any
                // missing parts afterwards.
                setConnectionState(514);

            } else {
                mErrorState = (status | 0x800);
            }
            // Signalling here ends the wait started in connectDevice, whether discovery succeeded
            // or failed.
            synchronized (connectLock) {
                connectDone = true;
                connectLock.notifyAll();
            }
        }

    }

    /**
     * Returns 0 when the DFU service and both its characteristics were found, 262 when the service
     * is missing, and 263 when either characteristic is missing; callers turn a non-zero code into
     * a DfuException.
     */
    public final int checkDfuService() {
        if (dfuService == null) {
            HeatListUtils.warn("DFU_SERVICE not found:" + dfuServiceUuid.toString());
            return 262;
        }

        if (dfuControlPointCharacteristic == null) {
            HeatListUtils.warn("not found DFU_CONTROL_POINT_UUID : " + dfuControlPointUuid.toString());
            return 263;
        }
        StringFormatter.logUuid(dfuControlPointUuid, new StringBuilder("find DFU_CONTROL_POINT_UUID: "), debugEnabled);

        if (dfuDataCharacteristic == null) {
            HeatListUtils.warn("not found DFU_DATA_UUID :" + dfuDataUuid.toString());
            return 263;
        }
        StringFormatter.logUuid(dfuDataUuid, new StringBuilder("find DFU_DATA_UUID: "), debugEnabled);
        return 0;
    }

    /**
     * Gets a connection to a device ready for the image. It returns false only after handleError
     * has reported a missing image; other failures are thrown. With mOtaMode 0 and dfuMode false
     * it connects normally, writes the enter-OTA command, drops the link, scans by manufacturer
     * data and connects again. With dfuMode true it goes straight to the scan and reconnect. Any
     * other mode connects directly and expects the DFU service.
     */
    public final boolean connectAndLoadOta() throws DfuException {
        if (mOtaMode == 0) {
            if (dfuMode) {
                if (TextUtils.isEmpty(deviceAddress)) {
                    // scanning the remote device
                    ArrayList<CompatScanFilter> filters = new ArrayList<>();
                    // The scan filter data depends on otaDeviceInfo().z. For values 4 to 9 it is
                    // the 6 bytes stored in N by prepareOtaEnvironment, and for other values it is
                    // imageId converted by addressToBytes. The manufacturer id from config().S
                    // must not be negative; in the first branch this is checked only when N is
                    // non-null.
                    if (otaDeviceInfo().z == 5 ||
                            otaDeviceInfo().z == 9 ||
                            otaDeviceInfo().z == 4 ||
                            otaDeviceInfo().z == 6 ||
                            otaDeviceInfo().z == 7 ||
                            otaDeviceInfo().z == 8) {
                        int manufacturerId = config().S;
                        byte[] manufacturerData = otaDeviceInfo().N;
                        if (manufacturerData != null) {
                            if (manufacturerId < 0) {
                                throw new IllegalArgumentException("invalid manufacture id");
                            }
                        }
                        CompatScanFilter filter = new CompatScanFilter(
                                null, null, null, null,
                                null, null, null, manufacturerId, manufacturerData, null
                        );
                        filters.add(filter);
                    } else {
                        int manufacturerId = config().S;
                        byte[] manufacturerData = DfuTaskBase.addressToBytes(imageId);
                        if (manufacturerId < 0) {
                            throw new IllegalArgumentException("invalid manufacture id");
                        }
                        CompatScanFilter filter = new CompatScanFilter(
                                null, null, null, null,
                                null, null, null, manufacturerId, manufacturerData, null
                        );
                        filters.add(filter);
                    }
                    // params.D receives the filter list before startScanning. The scan runs only
                    // when deviceAddress is empty; otherwise the known address is used as is.
                    ScannerParams params = scannerParams();
                    params.D = filters;
                    startScanning(params);
                }

                // prepareOtaEnvironment runs only while environmentPrepared is false, and later
                // passes call startScan instead. Mode 18 clears the flag in runUpgradeLoop, which
                // forces a fresh preparation before the next image.
                connectOtaDevice(deviceAddress);
                // prepare OTA Environment only in first time
                if ((!environmentPrepared)) {
                    prepareOtaEnvironment();
                } else {
                    startScan();
                }

                // A null currentImage after preparation is reported as 4097 without a device reset
                // and ends the pass.
                if (currentImage == null) {
                    handleError(4097, false);
                    return false;
                }
            } else {
                connectDfuDevice(deviceAddress);

                int status;
                // In normal mode both the OTA service and its enter-OTA characteristic must exist:
                // 262 for a missing service, 263 for a missing characteristic.
                if (otaService == null) {
                    HeatListUtils.warn("OTA SERVICE not found:" + otaServiceUuid.toString());
                    status = 262;
                } else if (otaControlCharacteristic == null) {
                    HeatListUtils.warn("not found OTA_CONTROL_ENTER_OTA_MODE_CHARACTERISTIC : " + OtaUuids.ENTER_OTA_MODE_CHARACTERISTIC.toString());
                    status = 263;
                } else {
                    status = 0;
                }
                if (status != 0) {
                    throw new DfuException("load ota service failed", status);
                }

                // prepare OTA Environment only in first time
                if ((!environmentPrepared)) {
                    prepareOtaEnvironment();
                } else {
                    startScan();
                }

                if (currentImage == null) {
                    handleError(4097, false);
                    return false;
                }
                if (aborted) {
                    throw new DfuException("user aborted", 4128);
                }
                boolean enterOtaMode = false;
                if (otaControlCharacteristic != null) {
                    setState(518);
                    HeatListUtils.info("<< OPCODE_ENTER_OTA_MODE(0x01), enable device to enter OTA mode");
                    // Send start command to RCU
                    try {
                        // A DfuException from this write is not fatal. Only error code 267 counts
                        // as failure, and any other code is taken as the device having entered OTA
                        // mode. mErrorState is cleared so the stored error does not carry into
                        // later steps.
                        enterOtaMode = writeControl(otaControlCharacteristic, OtaUuids.ENTER_OTA_MODE_COMMAND, false);
                    } catch (DfuException e) {
                        enterOtaMode = e.errCode != 267;
                        HeatListUtils.error("<< OPCODE_ENTER_OTA_MODE(0x01) failed, ignore it :" + e.getMessage());
                        mErrorState = 0;
                    }

                    // After this pause the current link is dropped and the gatt closed; the next
                    // connection goes to the device found by the scan below, which uses the same
                    // filter rules as the dfuMode branch.
                    try {
                        Thread.sleep(1000);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }

                    // disconnect gatt
                    disconnectLink();
                    closeGatt(gatt);
                }
                // enterOtaMode is false when writeControl returned false or failed with 267, and
                // either case ends the pass with error 280.
                if (!enterOtaMode) {
                    handleError(280, false);
                    return false;
                }

                ArrayList<CompatScanFilter> filters = new ArrayList<>();
                if (otaDeviceInfo().z == 5 ||
                        otaDeviceInfo().z == 9 ||
                        otaDeviceInfo().z == 4 ||
                        otaDeviceInfo().z == 6 ||
                        otaDeviceInfo().z == 7 ||
                        otaDeviceInfo().z == 8) {
                    int manufacturerId = config().S;
                    byte[] manufacturerData = otaDeviceInfo().N;
                    if (manufacturerData != null) {
                        if (manufacturerId < 0) {
                            throw new IllegalArgumentException("invalid manufacture id");
                        }
                    }
                    CompatScanFilter filter = new CompatScanFilter(
                            null, null, null, null,
                            null, null, null, manufacturerId, manufacturerData, null
                    );
                    filters.add(filter);
                } else {
                    int manufacturerId = config().S;
                    byte[] manufacturerData = DfuTaskBase.addressToBytes(imageId);
                    if (manufacturerId < 0) {
                        throw new IllegalArgumentException("invalid manufacture id");
                    }
                    CompatScanFilter filter = new CompatScanFilter(
                            null, null, null, null,
                            null, null, null, manufacturerId, manufacturerData, null
                    );
                    filters.add(filter);
                }
                ScannerParams params = scannerParams();
                params.D = filters;
                startScanning(params);
                connectOtaDevice(deviceAddress);
            }

            // check Dfu Service
            int status = checkDfuService();
            if (status != 0) {
                throw new DfuException("load dfu service failed", status);
            }

            dfuMode = true;
        } else {
            // Modes other than 0 check the DFU service right after connecting and only then
            // prepare the environment, while mode 0 prepares first and checks afterwards.
            connectDfuDevice(deviceAddress);

            // check Dfu Service
            int status = checkDfuService();
            if (status != 0) {
                throw new DfuException("load dfu service failed", status);
            }

            if ((!environmentPrepared)) {
                prepareOtaEnvironment();
            } else {
                startScan();
            }

            if (currentImage == null) {
                handleError(4097, false);
                return false;
            }
        }

        return true;
    }

    /**
     * Repeats connect, transfer and finish until the images are done or an error occurs, and
     * returns true only through the finished branch. Each pass adds progressInfo().s to bytesSent.
     * When x has reached u the whole job ends; otherwise otaDeviceInfo().Y chooses how the next
     * image is reached, and a 1000 ms pause separates passes.
     */
    public final boolean runUpgradeLoop() {
        boolean finished = false;
        do {
            if (aborted) {
                handleError(4128, true);
                return false;
            }

            //connect to remote
            try {
                if (!connectAndLoadOta()) {
                    return false;
                }

                //transfer the image
                if (!transferImage()) {
                    return false;
                }

                bytesSent += progressInfo().s;

                //finish
                DfuProgressInfo info = progressInfo();
                // Finished branch: without resume support only state 523 is set; with it, the 0x04
                // activate command is written and state 258 follows. Either way the loop ends.
                if (info.x >= info.u) {
                    HeatListUtils.info("no pendding image file to upload.");
                    progressInfo().B = (bytesSent);
                    if (!resumeSupported) {
                        setState(523);
                    } else {
                        activateImage(new byte[]{0x04});
                        setState(258);
                    }
                    finished = true;
                } else {
                    HeatListUtils.info("has pendding image file to upload");
                    // When Y is 1, each image is activated with 0x04 before the next one is
                    // prepared, reconnecting to imageId. dfuMode is recomputed as mOtaMode != 0,
                    // so mode 0 goes through the enter-OTA step again.
                    if (otaDeviceInfo().Y == 1) {
                        deviceAddress = imageId;
                        dfuMode = mOtaMode != 0;
                        bytesSent = 0;
                        if (mOtaMode == 18) {
                            environmentPrepared = false;
                        }
                        activateImage(new byte[]{0x04});
                        prepareNextImage();
                    } else if (otaDeviceInfo().Y == 3) {
                        if (nextImage != null) {
                            HeatListUtils.verbose(String.format(Locale.US, "nextBinSize=%d, mBytesSentBuffer=%d, otaTempBufferSize=%d", nextImage.available(),
                                    bytesSent, otaDeviceInfo().M * 0x1000));
                            if ((nextImage.available() + bytesSent) > otaDeviceInfo().M * 0x1000) {
                                HeatListUtils.debug("make device to enter the ota advertiser mode, and let the app continue update image");
                                if (mOtaMode == 0) {
                                    deviceAddress = null;
                                }
                                dfuMode = true;
                                bytesSent = 0;
                                if (mOtaMode == 18) {
                                    environmentPrepared = false;
                                }
                                activateImage(new byte[]{});
                                prepareNextImage();
                            }
                        }
                    }
                }
            } catch (DfuException e) {
                HeatListUtils.error(HeatListUtils.processStateName(mProcessState) + ", " + e.toString());
                int errorState = e.errCode;
                if (errorState == 4128) {
                    handleError(errorState, true);
                    return finished;
                } else if (errorState == 4097 || errorState == 265) {
                    handleError(errorState, false);
                    return finished;
                } else {
                    resetSystem();
                    if (mOtaMode == 0) {
                        disconnectLink();
                    }
                    handleError(errorState, false);
                    return finished;
                }
            }

            try {
                Thread.sleep(1000);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        } while (!finished);
        return finished;
    }

    /**
     * Reads what the device reports about itself, reloads the image list and marks the environment
     * prepared. environmentPrepared is cleared first and set only at the end, so any exception
     * leaves it false and the next connectAndLoadOta repeats the whole preparation.
     */
    public final void prepareOtaEnvironment() throws DfuException {
        environmentPrepared = false;
        setState(517);
        try {
            Thread.sleep(1500);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }

        // notifyDeviceInfo is a new object and is what the progress listener receives below; the
        // values read in this method go into otaDeviceInfo() instead.
        notifyDeviceInfo = new OtaDeviceInfo(16, 0);

        byte[] value;
        // Mode 18 asks through the control point with opcode 0x0D and needs status 1 in byte 2 of
        // the reply. Other modes read the device info characteristic, if present, and take the
        // buffer size from L. A failed query or a null read is error 270.
        if (mOtaMode == 18) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            {
                HeatListUtils.info(String.format(Locale.US, "<< OPCODE_DFU_DEVICE_INFO (0x%02X)", (byte) 0x0D));
                writeControl(dfuControlPointCharacteristic, new byte[]{0x0D}, false);
                HeatListUtils.infoWhen("... waiting OPCODE_DFU_DEVICE_INFO response", debugEnabled);
                value = readResponse();
                if (statusOf(value) != 1) {
                    HeatListUtils.error("Get dev info failed");
                    throw new DfuException("get remote dev info failed", 270);
                }
                otaDeviceInfo().h(3, value);
            }
        } else {
            if (otaDeviceInfoCharacteristic != null) {
                HeatListUtils.debugWhen("start to read remote dev info", debugEnabled);
                value = readCharacteristic(otaDeviceInfoCharacteristic);
                if (value == null) {
                    HeatListUtils.error("Get dev info failed");
                    throw new DfuException("get remote dev info failed", 270);
                }
                otaDeviceInfo().h(0, value);
                setMaxBufferSize(otaDeviceInfo().L);
            }
        }

        // Only the first 6 bytes are kept, and a reply shorter than 6 bytes is error 277.
        // connectAndLoadOta uses these bytes as scan filter data when z is 4 to 9.
        if (otaMacAddrCharacteristic != null) {
            HeatListUtils.debugWhen("start to read remote dev Mac Addr info", debugEnabled);
            value = readCharacteristic(otaMacAddrCharacteristic);
            if (value == null || value.length < 6) {
                HeatListUtils.error("Get remote dev Mac Addr info failed, do nothing.");
                throw new DfuException("remote dev Mac Addr info error", 277);
            }
            byte[] macAddr = new byte[6];
            System.arraycopy(value, 0, macAddr, 0, 6);
            otaDeviceInfo().N = macAddr;
        }

        {
            // read image version
            value = null;
            // Values from the version characteristics are joined in list order, skipping failed
            // reads. For example, reads of 4 bytes, null and 4 bytes give one 8-byte array. If
            // every read fails, i(null) is called, just as when the list is empty.
            if (imageVersionCharacteristics != null && imageVersionCharacteristics.size() > 0) {
                byte[] imageVersion;
                for (BluetoothGattCharacteristic imageVersionCharacteristic : imageVersionCharacteristics) {
                    if (debugEnabled)
                        HeatListUtils.verbose("read image version : " + imageVersionCharacteristic.getUuid().toString());
                    else
                        HeatListUtils.verbose("read image version");
                    imageVersion = readCharacteristic(imageVersionCharacteristic);
                    if (imageVersion == null) continue;
                    if (value == null) {
                        value = imageVersion;
                    } else {
                        byte[] temp = new byte[value.length + imageVersion.length];
                        System.arraycopy(value, 0, temp, 0, value.length);
                        System.arraycopy(imageVersion, 0, temp, value.length, imageVersion.length);
                        value = temp;
                    }
                }
                otaDeviceInfo().i(value);
            } else {
                otaDeviceInfo().i(null);
                HeatListUtils.warn("no ImageVersionCharacteristics to read");
            }
        }

        {
            // read image session size
            value = null;
            // Session sizes are joined the same way into c0, and a() is called afterwards. With no
            // characteristics, c0 is set to null and a() is not called.
            if (imageSessionSizeCharacteristics != null && imageSessionSizeCharacteristics.size() > 0) {
                byte[] imageSessionSize;
                for (BluetoothGattCharacteristic imageSessionSizeCharacteristic : imageSessionSizeCharacteristics) {
                    if (debugEnabled)
                        HeatListUtils.verbose("read image version : " + imageSessionSizeCharacteristic.getUuid().toString());
                    else
                        HeatListUtils.verbose("read image version");
                    imageSessionSize = readCharacteristic(imageSessionSizeCharacteristic);
                    if (imageSessionSize == null) continue;
                    if (value == null) {
                        value = imageSessionSize;
                    } else {
                        byte[] temp = new byte[value.length + imageSessionSize.length];
                        System.arraycopy(value, 0, temp, 0, value.length);
                        System.arraycopy(imageSessionSize, 0, temp, value.length, imageSessionSize.length);
                        value = temp;
                    }
                }
                OtaDeviceInfo deviceInfo = otaDeviceInfo();
                deviceInfo.c0 = value;
                deviceInfo.a();
            } else {
                otaDeviceInfo().c0 = null;
                HeatListUtils.warn("no ImageSessionSizeCharacteristics to read");
            }
        }

        HeatListUtils.infoWhen(otaDeviceInfo().toString(), debugEnabled);
        if (progressListener != null) {
            progressListener.f(notifyDeviceInfo);
        }

        reloadImage();

        // Runs only when config().C is true. The meter's packetSize becomes the sum of all image
        // sizes (images of 100000 and 50000 bytes give 150000), and lastTime is moved to the
        // current time.
        if (config().C) {
            int totalSize = 0;
            if (imageList != null && imageList.size() > 0) {
                for (ImageFile imageFile : imageList) {
                    totalSize += imageFile.size;
                }
            }
            if (throughputMeter == null) {
                throughputMeter = new LocalProfileDao();
            }
            LocalProfileDao meter = throughputMeter;
            meter.packetSize = totalSize;
            StringBuilder builder = new StringBuilder("setPacketSize: ");
            // no bytes have been transferred yet, so both speeds start from zero
            long transferTime = Math.max(0L, 0L - meter.startTime);
            float transferSpeed;
            if (transferTime > 0L) {
                transferSpeed = 0L * 1000.0F / transferTime;
            } else {
                transferSpeed = 0.0F;
            }
            long now = System.currentTimeMillis();
            long tpTime = now - meter.lastTime;
            float tpSpeed;
            if (tpTime > 0L) {
                tpSpeed = 0L * 1000.0F / tpTime;
            } else {
                tpSpeed = 0.0F;
            }
            HeatListUtils.verbose(String.format(Locale.US, "tpSpeed=%.2f=%d/%d\ntransferSpeed=%.2f=%d/%d", tpSpeed,
                    0L, tpTime, transferSpeed, 0L, transferTime));
            meter.lastTime = now;
            HeatListUtils.verbose(builder.append(new Throughput(meter.packetSize, 0L, transferTime, transferSpeed, tpSpeed).toString()).toString());
        }

        environmentPrepared = true;
        HeatListUtils.info("Ota Environment prepared.");
    }

    /**
     * Waits up to 10000 ms for a control point reply.
     */
    public final byte[] readResponse() throws DfuException {
        return readNotification(10000);
    }

    /**
     * Byte 2 of a reply holds its status, and callers here accept only 1. A null reply or one of 2
     * bytes or fewer gives -2, which no caller accepts.
     */
    private static byte statusOf(byte[] response) {
        return response != null && response.length > 2 ? response[2] : (byte) -2;
    }

    /**
     * Asks the device to reset with opcode 0x05. A failure is logged and mErrorState is cleared,
     * so a failed reset neither throws nor leaves an error behind.
     */
    public final void resetSystem() {
        try {
            HeatListUtils.info("<< OPCODE_DFU_RESET_SYSTEM (0x05)");
            writeControl(dfuControlPointCharacteristic, new byte[]{0x05}, true);
        } catch (DfuException e) {
            HeatListUtils.error("Send OPCODE_DFU_RESET_SYSTEM failed, ignore it, errorcode= " + e.errCode);
            mErrorState = 0x00;
        }
    }

    /**
     * Sends one image over the DFU service and returns true when the device validates it. The
     * control point commands follow a fixed order: buffer check mode (0x09), connection parameters
     * (0x07, mode 0 only), target image info (0x06), start (0x01, only from offset 0), receive
     * image (0x02) with the resume offset, the data itself, and validate (0x03). Abort checks
     * before the commands raise 4128.
     */
    public final boolean transferImage() throws DfuException {
        // checking the abort falg
        if (aborted) {
            handleError(4128, true);
            return false;
        }

        // When G is set, the encryption key must pass checkEncryptionKey before anything is sent;
        // otherwise 4113 is reported.
        if (otaDeviceInfo().G) {
            if (!checkEncryptionKey()) {
                handleError(4113, false);
                return false;
            }
        }

        // State 521 marks the transfer, and a disconnect seen by onConnectionStateChange in this
        // state is stored as an error.
        setState(521);

        HeatListUtils.info(String.format("mOtaWorkMode=%s, ICType=%s", HeatListUtils.workModeName(mOtaMode), HeatListUtils.icTypeName(otaDeviceInfo().z)));

        if (debugEnabled)
            HeatListUtils.verbose(progressInfo().toString());


        // Enable notify Control Point
        enableNotify(gatt, dfuControlPointCharacteristic);
        // Notifications are enabled just before this, so the command replies below reach
        // readNotification. The MTU request can change MAX_PACKET_SIZE through onMtuChanged when
        // config().J is true.
        requestMtu(gatt);

        HeatListUtils.info("isBufferCheckEnabled=" + otaDeviceInfo().F);
        // Buffer check mode is used only when F is set and the device answers 0x09 within 1600 ms
        // with at least 7 bytes and status 1. A timeout or other error is logged, mErrorState is
        // cleared, and plain mode is used.
        if (!otaDeviceInfo().F) { //no buffer check,just think remote is normal function
            mRemoteOtaFunctionInfo = 0;
        } else {
            boolean hasOtaFunctionVer = false;
            if (dfuControlPointCharacteristic == null) {
                HeatListUtils.warn("no mControlPointCharacteristic found");
            } else {
                if (aborted) {
                    throw new DfuException("user aborted", 4128);
                }

                HeatListUtils.info("<< OPCODE_DFU_ENABLE_BUFFER_CHECK_MODE(0x09)");
                writeControl(dfuControlPointCharacteristic, new byte[]{0x09}, false);
                try {
                    HeatListUtils.infoWhen("... Reading OPCODE_DFU_ENABLE_BUFFER_CHECK_MODE notification", debugEnabled);
                    byte[] response = readNotification(1600);
                    if (response != null && response.length >= 7 && response[2] == 1) {
                        ByteBuffer bb = ByteBuffer.wrap(response);
                        bb.order(ByteOrder.LITTLE_ENDIAN);

                        // Both sizes are little-endian 16-bit values: bytes 3 and 4 give
                        // maxBufferSize, and bytes 5 and 6 give bufferCheckMtuSize. For example,
                        // the reply 10 09 01 00 08 F4 00 gives 0x0800 = 2048 and 0x00F4 = 244.
                        int maxBufferSize = (short) (bb.get(4) & 0xFF) << 8 | (short) (bb.get(3) & 0xFF);

                        int bufferCheckMtuSize = (short) (bb.get(6) & 0xFF) << 8 | (short) (bb.get(5) & 0xFF);

                        HeatListUtils.debugWhen("maxBufferSize=" + maxBufferSize +
                                ", bufferCheckMtuSize=" + bufferCheckMtuSize, debugEnabled);

                        setMaxBufferSize(maxBufferSize);
                        setBufferCheckMtuSize(bufferCheckMtuSize);
                        hasOtaFunctionVer = true;
                    }
                } catch (DfuException e) {
                    HeatListUtils.error("Read DFU_REPORT_OTA_FUNCTION_VERSION failed, just think remote is normal function.");
                    mErrorState = 0x00;
                }
            }
            mRemoteOtaFunctionInfo = hasOtaFunctionVer ? 1 : 0;
        }
        HeatListUtils.debugWhen("mRemoteOtaFunctionInfo=" + mRemoteOtaFunctionInfo, debugEnabled);

        // -> Send DFU_CONNECTION_PARAMETER_UPDATE
        if (mOtaMode == 0) {
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }
            HeatListUtils.info("<< OPCODE_DFU_CONNECTION_PARAMETER_UPDATE(0x07)");
            writeControl(dfuControlPointCharacteristic, new byte[]{0x07}, false);
            try {
                HeatListUtils.infoWhen("... waiting OPCODE_DFU_CONNECTION_PARAMETER_UPDATE(0x07) response", debugEnabled);
                readResponse();
            } catch (DfuException e) {
                HeatListUtils.warn("ignore connection parameters update exception: " + e.getMessage());
                mErrorState = 0x00;
            }
        }

        progressInfo().e();

        final int currentImageIndex = progressInfo().y;

        // -> Send DFU_REPORT_TARGET_IMAGE_INFO
        // <- Receive DFU_REPORT_TARGET_IMAGE_INFO response
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }

        HeatListUtils.infoWhen("<< OPCODE_DFU_REPORT_TARGET_IMAGE_INFO(0x06)", debugEnabled);
        // The image index goes in two little-endian bytes; index 0x0102 is sent as 06 02 01.
        writeControl(dfuControlPointCharacteristic, new byte[]{0x06, (byte) currentImageIndex, (byte) (currentImageIndex >> 8)}, false);
        HeatListUtils.infoWhen("... Reading OPCODE_DFU_REPORT_TARGET_IMAGE_INFO(0x06) notification", debugEnabled);
        byte[] value = readResponse();

        // A reply with status 1 in byte 2 is required, otherwise 766. With 11 or more bytes, the
        // version is read from bytes 3-4 and the resume offset from bytes 7-10. With 9 or 10
        // bytes, the offset comes from bytes 5-8. Shorter replies leave both fields unchanged.
        int len = value != null ? value.length : 0;
        final byte valueStatus = len > 2 ? value[2] : (byte) -2;
        if (valueStatus != 1) {
            HeatListUtils.error(String.format("0x%02X, Get target image info failed", 766));
            throw new DfuException("Get target image info failed", 766);
        }
        ByteBuffer bb = ByteBuffer.wrap(value);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        if (len >= 11) {
            originalFwVersion = (bb.getShort(3) & 0xffff);
            imageUpdateOffset = bb.getInt(7);
        } else if (len >= 9) {
            originalFwVersion = (bb.getShort(3) & 0xffff);
            imageUpdateOffset = bb.getInt(5);
        }

        HeatListUtils.info(String.format(Locale.US, "mOriginalFwVersion=%d, mImageUpdateOffset=0x%08X(%d)",
                originalFwVersion, imageUpdateOffset, imageUpdateOffset));

        // With config().D false the resume offset is forced to 0, so every transfer goes through
        // OPCODE_DFU_START_DFU.
        if (!config().D) {
            imageUpdateOffset = 0;
            HeatListUtils.info(String.format(Locale.US, "BreakpointResume disable: mImageUpdateOffset=0x%08X(%d)",
                    0, imageUpdateOffset));
        }

        if (imageUpdateOffset == 0) {
            // -> Send DFU_START
            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }

            HeatListUtils.verbose("<< OPCODE_DFU_START_DFU(0x01)");
            // The start command is 17 bytes: opcode 0x01 plus a 16-byte block holding the 12-byte
            // image header and 4 zero bytes. When G is set, the 16-byte block is encrypted as a
            // whole before being copied in.
            final byte[] startInfoBuffer = new byte[16];
            System.arraycopy(currentImage.header, 0, startInfoBuffer, 0, 12);
            byte[] request = new byte[startInfoBuffer.length + 1];
            request[0] = 0x01;
            if (otaDeviceInfo().G) {
                final byte[] encryptBuffer = cipher.encrypt(0, startInfoBuffer);
                System.arraycopy(encryptBuffer, 0, request, 1, 16);
            } else {
                System.arraycopy(startInfoBuffer, 0, request, 1, 16);
            }
            writeControl(dfuControlPointCharacteristic, request, false);

            HeatListUtils.debugWhen("... Reading OPCODE_DFU_START_DFU(0x01) notification", debugEnabled);
            final byte responseStatus = statusOf(readResponse());
            if (responseStatus != 1) {
                HeatListUtils.error(String.format("0x%02X(not supported), start dfu failed", responseStatus));
                throw new DfuException("start dfu failed", 766);
            }
        }

        // -> Send DFU_RECEIVE_FIRMWARE_IMAGE
        if (imageUpdateOffset - 12 >= progressInfo().e) {
            HeatListUtils.info("Last send reach the bottom");
        } else {
            final int currentImageId = progressInfo().y;
            // A fresh start is announced in the 0x02 command with offset 12 instead of 0.
            if (imageUpdateOffset == 0) {
                imageUpdateOffset = 12;
                HeatListUtils.infoWhen(String.format(Locale.US, "Fisrt Packet, mImageUpdateOffset=0x%08X(%d)",
                        12, imageUpdateOffset), debugEnabled);
            } else {
                HeatListUtils.infoWhen(String.format(Locale.US, "mImageUpdateOffset=0x%08X(%d)",
                        imageUpdateOffset, imageUpdateOffset), debugEnabled);
            }

            if (aborted) {
                throw new DfuException("user aborted", 4128);
            }
            HeatListUtils.info("<< OPCODE_DFU_RECEIVE_FW_IMAGE (0x02)");
            // Receive command layout: opcode 0x02, image id in 2 little-endian bytes, then the
            // offset in 4 little-endian bytes. Id 0 with offset 0x00001234 gives 02 00 00 34 12 00
            // 00.
            writeControl(dfuControlPointCharacteristic, new byte[]{0x02, (byte) currentImageId, (byte) (currentImageId >> 8),
                    (byte) imageUpdateOffset, (byte) (imageUpdateOffset >> 8), (byte) (imageUpdateOffset >> 16), (byte) (imageUpdateOffset >> 24)}, false);
            // When s differs from the offset, as after a resume, the image is reloaded and its
            // stream reopened at the offset before any data is read.
            if (progressInfo().s != imageUpdateOffset && imageUpdateOffset != -1) {
                HeatListUtils.info("mBytesSent != mImageUpdateOffset, reload image bin file");
                reloadImage();
                reopenImageStream(imageUpdateOffset, false);
            }

            // Buffer check mode sends data in buffers of currentMaxBufferSize bytes, each split
            // into packets of bufferCheckMtuSize bytes and then confirmed by a CRC report (0x0A).
            // The device answers with a status and the offset to continue from, and a rejected
            // buffer is resent from that offset.
            if (mRemoteOtaFunctionInfo == 1) {
                // send the image buffer by buffer, each buffer is confirmed by a crc check
                BluetoothGatt currentGatt = gatt;
                BluetoothGattCharacteristic dataCharacteristic = dfuDataCharacteristic;
                HeatListUtils.verbose("updateImageWithCheckBufferForBeeUpdate");
                mErrorState = 0;
                transferComplete = false;
                int retransTimes = 0;
                while (!transferComplete) {
                    if (aborted) {
                        throw new DfuException("user aborted", 4128);
                    }
                    int bufferSize = currentMaxBufferSize;
                    byte[] checkBuffer = new byte[bufferSize];
                    int checkPassed;
                    do {
                        HeatListUtils.debugWhen(String.format(Locale.US, "mCurrentMaxBufferSize=%d, mImageUpdateOffset=0x%08X(%d)",
                                currentMaxBufferSize, imageUpdateOffset, imageUpdateOffset), debugEnabled);
                        int checkImageBufferSize;
                        try {
                            // The stream is reopened at imageUpdateOffset on every retry, and on a
                            // first try when the offset is not s + 12. For example, offset 4108
                            // with s 4096 keeps reading on, while an offset of 2060 forces a
                            // reopen.
                            if (retransTimes <= 0) {
                                int offset = imageUpdateOffset;
                                if (offset != -1 && offset != progressInfo().s + 12) {
                                    HeatListUtils.info("the last sent to remote may not alignment, reinstall input stream");
                                    reloadImage();
                                    reopenImageStream(imageUpdateOffset, true);
                                }
                            } else {
                                HeatListUtils.info("the last sent to remote may not alignment, reinstall input stream");
                                reloadImage();
                                reopenImageStream(imageUpdateOffset, true);
                            }
                            int offset = imageUpdateOffset;
                            if (offset == 0) {
                                // the first buffer starts with the 12 byte image header
                                System.arraycopy(currentImage.header, 0, checkBuffer, 0, 12);
                                int remainSize = bufferSize - 12;
                                byte[] imageData = new byte[remainSize];
                                checkImageBufferSize = currentImage.read(remainSize, imageData);
                                if (checkImageBufferSize > 0) {
                                    System.arraycopy(imageData, 0, checkBuffer, 12, checkImageBufferSize);
                                    checkImageBufferSize += 12;
                                } else {
                                    checkImageBufferSize = 12;
                                }
                                // For the first buffer, e is raised by 12, so the e minus s cap
                                // below leaves room for the header bytes.
                                progressInfo().e += 12;
                                progressInfo().d(0);
                            } else if (offset == 12) {
                                checkImageBufferSize = currentImage.read(bufferSize - 12, checkBuffer);
                                progressInfo().d(0);
                            } else {
                                // Later buffers read at most currentMaxBufferSize bytes, and fewer
                                // when the stream has less available.
                                int readSize = Math.min(currentMaxBufferSize, currentImage.available());
                                checkImageBufferSize = currentImage.read(readSize, checkBuffer);
                            }
                            HeatListUtils.infoWhen(String.format(Locale.US, "checkImageBufferSize=%d", checkImageBufferSize), debugEnabled);
                            DfuProgressInfo info = progressInfo();
                            // The read size is capped at e minus s. For example, e 10000, s 9000
                            // and a 2048-byte read give 1000 bytes.
                            if (info.e - info.s < checkImageBufferSize) {
                                DfuProgressInfo remainInfo = progressInfo();
                                checkImageBufferSize = remainInfo.e - remainInfo.s;
                                HeatListUtils.debugWhen("reach bottom, only read some,  checkImageBufferSize: " + checkImageBufferSize, debugEnabled);
                            }
                        } catch (IOException e) {
                            throw new DfuException("Error while reading file", 257);
                        }
                        HeatListUtils.info(progressInfo().toString());
                        // An empty read ends the buffer loop only when b() is true; otherwise it
                        // is error 257.
                        if (checkImageBufferSize <= 0) {
                            if (!progressInfo().b()) {
                                HeatListUtils.error("Error while reading file with size: " + checkImageBufferSize);
                                throw new DfuException("Error while reading file", 257);
                            }
                            HeatListUtils.debug("image file has already been send over");
                            break;
                        }
                        int sentBufferSize = currentMaxBufferSize;
                        byte[] sentBuffer = new byte[sentBufferSize];
                        int mtuSize = this.bufferCheckMtuSize;
                        byte[] packet = new byte[mtuSize];
                        int sentSize = 0;
                        // Each packet is copied into sentBuffer after any encryption, so the CRC
                        // below covers exactly the bytes written.
                        while (sentSize < checkImageBufferSize) {
                            int packetSize = Math.min(mtuSize, checkImageBufferSize - sentSize);
                            System.arraycopy(checkBuffer, sentSize, packet, 0, packetSize);
                            // Encryption works in whole 16-byte blocks from the start of the
                            // packet and leaves a tail under 16 bytes as is. Every full block is
                            // encrypted while H is non-zero; with H zero only the first block is.
                            // A 244-byte packet with H non-zero gets 15 encrypted blocks (240
                            // bytes) and 4 plain bytes.
                            if (otaDeviceInfo().G) {
                                int encryptedSize = 0;
                                do {
                                    if (encryptedSize >= packetSize) {
                                        break;
                                    }
                                    int encryptSize = Math.min(packetSize - encryptedSize, 16);
                                    if (encryptSize < 16) {
                                        HeatListUtils.info("encryptSize < 16, no need to encrypt:" + encryptSize);
                                        break;
                                    }
                                    System.arraycopy(cipher.encrypt(encryptedSize, packet), 0, packet, encryptedSize, 16);
                                    encryptedSize += 16;
                                } while (otaDeviceInfo().H != 0);
                            }
                            writePacket(currentGatt, dataCharacteristic, packet, packetSize, false);
                            System.arraycopy(packet, 0, sentBuffer, sentSize, packetSize);
                            sentSize += packetSize;
                            notifyProgressChanged();
                        }
                        if (aborted) {
                            throw new DfuException("user aborted", 4128);
                        }
                        if (debugEnabled) {
                            HeatListUtils.verbose(String.format(Locale.US, "bufferCheck (%d) >> (%d) %s", checkImageBufferSize,
                                    sentBufferSize, a0_2.h(sentBuffer)));
                        }
                        // The CRC covers the first checkImageBufferSize bytes of sentBuffer. It is
                        // sent with opcode 0x0A, with the length and the CRC each as 2
                        // little-endian bytes, so 2048 bytes with CRC 0xBEEF give 0A 00 08 EF BE.
                        short crc = DfuTaskBase.calculateCrc(checkImageBufferSize, sentBuffer);
                        HeatListUtils.infoWhen("<< OPCODE_DFU_REPORT_BUFFER_CRC(0x0A)", debugEnabled);
                        byte[] crcRequest = {0x0A, (byte) checkImageBufferSize, (byte) (checkImageBufferSize >> 8), (byte) crc, (byte) (crc >> 8)};
                        writeControl(dfuControlPointCharacteristic, crcRequest, false);
                        HeatListUtils.infoWhen("... waiting OPCODE_DFU_REPORT_BUFFER_CRC(0x0A) response", debugEnabled);
                        byte[] crcResponse = readResponse();
                        // The CRC reply needs at least 7 bytes. Byte 2 is the status and bytes 3-6
                        // are the next offset as a little-endian int, which replaces
                        // imageUpdateOffset before the status is judged.
                        if (crcResponse == null || crcResponse.length < 7) {
                            throw new DfuException("ERROR_OPCODE_RESPONSE_NOT_SUPPORTED", 766);
                        }
                        byte crcStatus = crcResponse[2];
                        ByteBuffer crcBuffer = ByteBuffer.wrap(crcResponse);
                        crcBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        imageUpdateOffset = crcBuffer.getInt(3);
                        HeatListUtils.infoWhen(String.format(Locale.US, "status:0x%04X, mImageUpdateOffset=0x%08X(%d)",
                                crcStatus, imageUpdateOffset, imageUpdateOffset), debugEnabled);
                        // Status 1 accepts the buffer, and 5, 6 and 7 reject it so it is resent.
                        // Status 8 is thrown as 0x208, and any other value as 766.
                        if (crcStatus != 1) {
                            if (crcStatus != 5 && crcStatus != 6 && crcStatus != 7) {
                                if (crcStatus != 8) {
                                    throw new DfuException("ERROR_OPCODE_RESPONSE_NOT_SUPPORTED", 766);
                                }
                                throw new DfuException("DFU_STATUS_FLASH_ERASE_ERROR", crcStatus | 0x200);
                            }
                            checkPassed = 0;
                        } else {
                            checkPassed = 1;
                        }
                        if (checkPassed == 0) {
                            // roll back the progress of the rejected buffer
                            progressInfo().a(0 - checkImageBufferSize);
                            retransTimes++;
                            HeatListUtils.warn("check failed, retransTimes: " + retransTimes);
                        } else {
                            retransTimes = 0;
                        }
                        // Rejections are counted in a row. An accepted buffer sets retransTimes
                        // back to 0, and the third rejection in a row throws 275.
                        if (retransTimes >= 3) {
                            HeatListUtils.error("Error while buffer check, reach max try times: " + retransTimes
                                    + ", MAX_BUFFER_CHECK_RETRANS_TIME: 3");
                            throw new DfuException("Error while buffer check", 275);
                        }
                    } while (checkPassed == 0);
                }
            } else {
                // Plain mode writes packets of up to MAX_PACKET_SIZE one after another, calling
                // checkRemoteBusy before each and waitForPacketAck after each.
                BluetoothGatt currentGatt = gatt;
                BluetoothGattCharacteristic dataCharacteristic = dfuDataCharacteristic;
                ImageFile image = currentImage;
                HeatListUtils.info(String.format(Locale.US, "uploadFirmwareImageForBeeUpdate: %s", HeatListUtils.workModeName(mOtaMode)));
                startTransfer();
                mErrorState = 0;
                transferComplete = false;
                int maxPacketSize = MAX_PACKET_SIZE;
                byte[] packet = new byte[maxPacketSize];
                while (!transferComplete) {
                    if (aborted) {
                        throw new DfuException("user aborted", 4128);
                    }
                    checkRemoteBusy();
                    if (debugEnabled) {
                        HeatListUtils.verbose(progressInfo().toString());
                    }
                    int packetSize;
                    try {
                        // Mode 17 prepends the header only while s is 0. After that, packets use
                        // image.packetSize, except that when s modulo 256 equals 240 only 16 bytes
                        // are read. So s of 240 or 496 gives 16 bytes, while s of 480 does not.
                        if (mOtaMode == 17) {
                            int sent = progressInfo().s;
                            if (sent == 0) {
                                // the first packet starts with the 12 byte image header
                                int size = MAX_PACKET_SIZE;
                                byte[] imageData = new byte[size];
                                image.read(size - 12, imageData);
                                System.arraycopy(image.header, 0, packet, 0, 12);
                                System.arraycopy(imageData, 0, packet, 12, MAX_PACKET_SIZE - 12);
                                packetSize = MAX_PACKET_SIZE;
                            } else {
                                packetSize = sent % 256 != 0 && sent % 256 % 240 == 0 ? image.read(16, packet) : image.read(image.packetSize, packet);
                            }
                        } else if (imageUpdateOffset == 0) {
                            int size = MAX_PACKET_SIZE;
                            byte[] imageData = new byte[size];
                            image.read(size - 12, imageData);
                            System.arraycopy(image.header, 0, packet, 0, 12);
                            System.arraycopy(imageData, 0, packet, 12, MAX_PACKET_SIZE - 12);
                            packetSize = MAX_PACKET_SIZE;
                        } else {
                            packetSize = image.read(maxPacketSize, packet);
                        }
                        DfuProgressInfo info = progressInfo();
                        // Near the end the packet is cut to e minus s, so e 5000 and s 4900 give
                        // 100 bytes; a result of 0 or less is handled just below.
                        if (info.e - info.s < MAX_PACKET_SIZE) {
                            HeatListUtils.verbose("reach the end of the file, only read some");
                            DfuProgressInfo remainInfo = progressInfo();
                            packetSize = remainInfo.e - remainInfo.s;
                        }
                        if (packetSize <= 0) {
                            if (!progressInfo().b()) {
                                HeatListUtils.error("Error while reading file with size: " + packetSize);
                                throw new DfuException("Error while reading file", 257);
                            }
                            HeatListUtils.debug("image file has already been send over");
                            break;
                        }
                        // Same block rule as buffer mode: full 16-byte blocks are encrypted from
                        // the start, all of them while H is non-zero and only the first when H is
                        // zero, and a shorter tail stays plain.
                        if (otaDeviceInfo().G) {
                            for (int remain = packetSize; remain > 0; remain -= 16) {
                                if (remain >= 16) {
                                    int offset = packetSize - remain;
                                    System.arraycopy(cipher.encrypt(offset, packet), 0, packet, offset, 16);
                                    if (otaDeviceInfo().H == 0) {
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        throw new DfuException("Error while reading file", 257);
                    }
                    writePacket(currentGatt, dataCharacteristic, packet, packetSize, false);
                    notifyProgressChanged();
                    waitForPacketAck();
                }
            }
        }

        // -> Send DFU_VALIDATE_FIRMWARE
        // <- Receive DFU_VALIDATE_FIRMWARE response
        if (mOtaMode == 18) {
            sectionChecksums[progressInfo().v] = currentImage.checksum;
        }

        progressInfo().c();

        // Mode 17 waits 30 ms before the validate command.
        if (mOtaMode == 17) {
            try {
                Thread.sleep(30);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }

        final int imageToUpdate = progressInfo().y;

        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        HeatListUtils.info("<< OPCODE_DFU_VALIDATE_FW_IMAGE (0x03)");
        // The validate command carries the image index in the same layout as 0x06. Status 1
        // returns true, 5 is thrown as 517, and any other value as 766.
        writeControl(dfuControlPointCharacteristic, new byte[]{0x03, (byte) imageToUpdate, (byte) (imageToUpdate >> 8)}, false);
        HeatListUtils.infoWhen("... waiting DFU_VALIDATE_FW_IMAGE response", debugEnabled);
        final byte validaStatus = statusOf(readResponse());
        if (validaStatus == 1) {
            return true;
        }
        if (validaStatus == 5) {
            HeatListUtils.error(String.format("0x%02X, Validate FW failed", validaStatus));
            throw new DfuException("Validate FW failed", 517);
        }
        HeatListUtils.error(String.format("0x%02X(not supported), Validate FW failed", validaStatus));
        throw new DfuException("Validate FW failed", 766);
    }

    /**
     * Connects to the device
     *
     * @param address the address of the remote device
     * @return 0 if connecting the remote device succeeded,
     * else the executing error state.
     */
    public final int connectDevice(String address) {
        BluetoothDevice device;
        // Makes up to 3 attempts, each waiting at most 32000 ms on connectLock, with a 1600 ms
        // pause between attempts. The error of the last attempt is returned, or 4128 when aborted
        // is set at the start of an attempt.
        int connectTimeoutInMs = 32000; //32s

        int tryConnectTime = 0;
        while (true) {
            if (aborted) {
                return 4128;
            }

            /* first clean up */
            setConnectionState(256);
            mErrorState = 0;
            connectDone = false;

            HeatListUtils.infoWhen("Connecting to device..." + address, debugEnabled);

            device = null;
            try {
                device = bluetoothAdapter.getRemoteDevice(address);
            } catch (Exception e) {
                HeatListUtils.error(e.toString());
            }
            // With gattManager, the callback is unregistered and then passed to connect again for
            // this address, and the gatt is taken from its map. Without it, connectGatt is called
            // directly with autoConnect false.
            if (gattManager != null) {
                gattManager.unregisterCallback(address, gattCallback);
                gattManager.connect(address, gattCallback);
                gatt = gattManager.gattMap.get(address);
                try {
                    synchronized (connectLock) {
                        // Waiting is skipped when the callback already finished or stored an error
                        // before the lock was taken.
                        if (!connectDone && mErrorState == 0) {
                            HeatListUtils.infoWhen("wait for connect gatt for " + connectTimeoutInMs + " ms", debugEnabled);
                            connectLock.wait(connectTimeoutInMs);
                        }
                    }
                } catch (final InterruptedException e) {
                    HeatListUtils.error("Sleeping interrupted : " + e.toString());
                    mErrorState = 259;
                }
            } else if (device != null) {
                gatt = device.connectGatt(context, false, gattCallback);
                try {
                    synchronized (connectLock) {
                        if (!connectDone && mErrorState == 0) {
                            HeatListUtils.infoWhen("wait for connect gatt for " + connectTimeoutInMs + " ms", debugEnabled);
                            connectLock.wait(connectTimeoutInMs);
                        }
                    }
                } catch (final InterruptedException e) {
                    HeatListUtils.error("Sleeping interrupted : " + e.toString());
                    mErrorState = 259;
                }
            } else {
                HeatListUtils.warn("device is null");
                gatt = null;
            }

            // Success needs the callback to have fired and the state to be 514, which
            // onServicesDiscovered sets. A wait that ends without a callback is 260, and a missing
            // gatt or any other state is 264.
            if (mErrorState == 0) {

                if (!connectDone) {
                    HeatListUtils.warn("wait for connect, but can not connect with no callback");
                    mErrorState = 260;
                } else {
                    if (gatt == null || (mConnectionState != 514)) {
                        HeatListUtils.warn("connect with some error, please check. mConnectionState=" + mConnectionState);
                        mErrorState = 264;
                    }
                }
            }
            if (mErrorState == 0) {
                HeatListUtils.debugWhen("connected the device which going to upgrade", debugEnabled);
                return 0;
            }
            int errorState = mErrorState;
            // The 0x800 tag is masked off to recover the raw status, so 0x885 gives 0x85. Only
            // that status skips disconnectGatt, and the gatt is closed after every failed attempt.
            if ((errorState & ~0x800) != 0x85 /* GATT_ERROR, hidden in the SDK */) {
                disconnectGatt(gatt);
            } else {
                HeatListUtils.warn("connect fail with GATT_ERROR, do not need disconnect");
            }
            closeGatt(gatt);

            try {
                Thread.sleep(1600);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }

            tryConnectTime++;
            HeatListUtils.info("tryConnectTime=" + tryConnectTime);

            if (tryConnectTime < 3) {
                continue;
            }

            return errorState;
        // end while
        }
    }

    /**
     * Writes the given activate command (0x04 or empty) to the control point after setting state
     * 524. A thrown write is tolerated unless it is an abort (4128) or config().E is true. A write
     * that returns false is thrown with code 0. On success, the current mErrorState is reported
     * and the image is finished.
     */
    public final void activateImage(byte[] activeCommand) throws DfuException {
        setState(524);
        boolean activateResult;
        // in the end of the dfu process. It is usually to send OPCODE_DFU_ACTIVE_IMAGE_RESET.
        // if waiting for the ack of the active command is enabled, a failed write is reported as an error.
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        int errorState = 0;
        try {
            // Send the Activate Image And Reset command
            HeatListUtils.info("<< OPCODE_DFU_ACTIVE_IMAGE_RESET(0x04)");
            activateResult = writeControl(dfuControlPointCharacteristic, activeCommand, false);
        } catch (DfuException e) {
            activateResult = true;
            if (e.errCode == 4128) {
                activateResult = false;
                errorState = 4128;
            } else if (config().E) {
                HeatListUtils.warn("getDfuConfig().isWaitActiveCmdAckEnabled is true, notify error");
                activateResult = false;
                errorState = e.errCode;
            } else {
                DfuLog.appendAndLog(new StringBuilder("Send the last command have some error, ignore it, "), e.errCode);
            }
        }
        if (!activateResult) {
            throw new DfuException(errorState);
        } else {
            HeatListUtils.debug("image active success");
        }

        reportStatus(mErrorState);
        finishImage(currentImage);
    }

    /**
     * Final error path. While aborted is set the code reported is always 4128; any other code also
     * sets state 260. It optionally resets the device, then stops scanning, finishes the current
     * image, tells the listener and sets aborted so the following steps stop.
     */
    public final void handleError(int errCode, boolean reset) {
        if (aborted) {
            errCode = 4128;
        }
        if (errCode != 4128) {
            setState(260);
        }
        HeatListUtils.info(String.format("error = 0x%04X, needReset=%b", errCode, reset));
        if (reset) {
            resetSystem();
        }
        scannerPresenter.setScanning(false);
        finishImage(currentImage);
        // Status is reported only when both bits 0x0100 and 0x0001 of config().G are set: 0x0101
        // and 0x0301 qualify, 0x0100 does not.
        boolean dfuCancelDisconnectSupported = (config().G & 0x0101) == 0x0101;
        if (dfuCancelDisconnectSupported) {
            reportStatus(errCode);
        }
        if (progressListener != null) {
            progressListener.g(errCode);
        }
        aborted = true;
    }

    @Override
    public final boolean onStopped(boolean stop) {
        if (!super.onStopped(stop)) {
            return false;
        }

        if (mConnectionState != 514) {
            HeatListUtils.infoWhen("start to re-connect the RCU which going to active image, current state is: " + mConnectionState, debugEnabled);
            int connResult = connectDevice(deviceAddress);
            if (connResult != 0) {
                HeatListUtils.error(DfuMessage.begin("Something error in OTA process, errorCode: ", connResult, "mProcessState").append(mProcessState).toString());
                handleError(connResult, true);
                return false;
            }
        }
        if (stop) {
            try {
                activateImage(new byte[]{0x04});
                setState(258);
            } catch (DfuException e) {
                e.printStackTrace();
                handleError(e.errCode, false);
            }
        } else {
            resetSystem();
            if (mOtaMode != 16) {
                disconnectLink();
            }
            handleError(274, false);
        }
        return true;
    }

    @Override
    public final void run() {
        super.run();
        try {
            setName("GattDfuTaskX0010");
            HeatListUtils.debug("GattDfuTaskX0010 running.");
            int status;

            //check config
            status = checkConfig();
            if (status != 0) {
                handleError(status, false);
                return;
            }

            setState(514);
            deviceAddress = imageId;
            dfuMode = mOtaMode != 0;

            runUpgradeLoop();
            finishImage(currentImage);
        } catch (Exception e) {
            e.printStackTrace();
            HeatListUtils.error(e.toString());
            handleError(0, false);
        }
        HeatListUtils.infoWhen("GattDfuTaskX0010 stopped", debugEnabled);
        if (mProcessState == 525) {
            setState(259);
        }
    }

    /**
     * Connects in state 520 and turns any error code into a DfuException, with 4128 marked as an
     * abort.
     */
    public final void connectOtaDevice(String address) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        setState(520);
        int errCode = connectDevice(address);

        if (errCode != 0) {
            if (errCode == 4128) {
                throw new DfuException("aborted, connectRemoteDevice failed", errCode);
            } else {
                throw new DfuException("connectOtaRemoteDevice failed", errCode);
            }
        }
    }

    /**
     * Connects in state 516. On a failure other than an abort, it scans with the default scanner
     * params and tries connectDevice once more, so up to 6 attempts in all.
     */
    public final void connectDfuDevice(String address) throws DfuException {
        if (aborted) {
            throw new DfuException("user aborted", 4128);
        }
        setState(516);
        int errCode = connectDevice(address);

        if (errCode == 0) {
            return;
        }

        if (errCode == 4128) {
            throw new DfuException("aborted, connectRemoteDevice failed", errCode);
        }

        // try to scan dfu device
        scanWithParams(scannerParams());

        errCode = connectDevice(address);
        if (errCode == 0) {
            return;
        }

        if (errCode == 4128) {
            throw new DfuException("aborted, connectRemoteDevice failed", errCode);
        } else {
            throw new DfuException("connectRemoteDevice failed", errCode);
        }
    }

    /**
     * Return the Notification Data Array
     *
     * @param timeout The Time out of the process, ms.
     * @return the Notification Data Array when receive as Async notification
     * @throws DfuException
     */
    public final byte[] readNotification(int timeout) throws DfuException {
        // notificationReceived starts true, so a call that does not wait is not reported as a
        // timeout. The wait happens only with no error, no stored notificationData and state 514;
        // if the flag is still false afterwards, the timeout is stored as 767. Stored
        // notificationData is returned without waiting.
        mErrorState = 0;
        notificationReceived = true;
        try {
            synchronized (notifyLock) {
                if (mErrorState == 0 && (notificationData == null) && mConnectionState == 514) {
                    notificationReceived = false;
                    HeatListUtils.debugWhen("wait for notification, wait for " + timeout + "", debugEnabled);
                    notifyLock.wait(timeout);
                }

                if (mErrorState == 0 && !notificationReceived) {
                    HeatListUtils.error("wait for notification, but not come");
                    mErrorState = 767;
                }
            }

        } catch (final InterruptedException e) {
            HeatListUtils.error("readNotificationResponse interrupted, " + e.toString());
            mErrorState = 259;
        }

        if (mErrorState != 0) {
            throw new DfuException("Unable to receive notification", mErrorState);
        }
        return notificationData;
    }

    @Override
    public final void loadConfigUuids() {
        super.loadConfigUuids();

        try {
            otaServiceUuid = UUID.fromString(config().T);
            dfuServiceUuid = UUID.fromString(config().U);
            dfuDataUuid = UUID.fromString(config().V);
            dfuControlPointUuid = UUID.fromString(config().W);
        } catch (Exception e) {
            e.printStackTrace();
            HeatListUtils.error(e.toString());
        }

        configLoaded = true;
    }
}
