package com.norlabex.mars.viewmodel

/**
 * Carries one optional firmware string, null when not supplied.
 */
data class DeeplinkFirmwareUpdate(val firmware: String? = null)
