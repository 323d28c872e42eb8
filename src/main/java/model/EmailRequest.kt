package model

/**
 * E-mail and password: the body of sign-up, login and the mail requests.
 */
class EmailRequest {
    var email: String? = null
    var password: String? = null
}
