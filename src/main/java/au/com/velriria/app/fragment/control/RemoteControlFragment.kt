/*
 * Adds an extension to RemoteControlFragment that shows an info dialog. The dialog's single button
 * opens the system app-details settings screen for the host app's package, then dismisses the
 * dialog.
 */
package au.com.velriria.app.fragment.control

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.appcompat.app.AlertDialog

fun RemoteControlFragment.showAlertDialog(message: String){
    // Nothing is shown when the fragment has no activity attached.
    activity?.let {
        val builder = AlertDialog.Builder(it)
        builder.setMessage(message)
            .setNegativeButton("Setting") { dialog, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", this.activity?.packageName, null)
                intent.data = uri
                startActivity(intent)
                dialog.dismiss()
            }.setIcon(android.R.drawable.ic_dialog_info)
                .show()
    }
}
