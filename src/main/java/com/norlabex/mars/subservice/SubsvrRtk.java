/*
 * Supports firmware updates for connected devices as a bound service. Its receiver follows
 * activity broadcasts to learn the connected device and its firmware version. When both are known,
 * checkFirmware picks the R1 or R2 firmware folder by device name, and checkFirmwareFile parses
 * the first file there and compares its version with the device's. The result goes back as a
 * COMMAND 18 broadcast. Clients register through the Messenger and drive the update SDK with
 * messages: 1102 sets it up and must come before 1103 can abort and tear it down. The SDK reports
 * through dfuCallback, which keeps otaState, otaDevice, dfuState and the parsed image between
 * calls.
 */
package com.norlabex.mars.subservice;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.google.android.play.core.assetpacks.AppHelpers;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.norlabex.mars.Common;
import com.norlabex.mars.beans.Device;
import com.norlabex.mars.beans.OtaInfo;
import com.norlabex.mars.ble.BaseBleDevice;
import com.sandbox.smart.cn.R;
import controller.BaseOtaController;
import controller.OtaController;
import fileinfo.FirmwareFileInfo;
import image.ImageCheckParams;
import parser.FirmwareParser;
import proxy.OtaServiceProxy;
import runtime.SdkRuntime;
import setup.SdkOptions;
import setup.SdkSetup;
import dfu.util.HeatListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class SubsvrRtk extends Service {

    public final ArrayList<Messenger> clients = new ArrayList<>();  // 客户端
    /**
     * The last firmware version string received with command 15; it is cleared together with the
     * device on command 14 or 17.
     */
    public String firmwarePath;
    public Device device;
    /**
     * filePath and imageInfo hold the file last chosen by checkFirmwareFile and its parsed form;
     * both are cleared after a successful update.
     */
    public String filePath;
    public OtaController dfuManager;
    public FirmwareFileInfo imageInfo;
    public static final int DEFAULT_VERSION = 0;
    /**
     * Set from the SDK's target info and passed into image parsing; dropped on an error while
     * still processing, or after success.
     */
    public OtaDeviceInfo otaDevice;
    /**
     * The latest process state from onProcessStateChanged; onProgressChanged reports only while it
     * is 521.
     */
    public int dfuState;
    /**
     * Starts as OTA_PROCESSING; onError moves it to OTA_ERROR, and process state 258 moves it to
     * OTA_SUCCESS.
     */
    public OtaInfo.STATE otaState = OtaInfo.STATE.OTA_PROCESSING;

    @Override
    public IBinder onBind(Intent intent) { return messenger.getBinder(); }

    public final Messenger messenger = new Messenger(new RtkHandler());

    public final class RtkHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    clients.add(msg.replyTo);
                    break;
                case 1002:
                    clients.remove(msg.replyTo);
                    break;
                case 1101: {
                    // Relays arg1 to every client as a new 1101 message, dropping any client whose
                    // send fails. The reverse loop keeps removals from skipping entries.
                    Message m = Message.obtain(null, 1101, msg.arg1, 0);
                    for (int i = clients.size() - 1; i >= 0; i--) {
                        try {
                            clients.get(i).send(m);
                        } catch (RemoteException e) {
                            clients.remove(i);
                        }
                    }
                    break;
                }
                case 1102: {
                    // Initializes the SDK and attaches dfuCallback; the class lock keeps setup
                    // calls from overlapping. 1103 does any SDK work only after this has set
                    // dfuManager.
                    Application app = getApplication();
                    synchronized (SdkSetup.class) {
                        SdkSetup.init(app, new SdkOptions());
                    }
                    SdkRuntime.init(app);
                    SdkRuntime.debugEnabled = true;
                    dfuManager = OtaController.getInstance(app);
                    dfuManager.callback = dfuCallback;
                    break;
                }
                case 1103:
                    // The global running flag is cleared first, even when no controller exists.
                    // With a live proxy the session is aborted; without one the controller is
                    // initialized. Either way the controller is then destroyed.
                    Common.dfuRunning = false;
                    if (dfuManager != null) {
                        OtaServiceProxy session = dfuManager.proxy;
                        if (session != null) {
                            session.abort();
                        } else {
                            HeatListUtils.log("dfu has not been initialized");
                            dfuManager.initialize();
                        }
                        dfuManager.destroy();
                    }
                    break;
                case 1104:
                    break;
                case 1105:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof Bundle) {
                        Bundle bundle = (Bundle) obj;
                        String firmware = bundle.getString(Common.KEY_DEVICE, "0.0.0.1");
                        String model = bundle.getString(Common.KEY_FIRMWARE_DIR, "-");
                        checkFirmwareFile(firmware, model);
                    }
                    break;
                case 1106:
                    break;
                case 1107:
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public final RtkReceiver activityReceiver = new RtkReceiver();

    private final class RtkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.compareTo("com.norlabex.mars.intent.action.ACTIVITYDATA ") != 0)
                return;
            final Bundle data = intent.getBundleExtra("DATA");
            if (data == null)
                return;
            final int command = data.getInt("COMMAND");
            switch (command) {
                // The device comes from the broadcast and may be null. checkFirmware does nothing
                // until a firmware string has also arrived with command 15.
                case 13:
                    device = (Device) data.getSerializable("DEVICE");
                    checkFirmware(SubsvrRtk.this);
                    break;
                case 14:
                // Both inputs are dropped, so the next device is not checked against the previous
                // device's version.
                case 17:
                    device = null;
                    firmwarePath = null;
                    break;
                case 15:
                    firmwarePath = data.getString("VALUE");
                    checkFirmware(SubsvrRtk.this);
                    break;
            }
        }
    }

    /**
     * Runs the file check only when the device, its name and the firmware string are all present.
     * "R1" is tested first, so a name containing both uses the R1 folder, and a name with neither
     * is ignored.
     */
    public static void checkFirmware(SubsvrRtk rtk) {
        if (rtk.device == null || rtk.firmwarePath == null || rtk.device.get_szName() == null)
            return;
        if (rtk.device.get_szName().contains("R1")) {
            rtk.checkFirmwareFile(rtk.firmwarePath, AppHelpers.firmwareDirR1);
        } else if (rtk.device.get_szName().contains("R2")) {
            rtk.checkFirmwareFile(rtk.firmwarePath, AppHelpers.firmwareDirR2);
        }
    }

    public static int parseVersion(String verString) {
        if (Pattern.compile("^([0-9]*)\\.([0-9]*)\\.([0-9]*)\\.([0-9]*)$").matcher(verString).matches()) {
            String[] vs = verString.split("\\.");
            return Integer.parseInt(vs[0]) * 1000000  + Integer.parseInt(vs[1]) * 10000 +  Integer.parseInt(vs[2]) * 100 + Integer.parseInt(vs[3]) * 1;
        }
        return 0;
    }

    /**
     * True when firmware is non-null and packs below the minimum for its model: "R1" is compared
     * with Common.minFirmwareR1, any other model with the R2 minimum. Unparsable firmware packs to
     * 0, so it is outdated whenever that minimum packs above 0.
     */
    public static boolean isFirmwareOutdated(String firmware, String model) {
        return (firmware != null) && (parseVersion(firmware) < (model.equals("R1") ? parseVersion(Common.minFirmwareR1) : parseVersion(Common.minFirmwareR2)));
    }

    /**
     * Decides whether an update file applies and reports the result by broadcast. The second
     * argument is used as a directory path. VALUE is true only when Common.bleType is the BLETYPE
     * tested below and the image parses, and either the image version is higher or the device
     * version string does not match the four-part pattern. MINFIRMWARE comes from
     * isFirmwareOutdated.
     */
    public final void checkFirmwareFile(String firmware, String model) {
        boolean success = false;
        File path = new File(model);
        if (firmware != null && path.exists()) {
            File[] f = path.listFiles();
            // The first entry listFiles returns is taken. An empty or unlistable folder leaves
            // filePath null, which skips parsing and reports VALUE false.
            this.filePath = (f != null && f.length > 0) ? f[0].getPath() : null;
            if (filePath != null && Common.bleType == BaseBleDevice.BLETYPE.REALTEK) {
                try {
                    // Parsing passes the current otaDevice, which is still null if the SDK has not
                    // yet reported target info.
                    this.imageInfo = FirmwareParser.parse(new ImageCheckParams(null, 5, 0, filePath, "bin", -1, otaDevice, false, true, false));
                    getString(R.string.rtk_dfu_detail_file_info_sub_file_size);
                    String sizeFormat = getString(R.string.rtk_dfu_file_size);
                    String.format(sizeFormat, String.valueOf(this.imageInfo.fileSize));
                    getString(R.string.rtk_dfu_detail_file_info_sub_file_type);
                    HeatListUtils.formatType(this.imageInfo.icType);
                    // 从镜像版本字段解析出四段版本号
                    int y = this.imageInfo.imageHeaders.get(0).version;
                    int[] ver = new int[4];
                    ver[0] = (y >> 0) & 0xF;
                    ver[1] = (y >> 4) & 0xFF;
                    ver[2] = (y >> 12) & 0xFF;
                    ver[3] = (y >> 27) & 0x1F;
                    int aVer = ver[0] * 1000000 + ver[1] * 10000 + ver[2] * 100 + ver[3] * 1;
                    String.format(Locale.US, "%d.%d.%d.%d", ver[0], ver[1], ver[2], ver[3]);
                    // 文件版本不高于设备固件版本时无需升级
                    success = true;
                    if (Pattern.compile("^([0-9]*)\\.([0-9]*)\\.([0-9]*)\\.([0-9]*)$").matcher(firmware).matches()) {
                        String[] vStrs = firmware.split("\\.");
                        int bVer = Integer.parseInt(vStrs[0]) * 1000000 + Integer.parseInt(vStrs[1]) * 10000 + Integer.parseInt(vStrs[2]) * 100 + Integer.parseInt(vStrs[3]) * 1;
                        if (aVer <= bVer) {
                            success = false;
                        }
                    }
                } catch (DfuException e) {
                    // A parse failure is printed and success stays false; the result is still
                    // broadcast below.
                    e.printStackTrace();
                }
            }
        }
        // Without a device there is no MAC to report, so nothing is broadcast.
        if (device == null)
            return;
        // Uses the same name test as checkFirmware; a name with neither R1 nor R2 reports false.
        boolean last = false;
        if (device.get_szName().contains("R1")) {
            last = isFirmwareOutdated(firmware, "R1");
        } else if (device.get_szName().contains("R2")) {
            last = isFirmwareOutdated(firmware, "R2");
        }
        String address = device.get_oDevDetails().get_szMac();
        // The result goes to the app's own package as COMMAND 18, keyed by the device MAC.
        Intent intent = new Intent("com.norlabex.mars.intent.action.ACTIVITYDATA ");
        Bundle data = new Bundle();
        data.putInt("COMMAND", 18);
        data.putBoolean("VALUE", success);
        data.putBoolean("MINFIRMWARE", last);
        data.putString("DEVICEMAC", address);
        intent.putExtra("DATA", data);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Receives SDK events once 1102 has attached it. It only updates service fields, and shows a
     * Toast on success.
     */
    public final BaseOtaController.Callback dfuCallback = new BaseOtaController.Callback() {
        @Override
        public final void onError(int type, int code) {
            try {
                if (type == 0) {
                    getString(R.string.ota_upload_failed);
                } else {
                    getString(R.string.ota_upload_failed);
                }

                // An error during processing discards the device info; otaState ends as OTA_ERROR
                // whatever its previous value.
                if (otaState == OtaInfo.STATE.OTA_PROCESSING) {
                    otaDevice = null;
                }

                otaState = OtaInfo.STATE.OTA_ERROR;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onProcessStateChanged(int state) {
            // Stored so onProgressChanged can limit its report to state 521.
            dfuState = state;
            getString(getStateStringRes(SubsvrRtk.this, state));
            // State 258 marks success and clears image, path and device, so the next check starts
            // over with fresh data.
            if (state == 258) {
                otaState = OtaInfo.STATE.OTA_SUCCESS;
                String message = getString(getStateStringRes(SubsvrRtk.this, state));
                imageInfo = null;
                filePath = null;
                otaDevice = null;
                Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public final void onProgressChanged(DfuProgressInfo info) {
            if (info != null && dfuState == 521) {
                int total = info.u;
                // current is v plus one, capped at u: v=9 with u=10 gives 10, and v=10 also gives
                // 10.
                int current = Math.min(info.v + 1, total);
                String.format(getString(R.string.rtk_dfu_state_ota_send_file), Integer.valueOf(current), Integer.valueOf(total));
            }
        }

        @Override
        public final void onStateChanged(int state) {
            // At 512 the controller's device info is captured. At 1025 or 1026 the device and
            // image are dropped, but only once otaState is no longer OTA_PROCESSING.
            if (state == 2) {
                new DfuConfig();
            } else if (state == 512) {
                otaDevice = dfuManager.getOtaDeviceInfo();
            } else if ((state == 1025 || state == 1026) && otaState != OtaInfo.STATE.OTA_PROCESSING) {
                otaDevice = null;
                imageInfo = null;
            }
        }

        @Override
        public final void onTargetInfoChanged(OtaDeviceInfo info) {
            // The image was parsed with the previous otaDevice, so it is dropped and must be
            // parsed again against the new one.
            otaDevice = info;
            new DfuConfig();
            imageInfo = null;
        }
    };

    /**
     * Maps an SDK process state to its string resource by equality tests. 521 gives the
     * start-processing text, 515 and 519 share the find-remote text, and 516 and 520 share the
     * connect-remote text. Any unlisted state gets rtk_dfu_state_known.
     */
    public static int getStateStringRes(SubsvrRtk subsvrRtk, int i) {
        return (i == 257) ? R.string.rtk_dfu_state_origin :
                (i == 258) ? R.string.rtk_dfu_state_image_active_success :
                        (i == 260) ? R.string.rtk_dfu_state_error_processing :
                                (i == 515) ? R.string.rtk_dfu_state_find_ota_remote :
                                        (i == 516) ? R.string.rtk_dfu_state_connect_ota_remote :
                                                (i == 517) ? R.string.rtk_dfu_state_prepare_dfu_processing :
                                                        (i == 518) ? R.string.rtk_dfu_state_remote_enter_ota :
                                                                (i == 519) ? R.string.rtk_dfu_state_find_ota_remote :
                                                                        (i == 520) ? R.string.rtk_dfu_state_connect_ota_remote :
                                                                                (i != 521) ?
                                                                                        (i == 522) ? R.string.rtk_dfu_state_pending_active_image :
                                                                                                (i == 523) ? R.string.rtk_dfu_state_start_active_image :
                                                                                                        (i == 524) ? R.string.rtk_dfu_state_abort_processing :
                                                                                                                (i == 513) ? R.string.rtk_dfu_state_initialize :
                                                                                                                        (i == 514) ? R.string.rtk_dfu_state_start :
                                                                                                                                R.string.rtk_dfu_state_known : R.string.rtk_dfu_state_start_ota_processing;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norlabex.mars.intent.action.ACTIVITYDATA ");
        // From API 33 the receiver must declare its export status; NOT_EXPORTED keeps out
        // broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(activityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(activityReceiver, filter);
        // These run before onCreate returns, so they finish before the receiver handles its first
        // broadcast on the main thread.
        AppHelpers.initFirmwareFolders(this);
        AppHelpers.copyBundledFirmware(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches only when the callback is still this service's own, so a controller whose
        // callback was since replaced keeps the new one.
        if (dfuManager != null && dfuManager.callback == dfuCallback)
            dfuManager.callback = null;
        unregisterReceiver(activityReceiver);
    }
}
