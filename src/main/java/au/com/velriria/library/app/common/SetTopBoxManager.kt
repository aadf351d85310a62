/*
 * Copies set-top box records between an in-memory SetTopBox list and SetTopBoxRepo. Saving
 * replaces the whole stored table with the given list. Restoring appends every stored row back
 * onto a list the caller owns, and marks each box UnReachable because the stored row carries no
 * status.
 */
package au.com.velriria.library.app.common

import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.commands.recipient.SetTopBoxDb
import au.com.velriria.library.communication.entity.SetTopBoxRepo.SetTopBoxRepo

fun saveSTBsInfoToDB(setTopBoxRepository: SetTopBoxRepo, setTopBoxList: List<SetTopBox>) {
    // Rows are cleared first, so saving an empty list leaves the store empty rather than
    // untouched.
    setTopBoxRepository.deleteAll()
    if (setTopBoxList.isNotEmpty()) {
        setTopBoxList.forEach {
            setTopBoxRepository.insert(
                SetTopBoxDb(
                    it.address,
                    it.type,
                    it.name,
                    it.initialName,
                    it.isPVR,
                    it.linkedDeviceId?: "",
                    it.dlnaPort,
                    it.ipAddress
                )
            )
        }
    }
}

fun restoreSTBListFromDB(setTopBoxRepository: SetTopBoxRepo, setTopBoxList: MutableList<SetTopBox>) {
    setTopBoxRepository.getAllSetTopBoxList().map {
        // Rows are appended without clearing the target list, so calling this twice duplicates
        // every box.
        setTopBoxList.add(SetTopBox(it.type, it.name, it.address, it.isPVR, it.linkedDeviceId, SetTopBox.BoxStatus.UnReachable, "", it.dlnaPort, it.ipAddress))
    }
}
