package crm

import com.norlabex.mars.beans.auth.LocaleLanguageCode

/**
 * Registers a device's push token, with the device's language and id, and the account when
 * logged in.
 */
class PushTokenRequest @JvmOverloads constructor(
    val languageCode: LocaleLanguageCode?,
    val token: String?,
    val deviceId: String?,
    val userId: String? = null
)
