package dto

/**
 * Shares one result (by cloud id) with the account of the given e-mail.
 */
class ShareRequest(val email: String?, val resultId: String?)
