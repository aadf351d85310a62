/*
 * Singleton function value delegating to FragmentWtwComposeBinding::inflate, producing that
 * binding from an inflater, parent and attach flag.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup

import au.com.velriria.app.databinding.FragmentWtwComposeBinding

object WaysToWatchBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> FragmentWtwComposeBinding by (
        FragmentWtwComposeBinding::inflate
    )
