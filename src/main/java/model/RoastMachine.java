package model;

/**
 * A roaster as the server keeps it: its firmware revision and MAC address. Sent as JSON under
 * these field names.
 */
public class RoastMachine {
	private String firmware;
	private String macAddress;

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
}
