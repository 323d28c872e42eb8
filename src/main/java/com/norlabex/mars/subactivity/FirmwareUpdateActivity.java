/*
 * Drives an over-the-air firmware update of a Bluetooth device from an activity that connects to
 * the device, lets the user confirm, picks and parses a firmware file, and starts the transfer
 * through the OtaController singleton. onCreate runs init before any view lookup, and onResume
 * connects to the address from the launch bundle and shows the confirm dialog. Confirming runs
 * prepareFirmwareFile, refreshFileInfo and startOta in that order. The callbacks in dfuCallback
 * update the shared fields deviceInfo, imageInfo, dfuConfig, dfuState and otaState and the
 * progress views. A state of 258 finishes the activity through finishWithResult.
 */
package com.norlabex.mars.subactivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.assetpacks.AppHelpers;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.image.ImageVersionWrapper;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.norlabex.mars.Common;
import com.norlabex.mars.beans.OtaInfo;
import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.ble.BaseBleDevice;
import com.norlabex.mars.fragments.TaggedObserver;
import com.sandbox.smart.cn.R;

import bank.BankManager;
import ble.GattConnectionManager;
import controller.BaseOtaController;
import controller.ConnectRequest;
import controller.OtaController;
import fileinfo.BankInfo;
import fileinfo.FirmwareFileInfo;
import fileinfo.ImageSelection;
import image.FirmwareHeader;
import image.ImageCheckParams;
import image.ImageIdEntry;
import image.SubImageInfo;
import dfu.util.HeatListUtils;
import parser.FirmwareParser;
import proxy.OtaServiceProxy;
import runtime.SdkRuntime;
import session.SessionManager;
import setup.SdkOptions;
import setup.SdkSetup;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Fields are public and static helpers take the activity as a parameter, so the static methods
 * read and write the same state as the instance methods.
 */
public class FirmwareUpdateActivity extends AppCompatActivity {


	/**
	 * Set to this in onCreate before init runs; init, the callbacks and the dialog builder all
	 * read it.
	 */
	public FirmwareUpdateActivity activity;
	public DfuConfig dfuConfig;
	public OtaController dfuProxy;

	public LinearLayout otaLayout;
	public TextView fileNameView;
	public TextView icNameView;
	public TextView fileSizeView;
	public TextView fileVersionView;
	public Button startButton;
	public ProgressBar progressBar;
	public TextView progressInfoView;
	/**
	 * Last state from onProcessStateChanged; onProgressChanged draws transfer progress only while
	 * it equals 521.
	 */
	public int dfuState;
	public String filePath;
	public String targetVersion;
	/**
	 * A path from the launch bundle; when not empty it replaces any path chosen by the user or
	 * found in the firmware folder.
	 */
	public String overridePath;
	public OtaDeviceInfo deviceInfo;
	/**
	 * Result of the last FirmwareParser.parse call; null until a file parses, and cleared whenever
	 * the device info changes or the update succeeds.
	 */
	public FirmwareFileInfo imageInfo;
	/**
	 * Starts as OTA_PROCESSING; onError moves it to OTA_ERROR and the 258 state moves it to
	 * OTA_SUCCESS, which decides whether a disconnect clears the device and image info.
	 */
	public OtaInfo.STATE otaState = OtaInfo.STATE.OTA_PROCESSING;

	/**
	 * Installed on the controller in init; each method runs for a controller event and writes the
	 * activity's shared fields and views.
	 */
	public final BaseOtaController.Callback dfuCallback = new BaseOtaController.Callback() {

		// Both branches show the same upload-failed toast and re-enable the start button so the
		// user can retry. Only the first error while OTA_PROCESSING also drops deviceInfo; later
		// errors leave it as it is.
		@Override
		public final void onError(int imageBitmap, int error) {
			try {
				String message;
				if (imageBitmap == 0) {
					message = getString(R.string.ota_upload_failed);
				} else {
					message = getString(R.string.ota_upload_failed);
				}
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				startButton.setEnabled(true);
				if (otaState == OtaInfo.STATE.OTA_PROCESSING) {
					deviceInfo = null;
					otaState = OtaInfo.STATE.OTA_ERROR;
				} else {
					otaState = OtaInfo.STATE.OTA_ERROR;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Records the state for onProgressChanged, then maps it to a string. On 258 it resets the
		// file and device fields, hides the update panel and finishes with success; 523 leaves the
		// progress text as it is; any other state resets the bar to 0 and shows the state's text.
		@Override
		public final void onProcessStateChanged(int state) {
			dfuState = state;
			int res = stateToStringRes(state);
			String info = getString(res);
			// 258: image active success
			if (state == 258) {
				otaState = OtaInfo.STATE.OTA_SUCCESS;
				info = getString(stateToStringRes(state));
				progressInfoView.setText(info);
				imageInfo = null;
				filePath = null;
				deviceInfo = null;
				startButton.setEnabled(false);
				otaLayout.setVisibility(View.GONE);
				Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
				finishWithResult(FirmwareUpdateActivity.this, true);
			} else if (state != 523) {
				if (state == 521) {
					updateProgress(0, info);
				} else {
					updateProgress(0, info);
				}
			}
		}

		// During state 521 the text shows min(v + 1, u) out of u, so v = 2, u = 5 gives 3 of 5 and
		// v = 5, u = 5 stays at 5 of 5; t goes to the bar. A null info resets the bar to 0 with
		// empty text.
		@Override
		public final void onProgressChanged(DfuProgressInfo progressInfo) {
			if (progressInfo != null) {
				if (dfuState == 521) {
					String info = "";
					info = getString(R.string.rtk_dfu_state_ota_send_file, Math.min((progressInfo.v + 1), progressInfo.u), progressInfo.u);
					updateProgress(progressInfo.t, info);
				}
			} else {
				updateProgress(0, "");
			}
		}

		// 2 gives a fresh DfuConfig and 512 pulls the device info from the controller. 1025 and
		// 1026 clear device and image info unless otaState is still OTA_PROCESSING; onResume
		// itself reports 1026 when connect fails.
		@Override
		public final void onStateChanged(int deviceState) {
			if (deviceState == 2) {
				dfuConfig = new DfuConfig();
			} else if (deviceState == 512) {
				deviceInfo = dfuProxy.getOtaDeviceInfo();
			} else if (deviceState == 1025 || deviceState == 1026) {
				if (otaState != OtaInfo.STATE.OTA_PROCESSING) {
					deviceInfo = null;
					imageInfo = null;
				}
			}
		}

		// The parsed image was checked against the old device info, since ImageCheckParams takes
		// it, so it is dropped here together with the config.
		@Override
		public final void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
			FirmwareUpdateActivity.this.deviceInfo = deviceInfo;
			dfuConfig = new DfuConfig();
			imageInfo = null;
		}

	};

	/**
	 * Needs activity already set and an intent carrying the KEY_BUNDLE bundle, or getString on the
	 * bundle fails with a NullPointerException. SdkSetup.init is serialised on the SdkSetup class
	 * so concurrent callers do not set it up at the same time.
	 */
	public final void init() {
		FirmwareUpdateActivity context = activity;
		synchronized (SdkSetup.class) {
			SdkSetup.init(context, new SdkOptions());
		}

		SdkRuntime.init(activity);
		SdkRuntime.debugEnabled = true;

		dfuProxy = OtaController.getInstance(activity);
		dfuProxy.callback = dfuCallback;
		//读取发送的参数
		final Intent intent = getIntent();
		final Bundle bundle = intent.getBundleExtra(Common.KEY_BUNDLE);
		targetVersion = bundle.getString(Common.KEY_VERSION);
		overridePath = bundle.getString(Common.KEY_FILE_PATH);
	}

	/**
	 * Reads the _data column of the first row the resolver returns for the URI, or null when there
	 * is no row; getColumnIndexOrThrow throws if the provider lacks that column. The cursor is
	 * closed in finally even when the query or read throws.
	 */
	public static String getDataColumn(FirmwareUpdateActivity activity, Uri uri, String selection, String[] selectionArgs) {
		String value = null;
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {
				column
		};
		try {
			cursor = activity.getContentResolver()
					.query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				value = cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	/**
	 * Handles the file picker result: request code 1 with RESULT_OK (-1) and data present. The
	 * chosen URI is turned into a file path by provider, and overridePath still takes precedence
	 * over it.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == -1 && data != null) {
			Uri uri = data.getData(), deviceFirst = null;
			String id, path = null;
			// For the external storage provider a document id such as primary:Download/fw.bin
			// becomes the external storage directory plus /Download/fw.bin; ids on other volumes
			// leave path null.
			if (DocumentsContract.isDocumentUri(activity, uri)) {
				String docId = DocumentsContract.getDocumentId(uri);
				if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
					String[] split = docId.split(":");
					String type = split[0];
					if ("primary".equalsIgnoreCase(type)) {
						path = Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
					// Download ids that contain raw keep the part of the URI path after the colon;
					// all-digit ids are appended to the public_downloads URI and resolved through
					// the _data column.
					if (docId.contains("raw")) {
						path = "/" + uri.getPath().split(":")[1];
					} else if (TextUtils.isDigitsOnly(docId)) {
						id = "content://downloads/public_downloads";
						Uri contentUri = ContentUris.withAppendedId(Uri.parse(id), Long.valueOf(docId));
						path = getDataColumn(activity, contentUri, null, null);
					}
				} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
					// Media ids look like image:42; the prefix picks the MediaStore table and the
					// number is matched against _id. Other prefixes leave deviceFirst null and
					// path stays null.
					String[] split = docId.split(":");
					String type = split[0];
					if ("image".equals(type)) {
						deviceFirst = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					} else if ("video".equals(type)) {
						deviceFirst = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(type)) {
						deviceFirst = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}
					String selection = "_id=?";
					String[] selectionArgs = new String[]{
							split[1]
					};
					if (deviceFirst != null)
						path = getDataColumn(activity, deviceFirst, selection, selectionArgs);
				}
			} else if ("content".equalsIgnoreCase(uri.getScheme())) {
				if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
					path = uri.getLastPathSegment();
				} else {
					path = getDataColumn(activity, uri, null, null);
				}
			} else if ("file".equalsIgnoreCase(uri.getScheme())) {
				path = uri.getPath();
			}
			// overridePath, when set, wins over the picked file.
			filePath = path;
			if (!TextUtils.isEmpty(overridePath))
				filePath = overridePath;
			// Only the REALTEK BLE type parses the file and fills the detail views.
			if (Common.bleType == BaseBleDevice.BLETYPE.REALTEK) {
				refreshFileInfo();
			}
		}
	}

	//File Management
	public static void prepareFirmwareFile(FirmwareUpdateActivity act, boolean secondary) {

		// secondary true reads firmwareDirR1, false reads firmwareDirR2. Nothing happens when the
		// folder does not exist.
		File file;
		if (secondary)
			file = new File(AppHelpers.firmwareDirR1);
		else
			file = new File(AppHelpers.firmwareDirR2);
		if (file.exists()) {
			File[] fileList = file.listFiles();

			// The first entry returned by listFiles is taken; File.listFiles gives no ordering, so
			// with several files any one of them may be chosen.
			if (fileList.length > 0) {
				act.filePath = fileList[0].getPath();

			}
			// overridePath wins; when it is empty it is set to the chosen file, so
			// refreshFileInfo, which prefers overridePath, reuses the same file.
			if (!TextUtils.isEmpty(act.overridePath))
				act.filePath = act.overridePath;
			if (TextUtils.isEmpty(act.overridePath))
				act.overridePath = act.filePath;
			String filePath1 = act.filePath;
			if (Common.bleType == BaseBleDevice.BLETYPE.REALTEK) {
				try {
					OtaDeviceInfo deviceInfo = act.deviceInfo;
					String imageType = "bin";
					int fileIndex = -1;
					boolean enableEncrypted = false;
					boolean checkCRC = true;
					boolean enableSlaveFirst = false;
					ImageCheckParams checkParam = new ImageCheckParams(null, 5, 0, filePath1,
							imageType, fileIndex, deviceInfo, enableEncrypted, checkCRC, enableSlaveFirst);
					// Parse mode 5 with file index -1, CRC check on and encryption and slave-first
					// off; null returns with imageInfo cleared.
					FirmwareFileInfo r = FirmwareParser.parse(checkParam);
					act.imageInfo = r;
					if (r == null) return;
					String icName = r.icName;
					String fileSize = act.getString(R.string.rtk_dfu_detail_file_info_sub_file_size)
							+ " "
							+ String.format(act.getString(R.string.rtk_dfu_file_size), String.valueOf(r.fileSize));
					String fileType = act.getString(R.string.rtk_dfu_detail_file_info_sub_file_type)
							+ " " + HeatListUtils.icTypeName(r.icType);

					FirmwareHeader pi = act.imageInfo.imageHeaders.get(0);
					int version = pi.version;
					// The four fields come from bits 0-3, 4-11, 12-19 and 27-31. For version = 3 +
					// (1 << 4) + (2 << 12) + (1 << 27) the string is 3.1.2.1.
					String fileVersion = String.format(Locale.US, "%d.%d.%d.%d", version & 0xf,
							(version >> 4) & 0xff, (version >> 12) & 0xff, (version >> 27) & 0x1f);
					String rName = act.imageInfo.icName;
					// Started from the device screen no version is given: the bundled image's is the target.
					if (act.targetVersion == null) act.targetVersion = fileVersion;
					String rVersion = act.targetVersion;
					// Matches four dot-separated runs of digits such as 3.1.2.1.
					String nRegex = "^([0-9]*)\\.([0-9]*)\\.([0-9]*)\\.([0-9]*)$";
					Pattern pNVersion = Pattern.compile(nRegex);
					if (pNVersion.matcher(rVersion).matches()) {
						String[] tp = rVersion.split("\\.");
						int major = Integer.parseInt(tp[0]);
						int minor = Integer.parseInt(tp[1]);
						int revision1 = Integer.parseInt(tp[2]);
						int revision2 = Integer.parseInt(tp[3]);
					}

				} catch (DfuException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Turns a process state into a string resource. 515 and 519 share the find-remote string, 516
	 * and 520 share the connect-remote string, and any unlisted state gets rtk_dfu_state_known.
	 */
	public static int stateToStringRes(int state) {
		int resId;
		switch (state) {
			case 513:
				resId = R.string.rtk_dfu_state_initialize; ///////////////////////////////// INITIALIZE
				break;
			case 514:
				resId = R.string.rtk_dfu_state_start; //////////////////////////////////// START
				break;
			case 515:
			case 519:
				resId = R.string.rtk_dfu_state_find_ota_remote; ////////////////////////// REMOTE OTA
				break;

			case 516:
			case 520:
				resId = R.string.rtk_dfu_state_connect_ota_remote; ////////////////////// REMOTE CONNECTION
				break;
			case 517:
				resId = R.string.rtk_dfu_state_prepare_dfu_processing; /////////////////// PROCESSING
				break;
			case 518:
				resId = R.string.rtk_dfu_state_remote_enter_ota; ////////////////////////// REMOTE ENTER OTA
				break;
			case 521:
				resId = R.string.rtk_dfu_state_start_ota_processing; ////////////////////// START OTA PROCESSING
				break;
			case 522:
				resId = R.string.rtk_dfu_state_pending_active_image; ////////////////////////IMAGE ACTIVE
				break;
			case 523:
				resId = R.string.rtk_dfu_state_start_active_image; //////////////////////// START IMAGE ACTIVE
				break;
			case 524:
				resId = R.string.rtk_dfu_state_abort_processing; ///////////////////////// ABORT PROCESSING
				break;
			case 257:
				resId = R.string.rtk_dfu_state_origin; //////////////////////////////// ORIGIN
				break;
			case 258:
				resId = R.string.rtk_dfu_state_image_active_success; //////////////////// IMAGE ACTIVE SUCCESS
				break;
			case 260:
				resId = R.string.rtk_dfu_state_error_processing; //////////////////////// ERROR PROCESSING
				break;
			default:
				resId = R.string.rtk_dfu_state_known;
		}
		return resId;
	}

	/**
	 * Parses the current file against the current device info and fills the detail panel, enabling
	 * the start button. When the parse returns null the panel stays as it was and imageInfo
	 * becomes null.
	 */
	public final void refreshFileInfo() {
		//display file info for Ota
		if (!TextUtils.isEmpty(overridePath))
			this.filePath = overridePath;
		try {
			String filePath = this.filePath;
			OtaDeviceInfo deviceInfo = this.deviceInfo;
			String imgType = "bin";
			int binId1 = -1;
			boolean enableEncrypted = false;
			boolean checkCRC = true;

			boolean enableSlaveFirst = false;
			ImageCheckParams checkParam = new ImageCheckParams(null, 5, 0, filePath,
					imgType, binId1, deviceInfo, enableEncrypted, checkCRC, enableSlaveFirst);
			FirmwareFileInfo r = FirmwareParser.parse(checkParam);
			imageInfo = r;
			if (r == null) return;
			////
			String icName = r.icName;
			String fileName = r.fileName;
			String fileSize = getString(R.string.rtk_dfu_detail_file_info_sub_file_size)
					+ " "
					+ String.format(getString(R.string.rtk_dfu_file_size), String.valueOf(r.fileSize));
			String fileType = getString(R.string.rtk_dfu_detail_file_info_sub_file_type)
					+ " " + HeatListUtils.icTypeName(r.icType);
			////
			FirmwareHeader pi = imageInfo.imageHeaders.get(0);
			int compatible = pi.compatibility;
			int version = pi.version;
			int icType = imageInfo.icType;
			int binId = pi.binId;
			int imgFormat = 0;
			// Chooses the format for ImageVersionWrapper from icType and binId. icType up to 3
			// gives 7. For icType 5 or 9 the test is true for every binId except 2048, so 2048
			// gives 1 and all others 3. Otherwise for example icType 4 with binId 768 gives 5 and
			// an unlisted binId gives 1.
			if (icType <= 3) {
				imgFormat = 7;
			} else if (icType == 5 || icType == 9) {
				if (binId == 512 || binId == 768 || binId == 1792 || binId != 2048) {
					imgFormat = 3;
				} else {
					imgFormat = 1;
				}
			} else {
				if (binId == 512) {
					imgFormat = 3;
				} else if (binId == 768) {
					imgFormat = 5;
				} else if (binId == 1024) {
					imgFormat = 2;
				} else if (binId == 1040 || binId == 1280 || binId == 1538) {
					imgFormat = 6;
				} else {
					imgFormat = 1;
				}
			}
			String log = String.format(Locale.US, "icType=%d, binId=0x%04X, format=%d", icType,
					binId, imgFormat);
			HeatListUtils.debug(log);
			ImageVersionWrapper imageVersionWrapper = new ImageVersionWrapper(compatible, version, imgFormat);
			// The version text is read from y right after toString is called on the wrapper.
			imageVersionWrapper.toString();
			String fileVersion = imageVersionWrapper.y;


			this.otaLayout.setVisibility(View.VISIBLE);
			this.startButton.setEnabled(true);
			this.fileNameView.setText(fileName);
			this.fileSizeView.setText(fileSize);
			this.icNameView.setText(fileType);
			this.fileVersionView.setText(fileVersion);
			this.progressInfoView.setText("");
			String rName = imageInfo.icName;
		} catch (DfuException e) {
			e.printStackTrace();
		}
	}

	/**
	 * progress is shown both as text through the ota_progress format and as the bar value.
	 */
	public final void updateProgress(int progress, String info) {
		String content = String.format(getString(R.string.ota_progress), String.valueOf(progress), info);
		progressInfoView.setText(content);
		progressBar.setProgress(progress);
	}

	/**
	 * Builds the DfuConfig from the selected file and the controller's device and bank data,
	 * pre-verifies the file and battery, then asks the bound service to start. Any failure after
	 * the checks pass is reported as state 2048.
	 */
	public final void startOta() {
		SessionManager.getInstance().updating.setValue(true);
		final String imageType = "bin";
		startButton.setEnabled(false);
		boolean isStartOtaSuccess = false;
		// A config made by a callback is reused; one is only created here when none exists.
		if (this.dfuConfig == null) {
			this.dfuConfig = new DfuConfig();
		}
		final DfuConfig config = this.dfuConfig;
		config.s = 0;
		config.A &= ~1;
		config.x = filePath;
		config.v = this.dfuProxy.deviceAddress;
		final BankManager secondary_dfuManager = this.dfuProxy.bankManager;
		final List<BankInfo> MasterBanks;
		if (secondary_dfuManager != null) {
			MasterBanks = secondary_dfuManager.partitions;
		} else {
			MasterBanks = new ArrayList<>();
		}
		BankInfo mPartitionInfo;
		int masterBankIndex = 0;
		// Use the bank with id 0, otherwise the first one in the list
		if (MasterBanks != null && MasterBanks.size() > 0) {
			mPartitionInfo = MasterBanks.get(0);
			for (BankInfo partition : MasterBanks) {
				if (partition.bank == masterBankIndex) {
					mPartitionInfo = partition;
					break;
				}
			}
		} else {
			mPartitionInfo = new BankInfo(0);
		}

		config.t = mPartitionInfo.bank;
		config.z = -1;

		config.B = true;
		config.K = true;
		config.L = 0;
		config.A &= ~2;
		config.y = imageType;
		final OtaController dfuProxy = this.dfuProxy;

		// Pre-verify the image file and battery level before starting
		boolean result = false;
		// Without a proxy nothing is checked or started: the controller is initialised and result
		// stays false, so the user must press start again.
		if (dfuProxy.proxy != null) {
			HeatListUtils.verbose(config.toString());
			// With no device info yet the checks are skipped and the start goes ahead.
			if (dfuProxy.getOtaDeviceInfo() == null) {
				HeatListUtils.warn("ignore preverify, please call connectDevice() method to connect and get otaDeviceInfo first.");
				result = true;
			} else {
				boolean imageChecked;
				try {
					OtaDeviceInfo otaDeviceInfo = dfuProxy.getOtaDeviceInfo();
					Context context = dfuProxy.context;
					int binIndicator = config.w;
					String path = config.x;
					int flags = config.A;
					boolean slaveFirst = (flags & 4) == 4;
					boolean checkCrc = (flags & 1) == 1;
					String fileSuffix = TextUtils.isEmpty(config.y) ? "BIN" : config.y;
					boolean encrypted = (config.A & 2) == 2;
					// Pre-verify mode uses the same config flags the service will get; a null
					// result reports error 4097 and a DfuException reports its own code.
					if (FirmwareParser.parse(new ImageCheckParams(context, ImageCheckParams.MODE_PRE_VERIFY, binIndicator, path, fileSuffix, -1,
							otaDeviceInfo, encrypted, checkCrc, slaveFirst)) == null) {
						HeatListUtils.warn("checkImage failed");
						dfuProxy.notifyError(4097);
						imageChecked = false;
					} else {
						imageChecked = true;
					}
				} catch (DfuException e) {
					e.printStackTrace();
					dfuProxy.notifyError(e.errCode);
					imageChecked = false;
				}
				if (imageChecked) {
					boolean batteryChecked = true;
					// The battery check runs only when config.M is set and fails only when the
					// device reports support in x and its y value is below config.N, reporting
					// 269. Missing info or no support lets the start go ahead.
					if (config.M) {
						if (dfuProxy.getOtaDeviceInfo() == null) {
							HeatListUtils.warn("ignore preverify, please call connectDevice() method to connect and get otaDeviceInfo first.");
						} else if (!dfuProxy.getOtaDeviceInfo().x) {
							HeatListUtils.warn("ignore preverify, bas not supported");
						} else if (dfuProxy.getOtaDeviceInfo().y < config.N) {
							batteryChecked = false;
						}
						if (!batteryChecked) {
							HeatListUtils.warn("checkBatteryLevel failed");
							dfuProxy.notifyError(269);
						}
					}
					result = batteryChecked;
				}
			}
		} else {
			HeatListUtils.warn("DfuProxy didn't ready");
			dfuProxy.initialize();
		}

		if (result) {
			// 513 is the state that stateToStringRes shows as initialize.
			dfuProxy.updateState(513);
			GattConnectionManager deviceManager = dfuProxy.connectionManager;
			// The controller's and bank manager's GATT callbacks are unregistered before the
			// config goes to the service.
			if (deviceManager != null) {
				deviceManager.unregisterCallback(dfuProxy.deviceAddress, dfuProxy.connectionCallback);
			}
			BankManager dfuManager = dfuProxy.bankManager;
			if (dfuManager != null) {
				GattConnectionManager.instance.unregisterCallback(dfuManager.address, dfuManager.callback);
			}
			OtaServiceProxy oadApi = dfuProxy.proxy;

			// No service or Bluetooth not on leaves isStartOtaSuccess false, so state 2048
			// follows; a RemoteException is logged the same way.
			if (oadApi.service == null) {
				HeatListUtils.warn("Proxy not attached to service");
			} else {
				BluetoothAdapter bluetoothAdapter = oadApi.bluetoothAdapter;
				if (!(bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)) {
					HeatListUtils.warn("the bluetooth not enabled");
				} else {
					try {
						isStartOtaSuccess = oadApi.service.startOtaProcedure("DfuProxy", config);
					} catch (RemoteException e) {
						HeatListUtils.log("Stack:" + Log.getStackTraceString(new Throwable()), HeatListUtils.TAG, 5, true);
					}
				}
			}
			if (!isStartOtaSuccess) {
				dfuProxy.updateState(2048);
			}
		}
		String log = String.valueOf(isStartOtaSuccess);
	}

	/**
	 * init must run after activity is assigned and before the views are looked up.
	 * Common.isUpdating stays true until onDestroy, and the firmware folders are prepared and the
	 * bundled firmware copied into them before the user can confirm.
	 */
	@Override
	public final void onCreate(Bundle yep) {
		super.onCreate(yep);
		setContentView(R.layout.activity_firmware_update);
		this.activity = this;
		this.init();
		otaLayout = findViewById(R.id.lytOTA);
		fileNameView = findViewById(R.id.tvFileName);
		icNameView = findViewById(R.id.tvICName);
		fileSizeView = findViewById(R.id.tvFileSize);
		fileVersionView = findViewById(R.id.tvFileVersion);
		startButton = findViewById(R.id.otabtnStart);
		progressBar = findViewById(R.id.otaprogressBar);
		progressInfoView = findViewById(R.id.tvProgressInfo);

		otaLayout.setVisibility(View.GONE);
		startButton.setOnClickListener(new OtaStartClickListener());
		Common.isUpdating = true;
		AppHelpers.initFirmwareFolders(this);
		AppHelpers.copyBundledFirmware(getApplicationContext());
	}

	/**
	 * Clears the updating flag, closes the service proxy or, without one, stops the controller's
	 * process, and then destroys the controller in both cases.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		Common.isUpdating = false;
		if (this.dfuProxy != null) {
			OtaServiceProxy oadApi = this.dfuProxy.proxy;
			if (oadApi != null) {
				oadApi.close();
			} else {
				HeatListUtils.warn("dfu has not been initialized");
				this.dfuProxy.stopProcess();
			}
			this.dfuProxy.destroy();
		}
	}


	/**
	 * Connects to the MAC in the launch bundle and then shows the confirm dialog, which cannot be
	 * cancelled by back or outside touch.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (dfuProxy != null) {
			ConnectRequest dfuConnectParam = new ConnectRequest();
			dfuConnectParam.address = getIntent().getBundleExtra(Common.KEY_BUNDLE).getString(Common.KEY_MAC);

			OtaController dfuManager = dfuProxy;
			boolean result = false;
			// Without a proxy the controller is initialised and no connection is tried in this
			// call.
			if (dfuManager.proxy == null) {
				HeatListUtils.warnIf("dfu has not been initialized", dfuManager.debug);
				dfuManager.initialize();
			} else {
				dfuManager.connectRequest = dfuConnectParam;
				dfuManager.retryCount = Math.max(1, 2);
				result = true;
			}

			if (result) {
				String address = dfuManager.connectRequest.address;
				if (address == null) {
					HeatListUtils.warn("address is null");
				} else {
					String previousAddress = dfuManager.deviceAddress;
					// Release the previous device when connecting to another one
					if (previousAddress != null && !previousAddress.equals(address)) {
						dfuManager.connectionManager.unregisterCallback(dfuManager.deviceAddress, dfuManager.connectionCallback);
						dfuManager.connectionManager.disconnect(dfuManager.deviceAddress);
					}
					dfuManager.bluetoothDevice = dfuManager.getRemoteDevice(dfuManager.connectRequest.address);
					dfuManager.deviceAddress = dfuManager.connectRequest.address;
					dfuManager.retryCount = 1;
					BluetoothDevice device;
					int bondState;
					// Without an adapter or a remote device the bond state is recorded as
					// BOND_NONE.
					if (dfuManager.bluetoothAdapter != null
							&& (device = dfuManager.getRemoteDevice(dfuManager.deviceAddress)) != null) {
						bondState = device.getBondState();
					} else {
						bondState = BluetoothDevice.BOND_NONE;
					}
					dfuManager.bondState = bondState;
					HeatListUtils.debugIf(String.format(Locale.US, ">> mBondState: %d", bondState), dfuManager.debug);
					// A failed connect is reported as 1026, which the callback handles by clearing
					// device and image info outside an update.
					if (!dfuManager.connect(dfuManager.deviceAddress)) {
						dfuManager.updateState(1026);
					}
				}
			}
		}


		final View confirm_cancel = this.getLayoutInflater().inflate(R.layout.dialog_confirm_delete, null);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(confirm_cancel);
		dialog.show();

		// The dialog view is passed to a TaggedObserver on the waitingForDevice value, tied to
		// this activity's lifecycle.
		SessionManager.getInstance().waitingForDevice.safeObserve(this, new TaggedObserver(confirm_cancel, 8));

		// Cancel leaves without updating and returns RESULT_CANCELED.
		confirm_cancel.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finishWithResult(FirmwareUpdateActivity.this, false);
			}
		});
		// Tapping the title closes the updater only for accounts whose email contains the string
		// tested here; for others it does nothing.
		confirm_cancel.findViewById(R.id.titledialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SessionManager.getInstance().account.getValue().email.contains("@vendor.example")) {
					dialog.dismiss();
					finishWithResult(FirmwareUpdateActivity.this, false);
				}
			}
		});

		// R1 models use the secondary folder, R2 and OTHER the other one; any other model keeps
		// the current filePath. The file is then parsed and the update started right away.
		confirm_cancel.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DeviceModel model = SessionManager.getInstance().deviceInfo.getValue().getModel();
				model.name();
				if (model == DeviceModel.R1) {
					prepareFirmwareFile(FirmwareUpdateActivity.this, true);
				} else if (model == DeviceModel.R2 || model == DeviceModel.OTHER) {
					prepareFirmwareFile(FirmwareUpdateActivity.this, false);
				}
				refreshFileInfo();
				startOta();
			}
		});
	}

	/**
	 * Marks the target version as updated only on success. The version and the device MAC are put
	 * on the launching intent, which is returned as the result with RESULT_OK or RESULT_CANCELED
	 * before the activity finishes.
	 */
	public static void finishWithResult(FirmwareUpdateActivity activity, boolean success) {
		if (success) {
			SessionManager.getInstance().markUpdated(activity.targetVersion);
		}
		Intent conf = new Intent();
		activity.getIntent().putExtra(Common.KEY_VERSION, activity.targetVersion);
		// The roaster to connect again once the updater is closed.
		activity.getIntent().putExtra(Common.KEY_RESULT_COMMAND, activity.getIntent().getBundleExtra(Common.KEY_BUNDLE).getString(Common.KEY_MAC));
		activity.setResult(success ? RESULT_OK : RESULT_CANCELED, activity.getIntent());
		activity.finish();
	}

	/**
	 * Start button handler: collects one ImageSelection per sub image of the parsed file and sets
	 * the image mask before starting.
	 */
	public final class OtaStartClickListener implements View.OnClickListener {


		public OtaStartClickListener() {
			super();
		}

		@Override
		public void onClick(View view) {
			int viewId = view.getId();
			String entryName = FirmwareUpdateActivity.this.getResources().getResourceEntryName(viewId);
			if (view.getId() == R.id.otabtnStart) {
				List<SubImageInfo> image2List = null;
				FirmwareFileInfo i_info = null;
				i_info = FirmwareUpdateActivity.this.imageInfo;
				List<ImageSelection> imageList = new ArrayList<>();
				if (i_info != null) {
					image2List = i_info.subImages;
				}
				// Each sub image is added once whatever its icType; the generation tables are only
				// searched by image id or by image type.
				if (image2List != null && image2List.size() > 0) {
					Iterator<SubImageInfo> imageIterator = image2List.iterator();
					while (imageIterator.hasNext()) {
						SubImageInfo image2 = imageIterator.next();
						int icType = i_info.icType;
						if (icType <= 3) {
							int imageId = image2.imageId;
							ArrayList<ImageIdEntry> icGen1ImagePIDMapList = ImageIdEntry.firstGeneration;
							int pid = 0;
							if (icType <= 3) {
								Iterator<ImageIdEntry> entryIterator = ImageIdEntry.firstGeneration.iterator();
								while (entryIterator.hasNext()) {
									ImageIdEntry entry = entryIterator.next();
									if (entry.imageId == imageId) {
										pid = entry.imageType;
										break;
									}
								}
							} else if (icType == 5 || icType == 9) {
								Iterator<ImageIdEntry> entryIterator = ImageIdEntry.secondGeneration.iterator();
								while (entryIterator.hasNext()) {
									ImageIdEntry entry = entryIterator.next();
									if (entry.imageId == imageId) {
										pid = entry.imageType;
										break;
									}
								}
							} else if (icType == 4 || icType == 6 || icType == 7 || icType == 8) {
								Iterator<ImageIdEntry> entryIterator = ImageIdEntry.thirdGeneration.iterator();
								while (entryIterator.hasNext()) {
									ImageIdEntry entry = entryIterator.next();
									if (entry.imageId == imageId) {
										pid = entry.imageType;
										break;
									}
								}
							}
							imageList.add(new ImageSelection(imageId));
						} else {
							int imageId = image2.imageId;
							int imageType = image2.imageType;
							ArrayList<ImageIdEntry> icGen2ImagePIDMapList = ImageIdEntry.firstGeneration;
							int resId = 0;
							if (icType <= 3) {
								Iterator<ImageIdEntry> entryIterator = ImageIdEntry.firstGeneration.iterator();
								while (entryIterator.hasNext()) {
									ImageIdEntry entry = entryIterator.next();
									if (entry.imageType == imageType) {
										resId = entry.imageType;
										break;
									}
								}
							} else if (icType == 5 || icType == 9) {
								Iterator<ImageIdEntry> entryIterator = ImageIdEntry.secondGeneration.iterator();
								while (entryIterator.hasNext()) {
									ImageIdEntry entry = entryIterator.next();
									if (entry.imageType == imageType) {
										resId = entry.imageType;
										break;
									}
								}
							} else if (icType == 4 || icType == 6 || icType == 7 || icType == 8) {
								Iterator<ImageIdEntry> entryIterator = ImageIdEntry.thirdGeneration.iterator();
								while (entryIterator.hasNext()) {
									ImageIdEntry entry = entryIterator.next();
									if (entry.imageType == imageType) {
										resId = entry.imageType;
										break;
									}
								}
							}
							imageList.add(new ImageSelection(imageId));
						}
					}
				}
				int count;
				count = imageList.size();
				// No sub images means z = -1; exactly one means z = 1 << index, so index 2 gives
				// 4. With more than one entry neither branch runs and startOta is not called.
				if (count <= 0) {
					FirmwareUpdateActivity.this.dfuConfig.z = -1;
					FirmwareUpdateActivity.this.startOta();
				} else if (count == 1) {
					ImageSelection selection = imageList.get(0);
					FirmwareUpdateActivity.this.dfuConfig.z = 1 << selection.index;
					FirmwareUpdateActivity.this.startOta();
				}
			}
		}
	}
}
