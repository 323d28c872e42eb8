package app.persistence.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norlabex.mars.persistence.entity.PushMessage

/**
 * DAO for pushMessage, the CRM messages shown in the message list.
 */
@Dao
interface RecommendConditionDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(message: PushMessage)

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(messages: List<PushMessage>?)

  @Query("DELETE FROM pushMessage")
  fun deleteAll()

  /**
   * Newest message first.
   */
  @Query("SELECT * FROM pushMessage ORDER BY createTimestamp DESC")
  fun pagingSource(): PagingSource<Int, PushMessage>
}
