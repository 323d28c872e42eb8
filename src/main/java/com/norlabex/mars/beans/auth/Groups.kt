package com.norlabex.mars.beans.auth

import com.sandbox.smart.cn.R

/**
 * The user's role. The declaration order is the role order the gates compare (ordinal, ranges
 * such as ROLE_LV3..ROLE_ADMIN): LV0 < LV1 < LV2 < LV3 < VIP1 < VIP2 < VIP3 < ADMIN. Stored and
 * sent by constant name. recordLimit is how many roast results the role keeps (the "result"
 * benefit of the member benefits table); ROLE_ADMIN keeps any number. member is the string the
 * subscription screen shows as the user's plan.
 */
enum class Groups(val recordLimit: Int, val member: Int) {
    ROLE_LV0(20, R.string.normal_user_role),
    ROLE_LV1(50, R.string.normal_user_role),
    ROLE_LV2(50, R.string.normal_user_role),
    ROLE_LV3(100, R.string.normal_user_role),
    ROLE_VIP1(500, R.string.vip_user_role),
    ROLE_VIP2(1000, R.string.vip_user_role),
    ROLE_VIP3(2000, R.string.vip_user_role),
    ROLE_ADMIN(Int.MAX_VALUE, R.string.normal_user_role),
    ;

    companion object {
        /**
         * True for the paid roles VIP1 to VIP3. ROLE_ADMIN is not a VIP member.
         */
        @JvmStatic
        fun isVipMember(groups: Groups?): Boolean {
            return groups != null && groups in ROLE_VIP1..ROLE_VIP3
        }

        /**
         * True for the unpaid member roles LV0 to LV3.
         */
        @JvmStatic
        fun isNormalMember(groups: Groups?): Boolean {
            return groups != null && groups in ROLE_LV0..ROLE_LV3
        }
    }
}
