package record

import com.norlabex.mars.beans.device.DeviceModel

/**
 * A roaster's cleaning record as uploaded: its model, MAC address and the metadata string the
 * roaster reported after the cleaning counters were reset.
 */
class ClearRecord(val model: DeviceModel?, val macAddress: String, val meta: String)
