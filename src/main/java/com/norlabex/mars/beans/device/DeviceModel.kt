/*
 * Maps a device model code such as "M1", or a constant name such as "R1", to a DeviceModel.
 * Anything unmatched gives OTHER.
 */
package com.norlabex.mars.beans.device

enum class DeviceModel(val model: String) {
    R1("M1"),
    R2("M2"),
    R3("M3"),
    OTHER("00"),
    ;

    companion object {
        fun getDeviceModelByModel(codeValue: String) : DeviceModel {
            val map = values().associate {
                it.model to it
            }
            val value = map[codeValue]
            if (value == null) {
                return OTHER
            }
            return value
        }
        fun getDeviceModelByName(name: String): DeviceModel {
            // valueOf is case-sensitive, so "r1" or "M1" returns OTHER.
            return try {
                valueOf(name)
            } catch (e: Exception) {
                OTHER
            }
        }
    }
}
