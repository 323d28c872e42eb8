package com.norlabex.mars.ble

/**
 * Base of the app's BLE device kinds; [BLETYPE] names the chip family a roaster is built on,
 * which decides how its firmware is updated.
 */
open class BaseBleDevice {

    /** Chip families; the roasters use Realtek's. */
    enum class BLETYPE {
        REALTEK
    }
}
