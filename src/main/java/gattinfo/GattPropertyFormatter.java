/*
 * Turns a characteristic's property mask into a log label by testing each known platform flag bit
 * in a fixed order and appending its name.
 */
package gattinfo;

import android.bluetooth.BluetoothGattCharacteristic;

/** Names the property bits of a GATT characteristic, for the log. */
public final class GattPropertyFormatter {

    /** e.g. PROPERTY_WRITE | PROPERTY_NOTIFY gives "properties: WRITE NOTIFY". */
    public static String format(int properties) {
        // Each set bit adds a space-prefixed name, so a mask of 0 yields just "properties:", and
        // bits outside these eight flags add nothing.
        StringBuilder sb = new StringBuilder("properties:");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_BROADCAST) != 0) sb.append(" BROADCAST");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0) sb.append(" READ");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) sb.append(" WRITE_NO_RESPONSE");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) sb.append(" WRITE");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) sb.append(" NOTIFY");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) sb.append(" INDICATE");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE) != 0) sb.append(" SIGNED_WRITE");
        if ((properties & BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS) != 0) sb.append(" EXTENDED_PROPS");
        return sb.toString();
    }

    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private GattPropertyFormatter() {
    }
}
