package com.norlabex.mars.beans.auth

/**
 * Languages the CRM server keeps messages in. The constant names are the language_value string
 * resource's values, e.g. "zh_TW", and go to the server by name.
 */
enum class LocaleLanguageCode {
    en_US,
    zh_CN,
    zh_TW,
    ja_JP,
    ko_KR,
    vi_VN,
    ;

    companion object {
        /**
         * Like valueOf, but accepts "zh-TW" as well as "zh_TW" and ignores case. An unknown code
         * gives en_US instead of throwing.
         */
        @JvmStatic
        fun fromString(code: String?): LocaleLanguageCode {
            val name = code?.replace('-', '_') ?: return en_US
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: en_US
        }
    }
}
