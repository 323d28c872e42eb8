/*
 * Reads and writes remote_keys rows, mapped to RecommendConditionEntity and looked up or deleted
 * by tableName.
 */
package app.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norlabex.mars.persistence.entity.RecommendConditionEntity

@Dao
interface RemoteKeysDao2 {
  /**
   * Suspends instead of blocking, and yields null when no row has that tableName.
   */
  @Query("SELECT * FROM remote_keys WHERE tableName = :tableName")
  suspend fun findByTableName(tableName: String): RecommendConditionEntity?

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insertSuspend(item: RecommendConditionEntity)

  /**
   * Blocking counterpart of insertSuspend, with the same replace-on-conflict rule.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(item: RecommendConditionEntity)

  @Query("DELETE FROM remote_keys")
  fun deleteAll()

  @Query("DELETE FROM remote_keys WHERE tableName = :tableName")
  fun deleteByTableName(tableName: String)
}
