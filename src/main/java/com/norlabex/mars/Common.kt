package com.norlabex.mars

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import com.norlabex.mars.ble.BaseBleDevice
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Process-wide constants, flags and helpers shared by the screens and services: bundle keys,
 * permission sets, server addresses, temperature and time formatting, and the hex helpers of
 * the roaster's BLE wire format (ASCII command text as hex, then 2-byte words and 1-byte values,
 * big-endian, upper-case hex).
 */
object Common {

    // ---------------------------------------------------------------- server

    /**
     * Root of the cloud API, the only server setting. It starts from the system property
     * "mars.server" (runs and tests point it at their own server) and may be changed before the
     * first request; every address below is built from it.
     */
    @JvmStatic
    var serverRoot: String = System.getProperty("mars.server") ?: "http://127.0.0.1:8080/"

    /** Retrofit base URL: the server root with one trailing slash. */
    @JvmStatic
    val baseUrl: String
        get() = serverRoot.trimEnd('/') + "/"

    /** Same address as [baseUrl], under the name the share and recommend mediators use. */
    @JvmStatic
    val BASE_URL: String
        get() = baseUrl

    /** Store site root without a trailing slash; callers append paths that start with "/". */
    @JvmStatic
    val ROOTAPI_StoreECURL: String
        get() = serverRoot.trimEnd('/')

    /** First address the in-app web page opens; the store root, to which page paths are added. */
    @JvmStatic
    val defaultLocaleTag: String
        get() = ROOTAPI_StoreECURL

    /** True when the app talks to the staging server (system property "mars.staging"). */
    @JvmStatic
    fun isStaging(): Boolean = System.getProperty("mars.staging")?.toBoolean() ?: false

    /** Development builds mark their toolbars; they are the staging builds. */
    @JvmStatic
    fun isDevMode(): Boolean = isStaging()

    /** Gray toolbars mark development builds. */
    @JvmStatic
    fun isGrayTheme(): Boolean = isDevMode()

    /** Toolbar tint of development builds in the older sub-activities. */
    @JvmStatic
    fun o(): Boolean = isDevMode()

    /** True from Android 8.0 (API 26, "O") on. */
    @JvmStatic
    fun isApiLevel_O(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    // ---------------------------------------------------------------- bundle and extra keys

    /** Key of the nested bundle that activities pass their arguments in. */
    const val KEY_BUNDLE = "KEY_BUNDLE"
    const val EXTRA_BUNDLE = KEY_BUNDLE
    const val BUNDLE_KEY = KEY_BUNDLE
    const val BUNDLE_PROFILE = KEY_BUNDLE

    /** Key of a serialized roast profile inside [KEY_BUNDLE]. */
    const val KEY_PROFILE = "KEY_PROFILE"
    const val PROFILE_KEY = KEY_PROFILE
    const val ROAST_PROFILE_KEY = KEY_PROFILE

    /** Key of the parcelled roast record data inside [KEY_BUNDLE]. */
    const val KEY_ROAST_DATA = "KEY_ROAST_DATA"
    const val EXTRA_ROAST_DATA = KEY_ROAST_DATA

    const val KEY_VERSION = "KEY_VERSION"
    const val KEY_FILE_PATH = "KEY_FILE_PATH"
    const val KEY_FIRMWARE_DIR = "KEY_FIRMWARE_DIR"
    const val KEY_MAC = "KEY_MAC"
    const val KEY_RESULT_COMMAND = "KEY_RESULT_COMMAND"
    const val RESULT_EXTRA_KEY = "RESULT_EXTRA_KEY"

    /** Device service message keys. */
    const val KEY_DEVICE = "KEY_DEVICE"
    const val KEY_DEVICE_LIST = "KEY_DEVICE_LIST"
    const val KEY_INDEX = "KEY_INDEX"
    const val KEY_OPERATE = "KEY_OPERATE"
    const val KEY_ERROR = "KEY_ERROR"

    /** The same device keys under the names the bind screen reads. */
    const val D = KEY_DEVICE_LIST
    const val C = KEY_DEVICE
    const val B = KEY_ERROR

    // ---------------------------------------------------------------- model limits and assets

    /** Lowest firmware ("a.b.c.d") each model runs without an update. */
    const val minFirmwareR1 = "1.0.0.0"
    const val minFirmwareR2 = "1.0.0.0"

    /** Bundled official profiles, read from assets as "Official/<name>.json". */
    @JvmField
    val officialProfileNames: List<String> = listOf("Classic")

    /** Kind of BLE chip the roaster's firmware updater works with. */
    @JvmField
    var bleType: BaseBleDevice.BLETYPE = BaseBleDevice.BLETYPE.REALTEK

    // ---------------------------------------------------------------- permissions

    /** Bluetooth permissions from Android 12 (API 31) on. */
    @JvmField
    val PERMISSIONS_BLUETOOTH_S: Array<String> = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT
    )

    /** Before Android 12 a BLE scan needs location. */
    @JvmField
    val PERMISSIONS_BLUETOOTH_LEGACY: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    @JvmField
    val BLE_PERMISSIONS_S: Array<String> = PERMISSIONS_BLUETOOTH_S

    @JvmField
    val BLE_PERMISSIONS: Array<String> = PERMISSIONS_BLUETOOTH_LEGACY

    /** Taking a bean photo: the camera, plus storage before Android 12. */
    @JvmField
    val permissionsSdk31: Array<String> = arrayOf(Manifest.permission.CAMERA)

    @JvmField
    val permissionsLegacy: Array<String> = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** The Bluetooth permission set of the running API level. */
    private fun bluetoothPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PERMISSIONS_BLUETOOTH_S
        else PERMISSIONS_BLUETOOTH_LEGACY

    /** True when every Bluetooth permission of the running API level is granted. */
    @JvmStatic
    fun hasBluetoothPermissions(context: Context): Boolean = bluetoothPermissions().all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun hasPermission(context: Context): Boolean = hasBluetoothPermissions(context)

    /** True when the device has a Bluetooth adapter and it is switched on. */
    @JvmStatic
    fun isBleAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val adapter: BluetoothAdapter? = manager?.adapter ?: BluetoothAdapter.getDefaultAdapter()
        return adapter != null && adapter.isEnabled
    }

    /** A connection may be opened when Bluetooth is on and its permissions are granted. */
    @JvmStatic
    fun canConnect(context: Context): Boolean =
        hasBluetoothPermissions(context) && isBleAvailable(context)

    // ---------------------------------------------------------------- flags

    /** Temperatures are shown in Celsius (preference "CELSIUS" of MARS_PREF). */
    @JvmField
    var isCelsius: Boolean = true

    val d: Boolean
        get() = isCelsius
    val useCelsius: Boolean
        get() = isCelsius
    val CELSIUS: Boolean
        get() = isCelsius

    /** Celsius values are shown as stored, without conversion. */
    val useRawTemperature: Boolean
        get() = isCelsius

    /** Rate of rise over 30 s instead of 60 s (preference "30s" of MARS_PREF). */
    @JvmField
    var isRor30: Boolean = false

    val enable30s: Boolean
        get() = isRor30
    val shortRiseInterval: Boolean
        get() = isRor30

    /** Set by the home screen before it opens the roast screen in manual mode. */
    var isManualMode: Boolean = false

    /** Read and cleared by the roast screen; the same flag as [isManualMode]. */
    var openManualProfile: Boolean
        get() = isManualMode
        set(value) {
            isManualMode = value
        }

    /** The roast screen opens its control settings when the teaching mask asks for them. */
    var autoShowControlSettings: Boolean = true

    /** Keeps the BLE service from acting on device-list syncs. */
    var skipDeviceSync: Boolean = false

    /** A firmware update is in progress. */
    @JvmField
    var isUpdating: Boolean = false

    /** The DFU service is running an update. */
    @JvmField
    var dfuRunning: Boolean = false

    /** Paths read by the services from MARS_PREF. */
    var crashLogPath: String? = ""
    var eventMotion: String? = ""

    /** True when the app runs in simplified Chinese. */
    val isChineseSimple: Boolean
        get() = Locale.getDefault().let {
            it.language == "zh" && (it.script == "Hans" || it.country == "CN" || it.country == "SG")
        }

    /** Once-only flags of the paged API calls, all false at start. */
    enum class Api {
        pushMessageInit,
        userResult,
        userProfileR1,
        userProfileR2,
        advance,
        contest,
        shareProfile,
        shareResult,
        deviceCleanValueFromServer
    }

    /** One map holds the flags; the other names are the same map. */
    @JvmField
    val apiFirstCall: HashMap<Api, Boolean> = HashMap<Api, Boolean>().apply {
        Api.values().forEach { put(it, false) }
    }

    @JvmField
    val apiStates: HashMap<Api, Boolean> = apiFirstCall
    @JvmField
    val apiFlags: HashMap<Api, Boolean> = apiFirstCall
    @JvmField
    val apiInitState: HashMap<Api, Boolean> = apiFirstCall
    @JvmField
    val apiResults: HashMap<Api, Boolean> = apiFirstCall

    /** Logging of failed requests and navigation. */
    object RequestResult {
        fun logExceptionMessage(e: Exception, tag: String = "RequestResult") {
            Log.e(tag, e.message ?: e.javaClass.name, e)
        }
    }

    // ---------------------------------------------------------------- lists

    @JvmField
    val messageList: ArrayList<String> = ArrayList()
    @JvmField
    val languages: ArrayList<String> = ArrayList()
    @JvmField
    val nameList: ArrayList<String> = ArrayList()
    @JvmField
    val featuredCountries: ArrayList<String> = ArrayList()
    @JvmField
    val urls: ArrayList<String> = ArrayList()
    @JvmField
    val details: ArrayList<String> = ArrayList()

    // ---------------------------------------------------------------- files

    /** Folder of bean photos and shared images: the app's external pictures folder. */
    val photoDir: String
        get() = MarsApplication.instance
            ?.let { it.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: it.filesDir }
            ?.absolutePath ?: ""
    val imagePath: String
        get() = photoDir
    val imageDir: String
        get() = photoDir

    // ---------------------------------------------------------------- dates and times

    /** Date form of the API and the date labels. */
    @JvmField
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    @JvmField
    val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    @JvmField
    val M = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    @JvmField
    val L = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    @JvmField
    val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    @JvmField
    val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    /** The calendar's time as "yyyy-MM-dd'T'HH:mm:ss'Z'" in the default time zone. */
    @JvmStatic
    fun formatIsoDate(calendar: Calendar): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).format(calendar.time)

    @JvmStatic
    fun formatCalendar(calendar: Calendar): String = formatIsoDate(calendar)

    /** Seconds as "mm:ss"; 75 gives "01:15". */
    @JvmStatic
    fun formatTime(seconds: Int): String = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)

    @JvmStatic
    fun formatTime(seconds: Long): String = formatTime(seconds.toInt())

    @JvmStatic
    fun formatTime(seconds: Double): String = formatTime(seconds.toInt())

    @JvmStatic
    fun formatTime(seconds: Float): String = formatTime(seconds.toInt())

    @JvmStatic
    fun formatTimeline(seconds: Int): String = formatTime(seconds)

    @JvmStatic
    fun formatTimeline(seconds: Float): String = formatTime(seconds.toInt())

    @JvmStatic
    fun formatTimeline(seconds: Double): String = formatTime(seconds.toInt())

    @JvmStatic
    fun p(seconds: Int): String = formatTime(seconds)

    @JvmStatic
    fun p(seconds: Long): String = formatTime(seconds.toInt())

    @JvmStatic
    fun p(seconds: Double): String = formatTime(seconds.toInt())

    @JvmStatic
    fun p(seconds: Float): String = formatTime(seconds.toInt())

    @JvmStatic
    fun j(seconds: Int): String = formatTime(seconds)

    // ---------------------------------------------------------------- temperatures

    /** Celsius to Fahrenheit. */
    @JvmStatic
    fun celsiusToFahrenheit(celsius: Double): Double = celsius * 9.0 / 5.0 + 32.0

    @JvmStatic
    fun celsiusToFahrenheit(celsius: Int): Double = celsiusToFahrenheit(celsius.toDouble())

    @JvmStatic
    fun celsiusToFahrenheit(celsius: Float): Double = celsiusToFahrenheit(celsius.toDouble())

    @JvmStatic
    fun toFahrenheit(celsius: Int): Double = celsiusToFahrenheit(celsius.toDouble())

    @JvmStatic
    fun toFahrenheit(celsius: Double): Double = celsiusToFahrenheit(celsius)

    @JvmStatic
    fun toFahrenheit(celsius: Float): Double = celsiusToFahrenheit(celsius.toDouble())

    @JvmStatic
    fun doubleToFahrenheit(celsius: Double): Double = celsiusToFahrenheit(celsius)

    @JvmStatic
    fun convertTemperature(celsius: Int): Double = celsiusToFahrenheit(celsius.toDouble())

    @JvmStatic
    fun convertTemperature(celsius: Double): Double = celsiusToFahrenheit(celsius)

    @JvmStatic
    fun convertTemperature(celsius: Float): Double = celsiusToFahrenheit(celsius.toDouble())

    @JvmStatic
    fun gtf(celsius: Int): Double = celsiusToFahrenheit(celsius.toDouble())

    @JvmStatic
    fun gtf(celsius: Double): Double = celsiusToFahrenheit(celsius)

    @JvmStatic
    fun gtf(celsius: Float): Double = celsiusToFahrenheit(celsius.toDouble())

    @JvmStatic
    fun a(celsius: Int): Double = celsiusToFahrenheit(celsius.toDouble())

    @JvmStatic
    fun a(celsius: Double): Double = celsiusToFahrenheit(celsius)

    @JvmStatic
    fun a(celsius: Float): Double = celsiusToFahrenheit(celsius.toDouble())

    // ---------------------------------------------------------------- BLE wire format

    /** ASCII text as upper-case hex, two digits a character: "D0" gives "4430". */
    @JvmStatic
    fun asciiToHex(text: String?): String {
        if (text == null) return ""
        val builder = StringBuilder(text.length * 2)
        for (b in text.toByteArray(Charsets.US_ASCII)) {
            builder.append(String.format("%02X", b.toInt() and 0xFF))
        }
        return builder.toString()
    }

    @JvmStatic
    fun stringToHex(text: String?): String = asciiToHex(text)

    /** A command name in its wire form, the hex of its ASCII text. */
    @JvmStatic
    fun formatCommand(command: String?): String = asciiToHex(command)

    /** Hex back to ASCII text: "4430" gives "D0". An odd last digit is ignored. */
    @JvmStatic
    fun decodeHex(hex: String?): String {
        if (hex == null) return ""
        return String(hexToBytes(hex), Charsets.US_ASCII)
    }

    @JvmStatic
    fun hexToString(hex: String?): String = decodeHex(hex)

    /** Hex digits to bytes, two digits a byte; null gives no bytes. */
    @JvmStatic
    fun hexToBytes(hex: String?): ByteArray {
        if (hex == null) return ByteArray(0)
        val clean = hex.trim()
        val result = ByteArray(clean.length / 2)
        for (i in result.indices) {
            result[i] = clean.substring(i * 2, i * 2 + 2).toInt(16).toByte()
        }
        return result
    }

    @JvmStatic
    fun toByteArray(hex: String?): ByteArray = hexToBytes(hex)

    /** A 2-byte big-endian word as four hex digits: 300 gives "012C". */
    @JvmStatic
    fun toHexShort(value: Int): String = String.format("%04X", value and 0xFFFF)

    @JvmStatic
    fun intToHexWord(value: Int): String = toHexShort(value)

    @JvmStatic
    fun IntToHexString_fourdigit(value: Int): String = toHexShort(value)

    /** One byte as two hex digits: 30 gives "1E". */
    @JvmStatic
    fun toHexByte(value: Int): String = String.format("%02X", value and 0xFF)

    @JvmStatic
    fun intToHexByte(value: Int): String = toHexByte(value)

    /**
     * The first [bytes] bytes of [hex] as an unsigned big-endian number, in decimal:
     * hexToDecimal(2, "012C") gives "300".
     */
    @JvmStatic
    fun hexToDecimal(bytes: Int, hex: String): String {
        val digits = hex.substring(0, minOf(hex.length, bytes * 2))
        return if (digits.isEmpty()) "0" else digits.toLong(16).toString()
    }
}
