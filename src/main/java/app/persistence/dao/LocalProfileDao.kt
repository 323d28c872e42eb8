package app.persistence.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.persistence.entity.MemberBenefit

/**
 * DAO for member_benefits: the benefits of each member level, as last received from the cloud.
 */
@Dao
interface LocalProfileDao {

  @Query("DELETE FROM member_benefits")
  fun deleteAll()

  /**
   * The benefits of one level, or null when that level is not stored.
   */
  @Query("SELECT * FROM member_benefits WHERE groups = :groups")
  fun findByGroups(groups: Groups?): LiveData<MemberBenefit>

  @Query("SELECT * FROM member_benefits")
  fun getAll(): LiveData<List<MemberBenefit>>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(list: List<MemberBenefit>)
}
