package crm

import com.norlabex.mars.beans.auth.LocaleLanguageCode

/**
 * Asks for the read/unread counts of the messages in one language.
 */
class ListReadRequest(val languageCode: LocaleLanguageCode?)
