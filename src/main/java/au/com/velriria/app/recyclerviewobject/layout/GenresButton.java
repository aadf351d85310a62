/*
 * Builds a wrapping row of genre buttons inside the HorizontalAutoReturnLayout that inflate
 * creates with full width. mutate fills that layout only while it has no children, so once filled,
 * a holder keeps its first set of buttons on later binds. Each key of the entity's genre map
 * becomes one TextView labelled with the key's value, spaced by a padding of one or two units
 * depending on device size. When the entity is clickable, a tap stores that key as the entity's
 * active title and then navigates through IntentManager, using the fragment and container captured
 * at bind time.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.library.app.wrapper.entity.GenresEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.widget.HorizontalAutoReturnLayout;

import java.util.Map;

public final class GenresButton extends LayoutObject {
    private static GenresButton INSTANCE = null;
    public static boolean DEBUG = false;
    public static String LOG_PREFIX = "";

    public static GenresButton getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new GenresButton(context);
        }
        return INSTANCE;
    }

    private GenresButton(Context context) {
        super(context);
    }

    @Override
    public void mutate(BaseActivity activity, final RecyclerView.ViewHolder holder, final VisualDataEntity data) {
        Preconditions.checkNotNull(holder);
        Preconditions.checkNotNull(data);
        Preconditions.checkArgument(data instanceof GenresEntity);
        if (DEBUG) {
            Logs.i("mutate", LOG_PREFIX);
        }

        // itemView is the HorizontalAutoReturnLayout built by inflate, so the cast holds for
        // holders created from this object.
        HorizontalAutoReturnLayout layout = (HorizontalAutoReturnLayout) holder.itemView;
        if (layout == null) {
            Logs.e("Failed to find Horizontal Layout in Viewholder", LOG_PREFIX);
            return;
        }

        Map<String, String> genresType = ((GenresEntity) data).getGenresType();
        if (DEBUG) {
            Logs.i("genres count:" + genresType.size(), LOG_PREFIX);
        }

        // Any existing child means the row was built already, so the method returns without
        // replacing or updating the buttons.
        if (layout.getChildCount() > 0) {
            return;
        } else {
            // Example: a padding of 5 px gives halfPaddingSigned 2, because integer division drops
            // the remainder; every button then gets 2 px margins and 5 px horizontal, 2 px
            // vertical padding.
            int padding = activity.getResources().getDimensionPixelOffset(activity.isSmallDevice() ? R.dimen.padding_one_unit : R.dimen.padding_two_unit);
            int halfPaddingSigned = padding / 2;
            // The buttons keep the fragment and container of the list bound now.
            final CoreFragment fromFragment = mFromFragment;
            final int fragmentLayout = mFragmentLayout;
            // One LayoutParams object is shared by every button built in this loop.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(halfPaddingSigned, halfPaddingSigned, halfPaddingSigned, halfPaddingSigned);
            for (String id : genresType.keySet()) {
                // A throwaway LinearLayout is passed as parent only so the inflater can build
                // layout params without attaching; setLayoutParams replaces those params on the
                // next line.
                final TextView textView = (TextView) LayoutInflater.from(layout.getContext()).inflate(R.layout.recyclerview_genres_button, new LinearLayout(layout.getContext()), false);
                textView.setLayoutParams(layoutParams);
                textView.setPadding(padding, halfPaddingSigned, padding, halfPaddingSigned);
                if (DEBUG) {
                    Logs.i("Text msg:" + genresType.get(id), LOG_PREFIX);
                    Logs.i("ID:" + id, LOG_PREFIX);
                }

                if (textView == null) {
                    Logs.e("Failed to inflate recyclerview_genres_button", LOG_PREFIX);
                } else {
                    textView.setText(genresType.get(id));
                    // Each listener keeps its own key, so a tap activates the genre of the button
                    // that was pressed.
                    final String tempId = id;
                    // A non-clickable entity gets a null listener, so its buttons start no
                    // navigation.
                    textView.setOnClickListener(data.isClickable() ? new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((GenresEntity) data).setActiveTitle(tempId);
                            // The whole entity goes to IntentManager, with the tapped key set just
                            // before as its active title.
                            IntentManager.getInstance().intentActivity(fromFragment, fragmentLayout, IntentManager.LAUNCH_TYPE.Single_tap, data);
                        }
                    } : null);

                    layout.addView(textView);
                }
            }
        }

    }

    @Override
    public View inflate() {
        // Width matches the parent and height wraps the content, so the buttons wrap onto new
        // lines across the full row width.
        HorizontalAutoReturnLayout layout = new HorizontalAutoReturnLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        return layout;
    }
}
