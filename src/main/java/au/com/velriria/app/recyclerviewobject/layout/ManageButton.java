/*
 * Binds a single button row: the entity's text is centred with no font padding, and a tap
 * navigates through IntentManager as a single tap, carrying the entity. inflate supplies the
 * layout holding the button id that mutate looks up.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.library.app.wrapper.entity.ButtonEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;

public final class ManageButton extends LayoutObject {
    private static ManageButton INSTANCE = null;
    public static boolean DEBUG = false;
    public static String LOG_PREFIX = "";
    private static int CONTROL_ID_BUTTON = R.id.textview_button;

    public static ManageButton getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ManageButton(context);
        }
        return INSTANCE;
    }

    private ManageButton(Context context) {
        super(context);
    }

    @Override
    public void mutate(BaseActivity activity, final RecyclerView.ViewHolder holder, final VisualDataEntity data) {
        Preconditions.checkNotNull(holder);
        Preconditions.checkNotNull(data);
        // Data must be a ButtonEntity; the cast on the next lines depends on this check.
        Preconditions.checkArgument(data instanceof ButtonEntity);
        Button button = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_BUTTON, Button.class);
        // A null button text shows as an empty label instead of reaching setText as null.
        button.setText(Strings.nullToEmpty(((ButtonEntity) data).getButtonText()));
        button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Removing font padding keeps the centred text from sitting low in the button.
        button.setIncludeFontPadding(false);
        // The listener is set on every bind regardless of isClickable. It keeps the fragment and
        // container of the list bound now, as the shared fields change with the next list's bind.
        final CoreFragment fromFragment = mFromFragment;
        final int fragmentLayout = mFragmentLayout;
        // Each bind replaces the previous listener, so a recycled button always navigates with its
        // current entity.
        button.setOnClickListener(view -> IntentManager.getInstance().intentActivity(fromFragment, fragmentLayout, IntentManager.LAUNCH_TYPE.Single_tap, data));
    }

    @Override
    public View inflate() {
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_manage_button, null, false);
    }
}
