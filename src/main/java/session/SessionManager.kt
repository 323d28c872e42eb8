package session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.SafeMutableLiveData
import com.clj.fastble.data.BleDevice
import com.norlabex.mars.Common
import com.norlabex.mars.beans.AppInfoBean
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.device.DeviceInfo
import com.norlabex.mars.beans.sandbox.Server
import com.norlabex.mars.persistence.entity.UserEntity
import roasterinfo.DeviceRawInfo

/**
 * The process-wide session: the signed-in user (null when signed out) and what follows from it
 * (token, role, loggedIn), the app and language settings, the connected roaster and its readings,
 * and the loading, unread-message and event LiveData the screens share.
 *
 * The role getters all give the signed-in user's group, and ROLE_LV0 when signed out or when the
 * user has no group, so a gate never sees a higher role than the stored user carries.
 */
class SessionManager private constructor() {

    /**
     * Sets its value on the given mirrors as well, so every name of one value gets each change.
     * postValue goes through setValue on the main thread, so posts are mirrored too.
     */
    private class MirroredLiveData<T>(private vararg val mirrors: MutableLiveData<in T>) : MutableLiveData<T>() {
        override fun setValue(value: T) {
            super.setValue(value)
            for (mirror in mirrors) {
                mirror.value = value
            }
        }
    }

    @JvmField
    val appInfoBean = AppInfoBean()

    /** Language code from the language_value resource, e.g. "zh_TW"; "" until it is set. */
    @JvmField
    var language: String = ""

    private val loggedInLive = MutableLiveData(false)

    /** True while a user is signed in; follows [user]. */
    val loggedIn: LiveData<Boolean> get() = loggedInLive

    /** The signed-in user, or null when signed out. */
    @JvmField
    val user: MutableLiveData<UserEntity?> = object : MutableLiveData<UserEntity?>() {
        override fun setValue(value: UserEntity?) {
            super.setValue(value)
            loggedInLive.value = value != null
        }
    }

    /** The same LiveData as [user]. */
    @JvmField
    val account: MutableLiveData<UserEntity?> = user

    /** The same LiveData as [user]. */
    val currentUser: MutableLiveData<UserEntity?> get() = user

    private val loadingLive = MutableLiveData(false)

    val loading: LiveData<Boolean> get() = loadingLive

    private val unReadLive = MutableLiveData(false)

    /** True while there are unread push messages. */
    val unReadPushMessage: LiveData<Boolean> get() = unReadLive

    /** The connected roaster, as [connectedDevice] sets it; each screen observes its own copy. */
    @JvmField
    val device = SafeMutableLiveData<BleDevice?>()

    /** The same device as [device]; its observers take any value and cast it themselves. */
    @JvmField
    val deviceLiveData = SafeMutableLiveData<Any?>()

    /** The connected roaster, or null while none is connected. Setting it also sets [device] and [deviceLiveData]. */
    @JvmField
    val connectedDevice: MutableLiveData<BleDevice?> = MirroredLiveData<BleDevice?>(device, deviceLiveData)

    /** The same LiveData as [connectedDevice]. */
    val bleDevice: LiveData<BleDevice?> get() = connectedDevice

    /** The same values as [deviceInfo]; the official filter observes this name. */
    @JvmField
    val hasNewUpdate = SafeMutableLiveData<Any?>()

    /** The same values as [deviceInfo]; the advance and contest filters observe this name. */
    @JvmField
    val liveEvent = SafeMutableLiveData<Any?>()

    /**
     * Model, voltage and color of the connected roaster, read from its model number. Setting it
     * also sets [hasNewUpdate] and [liveEvent].
     */
    @JvmField
    val deviceInfo: MutableLiveData<DeviceInfo?> = MirroredLiveData<DeviceInfo?>(hasNewUpdate, liveEvent)

    /** The same LiveData as [deviceInfo]. */
    val connectedDeviceLive: LiveData<DeviceInfo?> get() = deviceInfo

    /** The roaster's last general status. */
    @JvmField
    val rawInfo = MutableLiveData<DeviceRawInfo?>()

    @JvmField
    val rssi = MutableLiveData<Int>()

    /** The voltage the app uses for the connected roaster, e.g. "220V". */
    @JvmField
    val voltage = MutableLiveData<String>()

    @JvmField
    val firmwareRevision = MutableLiveData<String?>()

    /** True while a firmware update runs. */
    @JvmField
    val updating = MutableLiveData(false)

    @JvmField
    val flagConnectState = MutableLiveData<Boolean>()

    @JvmField
    val flagFirmWareMinVerion = MutableLiveData<Boolean>()

    @JvmField
    val connectResult = SafeMutableLiveData<Any?>()

    @JvmField
    val minFirmware = MutableLiveData<Boolean>()

    @JvmField
    val deviceState = SafeMutableLiveData<Any?>()

    /** The scan dialog's status message. */
    @JvmField
    val scanMessage = SafeMutableLiveData<String?>()

    @JvmField
    val sessionLiveData = SafeMutableLiveData<Any?>()

    @JvmField
    val waitingForDevice = SafeMutableLiveData<Any?>()

    /** The login token, or "" when signed out. */
    val token: String get() = user.value?.tokenId ?: ""

    /** The user id, or "" when signed out. */
    val userId: String
        @JvmName("userIdValue") get() = getUserId()

    /** Same as [getGroup]. */
    val group: Groups
        @JvmName("groupValue") get() = getGroup()

    /** Same as [getGroup]. */
    val initData: Groups get() = getGroup()

    /** The server the session talks to: the staging one or the live api one. */
    val region: Server get() = if (Common.isStaging()) Server.staging else Server.api

    fun getUserId(): String = user.value?.id ?: ""

    fun getTokenId(): String? = user.value?.tokenId

    fun getAppToken(): String? = user.value?.tokenId

    fun getLanguage(): String = language

    /** The signed-in user's group; ROLE_LV0 when signed out or when the user has none. */
    fun getGroup(): Groups = user.value?.group ?: Groups.ROLE_LV0

    fun getGroups(): Groups = getGroup()

    fun getUserGroup(): Groups = getGroup()

    fun getRole(): Groups = getGroup()

    fun currentRole(): Groups = getGroup()

    /** True when a user with a non-empty token is signed in. */
    fun validateToken(): Boolean = token.isNotEmpty()

    /** Marks the session as loading before the stored user's session is checked with the server. */
    fun prepare() {
        loadingLive.postValue(true)
    }

    fun setLoading(loading: Boolean) {
        loadingLive.postValue(loading)
    }

    fun setHasUnread(hasUnread: Boolean) {
        unReadLive.postValue(hasUnread)
    }

    fun setCurrentRoast(info: DeviceRawInfo?) {
        rawInfo.postValue(info)
    }

    /** Ends a firmware update that brought the roaster to [version]. */
    fun markUpdated(version: String?) {
        firmwareRevision.postValue(version)
        updating.postValue(false)
    }

    /** The roaster with [mac] was lost: the connected device and its readings are cleared. */
    fun onDisconnected(mac: String?) {
        connectedDevice.postValue(null)
        deviceInfo.postValue(null)
        firmwareRevision.postValue(null)
    }

    /** Clears the connected device if it is the one with [mac]. */
    fun removeDevice(mac: String?) {
        val current = connectedDevice.value
        if (current == null || current.mac == mac) {
            onDisconnected(mac)
        }
    }

    companion object {
        @Volatile
        private var sInstance: SessionManager? = null

        @JvmStatic
        fun getInstance(): SessionManager {
            return sInstance ?: synchronized(this) {
                sInstance ?: SessionManager().also { sInstance = it }
            }
        }

        fun instance(): SessionManager = getInstance()

        val instance: SessionManager
            @JvmName("instanceValue") get() = getInstance()

        /** The connected roaster's model information, or null. */
        val snapshot: DeviceInfo? get() = getInstance().deviceInfo.value

        /** The connected roaster's model information, or null. */
        val currentDevice: DeviceInfo? get() = getInstance().deviceInfo.value
    }
}
