/*
 * Turns numeric codes into user-facing text read from Android string resources, with one function
 * for HTTP status codes and one for codes returned by the API. Each function runs a when over the
 * code, reads the matching resource through the given Context, and otherwise falls back to a
 * formatted string built from the check_net resource, a fixed tag and the raw code. No state is
 * kept. Both functions sit on the companion with @JvmStatic, so Java callers reach them as plain
 * static methods.
 */
package api

import android.content.Context
import com.sandbox.smart.cn.R
import java.net.HttpURLConnection

class ErrorMessages {

    companion object {

        /**
         * Only the ten standard statuses named by HttpURLConnection constants, plus two non-HTTP
         * values, get their own string. The text follows the Context's locale because every branch
         * goes through getString.
         */
        @JvmStatic
        fun httpErrorMessage(code: Int, context: Context): String {
            // Every branch yields a non-null String, so callers get text for any Int, including
            // negative values, which land in the fallback.
            val relatedErrorRes: String = when (code) {
                HttpURLConnection.HTTP_BAD_REQUEST -> context.getString(R.string.http_code_400)
                HttpURLConnection.HTTP_UNAUTHORIZED -> context.getString(R.string.http_code_401)
                HttpURLConnection.HTTP_FORBIDDEN -> context.getString(R.string.http_code_403)
                HttpURLConnection.HTTP_NOT_FOUND -> context.getString(R.string.http_code_404)
                HttpURLConnection.HTTP_BAD_METHOD -> context.getString(R.string.http_code_405)
                HttpURLConnection.HTTP_INTERNAL_ERROR -> context.getString(R.string.http_code_500)
                HttpURLConnection.HTTP_NOT_IMPLEMENTED -> context.getString(R.string.http_code_501)
                HttpURLConnection.HTTP_BAD_GATEWAY -> context.getString(R.string.http_code_502)
                HttpURLConnection.HTTP_UNAVAILABLE -> context.getString(R.string.http_code_503)
                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> context.getString(R.string.http_code_504)
                // These two values also appear in apiErrorMessage with the same resources, so both
                // functions give identical text for them.
                9999 -> context.getString(R.string.error_code_9999)
                99999 -> context.getString(R.string.error_code_99999)
                else -> String.format(
                    "%s,%s: %d",
                    context.getString(R.string.check_net),
                    "error",
                    code
                )
            }

            // For unmatched codes the else branch gives the check_net text, the word error and the
            // code, e.g. 418 becomes "<check_net text>,error: 418" with no space after the comma.
            return relatedErrorRes
        }

        /**
         * Codes 0 through 40 and 44 return the resource text alone, while 41, 42 and 43 are not
         * listed and reach the fallback.
         */
        @JvmStatic
        fun apiErrorMessage(code: Int, context: Context): String {
            val relatedErrorRes = when (code) {
                0 -> context.getString(R.string.error_code_0)
                1 -> context.getString(R.string.error_code_1)
                2 -> context.getString(R.string.error_code_2)
                3 -> context.getString(R.string.error_code_3)
                4 -> context.getString(R.string.error_code_4)
                5 -> context.getString(R.string.error_code_5)
                6 -> context.getString(R.string.error_code_6)
                7 -> context.getString(R.string.error_code_7)
                8 -> context.getString(R.string.error_code_8)
                9 -> context.getString(R.string.error_code_9)
                10 -> context.getString(R.string.error_code_10)
                11 -> context.getString(R.string.error_code_11)
                12 -> context.getString(R.string.error_code_12)
                13 -> context.getString(R.string.error_code_13)
                14 -> context.getString(R.string.error_code_14)
                15 -> context.getString(R.string.error_code_15)
                16 -> context.getString(R.string.error_code_16)
                17 -> context.getString(R.string.error_code_17)
                18 -> context.getString(R.string.error_code_18)
                19 -> context.getString(R.string.error_code_19)
                20 -> context.getString(R.string.error_code_20)
                21 -> context.getString(R.string.error_code_21)
                22 -> context.getString(R.string.error_code_22)
                23 -> context.getString(R.string.error_code_23)
                24 -> context.getString(R.string.error_code_24)
                25 -> context.getString(R.string.error_code_25)
                26 -> context.getString(R.string.error_code_26)
                27 -> context.getString(R.string.error_code_27)
                28 -> context.getString(R.string.error_code_28)
                29 -> context.getString(R.string.error_code_29)
                30 -> context.getString(R.string.error_code_30)
                31 -> context.getString(R.string.error_code_31)
                32 -> context.getString(R.string.error_code_32)
                33 -> context.getString(R.string.error_code_33)
                34 -> context.getString(R.string.error_code_34)
                35 -> context.getString(R.string.error_code_35)
                36 -> context.getString(R.string.error_code_36)
                37 -> context.getString(R.string.error_code_37)
                38 -> context.getString(R.string.error_code_38)
                39 -> context.getString(R.string.error_code_39)
                40 -> context.getString(R.string.error_code_40)
                44 -> context.getString(R.string.error_code_44)
                // Each 3103001xx code prefixes its text with the number, e.g. 310300101 gives
                // "error code: 310300101, <resource text>". Unlisted neighbours such as 310300102
                // or 310300115 fall back instead.
                310300101 -> "error code: $code, ${context.getString(R.string.error_code_310300101)}"
                310300103 -> "error code: $code, ${context.getString(R.string.error_code_310300103)}"
                310300104 -> "error code: $code, ${context.getString(R.string.error_code_310300104)}"
                310300105 -> "error code: $code, ${context.getString(R.string.error_code_310300105)}"
                310300106 -> "error code: $code, ${context.getString(R.string.error_code_310300106)}"
                310300107 -> "error code: $code, ${context.getString(R.string.error_code_310300107)}"
                310300110 -> "error code: $code, ${context.getString(R.string.error_code_310300110)}"
                310300111 -> "error code: $code, ${context.getString(R.string.error_code_310300111)}"
                310300112 -> "error code: $code, ${context.getString(R.string.error_code_310300112)}"
                310300113 -> "error code: $code, ${context.getString(R.string.error_code_310300113)}"
                310300114 -> "error code: $code, ${context.getString(R.string.error_code_310300114)}"
                310300121 -> "error code: $code, ${context.getString(R.string.error_code_310300121)}"
                310300122 -> "error code: $code, ${context.getString(R.string.error_code_310300122)}"
                310300123 -> "error code: $code, ${context.getString(R.string.error_code_310300123)}"
                310300124 -> "error code: $code, ${context.getString(R.string.error_code_310300124)}"
                310300125 -> "error code: $code, ${context.getString(R.string.error_code_310300125)}"
                // These two are shared with httpErrorMessage, and the two 3001301xx codes below
                // return their text without the number prefix.
                9999 -> context.getString(R.string.error_code_9999)
                99999 -> context.getString(R.string.error_code_99999)
                300130120 -> context.getString(R.string.error_code_300130120)
                300130122 -> context.getString(R.string.error_code_300130122)
                else -> String.format("%s, %s: %d", context.getString(R.string.check_net), "api", code)
            }
            // The fallback separates with a comma and a space and tags the code "api", e.g. 41
            // gives "<check_net text>, api: 41", which differs in spacing from the HTTP fallback.
            return relatedErrorRes
        }
    }
}
