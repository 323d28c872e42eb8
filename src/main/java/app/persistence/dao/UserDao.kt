package app.persistence.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norlabex.mars.beans.searchhistory.FilterFunction
import com.norlabex.mars.persistence.entity.FilterCondition

/**
 * DAO for recommend_condition: the last filter condition used by each filter function.
 */
@Dao
interface UserDao {

  /**
   * Replaces the stored condition of the same filter function.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertCondition(condition: FilterCondition)

  /**
   * Emits null while no condition is stored for this function.
   */
  @Query("SELECT * FROM recommend_condition WHERE filter_function = :filterFunction")
  fun loadCondition(filterFunction: FilterFunction): LiveData<FilterCondition?>

  @Query("DELETE FROM recommend_condition")
  fun deleteAll()
}
