/*
 * Shows a third-party notices screen with a link row. Tapping the row asks for confirmation in a
 * dialog before opening a fixed web address in another app. The view is inflated once and cached,
 * so later onCreateView calls reuse it and init wires the link only once. Pressing back reports a
 * cancelled result to the parent fragment.
 */
package au.com.velriria.app.fragment.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import au.com.velriria.app.CoreFragment
import au.com.velriria.app.R
import au.com.velriria.app.navigation.UtilityFragment
import au.com.velriria.app.recyclerviewobject.Refreshable
import au.com.velriria.library.utility.dialog.Notification

import com.google.android.material.appbar.AppBarLayout

import kotlin.jvm.JvmStatic

class ThirdPartyNoticesFragment : UtilityFragment(), Refreshable {
    override fun onRefreshAction() {
        refreshFragment()
    }

    private var parentView: View? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The cached view is returned as is when the fragment's view is recreated, which keeps the
        // click wiring from being added twice.
        if (parentView == null) {
            parentView =
                    inflater.inflate(R.layout.fragment_third_party_notices, container, false)
            // Assigns the inherited mainView to this screen's coordinator layout.
            mainView = parentView?.findViewById(R.id.coordinatorLayout)
            val mToolbar =
                    parentView?.findViewById<AppBarLayout>(R.id.appbar)
            // The layout's own app bar is hidden on this screen.
            mToolbar?.visibility = View.GONE
            init()
        }
        return parentView
    }

    fun init() {
        parentView?.findViewById<View>(R.id.linearLayout_link)
                ?.setOnClickListener {
                    // The listener is built on each tap and passed as the dialog's open button.
                    // The cancel button gets no listener and only closes the dialog.
                    val listener =
                            View.OnClickListener {
                                // ACTION_VIEW with the parsed address lets the system choose an
                                // app to open it. If the fragment has no activity, nothing starts.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(URL))
                                activity?.startActivity(intent)
                            }
                    Notification.getInstance()
                            .showAlertDialog(
                                    requireActivity(),
                                    getString(R.string.label_leave_fetch_mobi),
                                    getString(R.string.label_leave_fetch_notice),
                                    getString(R.string.label_cancel),
                                    null,
                                    getString(R.string.label_open_only),
                                    listener,
                                    Notification.NotificationDialogSize.SIZE_MEDIUM
                            )
                }
    }

    override fun onBackPressed(): Boolean {
        // Back reports RESULT_CANCELED with no intent, using TermsAndConditionsManageFragment's
        // request code rather than one of its own.
        result(
                parentFragment,
                this,
                TermsAndConditionsManageFragment.requestCode,
                Activity.RESULT_CANCELED,
                null
        )
        return true
    }

    companion object {
        val resultTargetFragment: Class<*>? = null
        const val URL = "https://www.streamco.example/opensource/android"

        @JvmStatic
        fun newInstance(target: Class<*>?): CoreFragment {
            val fragment = ThirdPartyNoticesFragment()
            fragment.resultTargetFragment = target
            return fragment
        }

        @JvmStatic
        fun newInstance(): ThirdPartyNoticesFragment {
            return ThirdPartyNoticesFragment()
        }
    }
}
