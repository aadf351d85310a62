/*
 * Open error record for a title that carries a concurrency limit and a list of slot owners, none
 * of them nullable.
 */
package au.com.velriria.library.communication.entity

import java.util.ArrayList

open class TitleError(
     var error: String,
     var message: String,
     var concurrencyLimit: Int,
     var slotOwners: ArrayList<String>
)
