/*
 * Declares Room queries on local_share_profile, with the implementation generated by Room. Writes
 * cover one profile at a time, bulk deletes by cloud_id, support_model or uid, and clearing every
 * row. Reads are a paged list per model and a LiveData lookup by cloud_id, and both re-query when
 * the table changes.
 */
package app.persistence.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.norlabex.mars.persistence.entity.LocalShareProfileEntity

/**
 * DAO for local_share_profile, the profiles other members shared with this user.
 */
@Dao
interface RemoteKeysDao {

  /**
   * On a key conflict the stored row is replaced, so inserting the same profile again overwrites
   * it.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(profile: LocalShareProfileEntity)

  /**
   * Matches the row by primary key; if no row matches, nothing is written.
   */
  @Update
  fun update(profile: LocalShareProfileEntity)

  @Delete
  fun delete(profile: LocalShareProfileEntity)

  @Query("DELETE FROM local_share_profile")
  fun deleteAll()

  @Query("DELETE FROM local_share_profile WHERE cloud_id = :cloudId")
  fun deleteByCloudId(cloudId: String)

  @Query("DELETE FROM local_share_profile WHERE support_model = :supportModel")
  fun deleteBySupportModel(supportModel: String)

  @Query("DELETE FROM local_share_profile WHERE uid = :uid")
  fun deleteByUid(uid: Int)

  /**
   * Shared profiles for one model, newest received first.
   */
  @Query("SELECT * FROM local_share_profile WHERE support_model = :supportModel ORDER BY receive_shareDate DESC")
  fun loadByDeviceModel(supportModel: String): PagingSource<Int, LocalShareProfileEntity>

  /**
   * Emits null while no shared profile has this cloud_id.
   */
  @Query("SELECT * FROM local_share_profile WHERE cloud_id = :cloudId")
  fun findByCloudId(cloudId: String): LiveData<LocalShareProfileEntity>
}
