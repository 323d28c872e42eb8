/*
 * Decodes a two-character device color code into panel and chassis colors.
 */
package com.norlabex.mars.beans.device

enum class DeviceColor(val code: String, val panelColor: String, val chassisColor: String) {
    BLACK("01", "Black", "Black"),
    RED("02", "Red", "White"),
    LagoonBlue("03", "Lagoon Blue", "White"),
    LagoonBlueA3("04", "Lagoon Blue", "White"),
    OTHER("00", "Unknown", "Unknown"),
    ;

    /***
     * @return device color like Black/White
     */
    fun getDeviceColorDetail(): String {
        // For example, RED gives "Red/White", and both LagoonBlue and LagoonBlueA3 give "Lagoon
        // Blue/White".
        return "$panelColor/$chassisColor"
    }

    companion object {
        fun getDeviceColorByCode(codeValue: String) : DeviceColor {
            // The lookup map is rebuilt on each call. Any unlisted code returns OTHER, which
            // carries code "00".
            val map = DeviceColor.values().associate {
                it.code to it
            }
            val value = map[codeValue]
            if (value == null) {
                return OTHER
            }
            return value
        }
    }
}
