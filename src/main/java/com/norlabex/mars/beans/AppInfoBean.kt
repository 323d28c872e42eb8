package com.norlabex.mars.beans

/**
 * The platform and application versions, filled in once when the application attaches its base
 * context. Either may be null until then; applicationVersion stays null if the package's
 * versionName is null.
 */
class AppInfoBean {
    var platformVersion: String? = null
    var applicationVersion: String? = null

    override fun toString(): String {
        return "AppInfoBean(platformVersion=$platformVersion, applicationVersion=$applicationVersion)"
    }
}
