/*
 * Holds a device's power source, battery state and level, and its voltage, firmware, MAC and
 * serial strings, with enums that tie power and battery codes to Android resource ids. toBATT
 * turns a percentage into a battery state, and newInstance and toJSON convert to and from JSON.
 * The battery state is stored apart from the numeric level, and neither JSON method reads or
 * writes it.
 */
package com.norlabex.mars.beans;

import com.sandbox.smart.cn.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetails implements Serializable {
	public enum PWRSRC {
		AC(0, R.string.app_name), BATTERY(1, R.string.app_name);

		public final int val;
		public final int labelResId;

		private PWRSRC(int val, int labelResId) {
			this.val = val;
			this.labelResId = labelResId;
		}

		/**
		 * Unknown codes fall back to BATTERY.
		 */
		public static PWRSRC getKey(int val) {
			for (PWRSRC pwr : PWRSRC.values()) {
				if (val == pwr.val) {
					return pwr;
				}
			}

			return BATTERY;
		}
	}

	public enum BATT {
		LOW(0, R.drawable.icon_batt_low, R.string.app_name, R.color.red), HALFDOWN(
				1, R.drawable.icon_batt_halfdown, R.string.app_name,
				R.color.ring_orange_hover), HALFUP(2,
				R.drawable.icon_batt_halfup, R.string.app_name,
				R.color.green_signal), FULL(3, R.drawable.icon_batt_full,
				R.string.app_name, R.color.green_signal), NONE(4,
				R.drawable.icon_batt_none, R.string.app_name,
				R.color.light_grey_adt);

		public final int val;
		public final int iconResId;
		public final int labelResId;
		public final int colorResId;

		private BATT(int val, int iconResId, int labelResId, int colorResId) {
			this.val = val;
			this.iconResId = iconResId;
			this.labelResId = labelResId;
			this.colorResId = colorResId;
		}

		/**
		 * Unknown codes fall back to FULL.
		 */
		public static BATT getKey(int val) {
			for (BATT batt : BATT.values()) {
				if (val == batt.val) {
					return batt;
				}
			}

			return FULL;
		}
	}

	public static final int MAX_VOL = 4;

	public static final int LOWER_BATT = 30;
	public static final int UPPER_BATT = 60;
	public static final int DEF_BATT = 50;

	private PWRSRC _PwrSrc;
	private BATT _Batt;
	private int _Battlvl;
	private String _szVoltage;
	private String _szFirmware;
	private String _szMac;
	private String _szSerialno;

	/**
	 * The MAC starts empty, so a new object fails isLegal until a MAC is set.
	 */
	public DeviceDetails() {
		_PwrSrc = PWRSRC.BATTERY;
		_Batt = BATT.FULL;
		_Battlvl = DEF_BATT;
		_szFirmware = "";
		_szVoltage = "";
		_szMac = "";
		_szSerialno = "";
	}

	public BATT get_Batt() {
		return _Batt;
	}

	public int get_Battlvl() {
		return _Battlvl;
	}

	public PWRSRC get_PwrSrc() {
		return _PwrSrc;
	}

	public String get_szFirmware() {
		return _szFirmware;
	}

	public String get_szMac() {
		return _szMac;
	}

	public String get_szSerialno() {
		return _szSerialno;
	}

	public String get_szVoltage() {
		return _szVoltage;
	}

	/**
	 * The MAC is the only field checked, and Device.isLegal relies on this result.
	 */
	public boolean isLegal() {
		if (get_szMac() == null || get_szMac().isEmpty()) {
			return false;
		}

		return true;
	}

	public void set_Batt(BATT _Batt) {
		this._Batt = _Batt;
	}

	public void set_Battlvl(int _Battlvl) {
		this._Battlvl = _Battlvl;
	}

	public void set_PwrSrc(PWRSRC _PwrSrc) {
		this._PwrSrc = _PwrSrc;
	}

	public void set_szFirmware(String _szFirmware) {
		this._szFirmware = _szFirmware;
	}

	public void set_szMac(String _szMac) {
		this._szMac = _szMac;
	}

	public void set_szSerialno(String _szSerialno) {
		this._szSerialno = _szSerialno;
	}

	public void set_szVoltage(String _szVoltage) {
		this._szVoltage = _szVoltage;
	}

	/**
	 * The checks run in order, so 100 is FULL before the range tests: below 0 is NONE, 0 to 30 is
	 * LOW, 31 to 60 is HALFDOWN, and 61 to 99 or above 100 is HALFUP; for example, 45 gives
	 * HALFDOWN and 61 gives HALFUP.
	 */
	public static BATT toBATT(int nBatt) {
		if (nBatt < 0) {
			return BATT.NONE;
		} else if (nBatt == 100) {
			return BATT.FULL;
		} else if (nBatt <= LOWER_BATT) {
			return BATT.LOW;
		} else if (nBatt > UPPER_BATT) {
			return BATT.HALFUP;
		} else {
			return BATT.HALFDOWN;
		}
	}

	/**
	 * Every key is optional, and a missing one keeps the constructor default. A JSONException,
	 * such as one from a non-integer "battlvl", stops reading at that key and keeps what was set
	 * before it. The power source is matched by enum constant name.
	 */
	public static DeviceDetails newInstance(JSONObject jobj) {
		DeviceDetails details = new DeviceDetails();
		try {
			if (jobj.has("power")) {
				details.set_PwrSrc(PWRSRC.valueOf(jobj.getString("power")));
			}

			if (jobj.has("battlvl")) {
				details.set_Battlvl(jobj.getInt("battlvl"));
			}

			if (jobj.has("firmware")) {
				details.set_szFirmware(jobj.getString("firmware"));
			}

			if (jobj.has("voltage")) {
				details.set_szVoltage(jobj.getString("voltage"));
			}

			if (jobj.has("mac")) {
				details.set_szMac(jobj.getString("mac"));
			}

			if (jobj.has("serialno")) {
				details.set_szSerialno(jobj.getString("serialno"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return details;
	}

	/**
	 * Returns null if any put fails.
	 */
	public static JSONObject toJSON(DeviceDetails details) {
		JSONObject json = new JSONObject();
		try {
			json.put("power", details.get_PwrSrc());
			json.put("battlvl", details.get_Battlvl());
			json.put("firmware", details.get_szFirmware());
			json.put("voltage", details.get_szVoltage());
			json.put("mac", details.get_szMac());
			json.put("serialno", details.get_szSerialno());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return json;
	}
}
