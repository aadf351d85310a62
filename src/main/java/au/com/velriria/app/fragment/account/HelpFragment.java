/*
 * Inflates the help layout and gives one click listener to both the link row and its text, so a
 * tap on either sends an ACTION_VIEW intent for the user-guide URL held in the string resources.
 */
package au.com.velriria.app.fragment.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;

/**
 * Help page of the account menu: tapping the guide link opens the user guide in the browser.
 */
public class HelpFragment extends UtilityFragment {

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_help, container, false);
        // The URL is read from resources at click time, and the system picks the app that opens
        // it.
        View.OnClickListener openGuide = v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fetch_user_guide_url))));
        fragmentView.findViewById(R.id.relativeLayout_link).setOnClickListener(openGuide);
        fragmentView.findViewById(R.id.textView_fetch_guide).setOnClickListener(openGuide);
        return fragmentView;
    }
}
