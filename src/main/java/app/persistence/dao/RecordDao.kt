/*
 * Declares the Room queries over local_record, the table of stored roast records. A record counts
 * as pending while its upload_time is NULL, and several queries and counts split records on that
 * and on whether user_account is NULL. Reads come back as LiveData for observers, as a
 * PagingSource for paged lists, or as a plain value for direct calls. replaceForAccount runs its
 * delete and its reinsert as one transaction.
 */
package app.persistence.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.norlabex.mars.persistence.entity.RoastRecord
import com.norlabex.mars.beans.roast.ProfileRole

/**
 * DAO for local_record table.
 */
@Dao
interface RecordDao {

  /**
   * REPLACE removes any row that clashes on a unique key, such as an equal uid, before inserting
   * this one. The Long returned is the new row id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(record: RoastRecord): Long

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(vararg records: RoastRecord)

  @Query("SELECT * FROM local_record WHERE cloud_id IN (:cloudIds)")
  fun getByCloudIds(cloudIds: List<String>): LiveData<List<RoastRecord>>

  /**
   * Returns the newest pending record by end_time, or null once every record has an upload_time.
   */
  @Query("SELECT * FROM local_record WHERE upload_time IS NULL ORDER BY end_time DESC LIMIT 1")
  fun getLatestPending(): LiveData<RoastRecord?>

  @Query("SELECT * FROM local_record WHERE upload_time IS NULL ORDER BY end_time DESC LIMIT 1")
  fun getLatestPendingSync(): RoastRecord?

  /** The account's uploaded records give way to the server's copies; records not yet uploaded stay. */
  @Transaction
  fun replaceForAccount(userAccount: String, records: List<RoastRecord>) {
    // The delete must come first so that the inserted list becomes the account's uploaded set. In
    // the reverse order, new rows for this account that carry an upload_time would be wiped.
    deleteUploadedOf(userAccount)
    insertAll(*records.toTypedArray())
  }

  @Query("DELETE FROM local_record WHERE user_account = :userAccount AND upload_time IS NOT NULL")
  fun deleteUploadedOf(userAccount: String)

  @Query("SELECT COUNT(*) FROM local_record WHERE upload_time IS NULL")
  fun countPending(): LiveData<Int>


  /**
   * The LIMIT caps what this paging source can ever reach at the 100 newest visible rows of that
   * role.
   */
  @Query("SELECT * FROM local_record WHERE role = :role  AND visible = 1 ORDER BY create_date DESC limit 100")
  fun getByRole(role: ProfileRole): PagingSource<Int, RoastRecord>

  @Query("SELECT * FROM local_record WHERE user_account IS NULL AND visible = 1 ORDER BY end_time DESC LIMIT :count")
  fun getLocalVisible(count: Int): LiveData<List<RoastRecord>>

  /**
   * In SQLite, `not NULL` is the postfix form of IS NOT NULL, so this counts uploaded records that
   * have no user_account.
   */
  @Query("SELECT COUNT(*) FROM local_record WHERE user_account IS NULL and upload_time not NULL")
  fun countUploaded(): LiveData<Int>

  @Query("SELECT * FROM local_record WHERE visible = 1 ORDER BY create_date DESC LIMIT :count")
  fun getRecentVisible(count: Int): LiveData<List<RoastRecord>>

  @Transaction
  fun insertLimited(record: RoastRecord, limit: Int): RoastRecord {
    // The row id returned by insert is written back into uid, so the returned record points at its
    // saved row.
    record.uid = insert(record).toInt()

    return record
  }

  /**
   * Rows whose role column holds the text 'Manual' are left out.
   */
  @Query("SELECT * FROM local_record WHERE cloud_id IN (:cloudIds) AND role <> 'Manual'  ORDER BY create_date DESC limit 100")
  fun getByCloudIdsNonManual(cloudIds: List<String>): PagingSource<Int, RoastRecord>

  @Query("SELECT * FROM local_record WHERE visible = 1 AND role <> 'Manual' ORDER BY end_time DESC")
  fun getVisibleRecords(): PagingSource<Int, RoastRecord>

  @Query("SELECT * FROM local_record WHERE uid = :uid")
  fun getByUid(uid: Int): LiveData<RoastRecord?>

  @Query("DELETE FROM local_record")
  fun deleteAll()
}
