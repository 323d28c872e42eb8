package user

import com.norlabex.mars.beans.auth.Groups
import java.util.Date

/**
 * The account as the cloud API returns it (under "user"): identity, the role (group) the server
 * gives, the login token pair and the membership expiry.
 */
class UserInfo {
    var accountId: String? = null
    var uuid: String? = null
    var email: String? = null
    var nickname: String? = null
    var gender: String? = null
    var birthDate: Date? = null
    var regionCode: String? = null
    var areaCode: String? = null
    var phoneNumber: String? = null
    var group: Groups? = null
    var emailVerified: Boolean = false
    var token: String? = null
    var refreshToken: String? = null
    var vipExpiryDate: Date? = null
}
