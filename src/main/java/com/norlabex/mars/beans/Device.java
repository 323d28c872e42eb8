/*
 * Holds one device's ID, type, name, current profile, connection state, signal strength and a
 * DeviceDetails object with hardware data, and converts it to and from a JSON object. newInstance
 * and toJSON use the same keys and hand the nested details to DeviceDetails. isLegal and
 * getValuefromInfo read through to the details object.
 */
package com.norlabex.mars.beans;

import com.sandbox.smart.cn.R;

import model.RoastMachine;

import java.io.Serializable;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Device implements Serializable {
	public enum TYPE {
		IUOCBLACK(0, R.drawable.device, R.string.app_name), IUOCRED(1,
				R.drawable.device, R.string.app_name), IUOCSILVER(2,
				R.drawable.device, R.string.app_name);

		public final int val;
		public final int iconResId;
		public final int labelResId;

		private TYPE(int val, int iconResId, int labelResId) {
			this.val = val;
			this.iconResId = iconResId;
			this.labelResId = labelResId;
		}

		public static TYPE getKey(int val) {
			for (TYPE type : TYPE.values()) {
				if (val == type.val) {
					return type;
				}
			}

			return IUOCBLACK;
		}
	}

	public static final int MAX_DEVICE = 1;
	private int MIN = 70000;
	private int MAX = 79999;

	private int _nID;
	private TYPE _nType;
	private String _szName = "";
	private String _szCurrProfile = "";
	private DeviceDetails _oDevDetails;
	private ConnectionInfo.STATE _oState;
	private int rssi;

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public Device() {
		// nextInt(MAX - MIN) returns 0 to 9998, so a new ID falls in 70000 to 79998.
		_nID = new Random().nextInt(MAX - MIN) + MIN;
		_nType = TYPE.IUOCBLACK;
		_szName = "";
		_szCurrProfile = "";
		_oDevDetails = new DeviceDetails();
		_oState = ConnectionInfo.STATE.DISCONNECTED;
		rssi = 0;
	}

	/**
	 * Copies field by field, but the details object is assigned by reference, so both devices
	 * share one DeviceDetails and a change to it shows in both.
	 */
	public Device(Device other) {
		set_nID(other.get_nID());
		set_nType(other.get_nType());
		set_szName(other.get_szName());
		set_szCurrProfile(other.get_szCurrProfile());
		set_oDevDetails(other.get_oDevDetails());
		set_oState(other.get_oState());
		setRssi(other.getRssi());
	}

	/**
	 * Maps a code to a display string: 1 gives the name, or "Roaster" when it is null or empty; 2
	 * gives the voltage and 3 the MAC, each "unknown" when empty; 4 gives the firmware or an empty
	 * string; any other code gives an empty string.
	 */
	public String getValuefromInfo(int type) {
		String result = "unknown";
		switch (type) {
		case 1:
			if (get_szName() != null) {
				if (!get_szName().isEmpty()) {
					result = get_szName();
				} else {
					result = "Roaster";
				}
			} else {
				result = "Roaster";
			}

			break;
		case 2:
			if (!this.get_oDevDetails().get_szVoltage().isEmpty()) {
				result = this.get_oDevDetails().get_szVoltage();
			}
			break;
		case 3:
			if (!this.get_oDevDetails().get_szMac().isEmpty()) {
				result = this.get_oDevDetails().get_szMac();
			}
			break;
		case 4:
			result = "";
			if (!this.get_oDevDetails().get_szFirmware().isEmpty()) {
				result = this.get_oDevDetails().get_szFirmware();
			}
			break;
		default:
			result = "";
			break;
		}

		return result;
	}

	public int get_nID() {
		return _nID;
	}

	public TYPE get_nType() {
		return _nType;
	}

	public DeviceDetails get_oDevDetails() {
		return _oDevDetails;
	}

	public ConnectionInfo.STATE get_oState() {
		return _oState;
	}

	public String get_szCurrProfile() {
		return _szCurrProfile;
	}

	public String get_szName() {
		return _szName;
	}

	/**
	 * Valid only when name, state and details are non-null and the details hold a non-empty MAC;
	 * an empty name still passes.
	 */
	public boolean isLegal() {
		if (get_szName() == null) {
			return false;
		}

		if (get_oState() == null) {
			return false;
		}

		if (get_oDevDetails() == null) {
			return false;
		}

		if (get_oDevDetails().isLegal() == false) {
			return false;
		}

		return true;
	}

	public void set_nID(int _nID) {
		this._nID = _nID;
	}

	public void set_nType(TYPE _nType) {
		this._nType = _nType;
	}

	public void set_oDevDetails(DeviceDetails _oDevDetails) {
		this._oDevDetails = _oDevDetails;
	}

	public void set_oState(ConnectionInfo.STATE _oState) {
		this._oState = _oState;
	}

	public void set_szCurrProfile(String _szCurrProfile) {
		this._szCurrProfile = _szCurrProfile;
	}

	public void set_szName(String _szName) {
		this._szName = _szName;
	}

	/**
	 * Only the firmware and MAC are carried over to the RoastMachine.
	 */
	public RoastMachine toRoastMachine() {
		RoastMachine roastMachine = new RoastMachine();
		roastMachine.setFirmware(this.get_oDevDetails().get_szFirmware());
		roastMachine.setMacAddress(this.get_oDevDetails().get_szMac());
		return roastMachine;
	}

	/**
	 * Starts from a default Device and overwrites fields in key order. A JSONException stops at
	 * the failing key, so earlier fields keep their parsed values and later ones keep the
	 * defaults; for example, a missing "name" leaves the name, profile and details at their
	 * defaults. The type is matched by enum constant name, not by its integer code.
	 */
	public static Device newInstance(JSONObject jobj) {
		Device dev = new Device();
		try {
			dev.set_nID(Integer.parseInt(jobj.getString("id")));
			dev.set_nType(TYPE.valueOf(jobj.getString("type")));
			dev.set_szName(jobj.getString("name"));
			dev.set_szCurrProfile(jobj.getString("currprofile"));
			dev.set_oDevDetails(DeviceDetails.newInstance(jobj
					.getJSONObject("DEVDETAILS")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dev;
	}

	/**
	 * State and RSSI are not written, so a round trip through newInstance resets them to
	 * DISCONNECTED and 0; returns null if any put fails.
	 */
	public static JSONObject toJSON(Device dev) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", dev.get_nID());
			json.put("type", dev.get_nType());
			json.put("name", dev.get_szName());
			json.put("currprofile", dev.get_szCurrProfile());
			json.put("DEVDETAILS",
					DeviceDetails.toJSON(dev.get_oDevDetails()));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return json;
	}
}
