package account

/**
 * The body of a password change: the current password, the new one and the session token.
 */
class ChangePwdRequest {
    var oldPassword: String? = null
    var password: String? = null
    var tokenId: String? = null
}
