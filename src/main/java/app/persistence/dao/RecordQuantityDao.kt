package app.persistence.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norlabex.mars.persistence.entity.RecordQuantity

/**
 * DAO for record_quantity: per cloud list, the user's count, the user's limit and the total.
 */
@Dao
interface RecordQuantityDao {

  fun save(recordQuantity: RecordQuantity) {
    insert(recordQuantity)
  }

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(recordQuantity: RecordQuantity)

  /**
   * Emits null while no row has this table_name.
   */
  @Query("SELECT * FROM record_quantity WHERE table_name = :name")
  fun observeByTableName(name: String): LiveData<RecordQuantity>

  @Query("UPDATE record_quantity SET user_total_size = user_total_size - 1 WHERE table_name = :name")
  fun decreaseQuantity(name: String?)

  @Query("DELETE FROM record_quantity")
  fun deleteAll()

  @Query("UPDATE record_quantity SET user_total_size = user_total_size + 1 WHERE table_name = :name")
  fun increaseQuantity(name: String)
}
