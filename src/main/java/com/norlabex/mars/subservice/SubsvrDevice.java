/*
 * Keeps one current device and shares it two ways: with bound clients through a Messenger, and
 * with the main screen through package-scoped broadcasts. Activity broadcasts (connect,
 * disconnect, signal, voltage, firmware) change that device and send a state message to clients.
 * They then feed the change back through the service's own handler as a 1215 message, which stores
 * the device and, for "UPDATE" operations, pushes the device list to clients. Clients register and
 * unregister with 1001 and 1002, and every later push goes to each registered Messenger. On
 * creation the service also binds the BLE service so the stored device's connection state can be
 * checked against it.
 */
package com.norlabex.mars.subservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norlabex.mars.Common;
import com.norlabex.mars.IGTBleInterface;
import com.norlabex.mars.beans.ConnectionInfo;
import com.norlabex.mars.beans.Device;
import com.sandbox.smart.cn.R;

import java.util.ArrayList;

public class SubsvrDevice extends Service {
    public final ArrayList<Messenger> clients = new ArrayList<Messenger>(); //记录所有已经注册的的客户端
    /**
     * The one device the service tracks. It stays null until a connect or sync message supplies
     * one, and 1216 clears it. Lists built from it include it only when isLegal() holds, so they
     * have zero or one entry.
     */
    public Device device = null;
    /**
     * bound and bleService are set together by BleConnection on connect, and cleared on disconnect
     * or in onDestroy.
     */
    public boolean bound = false;
    public IGTBleInterface bleService = null;

    /**
     * Static so one Toast is reused across events: a new connect or disconnect replaces the text
     * on screen instead of queueing another toast.
     */
    public static Toast sToast;

    @Override
    public IBinder onBind(Intent intent) {
        // Every bound client gets this same Messenger, so all requests go through DeviceHandler
        // one at a time in queue order.
        return messenger.getBinder();
    }

    public final Messenger messenger = new Messenger(new DeviceHandler());

    /**
     * Dispatches both client requests and the service's own 1215 messages by what; 1214 to 1216
     * expect a Bundle in obj.
     */
    public final class DeviceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //注册客户端
                case 1001: {
                    clients.add(msg.replyTo);
                    break;
                }
                //解除客户端
                case 1002: {
                    clients.remove(msg.replyTo);
                    break;
                }
                // Answers with a broadcast to the main screen, not with a message to clients.
                case 1211: {
                    broadcastDeviceList(SubsvrDevice.this);
                    break;
                }
                // Sent by sendDeviceState after each receiver event. It stores the device but does
                // not re-send a state message, because the receiver has already sent one.
                case 1215: {
                    applyDeviceMessage(SubsvrDevice.this, msg.what, (Bundle) msg.obj);
                    break;
                }
                // Both change the stored device (1214 may replace it, 1216 clears it), so the main
                // screen is sent the resulting list.
                case 1214:
                case 1216: {
                    applyDeviceMessage(SubsvrDevice.this, msg.what, (Bundle) msg.obj);
                    broadcastDeviceList(SubsvrDevice.this);
                    break;
                }
                // A list request is answered by pushing the zero-or-one entry list to every
                // registered client, not only to the sender.
                case 1212: {
                    broadcastToClients(buildDeviceListMessage());
                    break;
                }
                // The stored device goes to all clients as is, even when it is null or not legal.
                case 1213: {
                    Bundle data = new Bundle();
                    data.putSerializable(Common.KEY_DEVICE, device);
                    broadcastToClients(Message.obtain((Handler) null, 1213, data));
                    break;
                }
                default:
                // 其他消息
                {
                    super.handleMessage(msg);
                }
            }
        }
    }

    /**
     * Runs under the service object's lock and broadcasts COMMAND 1 to a fixed package. DEVICELIST
     * holds the device only when it is non-null and legal; otherwise it is an empty list.
     */
    public static void broadcastDeviceList(SubsvrDevice dThis) {
        synchronized (dThis) {
            Device deviceTmp = dThis.device;
            Gson aDevice = new Gson();
            aDevice.toJson(deviceTmp);
            Intent intent = new Intent("com.norlabex.mars.intent.action.SERVICEMAIN");
            Bundle data = new Bundle();
            data.putInt("COMMAND", 1);
            ArrayList<Device> deviceList = new ArrayList<Device>();
            if (dThis.device != null && dThis.device.isLegal())
                deviceList.add(dThis.device);
            data.putSerializable("DEVICELIST", deviceList);
            intent.putExtra("DATA", data);
            intent.setPackage("com.sandbox.smart.cn");
            dThis.sendBroadcast(intent);
        }
    }

    /**
     * 1216 clears the stored device. 1214 and 1215 replace it only with a device whose MAC is
     * non-empty, so a null or MAC-less device leaves the old one in place. Any operate value other
     * than the default "NONE", such as "UPDATE" from sendDeviceState, then pushes the new list to
     * clients. A null bundle does nothing, even for 1216.
     */
    public static void applyDeviceMessage(SubsvrDevice dThis, int type, Bundle data) {
        if (data != null) {
            data.getInt(Common.KEY_INDEX, -1);
            Device device = (Device) data.getSerializable(Common.KEY_DEVICE);
            String operate = data.getString(Common.KEY_OPERATE, "NONE");
            switch (type) {
                case 1216:
                    dThis.device = null; // 将设备信息清空
                    break;
                case 1214:
                case 1215:
                    if (device != null && !device.get_oDevDetails().get_szMac().isEmpty())
                        dThis.device = device; // 将设备信息同步
                    break;
            }
            if (!"NONE".equals(operate)) {
                dThis.broadcastToClients(dThis.buildDeviceListMessage());
            }
        }
    }

    /**
     * Handles the app's activity broadcasts. Any other action returns at once, and each command
     * reads its values from the DATA bundle.
     */
    private final class DeviceReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.compareTo("com.norlabex.mars.intent.action.ACTIVITYDATA ") != 0)
                return;
            final Bundle data = intent.getBundleExtra("DATA");
            if (data == null)
                return;
            final int command = data.getInt("COMMAND");
            // Defaults to 0 when absent and is passed unchanged into both the state message and
            // the 1215 sync.
            final int deviceIndex = data.getInt("DEVICEINDEX", 0);
            switch (command) {
                // Signal update: it uses "NONE", so the 1215 sync stores the device without
                // pushing a list to clients.
                case 2: {
                    if (device == null)
                        return;
                    device.setRssi(data.getInt("VALUE"));
                    sendDeviceState(SubsvrDevice.this, deviceIndex, device, "NONE");
                    broadcastToClients(buildStateMessage(SubsvrDevice.this, deviceIndex, device));
                    break;
                }
                // Voltage updates, like firmware updates in case 15, reuse the state message but
                // retag it 1219 (firmware uses 1218), so clients can tell which field changed.
                case 16: {
                    if (device == null)
                        return;
                    String voltage = data.getString("VALUE");
                    device.get_oDevDetails().set_szVoltage(voltage);
                    sendDeviceState(SubsvrDevice.this, deviceIndex, device, "UPDATE");
                    Message msg = buildStateMessage(SubsvrDevice.this, deviceIndex, device);
                    msg.what = 1219;
                    broadcastToClients(msg);
                    break;
                }
                case 15: {
                    if (device == null)
                        return;
                    String firmware = data.getString("VALUE");
                    device.get_oDevDetails().set_szFirmware(firmware);
                    sendDeviceState(SubsvrDevice.this, deviceIndex, device, "UPDATE");
                    Message msg = buildStateMessage(SubsvrDevice.this, deviceIndex, device);
                    msg.what = 1218;
                    broadcastToClients(msg);
                    break;
                }
                // Connect: a legal incoming device is copied and reported; otherwise the stored
                // one, just marked CONNECTED, is reported. The copy becomes the stored device only
                // when the queued 1215 message is handled, after this method returns, and only if
                // its MAC is non-empty.
                case 13: {
                    Device received = (Device) data.getSerializable("DEVICE");
                    // With no roaster held yet, the connected one is taken (1215 below syncs it).
                    if (device == null && (received == null || !received.isLegal()))
                        return;
                    if (device != null)
                        device.set_oState(ConnectionInfo.STATE.CONNECTED);
                    Device current = device;
                    if (received != null && received.isLegal())
                        current = new Device(received);
                    sendDeviceState(SubsvrDevice.this, deviceIndex, current, "UPDATE");
                    broadcastToClients(buildStateMessage(SubsvrDevice.this, deviceIndex, current));
                    // 连接成功,打印Toast
                    current.get_szName();
                    current.get_oDevDetails().get_szMac();
                    String msg = getResources().getString(R.string.device_connect);
                    if (sToast == null)
                        sToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                    else
                        sToast.setText(msg);
                    sToast.show();
                    break;
                }
                case 14: {
                    // 断开连接
                    if (device == null)
                        return;
                    // The stored device is only marked, not cleared, so later list broadcasts
                    // still include it.
                    device.set_oState(ConnectionInfo.STATE.DISCONNECTED);
                    sendDeviceState(SubsvrDevice.this, deviceIndex, device, "NONE");
                    broadcastToClients(buildStateMessage(SubsvrDevice.this, deviceIndex, device));
                    // 断开连接,Toast
                    device.get_szName();
                    device.get_oDevDetails().get_szMac();
                    String msg = getResources().getString(R.string.device_disconnect);
                    if (sToast == null)
                        sToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                    else
                        sToast.setText(msg);
                    sToast.show();
                    break;
                }
                // A list request from the activity side is answered by broadcast.
                case 11: {
                    broadcastDeviceList(SubsvrDevice.this);
                    break;
                }
            }
        }
    }

    /**
     * Packs index and device into a 1217 message; the voltage and firmware branches change its
     * what afterwards.
     */
    public static Message buildStateMessage(SubsvrDevice dThis, int devIndex, Device d) {
        Bundle data = new Bundle();
        data.putInt(Common.KEY_INDEX, devIndex);
        data.putSerializable(Common.KEY_DEVICE, d);
        return Message.obtain((Handler) null, 1217, data);
    }

    /**
     * Posts a 1215 message to the service's own Messenger instead of changing the device here. The
     * sync then runs later on DeviceHandler, in order with client requests.
     */
    public static void sendDeviceState(SubsvrDevice dThis, int devIndex, Device d, String operate) {
        Bundle data = new Bundle();
        data.putInt(Common.KEY_INDEX, devIndex);
        data.putSerializable(Common.KEY_DEVICE, d);
        data.putString(Common.KEY_OPERATE, operate);
        Message updateDevice = Message.obtain(null, 1215, data);
        try {
            dThis.messenger.send(updateDevice);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the zero-or-one entry list for 1212 under KEY_DEVICE_LIST, storing a fresh ArrayList
     * copy in the bundle.
     */
    public final Message buildDeviceListMessage() {
        Bundle data = new Bundle();
        ArrayList<Device> devicesList = new ArrayList<Device>();
        if (device != null && device.isLegal())
            devicesList.add(device);
        data.putSerializable(Common.KEY_DEVICE_LIST, new ArrayList<Device>(devicesList));
        return Message.obtain((Handler) null, 1212, data);
    }

    public final DeviceReceiver activityReceiver = new DeviceReceiver();
    public final BleConnection bleConnection = new BleConnection();
    /**
     * True only when bindService accepted the request. onDestroy unbinds only in that case, since
     * unbinding a connection that was never bound throws.
     */
    private boolean bleBindRequested = false;

    private class BleConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // On bind, the stored device's state is re-read from the BLE service by MAC. A device
            // acquired after this point is not checked here.
            bleService = IGTBleInterface.Stub.asInterface(service);
            bound = true;
            try {
                if (device != null) {
                    int state = bleService.queryIndex(device.get_oDevDetails().get_szMac());
                    // 2 表示已连接
                    if (state != 2) {
                        device.set_oState(ConnectionInfo.STATE.DISCONNECTED);
                    } else
                        device.set_oState(ConnectionInfo.STATE.CONNECTED);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the bound service's process goes away. The binding is still requested,
            // so bleBindRequested stays true for onDestroy.
            bleService = null;
            bound = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norlabex.mars.intent.action.ACTIVITYDATA ");
        // From API 33 a runtime receiver must declare its export status; NOT_EXPORTED keeps out
        // broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(activityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(activityReceiver, filter);
        Intent bleIntent = new Intent(this, SubsvrBle.class);
        bleIntent.setAction(IGTBleInterface.class.getName());
        bleIntent.setPackage("com.sandbox.smart.cn");
        // Binds SubsvrBle with the interface name as action; the result records whether onDestroy
        // must unbind.
        bleBindRequested = bindService(bleIntent, bleConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered unconditionally because onCreate always registers it.
        unregisterReceiver(activityReceiver);
        if (bleBindRequested) {
            bleBindRequested = false;
            unbindService(bleConnection);
            bound = false;
            bleService = null;
        }
    }

    /**
     * Sends a copy of message to each registered client; a client whose send throws
     * RemoteException is dropped from clients.
     */
    public final void broadcastToClients(Message message) {
        // Walking from the end means removing index i only shifts entries that were already
        // visited.
        for (int i = clients.size() - 1; i >= 0; --i) {
            try {
                // 复制消息并发送
                Message clientMessage = new Message();
                clientMessage.copyFrom(message);
                // Each client gets its own Message instance, so one object is never queued for two
                // targets.
                clients.get(i).send(clientMessage);
            } catch (RemoteException e) {
                // 列表从后至前遍历
                clients.remove(i);
            }
        }
    }
}
