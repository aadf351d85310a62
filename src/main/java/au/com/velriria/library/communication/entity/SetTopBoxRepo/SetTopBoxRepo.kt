/*
 * Contract for storing SetTopBoxDb records: insert returning an id, clearing all records, listing
 * them, and closing the underlying database.
 */
package au.com.velriria.library.communication.entity.SetTopBoxRepo

import au.com.velriria.library.communication.commands.recipient.SetTopBoxDb

interface SetTopBoxRepo {

    fun insert(setTopBox: SetTopBoxDb): Long

    fun deleteAll()

    fun getAllSetTopBoxList(): List<SetTopBoxDb>

    fun closeDatabase()
}
