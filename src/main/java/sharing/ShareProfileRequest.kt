package sharing

/**
 * Who a profile is shared with (an e-mail) and what is shared (the profile's id).
 */
class ShareProfileRequest(val email: String?, val profileId: String?)
