package com.norlabex.mars.beans

/**
 * Body of the app version check: the app's version code.
 */
data class AppVersionInfo(
    var appVersion: Int = 0
)
