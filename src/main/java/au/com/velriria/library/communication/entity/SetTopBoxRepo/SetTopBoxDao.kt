/*
 * Room data-access interface for stb_table: insert adds one SetTopBoxDb row and returns its row
 * id, deleteAll empties the table, and getAllSTBs reads every row.
 */
package au.com.velriria.library.communication.entity.SetTopBoxRepo

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import au.com.velriria.library.communication.commands.recipient.SetTopBoxDb

@Dao
interface SetTopBoxDao {

    @Insert
    fun insert(setTopBox: SetTopBoxDb): Long

    @Query("DELETE FROM stb_table")
    fun deleteAll()

    @Query("SELECT * FROM stb_table")
    fun getAllSTBs(): List<SetTopBoxDb>
}
