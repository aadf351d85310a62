/*
 * Singleton function object that forwards inflater, optional parent and attach flag to the
 * generated binding's inflate, returning FragmentReminderNotificationComposeBinding.
 */
package au.com.velriria.app.newui.popup

import android.view.LayoutInflater
import android.view.ViewGroup

import au.com.velriria.app.databinding.FragmentReminderNotificationComposeBinding

object ReminderNotificationBindingInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> FragmentReminderNotificationComposeBinding by (
        FragmentReminderNotificationComposeBinding::inflate
    )
