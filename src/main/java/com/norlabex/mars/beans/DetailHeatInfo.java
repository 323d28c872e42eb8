package com.norlabex.mars.beans;

/**
 * The detailed heat notification of the roaster (preheat, roast and cooling progress): after the
 * two-byte header come the time and the temperature as 2-byte words, then the mains voltage and
 * the RT3 sensor temperature as 2-byte words and the heat power actually applied as one byte.
 */
public class DetailHeatInfo extends HeatInfo {
	private int realtimeVoltage;
	private int rt3Temperature;
	private int realHeatControl;

	public DetailHeatInfo(int timeline, int temperature, int realtimeVoltage, int rt3Temperature,
			int realHeatControl) {
		super(timeline, temperature);
		this.realtimeVoltage = realtimeVoltage;
		this.rt3Temperature = rt3Temperature;
		this.realHeatControl = realHeatControl;
		// the heat power the roaster applies is the point's heat power, as the roast screen shows it
		setHeatpower(realHeatControl);
	}

	/**
	 * Parses the notification's hex. Missing or malformed values read as 0, so a short
	 * notification gives a point with zeros rather than failing.
	 */
	public static DetailHeatInfo newInstanceFromRawdata(String rawData) {
		return new DetailHeatInfo(hex(rawData, 4, 4), hex(rawData, 8, 4), hex(rawData, 12, 4),
				hex(rawData, 16, 4), hex(rawData, 20, 2));
	}

	private static int hex(String rawData, int start, int length) {
		if (rawData == null || rawData.length() < start + length) {
			return 0;
		}
		try {
			return Integer.parseInt(rawData.substring(start, start + length), 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getRealtimeVoltage() {
		return realtimeVoltage;
	}

	public int getRt3Temperature() {
		return rt3Temperature;
	}

	public int getRealHeatControl() {
		return realHeatControl;
	}
}
