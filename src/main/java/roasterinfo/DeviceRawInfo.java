package roasterinfo;

import com.norlabex.mars.beans.device.DeviceModel;

/**
 * The roaster's cleaning status, as its metadata slot 0 holds it: the text "M0" and a 16-character
 * value whose first two 4-digit hex words count the roasts since the tunnel (characters 0-3) and
 * the inside (characters 4-7) were last cleaned. The roaster sends it in a METADATA0 notification;
 * the server keeps the value as a roaster's meta0.
 */
public class DeviceRawInfo {
	/** The tag the status text starts with. */
	private static final String HEADER = "M0";

	private final String _rawValue;
	private final String originalRawValue;
	private final int tunnelCount;
	private final int insideCount;

	/**
	 * @param rawValue the status text, e.g. "M0001E000A00000000". Text that does not start with
	 *                 "M0" carries no value, and a count that can't be read is 0.
	 */
	public DeviceRawInfo(String rawValue) {
		_rawValue = rawValue;
		originalRawValue = rawValue != null && rawValue.startsWith(HEADER) ? rawValue.substring(HEADER.length()) : null;
		tunnelCount = word(originalRawValue, 0);
		insideCount = word(originalRawValue, 4);
	}

	private static int word(String value, int start) {
		if (value == null || value.length() < start + 4) {
			return 0;
		}
		try {
			return Integer.parseInt(value.substring(start, start + 4), 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Roasts after which a model's tunnel needs cleaning; 0 for a model with no such check. */
	private static int tunnelCleanLimit(DeviceModel model) {
		switch (model) {
			case R1:
				return 30;
			case R2:
			case R3:
				return 20;
			default:
				return 0;
		}
	}

	/** Roasts after which a model's inside needs cleaning; 0 for a model with no such check. */
	private static int insideCleanLimit(DeviceModel model) {
		switch (model) {
			case R1:
				return 100;
			case R2:
			case R3:
				return 60;
			default:
				return 0;
		}
	}

	/** The status text as received, with its "M0" tag. */
	public String get_rawValue() {
		return _rawValue;
	}

	/** The value without the "M0" tag, as it is written back to the roaster; null when there is none. */
	public String getOriginalRawValue() {
		return originalRawValue;
	}

	/** True once the roasts since the last tunnel cleaning reach the model's limit. */
	public boolean isDeviceTunnelNeedClean(DeviceModel model) {
		int limit = tunnelCleanLimit(model);
		return limit > 0 && tunnelCount >= limit;
	}

	/** True once the roasts since the last inside cleaning reach the model's limit. */
	public boolean isDeviceInsideNeedClean(DeviceModel model) {
		int limit = insideCleanLimit(model);
		return limit > 0 && insideCount >= limit;
	}
}
