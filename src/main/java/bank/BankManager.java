package bank;

import android.bluetooth.BluetoothGattCallback;

import java.util.ArrayList;
import java.util.List;

import fileinfo.BankInfo;

/**
 * The flash banks of a dual-bank device and the connection callback it reads them with. A
 * single-bank device (the roaster) has none, and the controller keeps no bank manager.
 */
public class BankManager {
    public String address;
    public BluetoothGattCallback callback;
    public final List<BankInfo> partitions = new ArrayList<>();
}
