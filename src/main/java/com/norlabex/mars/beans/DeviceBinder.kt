package com.norlabex.mars.beans

import com.norlabex.mars.subactivity.BindDeviceActivity

/**
 * Ties a screen to the device service it is bound to; the screen's own binding (see
 * [BindDeviceActivity]) does the work.
 */
class DeviceBinder(val activity: BindDeviceActivity)
