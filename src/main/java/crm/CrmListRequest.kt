package crm

import com.norlabex.mars.beans.auth.LocaleLanguageCode
import com.norlabex.mars.beans.sandbox.Server

/**
 * Asks for the CRM message list of a device in one language, on the given server.
 */
class CrmListRequest(val languageCode: LocaleLanguageCode?, val server: Server?, val deviceId: String?)
