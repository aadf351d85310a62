/*
 * Shows an on-boarding view that was built elsewhere and passed to getInstance; onCreateView
 * returns that same view as the fragment's content. A back press records that the first EPG
 * display has been done.
 */
package au.com.velriria.app.fragment.epg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.utility.widget.FetchOnBoardingView;

public class FetchOnBoarding extends CoreFragment {

    /**
     * Set only by getInstance; a fragment made with the plain constructor keeps null here, and
     * onCreateView returns null.
     */
    View mView;

    public FetchOnBoarding() {
        super();
    }

    public static FetchOnBoarding getInstance(FetchOnBoardingView onBoarding){
        FetchOnBoarding fetchOnBoarding = new FetchOnBoarding();
        fetchOnBoarding.mView = onBoarding;
        return fetchOnBoarding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView;
    }

    @Override
    protected boolean onBackPressed() {
        // The flag is cleared only while attached to an activity; the method returns true either
        // way.
        if(getActivity() != null){
            PreferenceManager.getInstance(getContext().getApplicationContext())
                    .setFirstShowEPGToFalse();
        }
        return true;
    }
}
