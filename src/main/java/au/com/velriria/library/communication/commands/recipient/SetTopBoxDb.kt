package au.com.velriria.library.communication.commands.recipient

/**
 * Only name may be null; initialName is always present, and both ports and addresses are kept as
 * text.
 */
data class SetTopBoxDb(val address: String,
                       val type: String,
                       val name: String?,
                       val initialName: String,
                       val isPVR: Boolean,
                       val linkedDeviceId: String,
                       val dlnaPort: String,
                       val ipAddress: String)
