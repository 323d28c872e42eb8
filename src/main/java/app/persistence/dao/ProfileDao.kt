package app.persistence.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.persistence.entity.LocalProfile

/**
 * DAO for local_profile. Roles are compared with LIKE, by their stored name.
 */
@Dao
interface ProfileDao {

  /**
   * Returns the rowid of the inserted row, which is its uid.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(profile: LocalProfile): Long

  @Update
  fun update(profile: LocalProfile)

  @Delete
  fun delete(profile: LocalProfile)

  @Query("DELETE FROM local_profile WHERE uid = :uid")
  fun deleteById(uid: Int)

  @Query("DELETE FROM local_profile WHERE cloud_id = :cloudId")
  fun deleteByCloudId(cloudId: String)

  @Query("DELETE FROM local_profile WHERE role LIKE :role ")
  fun deleteByRole(role: String)

  @Query("DELETE FROM local_profile WHERE role LIKE :role AND support_model = :supportModel")
  fun deleteByRoleAndModel(role: String, supportModel: String)

  @Query("DELETE FROM local_profile WHERE role LIKE :role AND support_model = :supportModel AND rawBeanWeight = :rawBeanWeight")
  fun deleteByRoleModelAndWeight(role: String, supportModel: String, rawBeanWeight: Int)

  @Query("SELECT * FROM local_profile ORDER BY custom_user_order ASC, uid ASC")
  fun getAllLive(): LiveData<List<LocalProfile>>

  /**
   * Replaces every profile of one role with the given list, in one transaction.
   */
  @Transaction
  fun replaceAll(role: String, profiles: List<LocalProfile>) {
    deleteByRole(role)
    for (profile in profiles) {
      insert(profile)
    }
  }

  /**
   * Profiles of a role for one model and voltage (or all voltages, GA) in a bean weight range
   * whose roast degree of the bean shell is unset or outside minimum..maximum.
   */
  @Query("SELECT * FROM local_profile WHERE role LIKE :role AND support_model = :model AND support_voltage IN (:voltage, :allVoltages) AND rawBeanWeight BETWEEN :lowerWeight AND :upperWeight AND (roast_degree_shell IS NULL OR roast_degree_shell < :minimum OR roast_degree_shell > :maximum) ORDER BY custom_user_order ASC, uid ASC")
  fun profilesOutsideRoastRange(role: String, model: String?, voltage: String?, lowerWeight: Int, upperWeight: Int, minimum: Int, maximum: Int, allVoltages: String = DeviceVoltage.GA.name): PagingSource<Int, LocalProfile>

  /**
   * Profiles of a role for any model and voltage in a bean weight range whose roast degree of
   * the bean shell lies in minimum..maximum.
   */
  @Query("SELECT * FROM local_profile WHERE role LIKE :role AND rawBeanWeight BETWEEN :lowerWeight AND :upperWeight AND roast_degree_shell BETWEEN :minimum AND :maximum ORDER BY custom_user_order ASC, uid ASC")
  fun profilesInRoastRangeAnyDevice(role: String, lowerWeight: Int, upperWeight: Int, minimum: Int, maximum: Int): PagingSource<Int, LocalProfile>

  /** Profiles of a role for any model and voltage in a bean weight range, whatever their roast degree. */
  @Query("SELECT * FROM local_profile WHERE role LIKE :role AND rawBeanWeight BETWEEN :lowerWeight AND :upperWeight ORDER BY custom_user_order ASC, uid ASC")
  fun profilesInWeightRange(role: String, lowerWeight: Int, upperWeight: Int): PagingSource<Int, LocalProfile>

  /**
   * Profiles of a role for one model and voltage (or all voltages, GA) in a bean weight range
   * whose roast degree of the bean shell lies in minimum..maximum.
   */
  @Query("SELECT * FROM local_profile WHERE role LIKE :role AND support_model = :model AND support_voltage IN (:voltage, :allVoltages) AND rawBeanWeight BETWEEN :lowerWeight AND :upperWeight AND roast_degree_shell BETWEEN :minimum AND :maximum ORDER BY custom_user_order ASC, uid ASC")
  fun profilesInRoastRange(role: String, model: String, voltage: String, lowerWeight: Int, upperWeight: Int, minimum: Int, maximum: Int, allVoltages: String = DeviceVoltage.GA.name): PagingSource<Int, LocalProfile>
}
