package com.norlabex.mars.beans;

/**
 * A firmware update (OTA) of the roaster: the states it passes through.
 */
public class OtaInfo {
	/** Running until the update either fails or completes. */
	public enum STATE {
		OTA_PROCESSING,
		OTA_ERROR,
		OTA_SUCCESS,
	}
}
