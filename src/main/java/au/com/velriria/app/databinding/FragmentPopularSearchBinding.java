/*
 * Holds typed references to the views of the popular-search fragment layout, so callers use fields
 * instead of looking each view up by id. Both inflate overloads build the view tree from
 * R.layout.fragment_popular_search and pass its root to bind. bind finds each required child by
 * id, in a fixed order, and calls the private constructor only once every lookup has succeeded. If
 * any listed id is missing, bind throws and no binding is returned. Every field is final and set
 * once, so a binding always points at the views it was built from.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

/**
 * @noinspection ALL
 */
public final class FragmentPopularSearchBinding implements ViewBinding {
    /**
     * The inflated root. It is kept private and exposed through getRoot, which returns it typed as
     * RelativeLayout for the ViewBinding contract.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * None of the public view fields can be null once the object exists. bind breaks out before
     * construction whenever a lookup returns null.
     */
    @NonNull
    public final FrameLayout childFragmentLayoutPopularSearch;

    @NonNull
    public final TextViewFetchTv filterAll;

    @NonNull
    public final TextViewFetchTv filterMovies;

    @NonNull
    public final TextViewFetchTv filterTvshows;

    @NonNull
    public final LinearLayout loadingView;

    @NonNull
    public final SlowScrollingRecyclerView popularSearchResultView;

    @NonNull
    public final TextViewFetchTv popularSearchText;

    @NonNull
    public final ImageView searchBack;

    @NonNull
    public final ImageView searchCancel;

    @NonNull
    public final LinearLayout searchFilterLayout;

    @NonNull
    public final LinearLayout searchLayout;

    @NonNull
    public final LinearLayout searchParentLayout;

    @NonNull
    public final SearchView searchView;

    @NonNull
    public final FrameLayout waysToWatchFrameLayout;

    /**
     * Private, so bind is the only way to build a binding. It stores views that bind has already
     * checked and does no lookup or validation of its own.
     */
    private FragmentPopularSearchBinding(@NonNull RelativeLayout rootView,
                                         @NonNull FrameLayout childFragmentLayoutPopularSearch,
                                         @NonNull TextViewFetchTv filterAll, @NonNull TextViewFetchTv filterMovies,
                                         @NonNull TextViewFetchTv filterTvshows,
                                         @NonNull LinearLayout loadingView,
                                         @NonNull SlowScrollingRecyclerView popularSearchResultView,
                                         @NonNull TextViewFetchTv popularSearchText, @NonNull ImageView searchBack,
                                         @NonNull ImageView searchCancel, @NonNull LinearLayout searchFilterLayout,
                                         @NonNull LinearLayout searchLayout,
                                         @NonNull LinearLayout searchParentLayout, @NonNull SearchView searchView,
                                         @NonNull FrameLayout waysToWatchFrameLayout) {
        this.rootView = rootView;
        this.childFragmentLayoutPopularSearch = childFragmentLayoutPopularSearch;
        this.filterAll = filterAll;
        this.filterMovies = filterMovies;
        this.filterTvshows = filterTvshows;
        this.loadingView = loadingView;
        this.popularSearchResultView = popularSearchResultView;
        this.popularSearchText = popularSearchText;
        this.searchBack = searchBack;
        this.searchCancel = searchCancel;
        this.searchFilterLayout = searchFilterLayout;
        this.searchLayout = searchLayout;
        this.searchParentLayout = searchParentLayout;
        this.searchView = searchView;
        this.waysToWatchFrameLayout = waysToWatchFrameLayout;
    }

    /**
     * Returns the same RelativeLayout that was passed to bind, narrowed from View so callers need
     * no cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false). With no parent, the root gets no layout params from
     * a container and is not attached anywhere.
     */
    @NonNull
    public static FragmentPopularSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When a parent is given, the inflater uses it only to work out the root's layout params.
     * Attaching to it is a separate step below.
     */
    @NonNull
    public static FragmentPopularSearchBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so the returned View is the layout root
        // rather than the parent. bind needs that root.
        View root = inflater.inflate(R.layout.fragment_popular_search, parent, false);
        // If attachToParent is true, parent must be non-null; otherwise addView is called on null
        // and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a view that has already been inflated and checks that its subtree contains every
     * required id before building the binding.
     */
    @NonNull
    public static FragmentPopularSearchBinding bind(@NonNull View rootView) {
        int id;
        // Each step writes its id into id before searching. A break out of this labelled block
        // therefore leaves id holding the first id that was not found, and the lookup order
        // decides which name the error reports.
        missingId:
        {
            id = R.id.childFragmentLayoutPopularSearch;
            // findChildViewById searches the root's descendants but not the root itself. It
            // returns null when no view with this id exists there.
            FrameLayout childFragmentLayoutPopularSearch = ViewBindings.findChildViewById(rootView, id);
            if (childFragmentLayoutPopularSearch == null) {
                break missingId;
            }

            id = R.id.filter_all;
            TextViewFetchTv filterAll = ViewBindings.findChildViewById(rootView, id);
            if (filterAll == null) {
                break missingId;
            }

            id = R.id.filter_movies;
            TextViewFetchTv filterMovies = ViewBindings.findChildViewById(rootView, id);
            if (filterMovies == null) {
                break missingId;
            }

            id = R.id.filter_tvshows;
            TextViewFetchTv filterTvshows = ViewBindings.findChildViewById(rootView, id);
            if (filterTvshows == null) {
                break missingId;
            }

            id = R.id.loadingView;
            LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.popularSearchResultView;
            SlowScrollingRecyclerView popularSearchResultView = ViewBindings.findChildViewById(rootView, id);
            if (popularSearchResultView == null) {
                break missingId;
            }

            id = R.id.popularSearchText;
            TextViewFetchTv popularSearchText = ViewBindings.findChildViewById(rootView, id);
            if (popularSearchText == null) {
                break missingId;
            }

            id = R.id.search_back;
            ImageView searchBack = ViewBindings.findChildViewById(rootView, id);
            if (searchBack == null) {
                break missingId;
            }

            id = R.id.search_cancel;
            ImageView searchCancel = ViewBindings.findChildViewById(rootView, id);
            if (searchCancel == null) {
                break missingId;
            }

            id = R.id.search_filter_layout;
            LinearLayout searchFilterLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchFilterLayout == null) {
                break missingId;
            }

            id = R.id.searchLayout;
            LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = R.id.search_parent_layout;
            LinearLayout searchParentLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchParentLayout == null) {
                break missingId;
            }

            id = R.id.searchView;
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.waysToWatchFrameLayout;
            FrameLayout waysToWatchFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (waysToWatchFrameLayout == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups returned a view. The cast throws
            // ClassCastException if the layout root is not a RelativeLayout.
            return new FragmentPopularSearchBinding((RelativeLayout) rootView,
                    childFragmentLayoutPopularSearch, filterAll, filterMovies, filterTvshows, loadingView,
                    popularSearchResultView, popularSearchText, searchBack, searchCancel,
                    searchFilterLayout, searchLayout, searchParentLayout, searchView,
                    waysToWatchFrameLayout);
        }
        // Reached only through a break. Example: if filter_all and filter_movies are found but
        // filter_tvshows is not, id equals R.id.filter_tvshows here, and the resolved name has
        // package:type/entry form ending in id/filter_tvshows. Later ids are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is an unchecked exception raised at bind time, so a missing view never
        // becomes a null field used later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
