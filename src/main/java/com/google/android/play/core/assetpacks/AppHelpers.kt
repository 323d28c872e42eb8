package com.google.android.play.core.assetpacks

import android.content.Context
import android.util.Log
import app.api.model.ResultPayload
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.hbb20.CCPCountry
import com.norlabex.mars.beans.cofeebean.CoffeeRawBean
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.Profile
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.roast.ProfileType
import com.norlabex.mars.beans.roast.ShareProfile
import com.norlabex.mars.persistence.entity.LocalProfile
import com.norlabex.mars.persistence.entity.LocalShareProfileEntity
import com.norlabex.mars.persistence.entity.RoastRecord
import com.norlabex.mars.persistence.entity.UserEntity
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import user.UserInfo

/**
 * The app's own static helpers that R8 merged into one class and placed in this package: the
 * mappers between server, app and stored models, the bundled firmware folders, form encoding for
 * web posts and small formatting and hashing helpers. No part of Play Core.
 */
object AppHelpers {

    /** Folder holding the bundled firmware image for R1 roasters; set by [initFirmwareFolders]. */
    @JvmField
    var firmwareDirR1: String = ""

    /** Folder holding the bundled firmware image for R2 roasters; set by [initFirmwareFolders]. */
    @JvmField
    var firmwareDirR2: String = ""

    /** Lower-case hex digits, indexed by nibble value. */
    @JvmField
    val s: CharArray = "0123456789abcdef".toCharArray()

    /** Sets the firmware folders [firmwareDirR1] (R1) and [firmwareDirR2] (R2) under the app's files folder and creates them. */
    @JvmStatic
    fun initFirmwareFolders(context: Context) {
        val root = File(context.applicationContext.filesDir, "firmware")
        firmwareDirR1 = File(root, "R1").path
        firmwareDirR2 = File(root, "R2").path
        File(firmwareDirR1).mkdirs()
        File(firmwareDirR2).mkdirs()
    }

    /**
     * Copies the firmware images bundled in the assets ("Firmware/R1", "Firmware/R2") into the
     * folders [firmwareDirR1] and [firmwareDirR2]; an image already there is kept. Needs [initFirmwareFolders] to have run first.
     */
    @JvmStatic
    fun copyBundledFirmware(context: Context) {
        val assets = context.assets
        for ((assetDir, folder) in listOf("Firmware/R1" to firmwareDirR1, "Firmware/R2" to firmwareDirR2)) {
            if (folder.isEmpty()) continue
            try {
                for (name in assets.list(assetDir) ?: emptyArray()) {
                    val target = File(folder, name)
                    if (target.exists()) continue
                    try {
                        assets.open("$assetDir/$name").use { input ->
                            target.outputStream().use { input.copyTo(it) }
                        }
                    } catch (e: IOException) {
                        target.delete()
                        throw e
                    }
                }
            } catch (e: IOException) {
                Log.e("Firmware", "can't copy bundled firmware from $assetDir", e)
            }
        }
    }

    /**
     * Turns an object's non-null fields into name/value pairs, named as Gson names them, e.g. a
     * post with appToken "t1" gives {"appToken" to "t1"}.
     */
    @JvmStatic
    fun formFields(obj: Any): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        val tree = Gson().toJsonTree(obj)
        if (tree.isJsonObject) {
            for ((key, value) in tree.asJsonObject.entrySet()) {
                if (value.isJsonNull) continue
                map[key] = if (value is JsonPrimitive) value.asString else value.toString()
            }
        }
        return map
    }

    /** Encodes pairs as a form body, e.g. {"a" to "x y", "b" to "1"} gives "a=x+y&b=1". */
    @JvmStatic
    fun formEncode(params: Map<String, String>): String {
        return params.entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
        }
    }

    /**
     * Fills each "%s" of [template] with the next argument; arguments left over are appended in
     * square brackets, e.g. ("%s (%s)", "index", 5, 9) gives "index (5) [9]". A null template
     * gives "null".
     */
    @JvmStatic
    fun Q(template: String?, vararg args: Any?): String = lenientFormat(template, args)

    /** Same as [Q]; kept as its own entry point for its callers. */
    @JvmStatic
    fun U(template: String?, vararg args: Any?): String = lenientFormat(template, args)

    private fun lenientFormat(template: String?, args: Array<out Any?>): String {
        val text = template.toString()
        val sb = StringBuilder(text.length + 16 * args.size)
        var start = 0
        var i = 0
        while (i < args.size) {
            val at = text.indexOf("%s", start)
            if (at == -1) break
            sb.append(text, start, at).append(argString(args[i++]))
            start = at + 2
        }
        sb.append(text, start, text.length)
        if (i < args.size) {
            sb.append(" [").append(argString(args[i++]))
            while (i < args.size) {
                sb.append(", ").append(argString(args[i++]))
            }
            sb.append(']')
        }
        return sb.toString()
    }

    private fun argString(arg: Any?): String {
        return try {
            arg.toString()
        } catch (e: Exception) {
            // A failing toString is shown by class and identity rather than aborting the message.
            "<" + arg!!.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg)) +
                " threw " + e.javaClass.name + ">"
        }
    }

    /**
     * Spreads a key's hash code over all bits, so hash tables that index by the low bits (and
     * compare the high bits as a prefix) see few collisions. A null key hashes as 0.
     */
    @JvmStatic
    fun P(key: Any?): Int {
        val hash = key?.hashCode() ?: 0
        return (Integer.rotateLeft(hash * -0x3361d2af, 15) * 0x1b873593)
    }

    // ---------------------------------------------------------------- model mappers

    /**
     * A server profile as a new local row under [role]: uid is left for SQLite, cloudId is the
     * server's profileId and createTime is now. Missing server values take the table's defaults
     * (raw bean weight 100, no beans, GA voltage).
     */
    @JvmStatic
    fun toLocalProfile(profile: Profile, role: ProfileRole): LocalProfile {
        return LocalProfile(
            null,
            Date(),
            profile.profileId,
            profile.profileName,
            role,
            profile.supportModel ?: DeviceModel.OTHER,
            (profile.supportVoltage ?: DeviceVoltage.GA).name,
            (profile.structType ?: ProfileType.ProfileR1).name,
            profile.structVersion ?: 1,
            profile.revision ?: 0,
            0,
            profile.expectedResult,
            profile.expectedResult?.roastDegreeShell,
            parseDate(profile.createDate),
            parseDate(profile.updateDate),
            profile.rawBeanWeight ?: 100,
            profile.coffeeRawBean ?: CoffeeRawBean(),
            profile.localeDictionary,
            profile.data
        )
    }

    /** A stored profile as the server model; the reverse of [toLocalProfile] (profileId is the cloudId). */
    @JvmStatic
    fun toServerProfile(local: LocalProfile): Profile {
        val profile = Profile()
        profile.profileId = local.cloudId
        profile.profileName = local.name
        profile.profileRole = local.role
        profile.supportModel = local.supportModel
        profile.supportVoltage = DeviceVoltage.getVoltage(local.supportVoltage)
        profile.structType = ProfileType.valueOf(local.structType)
        profile.structVersion = local.structVersion
        profile.revision = local.revision
        profile.rawBeanWeight = local.rawBeanWeight
        profile.expectedResult = local.expectedResult
        profile.coffeeRawBean = local.coffeeRawBean
        profile.localeDictionary = local.localeDictionary
        profile.createDate = formatDate(local.createDate)
        profile.updateDate = formatDate(local.updateDate)
        profile.data = local.data
        return profile
    }

    /**
     * A profile shared with the user as a new row of the share inbox, received now. Beans, names
     * and roast data are kept as JSON text, as the share table stores them.
     */
    @JvmStatic
    fun toShareEntity(profile: ShareProfile): LocalShareProfileEntity {
        val gson = Gson()
        val now = Date()
        return LocalShareProfileEntity(
            null,
            now,
            profile.profileId,
            profile.profileName,
            profile.profileRole,
            profile.supportModel,
            profile.supportVoltage,
            (profile.structType ?: ProfileType.ProfileR1).name,
            profile.structVersion ?: 1,
            profile.revision ?: 0,
            profile.expectedResult,
            null,
            profile.shareMethod,
            now,
            profile.rawBeanWeight ?: 100,
            gson.toJson(profile.coffeeRawBean ?: CoffeeRawBean()),
            profile.localeDictionary?.let { gson.toJson(it) },
            profile.data?.let { gson.toJson(it) }
        )
    }

    /**
     * A stored roast record as the result payload the cloud API takes: resultId is the record's
     * cloudId (null until uploaded), with the roaster and app the record came from.
     */
    @JvmStatic
    fun toResultPayload(record: RoastRecord): ResultPayload {
        val result = ResultPayload()
        result.resultId = record.cloudId
        result.structType = record.structType?.let { ProfileType.valueOf(it) }
        result.structVersion = record.structVersion
        result.revision = record.revision
        result.createDate = record.createDate
        result.updateDate = record.updateDate
        result.profile = record.profile
        result.roastData = record.roastData
        result.usersData = record.userData
        result.device = ResultPayload.DeviceInfo().apply {
            macAddress = record.deviceMac
            firmware = record.deviceFw
        }
        result.app = ResultPayload.AppInfo().apply {
            platformVersion = record.osVer
            applicationVersion = record.appVer
        }
        return result
    }

    /**
     * The account the server returned as the stored user row: the role (group), the login token
     * and the membership expiry are kept as given. Missing identity fields become "". The phone's
     * dialling prefix is the one of its country (areaCode), e.g. "JP" gives "+81".
     */
    @JvmStatic
    fun N(info: UserInfo): UserEntity {
        return UserEntity(
            info.email ?: "",
            info.accountId ?: info.uuid ?: "",
            info.nickname ?: "",
            info.token,
            info.regionCode,
            info.areaCode,
            CCPCountry.getLibraryMasterCountriesEnglish()
                .firstOrNull { it.nameCode.equals(info.areaCode, ignoreCase = true) }?.let { "+" + it.phoneCode },
            info.phoneNumber,
            info.gender,
            info.birthDate,
            info.group,
            0,
            info.vipExpiryDate,
            null
        )
    }

    /** Date forms the server uses, tried in turn (UTC where no zone is given). */
    private val serverDateForms = arrayOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd"
    )

    /** Reads a server date such as "2024-03-01T08:30:00.000Z"; null or unreadable text gives null. */
    private fun parseDate(text: String?): Date? {
        if (text.isNullOrBlank()) return null
        for (form in serverDateForms) {
            val format = SimpleDateFormat(form, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.isLenient = false
            try {
                return format.parse(text)
            } catch (e: ParseException) {
            }
        }
        return null
    }

    /** Writes a date in the server's form, e.g. "2024-03-01T08:30:00.000Z"; null gives null. */
    private fun formatDate(date: Date?): String? {
        if (date == null) return null
        val format = SimpleDateFormat(serverDateForms[0], Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(date)
    }
}
