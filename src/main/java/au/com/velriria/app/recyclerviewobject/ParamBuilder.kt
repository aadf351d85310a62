/*
 * Bundles the options for a recycler-view data fetch into one mutable data class, with a default
 * for every property so callers set only what they need.
 */
package au.com.velriria.app.recyclerviewobject

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.velriria.app.CoreFragment

/**
 * Every property is a var, so an instance can change after construction; copy() makes a shallow
 * variant that still shares the same params map, listener and fragment references.
 */
data class ParamBuilder(
        var params: Map<String, String>? = null,
        var enablePullRefresh: Boolean = true,
        var appendLoadedData: Boolean = false,
        var useCacheData: Boolean = true,
        var emptyView: String? = null,
        var showActivationNotificationBanner: Boolean = false,
        var showSelectedBoxDetails: Boolean = false,
        var showLimitedAccessErrorView: Boolean = false,
        var onRefreshListener: SwipeRefreshLayout.OnRefreshListener? = null,
        var method: RecyclerViewDataFetcher.METHOD? = null,
        var parentFragment: CoreFragment? = null,
        var childFragmentLayout: Int = 0
)
