/*
 * Singleton wrapping FragmentSeriesTagComposeBinding::inflate by interface delegation, so invoking
 * it inflates that layout and returns its binding.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup

import au.com.velriria.app.databinding.FragmentSeriesTagComposeBinding

object SeriesTagDetailBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> FragmentSeriesTagComposeBinding by (
        FragmentSeriesTagComposeBinding::inflate
    )
