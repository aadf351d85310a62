/*
 * Drives one RecyclerView that shows either a grid of VisualDataEntity items or a single-purpose
 * loading, error, empty or control view, swapping the adapter and layout manager together whenever
 * setViewType receives a new type. The list content lives in mData, which load and append change
 * in place before pushing it into the one ListViewAdapter; append hands the merge to a pluggable
 * appendPolicy that deals with a trailing spinner or retry placeholder. Layout managers and their
 * item decorations are built the first time their view type is shown and reused afterwards. A
 * touch listener sends taps on clickable list items through a gesture detector that opens the
 * tapped entity via IntentManager, and the edit and selection flags are written onto every entity
 * in mData before the adapter is reloaded.
 */
package au.com.velriria.app.recyclerviewobject;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.CommonFunction;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.recyclerviewobject.adapter.ListViewAdapter;
import au.com.velriria.app.recyclerviewobject.adapter.LoadingViewAdapter;
import au.com.velriria.app.recyclerviewobject.adapter.RemoteErrorViewAdapter;
import au.com.velriria.app.service.RecyclerViewHelperKt;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.type.AccountState;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.app.wrapper.entity.RetryEntity;
import au.com.velriria.library.app.wrapper.entity.SeriesTagEntity;
import au.com.velriria.library.app.wrapper.entity.SpinnerEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.events.RecyclerViewTypeChangedEvent;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Runnables;
import au.com.velriria.library.utility.events.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler view helper switching between a list view and single views
 * such as loading, error, empty or control views.
 * Display one view at one time.
 */
public final class RecyclerViewHelper  implements CommonFunction
{
    /**
     * When true, setViewType logs each requested type tagged with LOG_PREFIX; being static, it
     * switches logging for every helper at once.
     */
    public static boolean DEBUG = false;

    public static String LOG_PREFIX = "";

    private static final String TAG = "RecyclerViewHelper";

    /**
     * Static, so every helper that switches to LoadingView installs this same adapter object.
     */
    private static final LoadingViewAdapter ADAPTER_LOADINGVIEW = new LoadingViewAdapter();

    /**
     * No-argument callback used for the list-end reload, the error-view refresh button and the
     * open-downloads button.
     */
    public interface onAction
    {
        void action();
    }

    /**
     * Strategy that append uses to merge a new batch into its current data by mutating target in
     * place; append ignores the boolean result.
     */
    public interface appendPolicy<T>
    {
         boolean apply(List<T> target, List<T> source);
    }

    /**
     * ListView uses the list adapter with a grid layout, and LoadingView uses the shared loading
     * adapter; every other value gets a RemoteErrorViewAdapter created for that type, and
     * ControlView alone gets a linear layout that cannot scroll.
     */
    public enum VIEWTYPE
    {
        // header
        LoadingView,

        CommunicationErrorView,

        EmptyMystuffView,

        // data list view
        ListView,

        // action view
        ControlView,

        // error view
        AuthenticationErrorView,

        ConnectionErrorView,

        GeneralEmptyView,

        ConnectionRequiredError,

        BoxConnectionError
    }

    /**
     * Plain concatenation, with null lists rejected by Preconditions: target [A, B] plus source
     * [C] gives [A, B, C].
     */
    public final static appendPolicy NORMAL_APPEND_POLICY = new appendPolicy<VisualDataEntity>()
    {
        @Override
        public boolean apply(List<VisualDataEntity> target, List<VisualDataEntity> source)
        {
            Preconditions.checkNotNull(target);
            Preconditions.checkNotNull(source);
            return target.addAll(source);
        }
    };

    /**
     * Try append source to target, if the last entity is a spinner
     */
    public final static appendPolicy RETRY_APPEND_POLICY = new appendPolicy<VisualDataEntity>()
    {
        @Override
        public boolean apply(List<VisualDataEntity> target, List<VisualDataEntity> source)
        {
            Preconditions.checkNotNull(target);
            Preconditions.checkNotNull(source);
            // At most one replacement entity is accepted; a source of two throws, and append
            // catches and logs that before any change is made.
            if (source.size() > 1)
            {
                throw new RuntimeException("More than one entity in input list");
            }

            // With no existing data there is no spinner to replace, so the source is added as it
            // is.
            if (target.size() == 0)
            {
                return target.addAll(source);
            }

            int index = target.size() - 1;

            // Requires the placeholder to be a spinner: [A, B, Spinner] with source [Retry]
            // becomes [A, B, Retry], while [A, B] with the same source throws and stays unchanged.
            if (!(target.get(index) instanceof SpinnerEntity))
            {
                throw new RuntimeException("Last entity is not a spinner");
            }

            target.remove(index);
            return target.addAll(source);
        }
    };

    /**
     * Replaces a trailing spinner or retry entity with the source
     */
    public final static appendPolicy SPINNER_APPEND_POLICY = new appendPolicy<VisualDataEntity>()
    {
        @Override
        public boolean apply(List<VisualDataEntity> target, List<VisualDataEntity> source)
        {
            Preconditions.checkNotNull(target);
            Preconditions.checkNotNull(source);

            // data is empty, just add the source
            if (target.size() == 0)
            {
                return target.addAll(source);
            }

            // Index of the last element; target is known to be non-empty here, so it is at least
            // 0.
            final int offset = target.size() - 1;

            // An empty source just clears the placeholder and returns false: [A, Spinner] becomes
            // [A], and [A, B] is left as it is.
            if (source.size() == 0)
            {
                // if there is no error message needs to append, just remove last entity, which should be spinner or error message
                if (target.get(offset) instanceof SpinnerEntity || target.get(offset) instanceof RetryEntity)
                {
                    target.remove(offset);
                }
                return false;
            }

            // err... check again to make sure the last entity is spinner or retry
            if (offset >= 0 && (target.get(offset) instanceof SpinnerEntity || target.get(offset) instanceof RetryEntity))
            {
                target.remove(offset);
                return target.addAll(source);
            }

            return false;
        }
    };

    /**
     * Removes a trailing spinner or retry entity
     */
    public final static appendPolicy SPINNER_DISMISS_POLICY = new appendPolicy<VisualDataEntity>()
    {
        @Override
        public boolean apply(List<VisualDataEntity> target, List<VisualDataEntity> source)
        {
            Preconditions.checkNotNull(target);

            // Source is never read and may be null; the result is always true. [A, Spinner]
            // becomes [A], and [A, B] is unchanged.
            final int offset = target.size() - 1;
            if (offset >= 0 && (target.get(offset) instanceof SpinnerEntity || target.get(offset) instanceof RetryEntity))
            {
                target.remove(offset);
            }

            return true;
        }
    };

    /**
     * The data source. It must be not null
     */
    private List<VisualDataEntity> mData = new ArrayList<>();

    /**
     * Indicate current view type
     */
    private VIEWTYPE mCurrentViewType = null;

    /**
     * Instance of remoteerrorview adapter
     */
    private RemoteErrorViewAdapter mRemoteErrorViewAdapter = null;

    /**
     * Refresh action on the error view
     */
    private onAction mErrorViewRefresh = null;

    /**
     * Action open download page
     */
    private onAction mErrorViewOpenDownloads = null;

    /**
     * Created once for the life of the helper; load, append, the edit-mode methods and the
     * selection methods all push mData into it.
     */
    private ListViewAdapter mListViewAdapter = new ListViewAdapter();

    /**
     * Default gird span lookup implementation
     */
    private GridLayoutManager.SpanSizeLookup DEFAULT_GRID_SPAN = new GridLayoutManager.SpanSizeLookup()
    {
        @Override
        public int getSpanSize(final int i)
        {
            // Span width comes from each entity itself, and a position past the end of mData gets
            // 0.
            return (mData != null && mData.size() > i)?
                mData.get(i).getSpan() : 0;
        }
    };

    /**
     * Span Look implementation
     */
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = null;

    /**
     * Default linear layout manager
     */
    private LinearLayoutManager mLinearLayoutManager = null;
    /**
     * Custom linear layout manager
     */
    private LinearLayoutManager mCustomLinearLayoutManager = null;

    /**
     * Default grid layout manager
     */
    private GridLayoutManager mGridLayoutManager = null;

    /**
     * Built once in initialiseBehaviourListener; the touch listener stores the touched entity on
     * it before passing it the event.
     */
    private GestureDetectorWithEntityData mOnItemClickDetector = null;

    /**
     * These are built in initialiseDecorator; the first three are added once when the grid manager
     * is created, and the empty footer is added with the first linear manager and removed when the
     * first ControlView manager is created.
     */
    private RecyclerView.ItemDecoration LAYOUT_DECORATOR;
    private RecyclerView.ItemDecoration MANAGEBUTTON_FOOTER_DECORATOR;
    private RecyclerView.ItemDecoration GENRES_FOOTER_DECORATOR;
    private RecyclerView.ItemDecoration EMPTY_FOOTER_DECORATOR;

    /////////////////////////////////////////////////////// MEMBER /////////////////////////////////////////////////////////
    private final int bottom_offset = 265;

    /**
     * Curve paint for empty view
     */
    private final Paint mCurveEffectPaint = new Paint();

    /**
     * Paint background
     */
    private final Paint mbackgroundPaint = new Paint();

    private final RecyclerView mContentView;

    private final Context mContext;

    private final Resources mResources;

    private final DisplayMetrics mDisplayMetrics;

    private String mErrorTitle;
    private String mErrorMsg;

    private CoreFragment mFromFragment;
    private int childFragmentLayout;
    private boolean mIsSortEditMode = false;


    /**
     * Horizontal padding in pixels, applied both to the RecyclerView and to each item's left and
     * right offsets; 0 when the full layout is requested.
     */
    private int mBorderHalfPadding;
    /**
     * Dimension resources read once in pixels; mUnit_1 and mUnit_2 set the top gap of the first
     * grid row on small and other devices.
     */
    private final float mUnit_1, mUnit_1_half, mUnit_2, mUnit_3;

    private static final float CURVE_SHADOW_CONSTANT_RATIO = 0.036111113F;
    private Activity mOwner;

    /**
     * isUseFullLayout is unboxed, so a null Boolean throws NullPointerException; the decorators
     * must exist before the first setViewType, because layoutManager adds them.
     */
    public RecyclerViewHelper(Activity owner, final RecyclerView view, CoreFragment fromFragment, int fragmentLayout, Boolean isUseFullLayout)
    {
        Preconditions.checkNotNull(view);
        mContentView = view;

        mContext = view.getContext();

        mResources = mContext.getResources();

        mDisplayMetrics = mResources.getDisplayMetrics();

        mFromFragment = fromFragment;

        childFragmentLayout = fragmentLayout;


        // Full layout gives 0, a small device gives padding_7dp, and any other device gives
        // padding_one_unit.
        mBorderHalfPadding = isUseFullLayout ? 0 : isSmallDevice() ?
                (int)mResources.getDimension(R.dimen.padding_7dp) : (int)mResources.getDimension(R.dimen.padding_one_unit);

        mUnit_1 = mResources.getDimension(R.dimen.padding_one_unit);
        mUnit_1_half = mResources.getDimension(R.dimen.padding_one_half_unit);
        mUnit_2 = mResources.getDimension(R.dimen.padding_two_unit);
        mUnit_3 = mResources.getDimension(R.dimen.padding_three_unit);

        // initialize padding
       view.setPadding(mBorderHalfPadding, view.getPaddingTop(), mBorderHalfPadding, view.getPaddingBottom());


        mOwner = owner;
        // Decorators are built before the touch listener is attached, and both depend on the
        // context and padding fields set above.
        initialiseDecorator();
        initialiseBehaviourListener();

    }

    /**
     * Empties mData without telling the adapter, so the caller must follow with load, append or
     * refresh for the screen to change.
     */
    public void clearData()
    {
        mData.clear();
    }

    /**
     * The four CommonFunction overrides forward to the Kotlin interface's generated DefaultImpls,
     * passing this helper as the receiver.
     */
    @Override
    public void adjustPopupLayout(Activity activity)
    {
        CommonFunction.DefaultImpls.adjustPopupLayout(this, activity);
    }

    @Override
    public void hideKeyboard(Context context, IBinder windowToken, int flags)
    {
        CommonFunction.DefaultImpls.hideKeyboard(this, context, windowToken, flags);
    }

    @Override
    public void showKeyboard(Context context, EditText editText)
    {
        CommonFunction.DefaultImpls.showKeyboard(this, context, editText);
    }

    @Override
    public boolean isSmallDevice(Context context)
    {
        return CommonFunction.DefaultImpls.isSmallDevice(this, context);
    }

    /**
     * Asking for the current type again returns at once, with no adapter reset and no event. The
     * type is recorded before the adapter and manager are built, so the first ListView switch
     * needs a non-empty mData: layoutManager reads the first entity and throws on an empty list or
     * a max span of 0, leaving the type already set.
     */
    public void setViewType(final VIEWTYPE type)
    {
        Preconditions.checkNotNull(type);
        if (DEBUG)
        {
            Logs.i("View Type:" + type.name(), LOG_PREFIX);
        }

        if (mCurrentViewType == type) {
            return;
        }

        mCurrentViewType = type;

        ((SimpleItemAnimator) mContentView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter is installed before the layout manager; for ControlView, building the
        // adapter also clears the side padding.
        mContentView.setAdapter(adapter(type));
        mContentView.setLayoutManager(layoutManager(type));

        // to call some action after RecyclerView type changed
        EventBus.getInstance().post(new RecyclerViewTypeChangedEvent());
    }

    public VIEWTYPE getCurrentViewType() {
        return mCurrentViewType;
    }

    /**
     * Only signals the adapter; it does not reload mData into it, so it suits changes made
     * directly on the list from getData.
     */
    public void refresh()
    {
        if (mListViewAdapter != null)
        {
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the list adapter back on the view whatever the current view type, without updating
     * mCurrentViewType.
     */
    public void reAttachAdapter()
    {
        if (mListViewAdapter != null) {
            mContentView.setAdapter(mListViewAdapter);
        }
    }

    /**
     * Copies into the existing mData list, so the reference returned by getData stays valid; while
     * edit mode is on, the new entities are switched to Edit before the adapter sees them.
     */
    public void load(final List<VisualDataEntity> data)
    {
        Preconditions.checkNotNull(data);
        mData.clear();
        mData.addAll(data);

        if (mIsEditMode) {
            changeEntitiesMode(VisualDataEntity.MODE.Edit);
        }
        mListViewAdapter.load(mData);
    }

    /**
     * Append data
     */
    public void append(final int expected, final List<VisualDataEntity> entities, appendPolicy appendPolicy)
    {
        // expected is the item count the caller based its request on; one trailing placeholder is
        // tolerated. With expected 10, an mData of 11 (10 items plus a spinner) proceeds, while 12
        // means the data has changed since the request and the batch is dropped.
        Preconditions.checkNotNull(appendPolicy);
        // if 'expected' not match, call back data is not match to current content
        if (mData.size() > expected + 1)
        {
            return;
        }

        List<VisualDataEntity> newEntities = entities;

        // Only when the list starts with a ChannelEntity are the incoming entities passed through
        // RecyclerViewHelperKt.filterDuplicateEntity with the current data, and its result is
        // appended instead.
        if (!mData.isEmpty() && mData.get(0) instanceof ChannelEntity && !entities.isEmpty())
        {
            newEntities = RecyclerViewHelperKt.filterDuplicateEntity(mData, entities);
        }
        // A throwing policy is logged rather than propagated, and the adapter is still reloaded
        // with whatever mData now holds.
        try{
            appendPolicy.apply(mData, newEntities);
        }catch (Exception e){
            Log.e("RecyclerViewHelper", e.toString());
        }

        mListViewAdapter.load(mData);
    }

    public void setFetchData(final onAction reload)
    {
        Preconditions.checkNotNull(reload);
        // Replaces any earlier notifier; startIndex is not used, and the reload is deferred
        // through Runnables.post instead of running inside the adapter's callback.
        mListViewAdapter.setDataEndNotifier(new ListViewAdapter.onDataEndNotifier()
        {
            @Override
            public void ReachDataListEnd(final int startIndex)
            {
                Runnables.post(1, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        reload.action();
                    }
                });
            }
        });
    }

    public void setRefresh(final onAction refresh)
    {
        Preconditions.checkNotNull(refresh);
        // Read when the error view's refresh button is clicked, so setting it after the error
        // adapter exists still takes effect.
        mErrorViewRefresh = refresh;
    }

    public void setOpenDownloads(final onAction openDownloads)
    {
        Preconditions.checkNotNull(openDownloads);
        // Read at click time by the error view's second button listener, like the refresh action.
        mErrorViewOpenDownloads = openDownloads;
    }

    /**
     * Counts real items, not a trailing placeholder: [A, B, Spinner] gives 2, [A, B] gives 2, and
     * [] gives 0.
     */
    public int getDataCount()
    {
        if (mData.size() == 0)
        {
            return 0;
        }

        final int latestIndex = mData.size() - 1;

        VisualDataEntity entity = mData.get(latestIndex);
        if (entity instanceof SpinnerEntity || entity instanceof RetryEntity)
        {
            return latestIndex;
        }

        return mData.size();
    }

    /**
     * Unlike getDataCount, placeholders count here, so a list holding only a spinner is not empty.
     */
    public boolean isEmpty()
    {
        return mData.size() == 0;
    }



    /**
     * A null title picks strings from the account state and ignores errorMsg; in any other account
     * state the earlier title and message are kept. The adapter method also pushes these each time
     * an error type is shown, so values set before the error view exists are not lost.
     */
    public void setDetailErrorMessage(String title, String errorMsg)
    {
        if (title == null) {
            if (StateManager.getInstance().getAccountState() == AccountState.NO_CONNECTION) {
                mErrorTitle = mContext.getString(R.string.label_no_connection);
                mErrorMsg = mContext.getString(R.string.label_retry_or_view_download_offline);
            } else if (StateManager.getInstance().getAccountState() == AccountState.MW_AUTH_ERROR) {
                mErrorTitle = mContext.getString(R.string.label_connection_error);
                mErrorMsg = mContext.getString(R.string.label_oops_something_went_wrong);
            }
        } else {
            mErrorTitle = title;
            mErrorMsg = errorMsg;
        }


        if (mRemoteErrorViewAdapter != null)
        {
            mRemoteErrorViewAdapter.setDetailMessage(mErrorTitle, mErrorMsg);
        }
    }



    /**
     * Affects only touch handling: series and recording items are not intercepted while this or
     * edit mode is on.
     */
    public void setSortEditMode(boolean isSortEdit){
        mIsSortEditMode = isSortEdit;
    }

    /**
     * Also read by load, so data loaded during edit mode arrives in Edit mode.
     */
    private boolean mIsEditMode = false;

    /**
     * Ignored unless the list view is showing.
     */
    public void setEditMode()
    {
        if (mCurrentViewType != VIEWTYPE.ListView)
        {
            return;
        }

        mIsEditMode = true;
        changeEntitiesMode(VisualDataEntity.MODE.Edit);
        mListViewAdapter.load(mData);
    }

    /**
     * Unlike setEditMode, this goes ahead on any view type while the adapter and mData are
     * non-null, which both are from construction.
     */
    public void cancelEditMode()
    {
        if (mCurrentViewType != VIEWTYPE.ListView)
        {
            if (mListViewAdapter == null || mData == null)
            {
                return;
            }
        }
        mIsEditMode = false;
        changeEntitiesMode(VisualDataEntity.MODE.Normal);
        mListViewAdapter.load(mData);
    }

    public boolean isInEditMode()
    {
        return mIsEditMode;
    }

    /**
     * Marks every entity, placeholders included, and reloads the adapter, under the same guard as
     * cancelEditMode.
     */
    public void selectAllListItems()
    {
        if (mCurrentViewType != VIEWTYPE.ListView)
        {
            if (mListViewAdapter == null || mData == null)
            {
                return;
            }
        }

        changeEntitiesSelected(true);
        mListViewAdapter.load(mData);
    }

    public void cancelSelectAllMode()
    {
        if (mCurrentViewType != VIEWTYPE.ListView)
        {
            if (mListViewAdapter == null || mData == null)
            {
                return;
            }
        }

        changeEntitiesSelected(false);
        mListViewAdapter.load(mData);
    }

    /**
     * Writes the flag onto each entity; the adapter only sees it on the next load.
     */
    private void changeEntitiesSelected(boolean selecedFlag)
    {
        if (mData != null)
        {
            for (final VisualDataEntity data : mData)
            {
                data.setSelected(selecedFlag);
            }
        }
    }

    /**
     * Same pattern for display mode, used by load and by both edit-mode methods.
     */
    private void changeEntitiesMode(VisualDataEntity.MODE targetMode)
    {
        if (mData != null)
        {
            for (final VisualDataEntity data : mData)
            {
                data.setMode(targetMode);
            }
        }
    }

    /**
     * Returns the live backing list, not a copy; changes made through it reach the adapter only
     * after refresh or load.
     */
    public List<VisualDataEntity> getData()
    {
        return mData;
    }

    public RecyclerView getListView()
    {
        return mContentView;
    }

    // private
    ///////////////////////////////////////////////////////////////////////////

    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter(VIEWTYPE type)
    {
        // Raw type, so the list, loading and error adapters can share one variable before the
        // unchecked cast on return.
        RecyclerView.Adapter adapter;
        switch (type)
        {
        case ListView:
            // Owner, fragment and layout are passed in again on every switch to the list.
            mListViewAdapter.setOwner(mOwner, mFromFragment,childFragmentLayout);
            adapter = mListViewAdapter;
            break;
        case LoadingView:
            adapter = ADAPTER_LOADINGVIEW;
            break;
        // Clears the side padding and then falls through on purpose, so ControlView uses the same
        // error-adapter path as the error and empty types.
        case ControlView:
            mContentView.setPadding(0, mContentView.getPaddingTop(), 0, mContentView.getPaddingBottom());
        default:
            // An existing error adapter is reused only while its type matches; otherwise a new one
            // replaces it, and its click listeners read the action fields at click time.
            if (mRemoteErrorViewAdapter == null || mRemoteErrorViewAdapter.getViewType() != type)
            {
                mRemoteErrorViewAdapter = RemoteErrorViewAdapter.create(type, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mErrorViewRefresh != null)
                        {
                            mErrorViewRefresh.action();
                        }
                    }
                }, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mErrorViewOpenDownloads != null)
                        {
                            mErrorViewOpenDownloads.action();
                        }
                    }
                });
            }
            adapter = mRemoteErrorViewAdapter;

            // Pushed on every selection so that messages set earlier are shown.
            mRemoteErrorViewAdapter.setDetailMessage(mErrorTitle, mErrorMsg);
        }

        return (RecyclerView.Adapter<RecyclerView.ViewHolder>)adapter;


    }

    private RecyclerView.LayoutManager layoutManager(VIEWTYPE type)
    {
        RecyclerView.LayoutManager manager = null;
        switch (type)
        {
        case ListView:
            // The grid is built once, with a column count taken from mData's first entity; later
            // data with a different max span keeps the first count.
            if (mGridLayoutManager == null)
            {
                int maxSpan = mData.get(0).getMaxSpan();
                if (maxSpan == 0)
                {
                    throw new RuntimeException("Fail to get max span count");
                }
                mGridLayoutManager = new GridLayoutManager(mContext, maxSpan);
                mGridLayoutManager.setSpanSizeLookup(spanSizeLookup());
                // Added only alongside grid creation, so repeated ListView switches never add
                // these decorations twice.
                mContentView.addItemDecoration(LAYOUT_DECORATOR);
                mContentView.addItemDecoration(MANAGEBUTTON_FOOTER_DECORATOR);
                mContentView.addItemDecoration(GENRES_FOOTER_DECORATOR);
            }
            manager = mGridLayoutManager;
            break;

        case LoadingView:
        case EmptyMystuffView:
        case ConnectionRequiredError:
        case CommunicationErrorView:
        case AuthenticationErrorView:
        case ConnectionErrorView:
        case GeneralEmptyView:
        case BoxConnectionError:
             // Shared by all loading, error and empty types; for example, LoadingView adds the
             // empty footer, a first ControlView removes it, and a later LoadingView reuses the
             // manager without adding it back.
             if(mLinearLayoutManager == null)
            {
                mLinearLayoutManager = new LinearLayoutManager(mContext);
                mContentView.addItemDecoration(EMPTY_FOOTER_DECORATOR);
            }
            manager = mLinearLayoutManager;
            break;
        case ControlView:
            if (mCustomLinearLayoutManager == null)
            {
                // Vertical scrolling is turned off so the control content stays fixed.
                mCustomLinearLayoutManager = new LinearLayoutManager(mContext){
                    @Override
                    public boolean canScrollVertically()
                    {
                        return false;
                    }
                };
                mContentView.removeItemDecoration(EMPTY_FOOTER_DECORATOR);
            }
            manager = mCustomLinearLayoutManager;
            break;
        }

        return manager;
    }


    private void initialiseDecorator()
    {
        // Background colour is resolved once from resources with the helper's context.
        mbackgroundPaint.setColor(ContextCompat.getColor(mContext,R.color.optus_firstload_background));
        LAYOUT_DECORATOR = new RecyclerView.ItemDecoration()
        {
            // Returns 0 for empty data or when mData's first entity is full width, otherwise the
            // last column index: a max span of 4 gives 3.
            private int getFinishindexFirstRow( List<VisualDataEntity> data)
            {
                if(data == null || data.size() == 0)
                {
                    return 0;
                }

                int maxspa = data.get(0).getMaxSpan();
                if(mData.get(0).isFullWidth())
                {
                    return 0;
                }

                return maxspa - 1;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                try {
                    if(mData == null || mData.size() == 0)
                    {
                        return;
                    }
                    // A view with no adapter position gives -1, and -1 / maxSpan is 0 in Java
                    // integer division, so it is treated as part of the first row.
                    int position = parent.getChildAdapterPosition(view);

                    int topSpace = mBorderHalfPadding;

                    // Series-tag and recording lists get no bottom gap and no top gap; other lists
                    // use mBorderHalfPadding for both.
                    int bottomSpace = (mData.get(0) instanceof SeriesTagEntity ||
                            mData.get(0) instanceof RecordingEntity) ? 0 : mBorderHalfPadding;

                    int maxSpan = mData.get(0).getMaxSpan();

                    boolean isHero =  (mData.get(0).isHero());

                    // In a non-hero list with a max span of 3, positions 0 to 2 get the larger top
                    // gap (mUnit_1 on small devices, otherwise mUnit_2) and position 3 onward gets
                    // mBorderHalfPadding; hero lists keep mBorderHalfPadding throughout.
                    if(mData.get(0) instanceof SeriesTagEntity ||
                            mData.get(0) instanceof RecordingEntity){
                        topSpace = 0;

                    } else if(!isHero && (position / maxSpan == 0 ))
                    {
                        topSpace =(int)(isSmallDevice()?mUnit_1:mUnit_2);
                    }


                    outRect.set(mBorderHalfPadding, topSpace, mBorderHalfPadding, bottomSpace);
                }catch (Exception e){
                    Log.e("RecyclerViewHelper", e.toString());
                }

            }

        };

        MANAGEBUTTON_FOOTER_DECORATOR = new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                if(mData == null || mData.size() == 0){
                    return;
                }

                parent.getChildAdapterPosition(view);

            }

        };

        GENRES_FOOTER_DECORATOR = new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if(mData == null){
                    return;
                }
                mData.size();

            }

        };

        // Has no overrides, so it adds no offset or drawing of its own; layoutManager only toggles
        // whether it is attached.
        EMPTY_FOOTER_DECORATOR = new RecyclerView.ItemDecoration()
        {
            // Scales with screen width; at 1080 pixels wide this gives 39.
            int ovalHalfHeight = (int)(CURVE_SHADOW_CONSTANT_RATIO * mDisplayMetrics.widthPixels);

            // adjust height to with tool bar
            int adjustToolBarHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, mDisplayMetrics);
        };
    }

    /**
     * Private overload that asks DeviceManager directly; it is separate from the
     * isSmallDevice(Context) interface method.
     */
    private boolean isSmallDevice()
    {
        return DeviceManager.isSmallDevice(mContext);
    }

    /**
     * Runs only from the constructor, so one touch listener is added per helper.
     */
    private void initialiseBehaviourListener() {
        if(mOnItemClickDetector == null){
            mOnItemClickDetector  = new GestureDetectorWithEntityData(mContext, new GestureDetector.SimpleOnGestureListener()
            {

                @Override
                public boolean onSingleTapUp(MotionEvent e)
                {
                    // Hides the soft keyboard first, so a tap on an item dismisses any open input.
                    if (mOwner != null && mContentView != null)
                        hideKeyboard(mOwner, mContentView.getWindowToken(), 0);

                    // The entity was stored by the interceptor just before this event was passed
                    // in; returning false does not change what onTouchEvent reports for the tap.
                    IntentManager.getInstance().intentActivity(mFromFragment,
                            childFragmentLayout,
                            IntentManager.LAUNCH_TYPE.Single_tap,
                            mOnItemClickDetector.getCurrentEntity());

                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e)
                {
                    super.onLongPress(e);

                }


            });
        }

        mContentView.addOnItemTouchListener(new OnItemTouchListenerWithLastTouchedView());
    }


    /**
     * Decides for each touch whether the item detector takes it, and records the touched entity
     * for the single-tap handler.
     */
    private class OnItemTouchListenerWithLastTouchedView extends RecyclerView.SimpleOnItemTouchListener
    {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e)
        {

            // Ignore touch events unless the list view is showing
            if(mCurrentViewType != VIEWTYPE.ListView)
            {
                return false;
            }

            // With no data, every touch is intercepted, so RecyclerView sends the gesture to this
            // listener's empty onTouchEvent and no child receives it.
            if (mData.size() == 0)
            {
                return true;
            }

            if(e.equals(MotionEvent.ACTION_MOVE)){
                return true;
            }


            View currentView = rv.findChildViewUnder(e.getX(), e.getY());

            if (currentView != null)
            {
                int touchedPostion = rv.getChildAdapterPosition(currentView);
                // Rejects views with no adapter position (-1) and positions past the end of mData.
                if ( touchedPostion < 0 || touchedPostion >= mData.size()){
                    return false;
                }

                VisualDataEntity data = mData.get(rv.getChildAdapterPosition(currentView));

                // Series and recording items in edit or sort mode keep their touches so their own
                // controls can respond.
                if ((data instanceof SeriesTagEntity || data instanceof RecordingEntity)  && (mIsEditMode || mIsSortEditMode))
                {
                    return false;
                }

                // if unnecessary to capture touch events for this view then do nothing.
                if (data == null || !data.isClickable())
                {
                    return false;
                }

                // Channel items are never intercepted and handle their own touches.
                if(data instanceof ChannelEntity)
                {
                    return false;
                }
                // The entity must be stored before the event is passed in, because onSingleTapUp
                // reads it during onTouchEvent.
                mOnItemClickDetector.setCurrentEntity(data);

                return mOnItemClickDetector.onTouchEvent(e);

            }

            return false;
        }


    }


    /**
     * Gesture detector holding the entity currently touched by finger
     */

    private class GestureDetectorWithEntityData extends GestureDetector
    {
        /**
         * The last entity the interceptor handed over; it stays set until the next intercepted
         * touch.
         */
        private VisualDataEntity entity;

        public GestureDetectorWithEntityData(Context context, OnGestureListener listener)
        {
            super(context, listener);
            // Long press is turned on, so onLongPress can fire instead of a single tap.
            setIsLongpressEnabled(true);
        }

        public VisualDataEntity getCurrentEntity()
        {
            return entity;
        }

        public void setCurrentEntity(final VisualDataEntity data)
        {
            entity = data;
        }

    }

    /**
     * Consulted only when the grid manager is first created, so a lookup supplied later would not
     * reach the existing grid.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup()
    {
        return (mSpanSizeLookup == null)? DEFAULT_GRID_SPAN : mSpanSizeLookup;
    }

    /**
     * The grid column count that the first entity reports, or 0 when there is no data.
     */
    public int maxSpan(){
        if(mData == null || mData.size() == 0)
        {
            return 0;
        }
        else
        {
            return mData.get(0).getMaxSpan();
        }
    }
    /**
     * Exposes the same adapter instance the helper reloads, so outside calls on it act on the list
     * shown.
     */
    public ListViewAdapter getmListViewAdapter() {
        return mListViewAdapter;
    }

}
