package stubs.roaster;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norlabex.mars.ble.BleUuids;
import com.realsil.sdk.dfu.model.DfuConfig;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the coffee roaster (not the real device): a simulated roaster that the app reaches
 * through Android's Bluetooth API as Robolectric shadows it. {@link #install(Context)} switches
 * the adapter on, puts the roaster into the LE scan results (advertised name "MARS-R1": it holds
 * the name in BleUuids.DEVICE_NAMES and the model) and answers every GATT connection to its
 * address: it offers the roaster service of BleUuids (one write-and-notify characteristic, with its
 * 0x2902 descriptor) and the device-information service 0x180A (2A25 model/voltage/colour/maker
 * code, 2A26 firmware revision, 2A27 hardware revision).
 *
 * <p>Each write to the command characteristic is one command: a two-character ASCII tag and its
 * arguments (2-byte words for time and temperature, single bytes for heat, fan, drum and door),
 * the packets SubsvrBle and PacketHeat build. The roaster answers with notifications that start
 * with the two-character tag of RealtekData.GTMARS:
 * <ul>
 * <li>HS, LS, CH, CT: the tag, the elapsed time (s) and the bean temperature (°C) as words;</li>
 * <li>MRn (read metadata slot n): "Mn" and the slot's 16 characters; Mn + 16 characters (write
 * slot n): "MnOK"; IC + 16 characters (incode): "ICOK";</li>
 * <li>curve parts D0..D4, F0..F4, R0..R4: kept, and the tag echoed; the default tables WR, WF,
 * WD are kept without an answer;</li>
 * <li>PS, SP (preheat to a temperature), W1, SW (warm-up): the tag, then every second PI (or I1 for
 * a warm-up) with the current point, and PE (or W2) once the temperature is reached;</li>
 * <li>RS (roast): the tag, then every second HI with time, temperature, mains voltage, RT3
 * temperature (words) and the heat power applied (byte), following the downloaded heat curve;
 * at its end Z0, then cooling (CI every second) down to 50 °C. HT stops the roast (answer HT)
 * and cools; CL starts cooling; ET adds the given seconds to the roast;</li>
 * <li>SH, FS, DS, DA: the tag and the value set; C1, L1, L0, V1, V0, MO: the tag; VS: the tag and
 * the visibility byte; RC: the tag and heat, fan and drum bytes.</li>
 * </ul>
 * Metadata slot 0 holds the cleaning counters (roasts since the tunnel and the inside were
 * cleaned, two hex words); each finished roast counts one up. Unknown tags get no answer.
 *
 * <p>Firmware update: it also offers the OTA service (address, update capabilities, the version
 * of its application image 0x0002, IC type 3) and the DFU service of {@link DfuConfig}'s
 * UUIDs, and advertises its address as manufacturer data (id 0x005D) for the app to find it in
 * its OTA mode. On the DFU control point it answers (notification 0x10, opcode, status 1):
 * 0x07 connection parameters, 0x06 target image info (its version, offset 0), 0x01 start (keeps
 * the 12-byte image header), 0x03 validate (the payload received on the data characteristic
 * must match the header's length and CRC-16, else status 5); 0x04 activates the image (the
 * firmware revision becomes the header's version) and resets, 0x05 resets: every link drops.
 *
 * <p>Time runs on the main looper: notifications are posted to it, so a run or test advances
 * them by idling the looper. Only a test's own calls (refuse connections, drop the link, set
 * values, send a notification) change the roaster from outside.
 */
public final class RoasterStandIn {
    /** The roaster's Bluetooth address. */
    public static final String ADDRESS = "C0:FF:EE:52:31:01";
    /** The advertised name. */
    public static final String NAME = BleUuids.DEVICE_NAMES[0] + "-R1";

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID SERIAL = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID HARDWARE = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");

    private static final int ROOM_TEMPERATURE = 25;
    private static final int COOLED_TEMPERATURE = 50;
    private static final int MAINS_VOLTAGE = 220;

    private enum State { IDLE, PREHEATING, WARMING_UP, READY, ROASTING, COOLING }

    private static RoasterStandIn current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final List<byte[]> written = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> curveParts = new HashMap<>();
    private final String[] metadata = {"0005000500000000", "0000000000000000", "0000000000000000",
            "0000000000000000"};

    private String serial = "M106010100000001";
    private String firmware = "1.2.0.0";
    private String hardware = "1.0";
    private int rssi = -58;
    private boolean refuseConnections;
    private String inCode = "";

    private Link link;
    private final List<Link> links = Collections.synchronizedList(new ArrayList<>());
    private byte[] dfuHeader;
    private final ByteArrayOutputStream dfuImage = new ByteArrayOutputStream();
    private State state = State.IDLE;
    private long stateStart;
    private int temperature = ROOM_TEMPERATURE;
    private int targetTemperature;
    private int roastSeconds;
    private int heatPower;
    private int fanSpeed;
    private int drumSpeed;
    private int doorAngle;
    private boolean profileVisible;
    private final Runnable tick = this::tick;

    private RoasterStandIn(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Switches the Bluetooth adapter on and puts the roaster within reach: it shows up in LE scans
     * and answers connections to {@link #ADDRESS}. Returns the roaster; a second call replaces
     * the first one.
     */
    public static RoasterStandIn install(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null && manager.getAdapter() != null
                ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        shadowAdapter.setState(BluetoothAdapter.STATE_ON);

        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(NAME);
        RoasterStandIn roaster = new RoasterStandIn(device);
        shadowDevice.setGattConnectionInterceptor(roaster::onNewGatt);

        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
            shadowScanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertisement()),
                    roaster.rssi, SystemClock.elapsedRealtimeNanos()));
        }
        current = roaster;
        return roaster;
    }

    /** The roaster last installed, or null. */
    public static RoasterStandIn current() {
        return current;
    }

    /** Flags, complete local name and the 16-bit UUID of the roaster service. */
    private static byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        long msb = BleUuids.SERVICE_UUID.getMostSignificantBits();
        int uuid16 = (int) ((msb >>> 32) & 0xFFFF);
        out.write(3);
        out.write(0x03);
        out.write(uuid16 & 0xFF);
        out.write(uuid16 >> 8);
        // Manufacturer data: company id (little endian), then the address as it reads.
        out.write(9);
        out.write(0xFF);
        out.write(DFU_COMPANY_ID & 0xFF);
        out.write(DFU_COMPANY_ID >> 8);
        for (String part : ADDRESS.split(":")) out.write(Integer.parseInt(part, 16));
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ what a test may set or read

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Connections are answered with GATT error 133 while this is set (the connect fails). */
    public void setRefuseConnections(boolean refuse) {
        refuseConnections = refuse;
    }

    /** Signal strength the roaster is received with (reads of the remote RSSI). */
    public void setRssi(int rssi) {
        this.rssi = rssi;
        Link l = link;
        if (l != null) l.shadow.setRssi(rssi);
    }

    /** The 2A25 text: model (M1, M2, M3), voltage, colour and maker codes, then the serial. */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    /** The 2A26 firmware revision (after a firmware update, the image's version). */
    public String getFirmware() {
        return firmware;
    }

    public String getMetadata(int slot) {
        return metadata[slot];
    }

    public void setMetadata(int slot, String value) {
        metadata[slot] = value;
    }

    public String getInCode() {
        return inCode;
    }

    public boolean isConnected() {
        Link l = link;
        return l != null && l.connected;
    }

    /** Every command packet written to the roaster, in order. */
    public List<byte[]> getWrittenCommands() {
        synchronized (written) {
            return new ArrayList<>(written);
        }
    }

    /** The last command packet written, or null. */
    public byte[] getLastCommand() {
        synchronized (written) {
            return written.isEmpty() ? null : written.get(written.size() - 1).clone();
        }
    }

    /** Sends a notification of this tag and payload (e.g. "E1" for a sensor error). */
    public void sendNotification(String tag, byte... payload) {
        handler.post(() -> notifyApp(tag, payload));
    }

    /** The roaster drops the link (out of reach, switched off). */
    public void dropLink() {
        handler.post(() -> {
            Link l = link;
            if (l != null && l.connected) l.shadow.notifyDisconnection(ADDRESS);
        });
    }

    // ------------------------------------------------------------------ GATT side

    private void onNewGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        Link l = new Link(gatt, shadow, shadow.getGattCallback());
        shadow.setGattCallback(l);
        shadow.setRssi(rssi);

        BluetoothGattService roaster = new BluetoothGattService(BleUuids.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(BleUuids.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        command.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        roaster.addCharacteristic(command);
        l.command = command;

        BluetoothGattService info = new BluetoothGattService(BleUuids.DEVICE_INFO_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(SERIAL, serial));
        info.addCharacteristic(readable(FIRMWARE, firmware));
        info.addCharacteristic(readable(HARDWARE, hardware));

        shadow.addDiscoverableService(roaster);
        shadow.addDiscoverableService(info);
        shadow.allowCharacteristicNotification(command);
        addDfuServices(l, shadow);
        links.add(l);

        // The link comes up (or is refused) a moment later, as a real stack reports it.
        handler.post(() -> {
            if (refuseConnections) {
                l.callback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            } else {
                // A second connection (the update screen's) leaves the roaster reporting to the first.
                if (link == null || !link.connected) link = l;
                shadow.notifyConnection(ADDRESS);
            }
        });
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, String value) {
        return readable(uuid, value.getBytes(StandardCharsets.US_ASCII));
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        return c;
    }

    /**
     * Sits between the shadow GATT and the app's callback: hands every result on, reports link
     * changes from the main looper as a stack would (not inside the app's own call), and takes the
     * writes to the command characteristic as commands.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback callback;
        BluetoothGattCharacteristic command;
        BluetoothGattCharacteristic controlPoint;
        boolean connected;
        boolean notifying;

        Link(BluetoothGatt gatt, ShadowBluetoothGatt shadow, BluetoothGattCallback callback) {
            this.gatt = gatt;
            this.shadow = shadow;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                boolean up = newState == BluetoothProfile.STATE_CONNECTED;
                if (connected && !up) onLinkLost(this);
                connected = up;
                callback.onConnectionStateChange(g, status, newState);
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            callback.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            callback.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value,
                                         int status) {
            callback.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            callback.onCharacteristicWrite(g, c, status);
            if (c.getUuid().equals(BleUuids.WRITE_UUID) && status == BluetoothGatt.GATT_SUCCESS) {
                written.add(value);
                handler.post(() -> onCommand(value));
            } else if (c.getUuid().equals(DFU_CONTROL_POINT) && status == BluetoothGatt.GATT_SUCCESS) {
                handler.post(() -> onDfuControl(this, value));
            } else if (c.getUuid().equals(DFU_DATA) && status == BluetoothGatt.GATT_SUCCESS) {
                synchronized (dfuImage) {
                    dfuImage.write(value, 0, value.length);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getUuid().equals(CCCD)) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            callback.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            callback.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            callback.onMtuChanged(g, mtu, status);
        }

        /** Notifies the app of a value on the command characteristic, if it asked for them. */
        void notifyValue(byte[] value) {
            notifyOn(command, value);
        }

        void notifyOn(BluetoothGattCharacteristic characteristic, byte[] value) {
            if (!connected || !notifying || shadow.isClosed()) return;
            if (Build.VERSION.SDK_INT >= 33) {
                callback.onCharacteristicChanged(gatt, characteristic, value);
            } else {
                characteristic.setValue(value);
                callback.onCharacteristicChanged(gatt, characteristic);
            }
        }
    }

    private void onLinkLost(Link l) {
        links.remove(l);
        if (link == l) {
            link = null;
            // With no app to report to, the simulation stops where it is.
            handler.removeCallbacks(tick);
            state = State.IDLE;
        }
    }

    // ------------------------------------------------------------------ firmware update (DFU)

    private static final DfuConfig DFU = new DfuConfig();
    private static final int DFU_COMPANY_ID = DFU.S;
    private static final UUID DFU_CONTROL_POINT = UUID.fromString(DFU.W);
    private static final UUID DFU_DATA = UUID.fromString(DFU.V);
    private static final int IC_TYPE = 3;
    private static final int APP_IMAGE_ID = 0x0002;

    /** A 16-bit UUID of the Bluetooth base. */
    private static UUID uuid16(int id) {
        return UUID.fromString(String.format(Locale.US, "0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    /** The OTA and DFU services on a new connection: enter-OTA FFD1, address FFD2, capabilities FFF1, image versions FFE0, session size FFF4. */
    private void addDfuServices(Link l, ShadowBluetoothGatt shadow) {
        BluetoothGattService ota = new BluetoothGattService(UUID.fromString(DFU.T),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ota.addCharacteristic(new BluetoothGattCharacteristic(uuid16(0xFFD1),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        byte[] address = new byte[6];
        String[] parts = ADDRESS.split(":");
        for (int k = 0; k < 6; k++) address[k] = (byte) Integer.parseInt(parts[k], 16);
        ota.addCharacteristic(readable(uuid16(0xFFD2), address));
        // IC type, no flags (no battery service, no buffer check, plain), battery 100 %, one image
        // a connection, 256-byte buffer, 16 KiB temporary buffer.
        ota.addCharacteristic(readable(uuid16(0xFFF1),
                new byte[]{IC_TYPE, 0, 100, 1, 0x00, 0x01, 4}));
        int version = versionWord(firmware);
        ota.addCharacteristic(readable(uuid16(0xFFE0), new byte[]{lo(APP_IMAGE_ID), hi(APP_IMAGE_ID),
                (byte) version, (byte) (version >> 8), (byte) (version >> 16), (byte) (version >> 24)}));
        ota.addCharacteristic(readable(uuid16(0xFFF4), new byte[]{0, 0, 1, 0}));

        BluetoothGattService dfu = new BluetoothGattService(UUID.fromString(DFU.U),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic cp = new BluetoothGattCharacteristic(DFU_CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        cp.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        dfu.addCharacteristic(cp);
        dfu.addCharacteristic(new BluetoothGattCharacteristic(DFU_DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        l.controlPoint = cp;
        shadow.addDiscoverableService(ota);
        shadow.addDiscoverableService(dfu);
        shadow.allowCharacteristicNotification(cp);
    }

    /** One request on the DFU control point. */
    private void onDfuControl(Link l, byte[] request) {
        if (request.length == 0) return;
        int opcode = request[0] & 0xFF;
        switch (opcode) {
            case 0x07:
                dfuAnswer(l, opcode, 1);
                break;
            case 0x06: {
                int version = versionWord(firmware);
                dfuAnswer(l, opcode, 1, lo(version), hi(version), (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                break;
            }
            case 0x01:
                dfuHeader = Arrays.copyOfRange(request, 1, Math.min(request.length, 13));
                synchronized (dfuImage) {
                    dfuImage.reset();
                }
                dfuAnswer(l, opcode, 1);
                break;
            case 0x03:
                dfuAnswer(l, opcode, dfuImageValid() ? 1 : 5);
                break;
            case 0x04:
                if (dfuImageValid()) {
                    int v = (dfuHeader[6] & 0xFF) | (dfuHeader[7] & 0xFF) << 8 | (dfuHeader[8] & 0xFF) << 16
                            | (dfuHeader[9] & 0xFF) << 24;
                    firmware = String.format(Locale.US, "%d.%d.%d.%d", v & 0xF, (v >> 4) & 0xFF, (v >> 12) & 0xFF,
                            (v >> 27) & 0x1F);
                }
                handler.post(this::resetLinks);
                break;
            case 0x05:
                handler.post(this::resetLinks);
                break;
            default:
                break;
        }
    }

    private boolean dfuImageValid() {
        if (dfuHeader == null || dfuHeader.length < 12) return false;
        byte[] payload;
        synchronized (dfuImage) {
            payload = dfuImage.toByteArray();
        }
        int length = (dfuHeader[10] & 0xFF) | (dfuHeader[11] & 0xFF) << 8;
        int crc = (dfuHeader[4] & 0xFF) | (dfuHeader[5] & 0xFF) << 8;
        return payload.length == length && crc16(payload) == crc;
    }

    private void dfuAnswer(Link l, int opcode, int status, byte... extra) {
        byte[] value = new byte[3 + extra.length];
        value[0] = 0x10;
        value[1] = (byte) opcode;
        value[2] = (byte) status;
        System.arraycopy(extra, 0, value, 3, extra.length);
        if (l.controlPoint != null) l.notifyOn(l.controlPoint, value);
    }

    /** The roaster restarts: every link drops. */
    private void resetLinks() {
        List<Link> all;
        synchronized (links) {
            all = new ArrayList<>(links);
        }
        for (Link l : all) {
            if (l.connected) l.shadow.notifyDisconnection(ADDRESS);
        }
    }

    /** "1.2.0.0" as the version word of an image header (fields at bits 0, 4, 12 and 27). */
    private static int versionWord(String version) {
        String[] f = version.split("\\.");
        int[] n = new int[4];
        for (int k = 0; k < 4 && k < f.length; k++) {
            try {
                n[k] = Integer.parseInt(f[k]);
            } catch (NumberFormatException e) {
                n[k] = 0;
            }
        }
        return (n[0] & 0xF) | (n[1] & 0xFF) << 4 | (n[2] & 0xFF) << 12 | (n[3] & 0x1F) << 27;
    }

    /** CRC-16/CCITT-FALSE, as the image header carries it. */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            crc &= 0xFFFF;
        }
        return crc;
    }

    // ------------------------------------------------------------------ the roaster

    private void onCommand(byte[] data) {
        if (data.length < 2) return;
        String tag = new String(data, 0, 2, StandardCharsets.US_ASCII);
        switch (tag) {
            case "HS": case "LS": case "CH": case "CT":
                notifyApp(tag, point());
                break;
            case "MR": {
                int slot = data.length > 2 ? data[2] - '0' : -1;
                if (slot >= 0 && slot < metadata.length) notifyText("M" + slot + metadata[slot]);
                break;
            }
            case "M0": case "M1": case "M2": case "M3": {
                int slot = tag.charAt(1) - '0';
                metadata[slot] = text(data, 2);
                notifyText(tag + "OK");
                break;
            }
            case "IC":
                inCode = text(data, 2);
                notifyText("ICOK");
                break;
            case "D0": case "D1": case "D2": case "D3": case "D4":
            case "F0": case "F1": case "F2": case "F3": case "F4":
            case "R0": case "R1": case "R2": case "R3": case "R4":
                curveParts.put(tag, Arrays.copyOfRange(data, 2, data.length));
                notifyApp(tag);
                break;
            case "WR": case "WF": case "WD":
                curveParts.put(tag, Arrays.copyOfRange(data, 2, data.length));
                break;
            case "PS": case "SP":
                start(State.PREHEATING, word(data, 4));
                notifyApp(tag);
                break;
            case "W1": case "SW":
                start(State.WARMING_UP, word(data, 4));
                notifyApp(tag);
                break;
            case "RS":
                roastSeconds = curveSeconds();
                start(State.ROASTING, 0);
                notifyApp(tag);
                break;
            case "HT":
                notifyApp(tag);
                if (state == State.ROASTING) countRoast();
                start(State.COOLING, 0);
                break;
            case "CL":
                notifyApp(tag);
                start(State.COOLING, 0);
                break;
            case "ET":
                roastSeconds += word(data, 2);
                notifyApp(tag);
                break;
            case "SH":
                heatPower = unsigned(data, 2);
                notifyApp(tag, (byte) heatPower);
                break;
            case "FS":
                fanSpeed = unsigned(data, 2);
                notifyApp(tag, (byte) fanSpeed);
                break;
            case "DS":
                drumSpeed = unsigned(data, 2);
                notifyApp(tag, (byte) drumSpeed);
                break;
            case "DA":
                doorAngle = unsigned(data, 2);
                notifyApp(tag, (byte) doorAngle);
                break;
            case "V1": case "V0":
                profileVisible = tag.equals("V1");
                notifyApp(tag);
                break;
            case "VS":
                notifyApp(tag, (byte) (profileVisible ? 1 : 0));
                break;
            case "RC":
                notifyApp(tag, (byte) heatPower, (byte) fanSpeed, (byte) drumSpeed);
                break;
            case "C1": case "L1": case "L0": case "MO":
                notifyApp(tag);
                break;
            default:
                break;
        }
    }

    private void start(State next, int target) {
        state = next;
        targetTemperature = target;
        stateStart = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private int elapsedSeconds() {
        return state == State.IDLE ? 0 : (int) ((SystemClock.uptimeMillis() - stateStart) / 1000);
    }

    /** One second of the roaster: temperature, the point notification, the end of a phase. */
    private void tick() {
        int t = elapsedSeconds();
        switch (state) {
            case PREHEATING:
            case WARMING_UP: {
                heatPower = 100;
                temperature = Math.min(targetTemperature, temperature + 3);
                boolean preheat = state == State.PREHEATING;
                if (preheat) notifyApp("PI", detail());
                else notifyApp("I1", point());
                if (temperature >= targetTemperature) {
                    state = State.READY;
                    notifyApp(preheat ? "PE" : "W2");
                    return;
                }
                break;
            }
            case ROASTING: {
                heatPower = curveValue(t);
                temperature += Math.max(0, (heatPower * 3 - (temperature - ROOM_TEMPERATURE)) / 40);
                notifyApp("HI", detail());
                if (t >= roastSeconds) {
                    countRoast();
                    notifyApp("Z0");
                    start(State.COOLING, 0);
                    return;
                }
                break;
            }
            case COOLING: {
                heatPower = 0;
                temperature = Math.max(COOLED_TEMPERATURE, temperature - 4);
                notifyApp("CI", detail());
                if (temperature <= COOLED_TEMPERATURE) {
                    state = State.IDLE;
                    return;
                }
                break;
            }
            default:
                return;
        }
        handler.postDelayed(tick, 1000);
    }

    /** Heat curve: the D parts as PacketHeat builds them (4 entries of time word, power, preheat). */
    private List<int[]> heatSteps() {
        List<int[]> steps = new ArrayList<>();
        for (int p = 0; p < 5; p++) {
            byte[] part = curveParts.get("D" + p);
            if (part == null) continue;
            for (int i = 0; i + 4 <= part.length; i += 4) {
                int seconds = word(part, i);
                if (seconds > 0) steps.add(new int[]{seconds, unsigned(part, i + 2)});
            }
        }
        if (steps.isEmpty()) {
            // the default table (WR): entries of time word and power byte
            byte[] table = curveParts.get("WR");
            if (table != null) {
                for (int i = 0; i + 3 <= table.length; i += 3) {
                    int seconds = word(table, i);
                    if (seconds > 0) steps.add(new int[]{seconds, unsigned(table, i + 2)});
                }
            }
        }
        return steps;
    }

    private int curveSeconds() {
        int total = 0;
        for (int[] s : heatSteps()) total += s[0];
        return total > 0 ? total : 600;
    }

    private int curveValue(int second) {
        int at = 0;
        List<int[]> steps = heatSteps();
        for (int[] s : steps) {
            at += s[0];
            if (second < at) return s[1];
        }
        return steps.isEmpty() ? 60 : steps.get(steps.size() - 1)[1];
    }

    /** One more roast since the last cleaning of the tunnel and of the inside (slot 0). */
    private void countRoast() {
        String slot = metadata[0];
        int tunnel = hexWord(slot, 0) + 1;
        int inside = hexWord(slot, 4) + 1;
        metadata[0] = String.format(Locale.ROOT, "%04X%04X%s", tunnel & 0xFFFF, inside & 0xFFFF,
                slot.length() > 8 ? slot.substring(8) : "00000000");
    }

    private byte[] point() {
        return new byte[]{hi(elapsedSeconds()), lo(elapsedSeconds()), hi(temperature), lo(temperature)};
    }

    private byte[] detail() {
        int t = elapsedSeconds();
        int rt3 = temperature - 10;
        return new byte[]{hi(t), lo(t), hi(temperature), lo(temperature), hi(MAINS_VOLTAGE),
                lo(MAINS_VOLTAGE), hi(rt3), lo(rt3), (byte) heatPower};
    }

    private void notifyText(String text) {
        notifyApp(text.substring(0, 2), text.substring(2).getBytes(StandardCharsets.US_ASCII));
    }

    private void notifyApp(String tag, byte... payload) {
        Link l = link;
        if (l == null) return;
        byte[] head = tag.getBytes(StandardCharsets.US_ASCII);
        byte[] value = Arrays.copyOf(head, head.length + payload.length);
        System.arraycopy(payload, 0, value, head.length, payload.length);
        l.notifyValue(value);
    }

    private static String text(byte[] data, int from) {
        return data.length > from ? new String(data, from, data.length - from, StandardCharsets.US_ASCII) : "";
    }

    private static int word(byte[] data, int at) {
        return data.length >= at + 2 ? ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF) : 0;
    }

    private static int unsigned(byte[] data, int at) {
        return data.length > at ? data[at] & 0xFF : 0;
    }

    private static int hexWord(String s, int at) {
        try {
            return s.length() >= at + 4 ? Integer.parseInt(s.substring(at, at + 4), 16) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte hi(int v) {
        return (byte) (v >> 8);
    }

    private static byte lo(int v) {
        return (byte) v;
    }
}
