// Stand-in for androidx.compose.ui.viewinterop.AndroidViewBinding (compose ui-viewbinding, Google Maven
// only, not served by Maven Central): the one form that newui/popup/PopupScreen calls. It inflates the
// binding's layout inside the composition, runs the update block on it at each recomposition, and on
// leaving the composition removes the fragments that its FragmentContainerViews hold, so a layout shown
// again adds its fragment anew.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding

@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {}
) {
    AndroidView(
        factory = { context -> BindingHolder(context, factory) },
        modifier = modifier,
        onRelease = { it.removeFragments() },
        update = { it.binding.update() }
    )
}

private class BindingHolder<T : ViewBinding>(
    context: Context,
    factory: (LayoutInflater, ViewGroup, Boolean) -> T
) : FrameLayout(context) {
    // Compose sizes the view by its layout params, as it sizes the layout's root that the library hands
    // it: the holder takes the root's, so a match_parent popup fills its room.
    val binding: T = factory(LayoutInflater.from(context), this, false).also { addView(it.root); layoutParams = LayoutParams(it.root.layoutParams) }

    fun removeFragments() {
        var base = context
        while (base !is FragmentActivity && base is ContextWrapper) base = base.baseContext
        val manager = (base as? FragmentActivity)?.supportFragmentManager ?: return
        // Leaving with the activity: its fragment manager has already destroyed the fragments.
        if (manager.isDestroyed) return
        val transaction = manager.beginTransaction()
        fun collect(view: View) {
            if (view is FragmentContainerView) manager.findFragmentById(view.id)?.let { transaction.remove(it) }
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(binding.root)
        transaction.commitNowAllowingStateLoss()
    }
}
