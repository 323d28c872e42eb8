/*
 * Describes a device link: STATE lists connection states with integer codes, SIGNAL lists three
 * strength levels that each carry an integer code plus Android drawable, string and color resource
 * ids, and toSIGNAL sorts a received signal strength value into one of those levels using the
 * threshold constants.
 */
package com.norlabex.mars.beans;

import android.net.wifi.WifiManager;

import com.sandbox.smart.cn.R;

import java.io.Serializable;

public class ConnectionInfo implements Serializable {
	public enum STATE {
		CONNECTED(0), DISCONNECTED(1), AVAILABLE(2), CONNECTING(3);

		public int val;

		private STATE(int val) {
			this.val = val;
		}

		/**
		 * Linear search over the codes; any code outside 0 to 3 falls back to CONNECTED instead of
		 * failing.
		 */
		public static STATE getKey(int val) {
			for (STATE state : STATE.values()) {
				if (val == state.val()) {
					return state;
				}
			}

			return CONNECTED;
		}

		public int val() {
			return val;
		}
	}

	public enum SIGNAL {
		POOR(0, R.drawable.ble_icon_green, R.string.app_name, R.color.red), GOOD(
				1, R.drawable.ble_icon_green, R.string.app_name,
				R.color.ring_orange_hover), EXCELLENT(2,
				R.drawable.ble_icon_green, R.string.app_name,
				R.color.green_signal);

		public final int val;
		public final int iconResId;
		public final int labelResId;
		public final int colorResId;

		private SIGNAL(int val, int iconResId, int labelResId, int colorResId) {
			this.val = val;
			this.iconResId = iconResId;
			this.labelResId = labelResId;
			this.colorResId = colorResId;
		}

		public static SIGNAL getKey(int val) {
			for (SIGNAL signal : SIGNAL.values()) {
				if (val == signal.val) {
					return signal;
				}
			}

			return EXCELLENT;
		}
	}

	public static final int LOWER_SIGNAL = -70;
	public static final int NOTIFY_SIGNAL = -60;
	public static final int UPPER_SIGNAL = -55;

	public static int getSignal_ImageResource(int signal) {
		WifiManager.calculateSignalLevel(signal, 3);
		int result = R.drawable.ble_icon_green;

		return result;
	}

	/**
	 * The bounds are asymmetric: -70 and below is POOR, -69 through -55 is GOOD, and only values
	 * above -55 are EXCELLENT, so -55 gives GOOD and -54 gives EXCELLENT.
	 */
	public static SIGNAL toSIGNAL(int signal) {
		if (signal <= LOWER_SIGNAL) {
			return SIGNAL.POOR;
		}

		if (signal > UPPER_SIGNAL) {
			return SIGNAL.EXCELLENT;
		}

		return SIGNAL.GOOD;
	}
}
