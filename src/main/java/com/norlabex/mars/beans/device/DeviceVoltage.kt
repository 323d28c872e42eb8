/*
 * Names the voltages a device reports and resolves them either from a constant name or from a
 * label text.
 */
package com.norlabex.mars.beans.device

enum class DeviceVoltage(val value: String) {
    GA("GA"),
    UNKNOWN("Unknown"),
    AC110("110V"),
    AC220("220V"),
    AC100("100V"),
    AC115("115V"),
    AC120("120V"),
    AC127("127V"),
    AC230("230V"),
    AC240("240V"),
    ;

    companion object {
        /**
         * Expects the constant name: "AC220" gives AC220, while "220V" gives UNKNOWN.
         * getVoltageByValue is the one that takes "220V".
         */
        fun getVoltage(str: String): DeviceVoltage {
            return try {
                valueOf(str)
            } catch (e: IllegalArgumentException) {
                UNKNOWN
            }
        }

        fun getVoltageByValue(str: String): DeviceVoltage {
            val map = values().associate {
                it.value to it
            }
            val voltage = map[str]
            return voltage ?: UNKNOWN
        }
    }
}
