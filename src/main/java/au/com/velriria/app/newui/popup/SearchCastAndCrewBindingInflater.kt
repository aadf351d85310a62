/*
 * Exposes FragmentSearchCastcrewComposeBinding::inflate as a named singleton function value taking
 * an inflater, a nullable parent and an attach-to-parent flag.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup

import au.com.velriria.app.databinding.FragmentSearchCastcrewComposeBinding

object SearchCastAndCrewBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> FragmentSearchCastcrewComposeBinding by (
        FragmentSearchCastcrewComposeBinding::inflate
    )
