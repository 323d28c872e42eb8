package crm

import com.norlabex.mars.beans.auth.LocaleLanguageCode
import com.norlabex.mars.beans.sandbox.Server

/**
 * One page of push messages in one language; guests send their server and access token.
 */
class PushMessageRequest(
    val languageCode: LocaleLanguageCode?,
    val server: Server?,
    val accessToken: String?,
    val page: Int
)
