/*
 * Decodes an eight-character device descriptor into a model, three voltages, a color and a
 * manufacturer label. The string is split into four two-character fields. The first goes to
 * DeviceModel. The second feeds three separate voltage tables, whose text results are mapped
 * through DeviceVoltage.getVoltageByValue. The third goes to DeviceColor and the fourth to a
 * manufacturer table. Unrecognized codes end as OTHER, UNKNOWN or "Unknown" rather than failing.
 */
package com.norlabex.mars.beans.device

class DeviceInfo(_value: String) {
    lateinit var model: DeviceModel
    lateinit var acInVoltage: DeviceVoltage
    lateinit var heatingPipVoltage: DeviceVoltage
    lateinit var appUsedVoltage: DeviceVoltage
    lateinit var color: DeviceColor
    lateinit var mfr: String

    init {
        // Needs at least eight characters; only the first eight are read. Otherwise no
        // property is set and reading any of them, including through toString, throws.
        if (_value.length >= 8) {
            // j takes 0, 2, 4 and 6, so each pass reads characters j and j+1. For "M1060200", "M1"
            // gives R1, "06" gives AC220 for all three voltages, "02" gives RED, and "00" gives an
            // mfr of "Unknown".
            for (j in 0..6 step 2) {
                val subValue = _value.subSequence(j, j + 2).toString()
                when (j) {
                    0 -> {
                        //Device Model
                        model = DeviceModel.getDeviceModelByModel(subValue)
                    }
                    2 -> {
                        //AC Voltage, Heating pip voltage
                        acInVoltage = DeviceVoltage.getVoltageByValue(getAcVoltage(subValue))
                        // The same voltage field drives three tables that differ by code. For
                        // example, "01" yields AC100 as AC input but AC110 for heating and app
                        // use.
                        heatingPipVoltage = DeviceVoltage.getVoltageByValue(getHeatingVoltage(subValue))
                        appUsedVoltage = DeviceVoltage.getVoltageByValue(getAppUsedVoltage(subValue))
                    }
                    4 -> {
                        //COLOR
                        color = DeviceColor.getDeviceColorByCode(subValue)
                    }
                    6 -> {
                        //MFR
                        mfr = getMfr(subValue)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * The "Unknown" fallback matches DeviceVoltage.UNKNOWN's value, so unlisted codes decode to
     * UNKNOWN.
     */
    private fun getAcVoltage(value: String): String {
        return when (value) {
            "01" -> {
                "100V"
            }
            "02" -> {
                "110V"
            }
            "03" -> {
                "115V"
            }
            "04" -> {
                "120V"
            }
            "05" -> {
                "127V"
            }
            "06" -> {
                "220V"
            }
            "07" -> {
                "230V"
            }
            "08" -> {
                "240V"
            }
            "09" -> {
                "100V"
            }
            else -> {
                "Unknown"
            }
        }
    }

    private fun getHeatingVoltage(value: String): String {
        return when (value) {
            "01" -> {
                "110V"
            }
            "02" -> {
                "110V"
            }
            "03" -> {
                "115V"
            }
            "04" -> {
                "120V"
            }
            "05" -> {
                "127V"
            }
            "06" -> {
                "220V"
            }
            "07" -> {
                "230V"
            }
            "08" -> {
                "240V"
            }
            "09" -> {
                "100V"
            }
            else -> {
                "Unknown"
            }
        }
    }

    /**
     * Only ever returns "110V" or "220V" and defaults to 110V, so appUsedVoltage is never UNKNOWN.
     */
    private fun getAppUsedVoltage(value: String): String {
        return when (value) {
            "01" -> "110V"
            "02" -> "110V"
            "03" -> "110V"
            "04" -> "110V"
            "05" -> "110V"
            "06" -> "220V"
            "07" -> "220V"
            "08" -> "220V"
            "09" -> "110V"
            else -> "110V"
        }
    }
    /**
     * Maps codes "01" to "04" to fixed manufacturer labels, and anything else to "Unknown".
     */
    private fun getMfr(value: String): String {
        return when (value) {
            "01" -> {
                "Northwind Works"
            }
            "02" -> {
                "Bluefield Factory"
            }
            "03" -> {
                "Harbor Assembly"
            }
            "04" -> {
                "Summit Panels"
            }
            else -> {
                "Unknown"
            }
        }
    }

    override fun toString(): String {
        // Prints enum constant names for model and voltages, such as AC220, and the combined
        // panel/chassis text for color.
        return "Model:${model.name},\nAC voltage:${acInVoltage.name},\nHeating pip voltage:${heatingPipVoltage.name},\nColor:${color.getDeviceColorDetail()},\nMFR:$mfr"
    }
}
