/*
 * Checks rules of core helpers that the other test classes rely on. These cover the hex encoding
 * of device command packets, the declaration order and VIP check of user roles, the round trip
 * between server and local profiles, and events that hand out their content once. Every test
 * builds its own input and shares no state with the others.
 */
package com.norlabex.mars

import com.google.android.play.core.assetpacks.AppHelpers
import com.norlabex.mars.beans.Event
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.roast.ProfileType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of the core classes that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    @Test
    fun hexWireHelpersRoundTripACommandWithItsArguments() {
        // A metadata write: the command tag, then a 2-byte and a 1-byte argument.
        val packet = Common.asciiToHex("M0") + Common.toHexShort(300) + Common.toHexByte(30)
        // Worked through: "M0" is ASCII 4D 30, 300 is 0x012C written as two bytes, and 30 is 0x1E
        // written as one byte, which gives ten hex digits.
        assertEquals("4D30012C1E", packet)
        // substring(0, 4) is the two tag bytes; substring(4) is "012C1E", of which hexToDecimal(2,
        // …) must read only the first two bytes to get 300.
        assertEquals("M0", Common.decodeHex(packet.substring(0, 4)))
        assertEquals("300", Common.hexToDecimal(2, packet.substring(4)))
        // substring(8) leaves "1E", a single byte whose value is 30.
        assertEquals(30, Common.hexToBytes(packet.substring(8))[0].toInt())
        // -1 becomes FFFF, its 16-bit two's-complement form.
        assertEquals("FFFF", Common.toHexShort(-1))
    }

    @Test
    fun rolesCompareInTheOrderTheGatesUse() {
        val order = listOf(Groups.ROLE_LV0, Groups.ROLE_LV1, Groups.ROLE_LV2, Groups.ROLE_LV3,
            Groups.ROLE_VIP1, Groups.ROLE_VIP2, Groups.ROLE_VIP3, Groups.ROLE_ADMIN)
        // Enum values sort by declaration order, so this pins that order from LV0 up to ADMIN; the
        // range checks below compare roles by it.
        assertEquals(order, Groups.values().sorted())
        assertTrue(Groups.ROLE_ADMIN in Groups.ROLE_LV3..Groups.ROLE_ADMIN)
        // LV2 is declared before LV3, so it falls outside the LV3..ADMIN range.
        assertFalse(Groups.ROLE_LV2 in Groups.ROLE_LV3..Groups.ROLE_ADMIN)
        assertTrue(Groups.isVipMember(Groups.ROLE_VIP2))
        // ADMIN is declared after every VIP role, yet isVipMember is false for it, so the VIP
        // check is not an "at least VIP1" comparison.
        assertFalse(Groups.isVipMember(Groups.ROLE_ADMIN))
        assertFalse(Groups.isVipMember(null))
    }

    @Test
    fun profileMappersKeepAProfilesFields() {
        val profile = Profile()
        profile.profileId = "cloud-7"
        profile.profileName = "Light city"
        profile.supportModel = DeviceModel.values().first()
        profile.supportVoltage = DeviceVoltage.AC220
        profile.structType = ProfileType.values().first()
        profile.structVersion = 2
        profile.revision = 5
        profile.rawBeanWeight = 120
        // The server profileId is carried as the local cloudId and the role passed here is stored
        // on the local copy; mapping back must restore every field set above.
        val local = AppHelpers.toLocalProfile(profile, ProfileRole.Advance)
        assertEquals("cloud-7", local.cloudId)
        assertEquals(ProfileRole.Advance, local.role)
        val back = AppHelpers.toServerProfile(local)
        assertEquals("cloud-7", back.profileId)
        assertEquals("Light city", back.profileName)
        assertEquals(DeviceVoltage.AC220, back.supportVoltage)
        assertEquals(profile.supportModel, back.supportModel)
        assertEquals(2, back.structVersion)
        assertEquals(5, back.revision)
        assertEquals(120, back.rawBeanWeight)
    }

    @Test
    fun anEventIsHandledOnce() {
        val event = Event("go")
        // The first call returns the content and marks the event handled; every later call returns
        // null.
        assertEquals("go", event.getContentIfNotHandled())
        assertNull(event.getContentIfNotHandled())
        assertTrue(event.hasBeenHandled)
    }
}
