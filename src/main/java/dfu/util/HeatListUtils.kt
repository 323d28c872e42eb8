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
import com.google.android.play.core.assetpacks.j2_2
import com.google.android.play.core.assetpacks.w0_2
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
 * Shared helper holding many unrelated static utilities; the instance methods implement
 * single-method interfaces and keep no state, so one instance can serve every caller.
 */
class HeatListUtils() : m_2, f_2, f0.a_2, w_2, r_2, com.hbb20.c, p8.a_2 {

    constructor(o: Any?) : this()

    override fun G(country: com.hbb20.a_2?): String? {
        if (country == null) {
            return null
        }
        return "${country.t} phone code is +${country.s}"
    }

    override fun a_6(): Any {
        // Runs tasks one at a time, with threads made by j2_2.e.
        val service: ExecutorService = Executors.newSingleThreadExecutor(j2_2.e)
        f5.a_2.A(service)
        return service
    }

    override fun c(container: s_2): Any {
        return d7.b(container.a(d7.c::class.java), container.a(x6.d::class.java))
    }

    override fun d(escapeChars: String?, buffer: StringBuffer, next: Char, pointer: Int) {
        // Every call adds a backslash before next, whatever escapeChars holds.
        buffer.append("\\")
        buffer.append(next)
    }

    override fun e(offset: Int, length: Int, source: ByteArray): ByteArray {
        val copy = ByteArray(length)
        // Throws IndexOutOfBoundsException when offset + length runs past source.
        System.arraycopy(source, offset, copy, 0, length)
        return copy
    }

    override fun g(): Any {
        return LinkedHashMap<Any?, Any?>()
    }

    companion object {
        @JvmField
        var TAG = "Realtek"

        @JvmField
        var debugEnabled: Boolean = true

        @JvmField
        var logLevel: Int = 1

        @JvmField
        val STRING_PARAM_TYPES: Array<Class<*>> = arrayOf(String::class.java)

        @JvmField
        val emptyInts = IntArray(0)

        @JvmField
        val emptyLongs = LongArray(0)

        @JvmField
        val emptyStrings: Array<String> = arrayOf()

        @JvmField
        val emptyByteArrays: Array<ByteArray> = arrayOf()

        @JvmField
        val emptyBytes = ByteArray(0)

        @JvmField
        val measurementProvider = t7_2(1)

        @JvmField
        val secondaryMeasurementProvider = u7_2(1)

        @JvmField
        val INSTANCE = HeatListUtils()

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

        @JvmField
        val EMPTY_CONTINUATIONS: Array<Continuation<*>> = arrayOf()

        @JvmField
        val DEFAULT = HeatListUtils()

        @JvmStatic
        fun logInternal(logMessage: Any?, tag: String?, level: Int, enable: Boolean) {
            if (!enable) return
            val arrayOfString: Array<Any?> = arrayOf(logMessage)

            // The calling site is taken from a fixed depth of the current stack
            val arrayOfStackTraceElement = Thread.currentThread().stackTrace
            var arrayOfObject: Array<String>? = null
            // Index 5 assumes a fixed number of frames between the public log call and this point.
            // Calling logInternal directly or adding a wrapper reports a different frame.
            if (arrayOfStackTraceElement != null && arrayOfStackTraceElement.size >= 6) {
                var str1 = arrayOfStackTraceElement[5].className
                // Keeps the simple class name and drops any inner-class suffix. For example,
                // "a.b.Foo$Bar" becomes "Foo.java".
                val arrayOfStr = str1.split("\\.".toRegex()).dropLastWhile {
                    it.isEmpty()
                }.toTypedArray()
                str1 = if (arrayOfStr.isNotEmpty()) {
                    arrayOfStr[arrayOfStr.size - 1] + ".java"
                } else {
                    str1
                }
                str1 = if (str1.contains("$")) {
                    str1.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] + ".java"
                } else {
                    str1
                }
                var str2 = arrayOfStackTraceElement[5].methodName
                var i = arrayOfStackTraceElement[5].lineNumber
                // A negative line number (unknown or native frame) is shown as 0.
                if (i < 0) {
                    i = 0
                }
                str2 = "${str2.substring(0, 1).uppercase(Locale.getDefault())}${str2.substring(1)}"
                // A null tag falls back to the file name, and an empty one to TAG.
                val resolvedTag = if (tag == null) {
                    str1
                } else {
                    tag
                }
                arrayOfObject = arrayOf(
                    if (TextUtils.isEmpty(resolvedTag)) TAG else resolvedTag,
                    "${arrayOfString[0]}",
                    String.format(Locale.US, "[ (%s:%d)#%s ]", str1, i, str2)
                )
            }
            if (arrayOfObject != null && arrayOfObject.size >= 3) {
                val result: String = arrayOfObject[0]
                val content: String = android.support.v4.media.b.e(arrayOfObject[2], arrayOfObject[1])
                val loglevel: Int = Math.max(level, logLevel)
                // The line is written only when the higher of level and logLevel has both the 2
                // and 4 bits set, for example 6 or 7.
                if ((loglevel and 6) == 6) {
                    Log.wtf(result, content)
                }
            } else {
                // The stack was too shallow to find a caller, so the message goes out without
                // location. A non-String logMessage throws ClassCastException here.
                val message = logMessage as String?
                if ((Math.max(level, logLevel) and 6) == 6) {
                    Log.wtf(tag, message)
                }
            }
        }

        @JvmStatic
        fun logDebug(logMessage: String?) {
            logInternal(logMessage, TAG, 2, debugEnabled)
        }

        @JvmStatic
        fun logDebugIf(logMessage: String?, enabled: Boolean) {
            logInternal(logMessage, TAG, 2, enabled)
        }

        @JvmStatic
        fun logWarn(logMessage: String?) {
            logInternal(logMessage, TAG, 3, debugEnabled)
        }

        @JvmStatic
        fun logWarnIf(logMessage: String?, enabled: Boolean) {
            logInternal(logMessage, TAG, 3, enabled)
        }

        @JvmStatic
        fun logError(logMessage: String?) {
            logInternal(logMessage, TAG, 4, debugEnabled)
        }

        @JvmStatic
        fun logErrorIf(logMessage: String?, enabled: Boolean) {
            logInternal(logMessage, TAG, 4, enabled)
        }

        @JvmStatic
        fun logFatal(logMessage: String?) {
            logInternal(logMessage, TAG, 5, debugEnabled)
        }

        @JvmStatic
        fun logVerbose(logMessage: String?) {
            logInternal(logMessage, TAG, 1, debugEnabled)
        }

        @JvmStatic
        fun logVerboseIf(logMessage: String?, enabled: Boolean) {
            logInternal(logMessage, TAG, 1, enabled)
        }

        @JvmStatic
        @Throws(DfuException::class)
        fun checkIcConflict(i1: Int, i2: Int) {
            // Ic types 3 and below are interchangeable with each other, while higher types must
            // match exactly.
            if (i2 <= 3) {
                if (i1 > 3) {
                    throw DfuException("ic conflict", 4102)
                }
            } else if (i2 != i1) {
                throw DfuException("ic conflict", 4102)
            }
        }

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
            // The skip puts the parser at the image header. InputStream.skip may skip fewer bytes
            // than asked.
            imageInputStream.skip(skipCount.toLong())
            // The parser is chosen by ic family: 3 and below, then 4/6/7/8, then 5/9. With
            // checkConflict set, a header whose ic is outside the same family throws. Any other ic
            // type returns null.
            if (icType <= 3) {
                imageInfo = z8.b(imageInputStream)
                if (checkConflict && imageInfo.x > 3) {
                    throw DfuException("ic conflict", 4102)
                }
            } else if (icType == 4) {
                imageInfo = z8.a_2(imageInputStream)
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
            return openFirmwareStream(icType, FileInputStream(filePath), skipCount, checkConflict)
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
            if (assetManager != null) {
                return openFirmwareStream(icType, assetManager.open(fileName), skipCount, checkConflict)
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
            if (value == null) {
                return null
            }
            // Trims all characters up to and including space. Number parsing throws
            // NumberFormatException for bad text; that exception is not caught here.
            val finalValue = value.trim { it <= ' ' }
            if (String::class.java.isAssignableFrom(classType)) {
                return finalValue
            }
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
            // Only "true" or "false", ignoring case, convert; any other text returns null.
            if (Boolean::class.javaPrimitiveType!!.isAssignableFrom(classType)) {
                if ("true".equals(finalValue, ignoreCase = true)) return java.lang.Boolean.TRUE
                if ("false".equals(finalValue, ignoreCase = true)) return java.lang.Boolean.FALSE
            } else if (classType.isEnum) {
                return valueOfEnum<Nothing>(classType, finalValue)
            } else {
                var hasValueOfMethod = false
                // Uses a static valueOf(String) when the class has one; the lookup failing means
                // none.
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
            // Null means no conversion applied or the conversion failed.
            return null
        }

        // Lets Enum.valueOf be called with a class that is only known at runtime
        @Suppress("UNCHECKED_CAST")
        private fun <E : Enum<E>> valueOfEnum(enumType: Class<*>, name: String): Enum<*> {
            return java.lang.Enum.valueOf(enumType as Class<E>, name)
        }

        @JvmStatic
        fun singletonListOf(element: Any?): MutableList<*> {
            return Collections.singletonList(element)
        }

        @JvmStatic
        fun listOfVararg(vararg elements: Any?): List<Any?> {
            // asList gives a view backed by the vararg array rather than a copy.
            return if (elements.size > 0) elements.asList() else emptyList()
        }

        @JvmStatic
        fun arrayListOfVararg(vararg elements: Any?): ArrayList<Any?> {
            return if (elements.size == 0) ArrayList() else ArrayList(elements.asList())
        }

        @JvmStatic
        fun mutableListOfVararg(vararg elements: Any?): ArrayList<Any?> {
            return if (elements.size == 0) ArrayList() else ArrayList(elements.asList())
        }

        @JvmStatic
        fun claimCancellable(delegate: Continuation<Any?>): j_2<*> {
            if (delegate !is e_2<*>) {
                // A plain continuation cannot be reused, so a new one is created for it.
                return j_2<Any?>(1, delegate)
            }
            // Reuse the continuation only when its state can be reset
            var reusable = delegate.i()
            if (reusable != null) {
                if (!reusable.z()) {
                    reusable = null
                }
                if (reusable != null) {
                    return reusable
                }
            }
            // No reusable instance was available, so a new one wraps the delegate.
            return j_2<Any?>(2, delegate)
        }

        @JvmStatic
        fun javaClassOf(kClass: KClass<*>): Class<*> {
            return (kClass as ClassBasedDeclarationContainer).jClass
        }

        @JvmStatic
        fun javaObjectTypeOf(kClass: KClass<*>): Class<*> {
            var type: Class<*> = (kClass as ClassBasedDeclarationContainer).jClass
            if (!type.isPrimitive) {
                return type
            }
            // Primitive classes are swapped for their boxed types, and void for Void.
            // Non-primitive classes are returned unchanged.
            when (type.name) {
                "double" -> type = Double::class.javaObjectType
                "int" -> type = Int::class.javaObjectType
                "byte" -> type = Byte::class.javaObjectType
                "char" -> type = Char::class.javaObjectType
                "long" -> type = Long::class.javaObjectType
                "void" -> type = Void::class.java
                "boolean" -> type = Boolean::class.javaObjectType
                "float" -> type = Float::class.javaObjectType
                "short" -> type = Short::class.javaObjectType
            }
            return type
        }

        /** Tells whether the byte is not a UTF-8 continuation byte. */
        @JvmStatic
        fun isNotTrailingByte(b: Byte): Boolean {
            // Continuation bytes are 0x80-0xBF, which are -128 to -65 when signed. For example,
            // 0xC3 (-61) gives true and 0xA9 (-87) gives false.
            return b > -65
        }

        @JvmStatic
        fun getValue(index: Int, table: Any?): Int {
            if (table is ByteArray) {
                // Masking reads the stored byte as unsigned, so 200 written as the byte -56 reads
                // back as 200. Shorts are masked the same way with 0xFFFF.
                return table[index].toInt() and 0xFF
            }
            if (table is ShortArray) {
                return table[index].toInt() and 0xFFFF
            }
            return (table as IntArray)[index]
        }

        @JvmStatic
        fun setValue(index: Int, value: Int, table: Any?) {
            if (table is ByteArray) {
                // Narrowing truncates silently, so the value must fit the width that
                // createHashTable chose for this table.
                table[index] = value.toByte()
                return
            }
            if (table is ShortArray) {
                table[index] = value.toShort()
                return
            }
            (table as IntArray)[index] = value
        }

        /** Maps a zero-based ordinal to its one-based value, falling back to 1. */
        @JvmStatic
        fun rotateIndex(token: Int): Int {
            val HASH_ALGORITHM_VALUES = intArrayOf(1, 2, 3, 4, 5, 6)
            for (v in HASH_ALGORITHM_VALUES) {
                if (v - 1 == token) return v
            }
            return 1
        }

        /** Escapes the bytes of [bytes] as printable text. */
        @JvmStatic
        fun escapeByteString(bytes: zzbb): String {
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
                        if (b < 0x20 || b > 0x7e) {
                            // Emit other unprintable characters in octal.
                            builder.append('\\')
                            // Three octal digits come from bits 6-7, 3-5 and 0-2. Bytes from 0x80
                            // arrive negative, and the masks keep only the low 8 bits, so byte
                            // 0xFF becomes "\377".
                            builder.append(((b ushr 6) and 3).plus(0x30).toChar())
                            builder.append(((b ushr 3) and 7).plus(0x30).toChar())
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
                            // Same octal form as above: byte 0x01 becomes "\001" and 0xFF becomes
                            // "\377".
                            builder.append(((b ushr 6 and 3) + 48).toChar())
                            builder.append(((b ushr 3 and 7) + 48).toChar())
                            builder.append(((b and 7) + 48).toChar())
                        }
                    }
                }
                i++
            }
        }

        /** Returns the empty list if size = 0, a singleton list if size = 1, else the list itself. */
        @JvmStatic
        fun singletonOrEmpty(list: List<*>): List<*> = when (list.size) {
            0 -> emptyList<Any?>()
            1 -> singletonListOf(list[0])
            else -> list
        }

        @JvmStatic
        fun icTypeName(icType: Int): String {
            // Every ic type of 3 or below shares one name.
            if (icType <= 3) {
                return "Bee1"
            }
            if (icType == 4) {
                return "BBPro"
            }
            if (icType == 5) {
                return "Bee2"
            }
            if (icType == 6) {
                return "BBLite ANC"
            }
            if (icType == 7) {
                return "bbpro2"
            }
            if (icType == 8) {
                return "BBLite"
            }
            if (icType == 9) {
                return "Bee2 D-cut"
            }
            return "Unknown ic " + icType
        }

        @JvmStatic
        fun otaModeName(mode: Int): String {
            // Mode 0 is the normal mode; unlisted modes are shown with their number.
            if (mode != 0) {
                return when (mode) {
                    16 -> "SILENT_FUNCTION"
                    17 -> "SILENT_EXTEND_FLASH"
                    18 -> "SILENT_NO_TEMP"
                    else -> "Unknown (" + mode + ")"
                }
            }
            return "NORMAL_FUNCTION"
        }

        @JvmStatic
        fun progressStateName(state: Int): String = when (state) {
            257 -> "PROGRESS_ORIGIN"
            258 -> "PROGRESS_IMAGE_ACTIVE_SUCCESS"
            259 -> "PROGRESS_ABORTED"
            260 -> "PROGRESS_PROCESSING_ERROR"
            513 -> "PROGRESS_INITIALIZE"
            514 -> "PROGRESS_STARTED"
            515 -> "PROGRESS_SCAN_REMOTE"
            516 -> "PROGRESS_CONNECT_REMOTE"
            517 -> "PROGRESS_PREPARE_OTA_ENVIRONMENT"
            518 -> "PROGRESS_REMOTE_ENTER_OTA"
            519 -> "PROGRESS_SCAN_OTA_REMOTE"
            520 -> "PROGRESS_CONNECT_OTA_REMOTE"
            521 -> "PROGRESS_START_DFU_PROCESS"
            522 -> "PROGRESS_HAND_OVER_PROCESSING"
            523 -> "PROGRESS_PENDING_ACTIVE_IMAGE"
            524 -> "PROGRESS_ACTIVE_IMAGE_AND_RESET"
            525 -> "PROGRESS_ABORT_PROCESSING"
            526 -> "PROGRESS_DOWNLOAD_FIRMWARE"
            else -> String.format("Unknown: 0x%04X", state)
        }

        @JvmStatic
        fun permitsRequestBody(method: String): Boolean {
            // The check is case-sensitive, and only GET and HEAD are refused a body.
            return method != "GET" && method != "HEAD"
        }

        @JvmStatic
        fun subtractRequested(requested: AtomicLong, n: Long) {
            var current: Long
            var update: Long
            do {
                current = requested.get()
                if (current == Long.MAX_VALUE) {
                    return
                }
                update = current - n
                // Producing more than was requested is reported through RxJavaPlugins.onError, and
                // the count is clamped to 0 rather than going negative.
                if (update < 0L) {
                    io.reactivex.plugins.RxJavaPlugins.onError(IllegalStateException("More produced than requested: " + update))
                    update = 0L
                }
            } while (!requested.compareAndSet(current, update))
        }

        @JvmStatic
        fun addRequested(requested: AtomicLong, n: Long) {
            var current: Long
            var update: Long
            do {
                current = requested.get()
                update = Long.MAX_VALUE
                if (current == Long.MAX_VALUE) {
                    return
                }
                // A negative sum means overflow, so the count stays unbounded
                val sum = current + n
                if (sum >= 0L) {
                    update = sum
                }
            } while (!requested.compareAndSet(current, update))
        }

        @JvmStatic
        fun resetRange(fromIndex: Int, toIndex: Int, array: Array<Any?>) {
            for (index in fromIndex until toIndex) {
                array[index] = null
            }
        }

        @JvmStatic
        fun withStep(progression: IntProgression, step: Int): IntProgression {
            val isPositive = step > 0
            if (!isPositive) {
                throw IllegalArgumentException("Step must be positive, was: $step.")
            }
            // The sign of the new step follows the original direction. For example, 10 downTo 1
            // with step 3 yields 10, 7, 4, 1.
            val newStep = if (progression.step <= 0) -step else step
            return IntProgression.fromClosedRange(progression.first, progression.last, newStep)
        }

        @JvmStatic
        fun throwIfFatal(throwable: Throwable) {
            if (throwable is VirtualMachineError) {
                throw throwable
            }
            if (throwable is ThreadDeath) {
                throw throwable
            }
            if (throwable is LinkageError) {
                throw throwable
            }
        }

        @JvmStatic
        fun throwIndexOverflow() {
            throw ArithmeticException("Index overflow has happened.")
        }

        @JvmStatic
        fun toCanonicalHost(host: String): String? {
            // If the input contains a :, it’s an IPv6 address.
            if (host.contains(":")) {
                // If the input is encased in square braces "[...]", drop 'em.
                val inetAddress = (if (host.startsWith("[") && host.endsWith("]")) {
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
                    while (i < address.size) {
                        var j = i
                        // The j < 16 test guards the read of address[j + 1] at the last group.
                        while (j < 16 && address[j].toInt() == 0 && address[j + 1].toInt() == 0) {
                            j += 2
                        }
                        val runLength = j - i
                        // Only runs of two or more zero groups (at least 4 bytes) are shortened to
                        // "::". A single zero group is written out, and among equal runs the first
                        // one wins.
                        if (runLength > longestRunLength && runLength >= 4) {
                            longestRunOffset = i
                            longestRunLength = runLength
                        }
                        // Skipping two bytes past the run also steps over the non-zero group that
                        // ended it.
                        i = j + 2
                    }
                    val result = bb.f_2()
                    i = 0
                    while (i < address.size) {
                        // Emits the first ":" of "::". A run reaching the end gets a second one
                        // (as in "1::"), while a run followed by a group gets its second ":" from
                        // the separator below.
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
                            val group = (address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff)
                            result.R(group.toLong())
                            i += 2
                        }
                    }
                    return result.p()
                }
                // A 4-byte address here means the IPv4-mapped case, which is returned in dotted
                // form.
                if (address.size != 4) {
                    throw AssertionError("Invalid IPv6 address: '$host'")
                }
                return inetAddress.hostAddress
            }

            try {
                // IDN.toASCII throws IllegalArgumentException for labels it cannot convert, and
                // that case returns null. Locale.US keeps lowercasing independent of the device
                // locale.
                val ascii = IDN.toASCII(host)
                val result = ascii.lowercase(Locale.US)
                if (result.isEmpty()) return null

                // Reject control characters and characters that are not allowed in a host
                for (i in result.indices) {
                    val char = result[i]
                    // Control characters, non-ASCII characters and characters that delimit parts
                    // of a URL are all rejected.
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
        fun byteToHex(b: Byte): String {
            val digits = w0_2.s
            val chars = CharArray(2)
            // shr sign-extends a negative byte, and the mask keeps only the high nibble.
            chars[0] = digits[b.toInt() shr 4 and 0xf]
            chars[1] = digits[b.toInt() and 0xf]
            return String(chars)
        }

        @JvmStatic
        fun unboxState(state: Any?): Any? {
            val box = state as? t0_2
            // A t0_2 wrapper is replaced by its s0_2 when it holds one; anything else is returned
            // as is.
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
        fun lastIndexOfList(list: List<*>): Int {
            // Returns -1 for an empty list.
            return list.size - 1
        }

        @JvmStatic
        fun rangeUntil(start: Int, endExclusive: Int): IntRange =
            if (endExclusive <= Int.MIN_VALUE) IntRange.EMPTY
            else start..endExclusive - 1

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

        /** Reads an unsigned little-endian 16-bit value. */
        @JvmStatic
        fun readUInt16(offset: Int, bytes: ByteArray): Int {
            // For example, bytes 0x34 then 0x12 give 0x1234. The offset + 1 byte must exist.
            val low = bytes[offset].toInt() and 0xff
            return (bytes[offset + 1].toInt() and 0xff) shl 8 or low
        }

        @JvmStatic
        fun addSuppressedCompat(throwable: Throwable, exception: Throwable) {
            // Throwable.addSuppressed throws IllegalArgumentException when asked to suppress
            // itself.
            if (throwable !== exception) {
                ca.b.a.a(throwable, exception)
            }
        }

        @JvmStatic
        fun addSuppressedReflectively(target: Throwable, suppressed: Throwable) {
            try {
                // Any failure of the reflective call is ignored, so the suppressed throwable is
                // simply not attached.
                Throwable::class.java.getDeclaredMethod("addSuppressed", Throwable::class.java).invoke(target, suppressed)
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            // A negative index is reported before size is checked. A negative size is rejected
            // with IllegalArgumentException instead of producing a message.
            if (index < 0) {
                return w0_2.Q("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: " + size)
            }
            return w0_2.Q("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun describeBadPositionIndex(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return w0_2.U("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: " + size)
            }
            return w0_2.U("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // An element index must be below size. A position index, checked further down, may
            // also equal size.
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: " + size)
                }
                message = w0_2.Q("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = w0_2.Q("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun verifyElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: " + size)
                }
                message = w0_2.U("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = w0_2.U("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
            }
        }

        @JvmStatic
        fun verifyPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(describeBadPositionIndex(index, size, "index"))
            }
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // The message names the first problem: a bad start, then a bad end, then an end before
            // the start.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            w0_2.Q("end index (%s) must not be less than start index (%s)", end, start)
                        } else {
                            badPositionIndex(end, size, "end index")
                        }
                    } else {
                        badPositionIndex(start, size, "start index")
                    }
                )
            }
        }

        @JvmStatic
        fun verifyPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            w0_2.U("end index (%s) must not be less than start index (%s)", end, start)
                        } else {
                            describeBadPositionIndex(end, size, "end index")
                        }
                    } else {
                        describeBadPositionIndex(start, size, "start index")
                    }
                )
            }
        }

        @JvmStatic
        fun arrayOfUninitializedElements(capacity: Int): Array<Any?> {
            // The returned array is filled with nulls, which callers treat as unset slots.
            if (!(capacity >= 0)) {
                throw IllegalArgumentException("capacity must be non-negative.")
            }
            return arrayOfNulls<Any?>(capacity)
        }

        @JvmStatic
        fun arrayRangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
            // Both offsets plus byteCount must lie within their arrays; otherwise an index
            // exception is thrown.
            for (i in 0 until byteCount) {
                if (a[i + aOffset] != b[i + bOffset]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun checkElementsNotNull(array: Array<Any?>, length: Int) {
            // The message carries the index of the first null.
            for (i in 0 until length) {
                if (array[i] == null) {
                    throw NullPointerException("at index " + i)
                }
            }
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // OR-ing the two values detects either one being negative in a single test. Comparing
            // size - offset avoids the overflow that offset + byteCount could cause.
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        @JvmStatic
        fun validateImageVersion(bitNumber: Int, binInfo: s7.a_2, deviceInfo: OtaDeviceInfo?): Int {
            if (deviceInfo == null) {
                return 1
            }
            val version = binInfo.A
            val versionIndicator = binInfo.w
            // A non-zero deviceInfo.A selects the per-image version list; zero selects the fixed
            // app and patch fields below.
            if (deviceInfo.A != 0) {
                val icType = deviceInfo.z
                if (icType <= 3) {
                    logDebug("not support version check for bee1 when otaVersion=1")
                    return 1
                }
                // Only the first image type with this bit number counts, and only when it is checked
                var imageType: s7.b? = null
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
                    if (versionList != null && versionList.size > 0) {
                        var versionInfo: ImageVersionInfo? = null
                        for (item in versionList) {
                            val candidate = item as ImageVersionInfo
                            if (candidate.e == bitNumber) {
                                versionInfo = candidate
                                break
                            }
                        }
                        // A device that reports no version for this bit number is not checked.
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
                // Here bit numbers select the field to compare: d() for app images and f() for
                // patch images. On the ic type 3 path, bit 4 is compared with R. Bit numbers not
                // listed pass.
                when (deviceInfo.z) {
                    3 -> {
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
                            if (version <= deviceInfo.d()) {
                                logError(String.format(Locale.US, "app : file(%08X)<device(%08X)",
                                    version, deviceInfo.d()))
                                return -1
                            }
                            if (version <= deviceInfo.d()) {
                                logError(String.format(Locale.US, "app : file(%08X)<device(%08X)",
                                    version, deviceInfo.d()))
                                return 0
                            }
                        } else if (bitNumber == 4 || bitNumber == 20) {
                            if (version <= deviceInfo.f()) {
                                logError(String.format(Locale.US, "patch: file(%08X)<device(%08X)",
                                    version, deviceInfo.f()))
                                return -1
                            }
                            if (version <= deviceInfo.f()) {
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

        /** Removes a key from a compact hash table, returning the removed entry index or -1. */
        @JvmStatic
        fun removeEntry(
            key: Any?,
            value: Any?,
            mask: Int,
            table: Any,
            entries: IntArray,
            keys: Array<Any?>,
            values: Array<Any?>?
        ): Int {
            // The table slot holds a one-based entry index, with 0 meaning an empty chain. Each
            // entries[i] packs the next link (also one-based) in the bits under mask and the high
            // hash bits above it. For example, with mask 0xFF and hash 0x1234 the chain starts at
            // slot 0x34 and every entry on it must carry prefix 0x1200.
            val hash = w0_2.P(key)
            val tableIndex = hash and mask
            var next = getValue(tableIndex, table)
            if (next == 0) {
                return -1
            }
            // Comparing the stored hash prefix first rejects most entries before the equality call
            // is needed.
            val hashPrefixMask = mask.inv()
            val hashPrefix = hash and hashPrefixMask
            var lastEntryIndex = -1
            while (true) {
                val entryIndex = next - 1
                val entry = entries[entryIndex]
                // When values is null, only the key has to match; otherwise the key and value must
                // both match.
                if ((entry and hashPrefixMask) == hashPrefix && key == keys[entryIndex] &&
                    (values == null || value == values[entryIndex])
                ) {
                    // Only the chain links change here. The slot at the returned index in entries,
                    // keys and values is left as it is, and the caller must clear or reuse it.
                    val newNext = entry and mask
                    // The head of a chain is unlinked by rewriting the table slot. A later entry
                    // is unlinked by splicing its successor into the predecessor, which keeps the
                    // predecessor's own hash prefix.
                    if (lastEntryIndex == -1) {
                        setValue(tableIndex, newNext, table)
                    } else {
                        entries[lastEntryIndex] = (newNext and mask) or (entries[lastEntryIndex] and hashPrefixMask)
                    }
                    return entryIndex
                }
                next = entry and mask
                if (next == 0) {
                    return -1
                }
                lastEntryIndex = entryIndex
            }
        }

        @JvmStatic
        fun checkParallelism(parallelism: Int) {
            // Parallelism must be at least 1.
            if (!(parallelism >= 1)) {
                val message = "Expected positive parallelism level, but got " + parallelism
                throw IllegalArgumentException(message.toString())
            }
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
                val icType = deviceInfo.z
                if (icType <= 3) {
                    logVerbose("not support version check for bee1 when otaVersion=0")
                    return 1
                }
                if (icType != 4 && icType != 6 && icType != 7 && icType != 8) {
                    if (icType == 5 || icType == 9) {
                        // Only image ids 512 (patch, compared with f()) and 768 (app, compared
                        // with d()) are checked; other ids pass.
                        if (imageId != 512) {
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
        fun matchesTypeTwoThreeOrSeven(type: Int): Boolean {
            return type == 2 || type == 7 || type == 3
        }

        /** Tells whether [version1] is newer than [version2] for the given version format. */
        @JvmStatic
        fun checkVersion(version1: Int, flag1: Int, version2: Int, flag2: Int, versionFormat: Int): Boolean {
            logVerbose(
                String.format(
                    Locale.US, "checkVersion: version1=%08X(%d) %s, version2=%08X(%d) %s",
                    version1, version1, a0_2.o(flag1, version1, versionFormat),
                    version2, version2, a0_2.o(flag2, version2, versionFormat)
                )
            )
            if (flag1 <= 0) {
                if (flag2 <= 0) {
                    return version1 > version2
                }
                // Only one side is packed, so a single field is taken from it and compared with
                // the plain number. For example, format 1 uses the top byte: 5 against 0x04030201
                // compares 5 > 4.
                if (versionFormat == 1) {
                    return version1 > ((version2 shr 24) and 0xff)
                }
                if (versionFormat == 6) {
                    return version1 > (((version2 shr 8) and 0xff) or (version2 and 0xff))
                }
                if (versionFormat == 2) {
                    return version1 > (version2 and 0xff)
                }
                if (versionFormat == 3) {
                    return version1 > ((version2 shr 27) and 0x1f)
                }
                if (versionFormat == 5) {
                    return version1 > ((version2 shr 21) and 0x7ff)
                }
                if (versionFormat == 4) {
                    return version1 > version2
                }
                if (versionFormat == 7) {
                    return version1 > version2
                }
                return version1 > version2
            }
            if (flag2 <= 0) {
                if (versionFormat == 1) {
                    return ((version1 shr 24) and 0xff) > version2
                }
                if (versionFormat == 6) {
                    return ((version1 and 0xff) or ((version1 shr 8) and 0xff)) > version2
                }
                if (versionFormat == 2) {
                    return (version1 and 0xff) > version2
                }
                if (versionFormat == 3) {
                    return ((version1 shr 27) and 0x1f) > version2
                }
                if (versionFormat == 5) {
                    return ((version1 shr 21) and 0x7ff) > version2
                }
                if (versionFormat == 4) {
                    return version1 > version2
                }
                if (versionFormat == 7) {
                    return version1 > version2
                }
                return version1 > version2
            }
            // Format 1 compares bytes from the lowest upward and stops at the first difference.
            // For example, 0x00000102 against 0x00000201 compares 02 with 01 and returns true.
            if (versionFormat == 1) {
                val first1 = version1 and 0xff
                val first2 = version2 and 0xff
                if (first1 > first2) {
                    return true
                }
                if (first1 == first2) {
                    val second1 = (version1 shr 8) and 0xff
                    val second2 = (version2 shr 8) and 0xff
                    if (second1 > second2) {
                        return true
                    }
                    if (second1 == second2) {
                        val third1 = (version1 shr 16) and 0xff
                        val third2 = (version2 shr 16) and 0xff
                        if (third1 > third2) {
                            return true
                        }
                        if (third1 == third2 && ((version1 shr 24) and 0xff) > ((version2 shr 24) and 0xff)) {
                            return true
                        }
                    }
                }
                return false
            }
            // Format 6 compares only the two low bytes, lowest first.
            if (versionFormat == 6) {
                val first1 = version1 and 0xff
                val first2 = version2 and 0xff
                if (first1 > first2) {
                    return true
                }
                return first1 == first2 && ((version1 shr 8) and 0xff) > ((version2 shr 8) and 0xff)
            }
            // Format 2 compares bytes from the highest down. For example, 0x01020304 against
            // 0x01020210 matches on 01 and 02, then wins on 03 > 02.
            if (versionFormat == 2) {
                val first1 = (version1 shr 24) and 0xff
                val first2 = (version2 shr 24) and 0xff
                if (first1 > first2) {
                    return true
                }
                if (first1 == first2) {
                    val second1 = (version1 shr 16) and 0xff
                    val second2 = (version2 shr 16) and 0xff
                    if (second1 > second2) {
                        return true
                    }
                    if (second1 == second2) {
                        val third1 = (version1 shr 8) and 0xff
                        val third2 = (version2 shr 8) and 0xff
                        if (third1 > third2) {
                            return true
                        }
                        if (third1 == third2 && (version1 and 0xff) > (version2 and 0xff)) {
                            return true
                        }
                    }
                }
                return false
            }
            // Format 3 compares the fields at bits 0-3, 4-11, 12-26 and 27-31, in that order. The
            // mask after shr 27 removes sign extension.
            if (versionFormat == 3) {
                val first1 = version1 and 0xf
                val first2 = version2 and 0xf
                if (first1 > first2) {
                    return true
                }
                if (first1 == first2) {
                    val second1 = (version1 shr 4) and 0xff
                    val second2 = (version2 shr 4) and 0xff
                    if (second1 > second2) {
                        return true
                    }
                    if (second1 == second2) {
                        val third1 = (version1 shr 12) and 0x7fff
                        val third2 = (version2 shr 12) and 0x7fff
                        if (third1 > third2) {
                            return true
                        }
                        if (third1 == third2 && ((version1 shr 27) and 0x1f) > ((version2 shr 27) and 0x1f)) {
                            return true
                        }
                    }
                }
                return false
            }
            // Format 5 compares the fields at bits 0-3, 4-11, 12-20 and then bits 21 and up.
            if (versionFormat == 5) {
                val first1 = version1 and 0xf
                val first2 = version2 and 0xf
                if (first1 > first2) {
                    return true
                }
                if (first1 == first2) {
                    val second1 = (version1 shr 4) and 0xff
                    val second2 = (version2 shr 4) and 0xff
                    if (second1 > second2) {
                        return true
                    }
                    if (second1 == second2) {
                        val third1 = (version1 shr 12) and 0x1ff
                        val third2 = (version2 shr 12) and 0x1ff
                        if (third1 > third2) {
                            return true
                        }
                        if (third1 == third2 && ((version1 shr 21) and 0x7fff) > ((version2 shr 21) and 0x7fff)) {
                            return true
                        }
                    }
                }
                return false
            }
            // Formats 4 and 7, and any unlisted format, fall back to a whole-value compare.
            if (versionFormat == 4) {
                return version1 > version2
            }
            if (versionFormat == 7) {
                return version1 > version2
            }
            return version1 > version2
        }

        @JvmStatic
        fun clampToRange(value: Int, maximum: Int): Int {
            // Clamps to 0..maximum; a negative maximum leaves no valid range.
            if (maximum < 0) {
                throw IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum 0."
                )
            }
            if (value < 0) {
                return 0
            }
            if (value > maximum) {
                return maximum
            }
            return value
        }

        @JvmStatic
        fun coerceIn(value: Int, range: IntRange): Int {
            val closedRange: ClosedRange<Int> = range
            if (closedRange is ClosedFloatingPointRange<*>) {
                return value.coerceIn(closedRange)
            }
            // An empty range has no value to coerce to, so it throws instead of returning an
            // endpoint.
            if (range.isEmpty()) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
            }
            if (value < range.start) {
                return range.start
            }
            if (value > range.endInclusive) {
                return range.endInclusive
            }
            return value
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        @JvmStatic
        fun isIncompatiblePair(first: Int, second: Int): Boolean {
            if (first == 5 && second != 5) {
                return true
            }
            if (first == 6 && second != 6 && second != 5) {
                return true
            }
            if (first == 4 && second != 4) {
                return true
            }
            if (first == 3 && (second == 2 || second == 7 || second == 1 || second == 8)) {
                return true
            }
            return first == 2 && (second == 1 || second == 8)
        }

        /** Creates a hash table whose element width fits the bucket count. */
        @JvmStatic
        fun createHashTable(buckets: Int): Any {
            // Buckets must be a power of two from 2 to 2^30, so that mask = buckets - 1 selects a
            // slot. For example, 1024 buckets gives mask 0x3FF and a ShortArray.
            if (buckets < 2 || buckets > 1073741824 || Integer.highestOneBit(buckets) != buckets) {
                throw IllegalArgumentException(
                    "must be power of 2 between 2^1 and 2^30: " + buckets
                )
            }
            // The narrowest array that can hold the slot values is chosen: up to 256 buckets fit
            // in bytes and up to 65536 fit in shorts.
            if (buckets <= 256) {
                return ByteArray(buckets)
            }
            if (buckets <= 65536) {
                return ShortArray(buckets)
            }
            return IntArray(buckets)
        }

        @JvmStatic
        fun decodeIpv6(pos: Int, limit: Int, input: String): InetAddress? {
            // Parses the text between pos and limit into 16 bytes. Returns null for more than
            // eight groups, a second "::", an empty group or one longer than four hex digits, a
            // bad embedded IPv4 part, or too few groups without "::".
            val address = ByteArray(16)
            var b = 0
            var compress = -1
            var groupOffset = -1
            var i = pos
            while (i < limit) {
                // A ninth group would overflow the 16-byte array, so the input is rejected.
                if (b == 16) {
                    return null
                }
                if (i + 2 <= limit && input.startsWith("::", i)) {
                    // Only one "::" is allowed
                    if (compress != -1) {
                        return null
                    }
                    // A "::" reserves one zero group. The bytes at b-2 and b-1 are never written
                    // and stay 0, and compress marks where the groups after it begin.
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
                                // Reaching byte 16 with text still left means the tail does not
                                // fit.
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
                                // Succeeds only when the input ends after exactly four octets.
                                ipv4Ok = ipv4Index == addressOffset + 4
                                break@ipv4Loop
                            }
                        }
                        if (!ipv4Ok) {
                            return null
                        }
                        // Four octets fill two group slots. The loop stops here because the IPv4
                        // part must come last.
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
                    val hexDigit = pa.c.q(input[i])
                    if (hexDigit == -1) {
                        break
                    }
                    // At most four hex digits are accepted, so the value fits in 16 bits and
                    // splits into two bytes.
                    value = (value shl 4) + hexDigit
                    i++
                }
                val groupLength = i - groupOffset
                if (groupLength == 0 || groupLength > 4) {
                    return null
                }
                address[b++] = ((value ushr 8) and 0xff).toByte()
                address[b++] = (value and 0xff).toByte()
            }
            if (b != 16) {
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

        @JvmStatic
        fun isAndroidLinuxHost() = run {
            val osName = a0_2.A("os.name")
            val androidRoot = try {
                System.getenv("ANDROID_ROOT")
            } catch (e: SecurityException) {
                null
            }
            val androidData = try {
                System.getenv("ANDROID_DATA")
            } catch (e: SecurityException) {
                null
            }
            // All three checks must hold. An environment variable that is unreadable because of a
            // SecurityException counts as missing.
            val hasLinux = if (osName == null) {
                false
            } else {
                osName.contains("Linux")
            }

            hasLinux &&
                    androidRoot != null && androidRoot.contains("/system") &&
                    androidData != null && androidData.contains("/data")
        }
    }
}
