package app.api.handlers

import android.content.Context
import androidx.lifecycle.LiveData
import com.norlabex.mars.Common
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.roast.ProfileRole
import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.persistence.db.AppDatabase
import com.norlabex.mars.persistence.entity.FilterCondition
import com.norlabex.mars.persistence.entity.LocalProfile
import com.norlabex.mars.persistence.entity.MemberBenefit
import com.norlabex.mars.persistence.entity.RoastRecord
import com.norlabex.mars.persistence.entity.UserEntity
import session.SessionManager

/**
 * The app's one data source: the Room database (local records, the user, search conditions,
 * member benefits, the per-list record counts) next to the cloud API (ApiManager and the
 * repositories of repository.callback). MarsApplication.getRepository() makes the single instance.
 */
class DataRepository(@JvmField val database: AppDatabase) {

    /**
     * The logged-in user as stored locally (null when logged out). Typed LiveData<UserEntity> as
     * the view models hold it; the value is still null while no user is stored.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val user: LiveData<UserEntity> = database.getFilterConditionDao().getUserLive() as LiveData<UserEntity>

    fun getUser(): LiveData<UserEntity> = user

    fun getCurrentUser(): LiveData<UserEntity> = user

    @Suppress("UNCHECKED_CAST")
    fun userLiveData(): LiveData<UserEntity?> = user as LiveData<UserEntity?>

    fun saveUser(user: UserEntity) = database.getFilterConditionDao().insert(user)

    /** Stores a record (insert or replace by its id). */
    fun saveRecord(record: RoastRecord?) {
        record?.let { database.getLocalRecordDao().insert(it) }
    }

    fun updateRecord(record: RoastRecord?) = saveRecord(record)

    /**
     * Takes a record off the lists on this device: stores it as it is, flagged visible = false by
     * the caller; the lists show visible rows only.
     */
    fun deleteRecordByComplexKey(record: RoastRecord) = saveRecord(record)

    /** Stores a new record, keeping at most limit records; returns the stored record. */
    fun insertRecord(record: RoastRecord, limit: Int): RoastRecord =
        database.getLocalRecordDao().insertLimited(record, limit)

    /** One stored record by its local id. */
    fun getRecord(uid: Int): LiveData<RoastRecord?> = database.getLocalRecordDao().getByUid(uid)

    fun loadResult(uid: Int): LiveData<RoastRecord?> = getRecord(uid)

    /** The last search conditions kept for a search screen. */
    fun getSearchHistory(filterFunction: FilterFunction): LiveData<FilterCondition?> =
        database.getUserDao().loadCondition(filterFunction)

    fun getFilterCondition(filterFunction: FilterFunction): LiveData<FilterCondition?> =
        getSearchHistory(filterFunction)

    fun getMemberBenefitByGroup(groups: Groups?): LiveData<MemberBenefit> =
        database.getLocalProfileDao().findByGroups(groups)

    /** One item more in the list counted under key (e.g. "user_results", "mine_profiles_r1"). */
    fun invalidate(key: String) = database.getMemberBenefitsDao().increaseQuantity(key)

    /** One item less in the list counted under key. */
    fun reload(key: String) = database.getMemberBenefitsDao().decreaseQuantity(key)

    /**
     * Logs out on this device (the log-out dialog, and a session the server no longer accepts):
     * deletes the local roast records, the cached record counts and the stored user, marks every
     * list as not yet loaded from the server (so the next user's lists load theirs), and clears
     * the session's user. Runs off the main thread; context is the caller's, taken before queuing.
     */
    fun uploadRecords(context: Context) {
        database.getLocalRecordDao().deleteAll()
        database.getMemberBenefitsDao().deleteAll()
        database.getFilterConditionDao().deleteAll()
        Common.apiFirstCall.replaceAll { _, _ -> false }
        SessionManager.getInstance().user.postValue(null)
    }

    fun afterProfileSaved(key: String) = invalidate(key)

    fun afterProfileDeleted(key: String) = reload(key)

    /**
     * Replaces the stored profiles of one role for one roaster model with the given list (the
     * profile lists SubsvrDB loads from the server), in one transaction.
     */
    fun saveProfiles(role: ProfileRole, model: DeviceModel, profiles: List<LocalProfile>) {
        database.runInTransaction {
            val dao = database.getShareProfileDao()
            dao.deleteByRoleAndModel(role.name, model.name)
            for (profile in profiles) {
                dao.insert(profile)
            }
        }
    }

    companion object {
        @JvmField
        var instance: DataRepository? = null
    }
}
