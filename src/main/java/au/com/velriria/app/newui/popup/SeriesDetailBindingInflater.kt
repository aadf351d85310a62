/*
 * Delegates its three-argument invoke to FragmentSeriesDetailComposeBinding::inflate, so the
 * object can stand wherever such an inflater function is expected.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup

import au.com.velriria.app.databinding.FragmentSeriesDetailComposeBinding

object SeriesDetailBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> FragmentSeriesDetailComposeBinding by (
        FragmentSeriesDetailComposeBinding::inflate
    )
