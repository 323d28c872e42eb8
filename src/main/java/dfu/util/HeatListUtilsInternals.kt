/*
 * Gathers unrelated helpers in one class: overrides of several small interfaces, a few fixed
 * companion values, and stateless companion functions. The firmware functions open a stream from a
 * file path or an asset, skip an offset, and pick a parser by icType, rejecting an image whose
 * reported x clashes with that type. The two validate functions then compare an image's version
 * with what OtaDeviceInfo reports and answer 1, 0 or -1. toCanonicalHost and decodeIpv6 work as a
 * pair: decodeIpv6 turns IPv6 text into 16 bytes, and toCanonicalHost prints those bytes back in
 * shortest form, or lowercases and checks any other host name. The rest convert values, escape
 * bytes, or wrap coroutine objects, and none of them keeps state between calls.
 */
package dfu.util

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.android.billingclient.api.a0_2
import com.google.android.gms.internal.clearcut.w_2
import com.google.android.gms.internal.clearcut.zzbb
import com.google.android.gms.internal.measurement.t7_2
import com.google.android.gms.internal.measurement.u7_2
import com.google.android.gms.internal.vision.zzht
import com.google.android.play.core.assetpacks.BackgroundThreads
import com.google.android.play.core.assetpacks.AppHelpers
import com.google.gson.internal.m_2
import com.realsil.sdk.dfu.DfuException
import com.realsil.sdk.dfu.model.ImageVersionInfo
import com.realsil.sdk.dfu.model.OtaDeviceInfo

import j5.f_2
import j5.s_2

import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Modifier
import java.net.IDN
import java.net.InetAddress
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.Arrays
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

import kotlinx.coroutines.g0_2
import kotlinx.coroutines.internal.e_2
import kotlinx.coroutines.internal.q_2
import kotlinx.coroutines.j_2
import kotlinx.coroutines.k0_2
import kotlinx.coroutines.p0_2
import kotlinx.coroutines.s0_2
import kotlinx.coroutines.t0_2

import z4.r_2

/**
 * The members of [HeatListUtils] that R8 merged in from libraries' internals (Gson, Play
 * services, kotlinx.coroutines, logback, OkHttp, RxJava, the Realtek DFU SDK). They name those
 * libraries' obfuscated classes, which no served artifact holds under these names, so this file
 * is left out of the build; the served libraries do this work themselves.
 */
class HeatListUtilsInternals() : m_2, f_2, f0.a_2, w_2, r_2, com.hbb20.c, p8.a_2 {


    /**
     * Returns null for a null country; otherwise the text puts the country's t first and its s
     * after the plus sign, so t "X" and s "44" give "X phone code is +44".
     */
    override fun G(country: com.hbb20.a_2?): String? {
        if (country == null) {
            return null
        }
        return "${country.t} phone code is +${country.s}"
    }

    /**
     * Each call builds a new executor, so two callers never share a queue; the instance handed to
     * f5.a_2.A is the same one returned.
     */
    override fun a_6(): Any {
        // Runs tasks one at a time, with threads made by BackgroundThreads.factory.
        val service: ExecutorService = Executors.newSingleThreadExecutor(BackgroundThreads.factory)
        f5.a_2.A(service)
        return service
    }

    /**
     * The container is asked for the d7.c component and then the x6.d component, and both go to
     * the d7.b constructor in that order.
     */
    override fun c(container: s_2): Any {
        return d7.b(container.a(d7.c::class.java), container.a(x6.d::class.java))
    }

    /**
     * Always appends a backslash and then next; escapeChars and pointer are not read, so every
     * character handed here is escaped the same way, and 'n' becomes the two characters \n.
     */
    override fun d(escapeChars: String?, buffer: StringBuffer, next: Char, pointer: Int) {
        buffer.append("\\")
        buffer.append(next)
    }

    /**
     * Copies length bytes from offset into a new array. A negative length makes the ByteArray
     * constructor throw, and offset plus length past the end of source makes System.arraycopy
     * throw. Example: offset 2 and length 3 over [9,8,7,6,5] give [7,6,5].
     */
    override fun e(offset: Int, length: Int, source: ByteArray): ByteArray {
        val copy = ByteArray(length)
        System.arraycopy(source, offset, copy, 0, length)
        return copy
    }

    /**
     * A LinkedHashMap keeps insertion order when iterated; each call returns a new, empty map.
     */
    override fun g(): Any {
        return LinkedHashMap<Any?, Any?>()
    }
    companion object {
        @JvmField
        val measurementProvider = t7_2(1)

        @JvmField
        val secondaryMeasurementProvider = u7_2(1)

        @JvmField
        val COMPLETING_ALREADY = q_2("COMPLETING_ALREADY")

        @JvmField
        val COMPLETING_WAITING_CHILDREN = q_2("COMPLETING_WAITING_CHILDREN")

        @JvmField
        val COMPLETING_RETRY = q_2("COMPLETING_RETRY")

        @JvmField
        val TOO_LATE_TO_CANCEL = q_2("TOO_LATE_TO_CANCEL")

        @JvmField
        val SEALED = q_2("SEALED")

        @JvmField
        val EMPTY_INACTIVE = k0_2(false)

        @JvmField
        val EMPTY_ACTIVE = k0_2(true)

        /**
         * used to check whether the current imageInputStream can be loaded by a specific ic.
         *
         * @param icType    chip type
         * @param skipCount skip byte
         */
        @JvmStatic
        @Throws(DfuException::class, IOException::class)
        fun openFirmwareStream(
            icType: Int,
            imageInputStream: InputStream?,
            skipCount: Int,
            checkConflict: Boolean
        ): s7.a_2? {
            var imageInfo: s7.a_2? = null
            // A null stream is logged and gives null instead of an exception, so callers must
            // check the result.
            if (imageInputStream == null) {
                logError("InvalidParameterException, inputStream == null")
                return null
            }
            logVerbose(
                java.lang.String.format(
                    java.util.Locale.US,
                    "icType=0x%02X, skipOffset=%d", icType, skipCount
                )
            )
            // The first skipCount bytes are passed over before any parser reads, so the header is
            // read from that offset; the skip happens even when icType matches no branch.
            imageInputStream.skip(skipCount.toLong())
            // icType picks the parser: 3 or less uses z8.b, 4, 6, 7 and 8 use z8.a_2, and 5 and 9
            // use z8.c. Any other value, such as 10, parses nothing and returns null.
            if (icType <= 3) {
                imageInfo = z8.b(imageInputStream)
                // With checkConflict set, a parsed x above 3 is rejected with code 4102, so icType
                // 2 with an x of 4 throws.
                if (checkConflict && imageInfo.x > 3) {
                    throw DfuException("ic conflict", 4102)
                }
            } else if (icType == 4) {
                imageInfo = z8.a_2(imageInputStream)
                // The branches for 4, 6, 7 and 8 are alike: x must be 4, 6, 7 or 8. icType 4
                // therefore accepts an image reporting 8 but throws 4102 for one reporting 5.
                if (checkConflict) {
                    val x = imageInfo.x.toInt()
                    if (x != 4 && x != 6 && x != 7 && x != 8) {
                        throw DfuException("ic conflict", 4102)
                    }
                }
            } else if (icType == 6) {
                imageInfo = z8.a_2(imageInputStream)
                if (checkConflict) {
                    val x = imageInfo.x.toInt()
                    if (x != 4 && x != 6 && x != 7 && x != 8) {
                        throw DfuException("ic conflict", 4102)
                    }
                }
            } else if (icType == 7) {
                imageInfo = z8.a_2(imageInputStream)
                if (checkConflict) {
                    val x = imageInfo.x.toInt()
                    if (x != 4 && x != 6 && x != 7 && x != 8) {
                        throw DfuException("ic conflict", 4102)
                    }
                }
            } else if (icType == 8) {
                imageInfo = z8.a_2(imageInputStream)
                if (checkConflict) {
                    val x = imageInfo.x.toInt()
                    if (x != 4 && x != 6 && x != 7 && x != 8) {
                        throw DfuException("ic conflict", 4102)
                    }
                }
            } else if (icType == 5) {
                imageInfo = z8.c(imageInputStream)
                // For 5 and 9, x must be 5 or 9, so icType 9 accepts an x of 5.
                if (checkConflict) {
                    val x = imageInfo.x.toInt()
                    if (x != 5 && x != 9) {
                        throw DfuException("ic conflict", 4102)
                    }
                }
            } else if (icType == 9) {
                imageInfo = z8.c(imageInputStream)
                if (checkConflict) {
                    val x = imageInfo.x.toInt()
                    if (x != 5 && x != 9) {
                        throw DfuException("ic conflict", 4102)
                    }
                }
            }
            // Without checkConflict, the parser's result comes back unchecked; null means the
            // stream was null or icType matched no branch.
            return imageInfo
        }

        @JvmStatic
        @Throws(DfuException::class, IOException::class)
        fun openFirmwareFromPath(
            filePath: String,
            icType: Int,
            skipCount: Int,
            checkConflict: Boolean
        ): s7.a_2? {
            logVerbose(java.lang.String.format(java.util.Locale.US, "filePath=%s", filePath))
            // A missing file makes FileInputStream throw FileNotFoundException, an IOException,
            // before anything is parsed.
            val stream = FileInputStream(filePath)
            try {
                return openFirmwareStream(icType, stream, skipCount, checkConflict)
            } catch (e: Throwable) {
                stream.close()
                throw e
            }
        }

        @JvmStatic
        @Throws(DfuException::class, IOException::class)
        fun openFirmwareFromAssets(
            context: Context,
            icType: Int,
            fileName: String,
            skipCount: Int,
            checkConflict: Boolean
        ): s7.a_2? {
            logVerbose(java.lang.String.format(Locale.US, "fileName=%s, icType=%d", fileName, icType))
            val assetManager = context.assets
            // A null asset manager is logged and gives null; AssetManager.open throws IOException
            // for a name it does not hold.
            if (assetManager != null) {
                val stream = assetManager.open(fileName)
                try {
                    return openFirmwareStream(icType, stream, skipCount, checkConflict)
                } catch (e: Throwable) {
                    stream.close()
                    throw e
                }
            }
            logError("assetManager is null")
            return null
        }

        @JvmStatic
        fun convertStringToType(
            context: ch.qos.logback.core.spi.c,
            classType: Class<*>,
            value: String?
        ): Any? {
            // A null value gives null whatever classType is.
            if (value == null) {
                return null
            }
            // Trimming drops every leading and trailing character at or below a space, so " 42\n"
            // for an int target becomes 42.
            val finalValue = value.trim { it <= ' ' }
            // The checks run in a fixed order and the first kind that matches wins; a String
            // target takes the trimmed text as it is.
            if (String::class.java.isAssignableFrom(classType)) {
                return finalValue
            }
            // These tests compare only with the primitive classes, so a boxed Integer target skips
            // them and is handled by its static valueOf further down. Number text that does not
            // parse throws NumberFormatException out of this function.
            if (Int::class.javaPrimitiveType!!.isAssignableFrom(classType)) {
                return finalValue.toInt()
            }
            if (Long::class.javaPrimitiveType!!.isAssignableFrom(classType)) {
                return finalValue.toLong()
            }
            if (Float::class.javaPrimitiveType!!.isAssignableFrom(classType)) {
                return finalValue.toFloat()
            }
            if (Double::class.javaPrimitiveType!!.isAssignableFrom(classType)) {
                return finalValue.toDouble()
            }
            // Only "true" or "false", in any letter case, give a Boolean; other text such as "yes"
            // falls through to null.
            if (Boolean::class.javaPrimitiveType!!.isAssignableFrom(classType)) {
                if ("true".equals(finalValue, ignoreCase = true)) return java.lang.Boolean.TRUE
                if ("false".equals(finalValue, ignoreCase = true)) return java.lang.Boolean.FALSE
            } else if (classType.isEnum) {
                return valueOfEnum<Nothing>(classType, finalValue)
            } else {
                // Any other class is converted by a public static valueOf taking
                // STRING_PARAM_TYPES when it has one. A missing or non-static method leaves
                // hasValueOfMethod false and raises no error.
                var hasValueOfMethod = false
                try {
                    val valueOfMethod = classType.getMethod("valueOf", *STRING_PARAM_TYPES)
                    hasValueOfMethod = Modifier.isStatic(valueOfMethod.modifiers)
                } catch (e: SecurityException) {
                } catch (e: NoSuchMethodException) {
                }
                if (hasValueOfMethod) {
                    try {
                        return classType.getMethod("valueOf", *STRING_PARAM_TYPES)
                            .invoke(null, finalValue)
                    } catch (e: Exception) {
                        // A valueOf call that throws is reported to the context, and the function
                        // goes on to return null.
                        context.b("Failed to invoke valueOf{} method in class [" + classType.name + "] with value [" + finalValue + "]")
                    }
                } else if (Charset::class.java.isAssignableFrom(classType)) {
                    try {
                        return Charset.forName(value)
                    } catch (e: UnsupportedCharsetException) {
                        context.a("Failed to get charset [" + value + "]", e)
                    }
                }
            }
            // null here covers a Boolean text that matched neither word, a failed valueOf or
            // Charset lookup, and a class with neither route.
            return null
        }

        // Lets Enum.valueOf be called with a class that is only known at runtime
        @Suppress("UNCHECKED_CAST")
        private fun <E : Enum<E>> valueOfEnum(enumType: Class<*>, name: String): Enum<*> {
            return java.lang.Enum.valueOf(enumType as Class<E>, name)
        }

        @JvmStatic
        fun claimCancellable(delegate: Continuation<Any?>): j_2<*> {
            // A delegate that is not an e_2 gets a new j_2 built with 1.
            if (delegate !is e_2<*>) {
                return j_2<Any?>(1, delegate)
            }
            // Reuse the continuation only when its state can be reset
            var reusable = delegate.i()
            // For an e_2, the object its i() returns is handed back only when that object's z() is
            // true. When i() gives null or z() is false, a new j_2 built with 2 is returned.
            if (reusable != null) {
                if (!reusable.z()) {
                    reusable = null
                }
                if (reusable != null) {
                    return reusable
                }
            }
            return j_2<Any?>(2, delegate)
        }

        /** Escapes the bytes of [bytes] as printable text. */
        @JvmStatic
        fun escapeByteString(bytes: zzbb): String {
            // Each pass reads its bytes from iterator.e and stops once i reaches that object's
            // size; the builder starts with room for bytes.size() characters.
            val iterator: a2.a_2 = a2.a_2(bytes)
            val builder = StringBuilder(bytes.size())
            var i = 0
            while (true) {
                val current = iterator.e as zzbb
                if (i >= current.size()) {
                    return builder.toString()
                }
                var b = current.r(i).toInt()

                // Handle the few known special characters specially.
                when (b) {
                    // Double quote, single quote and backslash get a backslash in front, and codes
                    // 7 to 13 get their letter escapes \a, \b, \t, \n, \v, \f and \r.
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\\'")
                    92 -> builder.append("\\\\")
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    else -> {
                        // Anything else below 0x20 or above 0x7e becomes a backslash and three
                        // octal digits, taken from the top down. For example, 127 gives 1, 7 and
                        // 7, that is \177.
                        if (b < 0x20 || b > 0x7e) {
                            // Emit other unprintable characters in octal.
                            builder.append('\\')
                            builder.append(((b ushr 6) and 3).plus(0x30).toChar())
                            builder.append(((b ushr 3) and 7).plus(0x30).toChar())
                            // The lowest digit is stored back in b so that the shared append below
                            // writes it; printable bytes reach that append unchanged.
                            b = (b and 7).plus(0x30)
                        }
                        builder.append(b.toChar())
                    }
                }
                i++
            }
        }

        @JvmStatic
        fun escapeBytes(bytes: zzht): String {
            val wrapper = r.g_2(bytes, 3)
            val builder = StringBuilder(bytes.r())
            var i = 0
            while (true) {
                val current = wrapper.s as zzht
                if (i >= current.r()) {
                    return builder.toString()
                }
                val b = current.g(i).toInt()
                when (b) {
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    else -> {
                        if (b >= 32 && b <= 126) {
                            builder.append(b.toChar())
                        } else {
                            // Unprintable bytes are written in octal
                            builder.append('\\')
                            // Example: 27 gives (27 ushr 6) and 3 = 0, (27 ushr 3) and 7 = 3, and
                            // 27 and 7 = 3, so the text is \033.
                            builder.append(((b ushr 6 and 3) + 48).toChar())
                            builder.append(((b ushr 3 and 7) + 48).toChar())
                            builder.append(((b and 7) + 48).toChar())
                        }
                    }
                }
                i++
            }
        }

        @JvmStatic
        fun toCanonicalHost(host: String): String? {
            // If the input contains a :, it’s an IPv6 address.
            if (host.contains(":")) {
                // If the input is encased in square braces "[...]", drop 'em.
                val inetAddress = (if (host.startsWith("[") && host.endsWith("]")) {
                    // Only a bracket pair around the whole text is dropped before decoding, and a
                    // decode failure returns null at once.
                    decodeIpv6(1, host.length - 1, host)
                } else {
                    decodeIpv6(0, host.length, host)
                }) ?: return null

                val address = inetAddress.address
                if (address.size == 16) {
                    // Find the longest run of zero groups, which is written as "::"
                    var longestRunOffset = -1
                    var longestRunLength = 0
                    var i = 0
                    // Runs are counted in bytes, two per group. Only a run of at least 4 bytes,
                    // which is two zero groups, qualifies, and a tie keeps the earlier run because
                    // the test is strictly greater. For ::1, bytes 0 to 13 are zero, so the run
                    // starts at 0 and is 14 long.
                    while (i < address.size) {
                        var j = i
                        while (j < 16 && address[j].toInt() == 0 && address[j + 1].toInt() == 0) {
                            j += 2
                        }
                        val runLength = j - i
                        if (runLength > longestRunLength && runLength >= 4) {
                            longestRunOffset = i
                            longestRunLength = runLength
                        }
                        // i skips past the group that ended the run, so each group is looked at
                        // once.
                        i = j + 2
                    }
                    val result = bb.f_2()
                    i = 0
                    while (i < address.size) {
                        // At the run's start one C(58) is written and i jumps over the run; a run
                        // that reaches byte 16 gets a second C(58), so the text ends with two of
                        // them.
                        if (i == longestRunOffset) {
                            result.C(58)
                            i += longestRunLength
                            if (i == 16) {
                                result.C(58)
                            }
                        } else {
                            if (i > 0) {
                                result.C(58)
                            }
                            // Each other group is rebuilt from two bytes, high byte first, so 0x20
                            // and 0x01 give 0x2001, which is passed to R as a Long.
                            val group = (address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff)
                            result.R(group.toLong())
                            i += 2
                        }
                    }
                    return result.p()
                }
                if (address.size != 4) {
                    // An address length other than 16 or 4 is treated as impossible and throws
                    // AssertionError.
                    throw AssertionError("Invalid IPv6 address: '$host'")
                }
                return inetAddress.hostAddress
            }

            try {
                // IDN.toASCII throws IllegalArgumentException for text it cannot convert, and the
                // catch turns that into null. Lowercasing with Locale.US keeps the result the same
                // on every device locale.
                val ascii = IDN.toASCII(host)
                val result = ascii.lowercase(Locale.US)
                if (result.isEmpty()) return null

                // Reject control characters and characters that are not allowed in a host
                for (i in result.indices) {
                    val char = result[i]
                    // The forbidden set holds space, #, %, /, :, ?, @, [, \ and ]. So "a b" gives
                    // null, while "Example.COM" gives "example.com".
                    if (char <= '\u001f' || char >= '\u007f' || " #%/:?@[\\]".indexOf(char) != -1) {
                        return null
                    }
                }
                return result
            } catch (e: IllegalArgumentException) {
                return null
            }
        }

        @JvmStatic
        fun createEmptyDeferred(): kotlinx.coroutines.q_2<Any?> = kotlinx.coroutines.q_2<Any?>(null)

        @JvmStatic
        fun unboxState(state: Any?): Any? {
            val box = state as? t0_2
            if (box != null) {
                val incomplete: s0_2? = box.a
                if (incomplete != null) {
                    return incomplete
                }
            }
            return state
        }

        @JvmStatic
        fun asDispatcher(executor: Executor): p0_2 {
            if (executor is g0_2) {
                val dispatcherExecutor: g0_2 = executor
            }
            return p0_2(executor)
        }

        @JvmStatic
        fun addDefaultNestedComponentRules(registry: r.g_2) {
            registry.b(r.b::class.java, "layout", g.b::class.java)
            registry.b(r.h_2::class.java, "layout", g.b::class.java)
            registry.b(r.b::class.java, "encoder", i.a_2::class.java)
            registry.b(r.h_2::class.java, "encoder", i.a_2::class.java)
            registry.b(c0.c::class.java, "ssl", c0.d::class.java)
            registry.b(c0.d::class.java, "parameters", c0.e_2::class.java)
            registry.b(c0.d::class.java, "keyStore", c0.b::class.java)
            registry.b(c0.d::class.java, "trustStore", c0.b::class.java)
            registry.b(c0.d::class.java, "keyManagerFactory", c0.a_2::class.java)
            registry.b(c0.d::class.java, "trustManagerFactory", c0.g_2::class.java)
            registry.b(c0.d::class.java, "secureRandom", c0.f_2::class.java)
        }

        @JvmStatic
        fun addSuppressedCompat(throwable: Throwable, exception: Throwable) {
            // A throwable is never passed to ca.b.a.a together with itself; the same object given
            // twice is ignored.
            if (throwable !== exception) {
                ca.b.a.a(throwable, exception)
            }
        }

        @JvmStatic
        fun validateImageVersion(bitNumber: Int, binInfo: s7.a_2, deviceInfo: OtaDeviceInfo?): Int {
            if (deviceInfo == null) {
                return 1
            }
            val version = binInfo.A
            val versionIndicator = binInfo.w
            // deviceInfo.A chooses the method. A nonzero value compares against the device's
            // per-image list through checkVersion; zero compares directly with d(), f() or R
            // according to deviceInfo.z.
            if (deviceInfo.A != 0) {
                val icType = deviceInfo.z
                // icType 3 or less is never checked in this path and passes.
                if (icType <= 3) {
                    logDebug("not support version check for bee1 when otaVersion=1")
                    return 1
                }
                // Only the first image type with this bit number counts, and only when it is checked
                var imageType: s7.b? = null
                // Types 5 and 9 search s7.b.g, and types 4, 6, 7 and 8 search s7.b.h. A match
                // whose d is false, or any other type, leaves imageType null, and the function
                // returns 1.
                if (icType == 5 || icType == 9) {
                    val match = s7.b.g.firstOrNull { it.a == bitNumber }
                    if (match != null && match.d) {
                        imageType = match
                    }
                } else if (icType == 4 || icType == 6 || icType == 7 || icType == 8) {
                    val match = s7.b.h.firstOrNull { it.a == bitNumber }
                    if (match != null && match.d) {
                        imageType = match
                    }
                }
                if (imageType != null) {
                    logDebug(imageType.toString())
                    val versionList = deviceInfo.b0_3
                    // A null or empty version list, or no entry whose e equals bitNumber, also
                    // passes with 1. Only a known, checked image that has a device entry can fail.
                    if (versionList != null && versionList.size > 0) {
                        var versionInfo: ImageVersionInfo? = null
                        for (item in versionList) {
                            val candidate = item as ImageVersionInfo
                            if (candidate.e == bitNumber) {
                                versionInfo = candidate
                                break
                            }
                        }
                        if (versionInfo == null) {
                            return 1
                        }
                        val otaVersion = deviceInfo.A
                        val deviceVersion = versionInfo.t
                        // checkVersion gets the file version, its w, the device entry's t,
                        // deviceInfo.A and the type's e; false rejects with -1.
                        if (!checkVersion(version, versionIndicator, deviceVersion, otaVersion, imageType.e)) {
                            logError(String.format(Locale.US, "image: bitNumber=%d, file(%08X)<device(%08X)",
                                bitNumber, version, deviceVersion))
                            return -1
                        }
                        logVerbose("version validate ok: $version")
                    }
                }
            } else {
                // In this path only z values 3 to 9 are checked; any other z, or a bitNumber that
                // no branch names, passes with 1.
                when (deviceInfo.z) {
                    3 -> {
                        // For z 3, bitNumber 0 compares with f(), 1 and 2 with d(), and 4 with R.
                        // Example: version 0x0102 against f() 0x0103 gives -1, equal versions give
                        // 0, and 0x0104 gives 1.
                        if (bitNumber == 0) {
                            if (version < deviceInfo.f()) {
                                logError(String.format(Locale.US, "patch : file(%08X)<device(%08X)",
                                    version, deviceInfo.f()))
                                return -1
                            }
                            if (version == deviceInfo.f()) {
                                logError(String.format(Locale.US, "patch : file(%08X)<device(%08X)",
                                    version, deviceInfo.f()))
                                return 0
                            }
                        } else if (bitNumber == 1 || bitNumber == 2) {
                            if (version < deviceInfo.d()) {
                                logError(String.format(Locale.US, "app : file(%08X)<device(%08X)",
                                    version, deviceInfo.d()))
                                return -1
                            }
                            if (version == deviceInfo.d()) {
                                logError(String.format(Locale.US, "app : file(%08X)<device(%08X)",
                                    version, deviceInfo.d()))
                                return 0
                            }
                        } else if (bitNumber == 4) {
                            val extensionVersion = deviceInfo.R
                            if (version < extensionVersion) {
                                logError(String.format(Locale.US, "patch extension : file(%08X)<device(%08X)",
                                    version, deviceInfo.R))
                                return -1
                            }
                            if (version == extensionVersion) {
                                logError(String.format(Locale.US, "patch extension : file(%08X)<device(%08X)",
                                    version, deviceInfo.R))
                                return 0
                            }
                        }
                    }
                    4, 6, 7, 8 -> {
                        // Types 4, 6, 7 and 8 follow the same rules as 5 and 9 below: bits 5 and
                        // 21 compare with d(), and bits 4 and 20 compare with f().
                        if (bitNumber == 5 || bitNumber == 21) {
                            if (version < deviceInfo.d()) {
                                logError(String.format(Locale.US, "app: file(%08X)<device(%08X)",
                                    version, deviceInfo.d()))
                                return -1
                            }
                            if (version == deviceInfo.d()) {
                                logError(String.format(Locale.US, "app: file(%08X)<device(%08X)",
                                    version, deviceInfo.d()))
                                return 0
                            }
                        } else if (bitNumber == 4 || bitNumber == 20) {
                            if (version < deviceInfo.f()) {
                                logError(String.format(Locale.US, "patch : file(%08X)<device(%08X)",
                                    version, deviceInfo.f()))
                                return -1
                            }
                            if (version == deviceInfo.f()) {
                                logError(String.format(Locale.US, "patch : file(%08X)<device(%08X)",
                                    version, deviceInfo.f()))
                                return 0
                            }
                        }
                    }
                    5, 9 -> {
                        if (bitNumber == 5 || bitNumber == 21) {
                            if (version < deviceInfo.d()) {
                                logError(String.format(Locale.US, "app : file(%08X)<device(%08X)",
                                    version, deviceInfo.d()))
                                return -1
                            }
                            if (version == deviceInfo.d()) {
                                logError(String.format(Locale.US, "app : file(%08X)<device(%08X)",
                                    version, deviceInfo.d()))
                                return 0
                            }
                        } else if (bitNumber == 4 || bitNumber == 20) {
                            if (version < deviceInfo.f()) {
                                logError(String.format(Locale.US, "patch: file(%08X)<device(%08X)",
                                    version, deviceInfo.f()))
                                return -1
                            }
                            if (version == deviceInfo.f()) {
                                logError(String.format(Locale.US, "patch: file(%08X)<device(%08X)",
                                    version, deviceInfo.f()))
                                return 0
                            }
                        }
                    }
                }
            }
            return 1
        }

        @JvmStatic
        fun validateBinVersion(binInfo: s7.a_2, deviceInfo: OtaDeviceInfo?): Int {
            if (deviceInfo == null) {
                return 1
            }
            val imageId = binInfo.D
            val version = binInfo.A
            val versionIndicator = binInfo.w
            if (deviceInfo.A != 0) {
                val icType = deviceInfo.z
                if (icType <= 3) {
                    logDebug("not support version check for bee1 when otaVersion=1")
                    return 1
                }
                // Only the first image type with this image id counts, and only when it is checked
                var imageType: s7.b? = null
                if (icType == 5 || icType == 9) {
                    // The type is found by its c matching the image id. Its a then serves as the
                    // bit number for finding the device's version entry.
                    val match = s7.b.g.firstOrNull { it.c == imageId }
                    if (match != null && match.d) {
                        imageType = match
                    }
                } else if (icType == 4 || icType == 6 || icType == 7 || icType == 8) {
                    val match = s7.b.h.firstOrNull { it.c == imageId }
                    if (match != null && match.d) {
                        imageType = match
                    }
                }
                if (imageType != null) {
                    logDebug(imageType.toString())
                    val versionList = deviceInfo.b0_3
                    if (versionList != null && versionList.size > 0) {
                        val bitNumber = imageType.a
                        var versionInfo: ImageVersionInfo? = null
                        for (item in versionList) {
                            val candidate = item as ImageVersionInfo
                            if (candidate.e == bitNumber) {
                                versionInfo = candidate
                                break
                            }
                        }
                        if (versionInfo == null) {
                            return 1
                        }
                        val otaVersion = deviceInfo.A
                        val deviceVersion = versionInfo.t
                        if (!checkVersion(version, versionIndicator, deviceVersion, otaVersion, imageType.e)) {
                            logError(String.format(Locale.US, "image: bitNumber=%d, file(%08X)<device(%08X)",
                                bitNumber, version, deviceVersion))
                            return -1
                        }
                        logVerbose("version validate ok: $version")
                    }
                }
            } else {
                // When deviceInfo.A is zero, icType 3 or less passes. Types 4, 6, 7, 8, 5 and 9
                // share one rule: image id 512 must not be below f(), 768 must not be below d(),
                // and any other id passes, as do other icType values.
                val icType = deviceInfo.z
                if (icType <= 3) {
                    logVerbose("not support version check for bee1 when otaVersion=0")
                    return 1
                }
                if (icType != 4 && icType != 6 && icType != 7 && icType != 8) {
                    if (icType == 5 || icType == 9) {
                        if (imageId != 512) {
                            // Example: image id 768 with version 0x10 and d() 0x11 gives -1, while
                            // d() 0x10 gives 1.
                            if (imageId == 768 && version < deviceInfo.d()) {
                                logError(String.format(Locale.US, "app iamge : file(%08X)<device(%08X)",
                                    version, deviceInfo.d()))
                                return -1
                            }
                        } else if (version < deviceInfo.f()) {
                            logError(String.format(Locale.US, "patch iamge: file(%08X)<device(%08X)",
                                version, deviceInfo.f()))
                            return -1
                        }
                    }
                } else if (imageId != 512) {
                    if (imageId == 768 && version < deviceInfo.d()) {
                        logError(String.format(Locale.US, "app iamge: file(%08X)<device(%08X)",
                            version, deviceInfo.d()))
                        return -1
                    }
                } else if (version < deviceInfo.f()) {
                    logError(String.format(Locale.US, "patch iamge : file(%08X)<device(%08X)",
                        version, deviceInfo.f()))
                    return -1
                }
            }
            return 1
        }

        @JvmStatic
        fun decodeIpv6(pos: Int, limit: Int, input: String): InetAddress? {
            val address = ByteArray(16)
            // b is the next byte to fill, compress is the byte index just after the "::", and
            // groupOffset is the start of the group being read.
            var b = 0
            var compress = -1
            var groupOffset = -1
            var i = pos
            while (i < limit) {
                // Text left over once all 16 bytes are filled means too many groups.
                if (b == 16) {
                    return null
                }
                if (i + 2 <= limit && input.startsWith("::", i)) {
                    // Only one "::" is allowed
                    if (compress != -1) {
                        return null
                    }
                    // The "::" holds one zero group, and the groups after it start at compress.
                    // When "::" ends the text the loop stops, so the zero fill below completes the
                    // address.
                    b += 2
                    compress = b
                    if (i + 2 == limit) {
                        break
                    }
                    groupOffset = i + 2
                } else if (b != 0) {
                    if (input.startsWith(":", i)) {
                        i++
                    } else if (input.startsWith(".", i)) {
                        // The last two groups are written as an embedded IPv4 address
                        val addressOffset = b - 2
                        var ipv4Index = addressOffset
                        var ipv4Ok = false
                        ipv4Loop@ while (true) {
                            if (groupOffset < limit) {
                                if (ipv4Index == 16) {
                                    break@ipv4Loop
                                }
                                if (ipv4Index != addressOffset) {
                                    if (input[groupOffset] != '.') {
                                        break@ipv4Loop
                                    }
                                    groupOffset++
                                }
                                var value = 0
                                var j = groupOffset
                                while (j < limit) {
                                    val c = input[j]
                                    if (c < '0' || c > '9') {
                                        break
                                    }
                                    // Leading zeros are not allowed
                                    if (value == 0 && groupOffset != j) {
                                        break@ipv4Loop
                                    }
                                    value = value * 10 + c.code - '0'.code
                                    // Each octet must have at least one digit and stay within 0 to
                                    // 255, so "256" and "1..2" both fail.
                                    if (value > 255) {
                                        break@ipv4Loop
                                    }
                                    j++
                                }
                                if (j - groupOffset == 0) {
                                    break@ipv4Loop
                                }
                                address[ipv4Index++] = value.toByte()
                                groupOffset = j
                            } else {
                                // Success needs exactly four octets when the text ends; reaching
                                // byte 16 first, or any character other than a dot between octets,
                                // fails.
                                ipv4Ok = ipv4Index == addressOffset + 4
                                break@ipv4Loop
                            }
                        }
                        if (!ipv4Ok) {
                            return null
                        }
                        // Four bytes replaced one two-byte group, so b moves on by two, and the
                        // dotted part has to end the text.
                        b += 2
                        break
                    } else {
                        return null
                    }
                    groupOffset = i
                } else {
                    groupOffset = i
                }

                // Read one group of up to four hex digits
                i = groupOffset
                var value = 0
                while (i < limit) {
                    // A hexDigit of -1 ends the group. A group of zero digits or of more than four
                    // is rejected after it is read, so "12345" fails.
                    val hexDigit = pa.c.q(input[i])
                    if (hexDigit == -1) {
                        break
                    }
                    value = (value shl 4) + hexDigit
                    i++
                }
                val groupLength = i - groupOffset
                if (groupLength == 0 || groupLength > 4) {
                    return null
                }
                // The group is stored high byte first, so "2001" gives 0x20 and then 0x01.
                address[b++] = ((value ushr 8) and 0xff).toByte()
                address[b++] = (value and 0xff).toByte()
            }
            if (b != 16) {
                // Fewer than 16 bytes without a "::" is an error.
                if (compress == -1) {
                    return null
                }
                // Move the groups after "::" to the end and fill the gap with zeros
                val tail = b - compress
                System.arraycopy(address, compress, address, 16 - tail, tail)
                Arrays.fill(address, compress, 16 - b + compress, 0.toByte())
            }
            return InetAddress.getByAddress(address)
        }

    }
}
