/*
 * Room queries over local_share_result, which holds shared profile results, looked up and deleted
 * by cloud_id.
 */
package app.persistence.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norlabex.mars.persistence.entity.ShareResultEntity

/**
 * DAO for sharing Profile data
 */
@Dao
interface ShareResultDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(item: ShareResultEntity)

  /**
   * LIMIT 1 picks a single row if several share a cloud_id. The LiveData holds null when none
   * does.
   */
  @Query("SELECT * FROM local_share_result WHERE cloud_id = :cloudId LIMIT 1")
  fun findByCloudId(cloudId: String): LiveData<ShareResultEntity?>

  @Query("DELETE FROM local_share_result WHERE cloud_id = :cloudId")
  fun deleteByCloudId(cloudId: String)

  @Query("DELETE FROM local_share_result")
  fun deleteAll()

  /**
   * Sorted newest first by create_time. getRecent instead sorts by receive_date_time and caps
   * paging at 100 rows.
   */
  @Query("SELECT * FROM local_share_result ORDER BY create_time DESC")
  fun getAll(): LiveData<List<ShareResultEntity>?>

  @Query("SELECT * FROM local_share_result ORDER BY receive_date_time DESC limit 100")
  fun getRecent(): PagingSource<Int, ShareResultEntity>
}
