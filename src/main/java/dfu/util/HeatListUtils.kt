/*
 * Collects static helpers for the DFU code: a logger that prefixes each message with the calling
 * file, line and method, functions that turn IC type, OTA mode and progress codes into text,
 * firmware version comparison, and checks for indexes, ranges and request counters. Everything
 * sits in the companion object with @JvmStatic, so Java callers reach it as static methods of
 * HeatListUtils. Every logging shortcut ends in logInternal, whose output depends on the mutable
 * fields TAG, debugEnabled and logLevel, so changing them affects every caller. The hash-table
 * helpers work together: createHashTable picks the element width, getValue and setValue read and
 * write any width, and removeEntry walks bucket chains through them.
 */
package dfu.util

import android.text.TextUtils
import android.util.Log

import com.android.billingclient.api.a0_2
import com.google.android.play.core.assetpacks.AppHelpers
import com.realsil.sdk.dfu.DfuException


import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass



class HeatListUtils() {

    /**
     * The argument is ignored, so this builds the same empty object as the primary constructor.
     */
    constructor(o: Any?) : this()

    companion object {
        // Every fixed-level wrapper passes this as the tag, and it is also the fallback when the
        // resolved tag is empty; since it is a var, reassigning it retags all later messages.
        @JvmField
        var TAG = "Realtek"

        // Switch for the wrappers that take no flag; when false, logInternal returns before
        // reading the stack.
        @JvmField
        var debugEnabled: Boolean = true

        // Floor for the effective level, because logInternal uses the larger of this and the
        // call's level.
        @JvmField
        var logLevel: Int = 1

        @JvmField
        val STRING_PARAM_TYPES: Array<Class<*>> = arrayOf(String::class.java)

        // These arrays have length zero and hold no state, so one shared instance can be handed to
        // any caller.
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

        // INSTANCE and DEFAULT are two separate objects, each created once when the companion
        // initialises.
        @JvmField
        val INSTANCE = HeatListUtils()

        @JvmField
        val EMPTY_CONTINUATIONS: Array<Continuation<*>> = arrayOf()

        @JvmField
        val DEFAULT = HeatListUtils()

        @JvmStatic
        fun logInternal(logMessage: Any?, tag: String?, level: Int, enable: Boolean) {
            // A false flag returns before the stack trace is taken, so a disabled call costs only
            // the call itself.
            if (!enable) return
            val arrayOfString: Array<Any?> = arrayOf(logMessage)

            // The calling site is taken from a fixed depth of the current stack
            val arrayOfStackTraceElement = Thread.currentThread().stackTrace
            var arrayOfObject: Array<String>? = null
            // With fewer than six frames, arrayOfObject stays null and the call goes to the plain
            // fallback below.
            if (arrayOfStackTraceElement != null && arrayOfStackTraceElement.size >= 6) {
                var str1 = arrayOfStackTraceElement[5].className
                // Keeps the simple class name: for a frame in com.example.Foo$Bar, splitting on
                // dots leaves Foo$Bar, which becomes Foo$Bar.java.
                val arrayOfStr = str1.split("\\.".toRegex()).dropLastWhile {
                    it.isEmpty()
                }.toTypedArray()
                str1 = if (arrayOfStr.isNotEmpty()) {
                    arrayOfStr[arrayOfStr.size - 1] + ".java"
                } else {
                    str1
                }
                // The part after a dollar sign is cut off so nested and anonymous classes show
                // their outer class, turning Foo$Bar.java into Foo.java.
                str1 = if (str1.contains("$")) {
                    str1.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] + ".java"
                } else {
                    str1
                }
                var str2 = arrayOfStackTraceElement[5].methodName
                var i = arrayOfStackTraceElement[5].lineNumber
                // StackTraceElement reports a negative line number when none is known; that
                // becomes 0, so the prefix never shows a minus sign.
                if (i < 0) {
                    i = 0
                }
                // Capitalises the first letter of the method name, so run becomes Run in the
                // prefix.
                str2 = "${str2.substring(0, 1).uppercase(Locale.getDefault())}${str2.substring(1)}"
                // A null tag falls back to the derived file name, and an empty result falls back
                // to TAG just below.
                val resolvedTag = if (tag == null) {
                    str1
                } else {
                    tag
                }
                // Stores the tag, the message text, and a location such as [ (Foo.java:42)#Run ]
                // that is later put in front of the message.
                arrayOfObject = arrayOf(
                    if (TextUtils.isEmpty(resolvedTag)) TAG else resolvedTag,
                    "${arrayOfString[0]}",
                    String.format(Locale.US, "[ (%s:%d)#%s ]", str1, i, str2)
                )
            }
            if (arrayOfObject != null && arrayOfObject.size >= 3) {
                val result: String = arrayOfObject[0]
                val content: String = arrayOfObject[2] + arrayOfObject[1]
                // A message is written only when the larger of level and logLevel has both the 2
                // and 4 bits set. With the defaults, a debug call gives max(2, 1) = 2, and 2 and 6
                // is 2, so nothing is written; with logLevel 6, 6 and 6 is 6 and Log.wtf runs.
                val loglevel: Int = Math.max(level, logLevel)
                if ((loglevel and 6) == 6) {
                    Log.wtf(result, content)
                }
            } else {
                // Fallback when no caller frame was read: the message is cast to String? and
                // logged with the given tag and no location, under the same level test.
                val message = logMessage as String?
                if ((Math.max(level, logLevel) and 6) == 6) {
                    Log.wtf(tag, message)
                }
            }
        }

        // The wrappers pass TAG and a level from 1 for verbose to 5 for fatal; the plain forms use
        // debugEnabled as the switch and the If forms use the caller's flag. logInternal reads a
        // fixed stack depth, so every extra wrapper frame between the caller and logInternal
        // changes which frame is reported.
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

        // The names the DFU classes call these helpers by.
        @JvmStatic fun log(logMessage: String?) = logDebug(logMessage)
        // This overload passes the caller's tag through, so a null tag makes logInternal use the
        // caller's file name instead.
        @JvmStatic fun log(logMessage: String?, tag: String?, level: Int, enable: Boolean) = logInternal(logMessage, tag, level, enable)
        @JvmStatic fun logIf(logMessage: String?, enabled: Boolean) = logDebugIf(logMessage, enabled)
        @JvmStatic fun verbose(logMessage: String?) = logVerbose(logMessage)
        @JvmStatic fun verboseLog(logMessage: String?, enabled: Boolean) = logVerboseIf(logMessage, enabled)
        @JvmStatic fun debug(logMessage: String?) = logDebug(logMessage)
        @JvmStatic fun debugIf(logMessage: String?, enabled: Boolean) = logDebugIf(logMessage, enabled)
        @JvmStatic fun debugWhen(logMessage: String?, enabled: Boolean) = logDebugIf(logMessage, enabled)
        // info and infoWhen log at the debug level 2, and notice and the warn forms use level 3;
        // only error maps to level 4.
        @JvmStatic fun info(logMessage: String?) = logDebug(logMessage)
        @JvmStatic fun infoWhen(logMessage: String?, enabled: Boolean) = logDebugIf(logMessage, enabled)
        @JvmStatic fun notice(logMessage: String?) = logWarn(logMessage)
        @JvmStatic fun noticeIf(logMessage: String?, enabled: Boolean) = logWarnIf(logMessage, enabled)
        @JvmStatic fun warn(logMessage: String?) = logWarn(logMessage)
        @JvmStatic fun warnIf(logMessage: String?, enabled: Boolean) = logWarnIf(logMessage, enabled)
        @JvmStatic fun warnWhen(logMessage: String?, enabled: Boolean) = logWarnIf(logMessage, enabled)
        @JvmStatic fun debugWarn(logMessage: String?, enabled: Boolean) = logWarnIf(logMessage, enabled)
        @JvmStatic fun error(logMessage: String?) = logError(logMessage)
        // These three forward to the naming helpers further down and return their text unchanged.
        @JvmStatic fun processStateName(state: Int) = progressStateName(state)
        @JvmStatic fun workModeName(mode: Int) = otaModeName(mode)
        @JvmStatic fun formatType(icType: Int) = icTypeName(icType)

        // Throws DfuException with code 4102 when the two IC values don't fit. All values up to 3
        // count as one group, just as icTypeName gives them one name; above 3 the values must be
        // equal. Example: i1 = 2 with i2 = 3 passes, i1 = 4 with i2 = 3 throws, and i1 = 4 with i2
        // = 5 throws.
        @JvmStatic
        @Throws(DfuException::class)
        fun checkIcConflict(i1: Int, i2: Int) {
            if (i2 <= 3) {
                if (i1 > 3) {
                    throw DfuException("ic conflict", 4102)
                }
            } else if (i2 != i1) {
                throw DfuException("ic conflict", 4102)
            }
        }

        @JvmStatic
        fun singletonListOf(element: Any?): MutableList<*> {
            return Collections.singletonList(element)
        }

        @JvmStatic
        fun listOfVararg(vararg elements: Any?): List<Any?> {
            // No arguments give the shared empty list; otherwise the result is a fixed-size view
            // of the vararg array.
            return if (elements.size > 0) elements.asList() else emptyList()
        }

        @JvmStatic
        fun arrayListOfVararg(vararg elements: Any?): ArrayList<Any?> {
            // Returns a new mutable ArrayList holding the arguments in order; mutableListOfVararg
            // below behaves identically.
            return if (elements.size == 0) ArrayList() else ArrayList(elements.asList())
        }

        @JvmStatic
        fun mutableListOfVararg(vararg elements: Any?): ArrayList<Any?> {
            return if (elements.size == 0) ArrayList() else ArrayList(elements.asList())
        }

        @JvmStatic
        fun javaClassOf(kClass: KClass<*>): Class<*> {
            // The cast works only for KClass implementations backed by a Java class; any other
            // implementation throws ClassCastException.
            return (kClass as ClassBasedDeclarationContainer).jClass
        }

        @JvmStatic
        fun javaObjectTypeOf(kClass: KClass<*>): Class<*> {
            // Primitive classes are swapped for their boxed forms, so int becomes
            // java.lang.Integer and void becomes java.lang.Void; all other classes are returned as
            // given.
            var type: Class<*> = (kClass as ClassBasedDeclarationContainer).jClass
            if (!type.isPrimitive) {
                return type
            }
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
            // Bytes are signed, so continuation bytes 0x80 to 0xBF are -128 to -65. Example: 0xBF
            // is -65 and gives false, while 0xC0 is -64 and gives true, as does any ASCII byte.
            return b > -65
        }

        @JvmStatic
        fun getValue(index: Int, table: Any?): Int {
            // The array type decides the width. Byte and short entries are masked so they read as
            // unsigned, so a stored 0xFF byte returns 255, not -1. Any other array type fails the
            // final cast.
            if (table is ByteArray) {
                return table[index].toInt() and 0xFF
            }
            if (table is ShortArray) {
                return table[index].toInt() and 0xFFFF
            }
            return (table as IntArray)[index]
        }

        // Writes are narrowed to the array's width and keep only the low bits: 300 stored in a
        // ByteArray reads back through getValue as 44.
        @JvmStatic
        fun setValue(index: Int, value: Int, table: Any?) {
            if (table is ByteArray) {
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
            // Looks for a value whose value minus 1 equals token: 0 gives 1 and 5 gives 6, while 6
            // or -1 matches nothing and gets the fallback 1.
            val HASH_ALGORITHM_VALUES = intArrayOf(1, 2, 3, 4, 5, 6)
            for (v in HASH_ALGORITHM_VALUES) {
                if (v - 1 == token) return v
            }
            return 1
        }

        /** Returns the empty list if size = 0, a singleton list if size = 1, else the list itself. */
        @JvmStatic
        fun singletonOrEmpty(list: List<*>): List<*> = when (list.size) {
            // A size-one input becomes a new immutable singleton, and larger lists are returned as
            // the same instance.
            0 -> emptyList<Any?>()
            1 -> singletonListOf(list[0])
            else -> list
        }

        @JvmStatic
        fun icTypeName(icType: Int): String {
            // Checked in order, so every value up to 3, negatives included, is named Bee1. Values
            // 4 to 9 each have a name, and anything else, such as 12, gives Unknown ic 12.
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
            // Only zero is NORMAL_FUNCTION; 16 to 18 have names, and any other code, such as 3,
            // gives Unknown (3).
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
            // The comparison is exact and case-sensitive, so only GET and HEAD return false, and a
            // lowercase get returns true.
            return method != "GET" && method != "HEAD"
        }

        @JvmStatic
        fun subtractRequested(requested: AtomicLong, n: Long) {
            var current: Long
            var update: Long
            // The read and compareAndSet repeat until no other thread changed the counter in
            // between, so concurrent updates are not lost.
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
            // Clears from fromIndex inclusive to toIndex exclusive; if fromIndex is not below
            // toIndex, nothing changes.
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
            // The new step keeps the direction of the old one. Example: 10 downTo 1 with step 3
            // becomes first 10, last 1, step -3, which gives 10, 7, 4, 1.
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
        fun byteToHex(b: Byte): String {
            val digits = AppHelpers.s
            val chars = CharArray(2)
            chars[0] = digits[b.toInt() shr 4 and 0xf]
            chars[1] = digits[b.toInt() and 0xf]
            return String(chars)
        }

        @JvmStatic
        fun lastIndexOfList(list: List<*>): Int {
            return list.size - 1
        }

        // Gives a closed range ending at endExclusive - 1, so start 2 and end 5 give 2..4. An end
        // of Int.MIN_VALUE is handled first because subtracting 1 would wrap to Int.MAX_VALUE; it
        // gives an empty range.
        @JvmStatic
        fun rangeUntil(start: Int, endExclusive: Int): IntRange =
            if (endExclusive <= Int.MIN_VALUE) IntRange.EMPTY
            else start..endExclusive - 1

        /** Reads an unsigned little-endian 16-bit value. */
        @JvmStatic
        fun readUInt16(offset: Int, bytes: ByteArray): Int {
            // The low byte comes first, so bytes 0x34, 0x12 give 0x1234, which is 4660. Both bytes
            // are masked so neither is sign-extended, and offset + 1 must lie inside the array.
            val low = bytes[offset].toInt() and 0xff
            return (bytes[offset + 1].toInt() and 0xff) shl 8 or low
        }

        @JvmStatic
        fun addSuppressedReflectively(target: Throwable, suppressed: Throwable) {
            try {
                Throwable::class.java.getDeclaredMethod("addSuppressed", Throwable::class.java).invoke(target, suppressed)
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return AppHelpers.Q("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: " + size)
            }
            return AppHelpers.Q("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun describeBadPositionIndex(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return AppHelpers.U("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: " + size)
            }
            return AppHelpers.U("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: " + size)
                }
                message = AppHelpers.Q("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = AppHelpers.Q("%s (%s) must not be negative", "index", index)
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
                message = AppHelpers.U("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = AppHelpers.U("%s (%s) must not be negative", "index", index)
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
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            AppHelpers.Q("end index (%s) must not be less than start index (%s)", end, start)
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
                            AppHelpers.U("end index (%s) must not be less than start index (%s)", end, start)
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
            if (!(capacity >= 0)) {
                throw IllegalArgumentException("capacity must be non-negative.")
            }
            return arrayOfNulls<Any?>(capacity)
        }

        @JvmStatic
        fun arrayRangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
            for (i in 0 until byteCount) {
                if (a[i + aOffset] != b[i + bOffset]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun checkElementsNotNull(array: Array<Any?>, length: Int) {
            for (i in 0 until length) {
                if (array[i] == null) {
                    throw NullPointerException("at index " + i)
                }
            }
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // offset or byteCount is negative exactly when either value is, so one test covers
            // both. Writing size - offset < byteCount keeps the sum from overflowing. Example:
            // size 10, offset 4, byteCount 7 leaves 6 < 7, so it throws.
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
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
            // Each bucket in table holds the 1-based index of its first entry, with 0 meaning
            // empty. Each entries slot packs the hash bits above mask with the 1-based index of
            // the next entry below mask, and 0 ends the chain.
            val hash = AppHelpers.P(key)
            val tableIndex = hash and mask
            var next = getValue(tableIndex, table)
            if (next == 0) {
                return -1
            }
            // Only the hash bits outside mask are stored in an entry, so they are compared before
            // the key as a cheap filter. Example: mask 7 and hash 0x2A give bucket 2 and prefix
            // 0x28.
            val hashPrefixMask = mask.inv()
            val hashPrefix = hash and hashPrefixMask
            var lastEntryIndex = -1
            while (true) {
                val entryIndex = next - 1
                val entry = entries[entryIndex]
                // A null values array means only keys must match; otherwise the stored value must
                // also be equal.
                if ((entry and hashPrefixMask) == hashPrefix && key == keys[entryIndex] &&
                    (values == null || value == values[entryIndex])
                ) {
                    // A match at the head of the chain rewrites the bucket to the next index. A
                    // match further on rewrites only the low bits of the previous entry and keeps
                    // its hash prefix. The removed entry's own slot is left as it is.
                    val newNext = entry and mask
                    if (lastEntryIndex == -1) {
                        setValue(tableIndex, newNext, table)
                    } else {
                        entries[lastEntryIndex] = (newNext and mask) or (entries[lastEntryIndex] and hashPrefixMask)
                    }
                    return entryIndex
                }
                // Moves to the next entry and remembers the current one, so a later match can
                // relink around it.
                next = entry and mask
                if (next == 0) {
                    return -1
                }
                lastEntryIndex = entryIndex
            }
        }

        @JvmStatic
        fun checkParallelism(parallelism: Int) {
            if (!(parallelism >= 1)) {
                val message = "Expected positive parallelism level, but got " + parallelism
                throw IllegalArgumentException(message.toString())
            }
        }

        @JvmStatic
        fun matchesTypeTwoThreeOrSeven(type: Int): Boolean {
            return type == 2 || type == 7 || type == 3
        }

        /** Tells whether [version1] is newer than [version2] for the given version format. */
        @JvmStatic
        fun checkVersion(version1: Int, flag1: Int, version2: Int, flag2: Int, versionFormat: Int): Boolean {
            // The versions are shown in hex and decimal, and the line is written only if
            // logInternal's level test passes.
            logVerbose(
                String.format(
                    Locale.US, "checkVersion: version1=%08X(%d) %s, version2=%08X(%d) %s",
                    version1, version1, a0_2.o(flag1, version1, versionFormat),
                    version2, version2, a0_2.o(flag2, version2, versionFormat)
                )
            )
            // A flag of 0 or less marks that side as a plain number, which is compared with one
            // field taken from the other side's packed value, picked by versionFormat. Example for
            // format 2: version1 = 3 against a flagged version2 = 0x01020304 compares 3 with the
            // low byte 4, so the result is false.
            if (flag1 <= 0) {
                if (flag2 <= 0) {
                    return version1 > version2
                }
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
            // The same case the other way round: version1 is packed and version2 is plain, so
            // format 1 takes bits 24..31 of version1, format 3 its top 5 bits, and format 5 its 11
            // bits from bit 21.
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
            // Both sides are packed here. Format 1 compares bytes from the lowest up, so the low
            // byte counts most: 0x00000102 beats 0x00000201 because 2 > 1, even though it is the
            // smaller number. Equal versions return false.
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
            // Format 6 looks only at the low two bytes, low byte first; higher bytes never change
            // the result.
            if (versionFormat == 6) {
                val first1 = version1 and 0xff
                val first2 = version2 and 0xff
                if (first1 > first2) {
                    return true
                }
                return first1 == first2 && ((version1 shr 8) and 0xff) > ((version2 shr 8) and 0xff)
            }
            // Format 2 compares from the highest byte down: 0x01020300 beats 0x01020204 because
            // the third byte, 3 > 2, settles it before the low byte is reached.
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
            // Format 3 splits the value into 4 bits at 0, 8 bits at 4, 15 bits at 12 and 5 bits at
            // 27, compared in that order, so the lowest 4 bits count most.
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
            // Format 5 shares the first two fields with format 3, then compares 9 bits at 12 and
            // the bits from 21 up.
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
            // Formats 4 and 7, and any format not listed, compare the whole values as signed ints.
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
            // Integer.highestOneBit equals its argument only when one bit is set, so 12 fails (its
            // highest bit is 8) and 16 passes.
            if (buckets < 2 || buckets > 1073741824 || Integer.highestOneBit(buckets) != buckets) {
                throw IllegalArgumentException(
                    "must be power of 2 between 2^1 and 2^30: " + buckets
                )
            }
            // Picks the narrowest width: up to 256 buckets use bytes, up to 65536 use shorts, and
            // larger counts use ints, so 512 gives a ShortArray. getValue reads bytes and shorts
            // as unsigned.
            if (buckets <= 256) {
                return ByteArray(buckets)
            }
            if (buckets <= 65536) {
                return ShortArray(buckets)
            }
            return IntArray(buckets)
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
