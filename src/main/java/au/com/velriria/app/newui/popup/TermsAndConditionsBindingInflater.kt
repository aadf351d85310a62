/*
 * Forwards an inflater, a nullable parent and an attach flag to
 * FragmentTermsConditionsComposeBinding::inflate and returns the resulting binding instance.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup

import au.com.velriria.app.databinding.FragmentTermsConditionsComposeBinding

object TermsAndConditionsBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> FragmentTermsConditionsComposeBinding by (
        FragmentTermsConditionsComposeBinding::inflate
    )
