/*
 * Room access to the user table. The queries treat it as holding a single user and read only the
 * first row through LIMIT 1.
 */
package app.persistence.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.persistence.entity.UserEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao2 {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: UserEntity)

    @Query("SELECT * FROM user limit 1")
    fun getUserLive(): LiveData<UserEntity?>


    /**
     * Flow counterpart of getUserLive for coroutine collectors; both emit again whenever the user
     * table changes.
     */
    @Query("SELECT * FROM user limit 1")
    fun observeUser(): Flow<UserEntity?>

    /**
     * Reads only the group column, which needs backquotes because GROUP is an SQL keyword.
     */
    @Query("SELECT `group` FROM user limit 1")
    fun getGroups(): LiveData<Groups?>

    @Delete
    fun delete(user: UserEntity)

    @Query("DELETE FROM user")
    fun deleteAll()
}
