package account

/**
 * The body of an account cancellation; the password confirms it.
 */
class CancelAccountRequest {
    var password: String? = null
}
