package user

import com.norlabex.mars.beans.auth.Gender
import java.util.Date

/**
 * The editable part of the account: the sign-up form (with the password) and the profile form
 * sent as the profile update.
 */
class UserInfo2 {
    var nickname: String? = null
    var email: String? = null
    var password: String? = null
    var gender: Gender? = null
    var birthDate: Date? = null
    var regionCode: String? = null
    var areaCode: String? = null
    var phoneNumber: String? = null
}
