/*
 * Function object whose invoke inflates FragmentManageAccountComposeBinding through the generated
 * inflate, honouring the given parent and attach-to-parent flag.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup

import au.com.velriria.app.databinding.FragmentManageAccountComposeBinding

object SettingsPopupBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> FragmentManageAccountComposeBinding by (
        FragmentManageAccountComposeBinding::inflate
    )
