package roasterinfo;

import com.norlabex.mars.beans.device.DeviceModel;

/**
 * A roaster as it is registered with the server: its MAC address and model. Sent as JSON under
 * these field names.
 */
public class DeviceRecord {
	private String macAddress;
	private DeviceModel model;

	public DeviceRecord(String macAddress, DeviceModel model) {
		this.macAddress = macAddress;
		this.model = model;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public DeviceModel getModel() {
		return model;
	}

	public void setModel(DeviceModel model) {
		this.model = model;
	}
}
