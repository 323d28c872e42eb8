package model

import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.persistence.entity.MemberBenefit

/**
 * The member benefits table as the asset UserGuide/MemberBenfits.json holds it: one entry of
 * benefits per role, keyed by the role's name.
 */
class MemberBenefitsConfig(val memberBenefits: Benefits) {

    /** The benefits of each role; a role missing from the file is null. */
    class Benefits(
        val ROLE_LV0: MemberBenefit?,
        val ROLE_LV1: MemberBenefit?,
        val ROLE_LV2: MemberBenefit?,
        val ROLE_LV3: MemberBenefit?,
        val ROLE_VIP1: MemberBenefit?,
        val ROLE_VIP2: MemberBenefit?,
        val ROLE_VIP3: MemberBenefit?,
        val ROLE_ADMIN: MemberBenefit?
    )

    /** One row per role present, each keyed by the role it was listed under. */
    fun toMemberBenefitsList(): List<MemberBenefit> = with(memberBenefits) {
        listOf(
            Groups.ROLE_LV0 to ROLE_LV0, Groups.ROLE_LV1 to ROLE_LV1, Groups.ROLE_LV2 to ROLE_LV2,
            Groups.ROLE_LV3 to ROLE_LV3, Groups.ROLE_VIP1 to ROLE_VIP1, Groups.ROLE_VIP2 to ROLE_VIP2,
            Groups.ROLE_VIP3 to ROLE_VIP3, Groups.ROLE_ADMIN to ROLE_ADMIN
        ).mapNotNull { (group, benefit) -> benefit?.copy(groups = group) }
    }
}
