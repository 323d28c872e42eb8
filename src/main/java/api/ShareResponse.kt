package api

/**
 * The outcome of a cloud operation as the screens show it: the action ("ADD", "SHARE", "DELETE",
 * "GET", "UPDATE", "FINISH"), a status (1 success, else an HTTP or API error code), an optional
 * id or value (profile id, redirect URL, ...) and an optional message.
 */
class ShareResponse(type: String?, code: Int = 0, val id: String? = null, val message: String? = null) {
    val action: String? = type
    val status: Int = code
}
