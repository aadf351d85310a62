/*
 * Shows a storage settings screen with a toolbar, a back arrow that returns to the parent
 * fragment, and a list of the storage_settings_values strings shown through GenericListAdapter.
 */
package au.com.velriria.app.fragment.epg;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.adapter.GenericListAdapter;
import au.com.velriria.app.navigation.UtilityFragment;

public class StorageSettingsDetails extends UtilityFragment {

    private View fragmentView = null;
    LinearLayout mainActivityLayout = null;
    private Activity activity;
    /**
     * Both fields are static, so every instance shares them and the most recent newInstance call
     * sets them for all.
     */
    protected static int requestCode = 0;
    private static Class<?> resultTargetFragment;


    public static CoreFragment newInstance(Class<?> resultTargetFragment) {
        // The one-argument form uses request code 0.
        return newInstance(resultTargetFragment, 0);
    }

    public static CoreFragment newInstance(Class<?> resultTargetFrag, int reqCode) {
        StorageSettingsDetails storageSettingsDetails = new StorageSettingsDetails();

        requestCode = reqCode;
        resultTargetFragment = resultTargetFrag;

        return storageSettingsDetails;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Unlike the other option screens, the view is inflated again on every onCreateView.
        fragmentView = inflater.inflate(R.layout.fragment_storage_settings_details, container, false);

        setCustomizedToolbar(this, getString(R.string.label_storage_settings), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);

        // Wires the back arrow to send a result to the parent fragment with code 0.
        customActionsGoToResultTargFragBackArrow(getParentFragment(), this, R.id.imageView_goback_parent, 0, false);

        UIImplementation();

        return fragmentView;
    }

    private void UIImplementation() {
        ListView listView = (ListView) fragmentView.findViewById(R.id.listview_recording_details);
        GenericListAdapter listAdapter = new GenericListAdapter(activity.getApplicationContext(), activity, getResources().getStringArray(R.array.storage_settings_values), R.layout.fragment_record_options_details_list, 0);
        listView.setAdapter(listAdapter);

    }
}
