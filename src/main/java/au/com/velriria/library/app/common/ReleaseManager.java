/*
 * Decides whether the installed build is too old by comparing a required build number from release
 * settings with the app's own build number.
 */
package au.com.velriria.library.app.common;

import android.content.Context;

import au.com.velriria.library.communication.entity.authenticate.ReleaseSettings;
import au.com.velriria.library.utility.common.AppInfo;

public class ReleaseManager {

    private static ReleaseManager instance;

    private ReleaseManager(){
    }

    public static ReleaseManager getInstance(){
        if (instance == null){
            instance = new ReleaseManager();
        }
        return instance;
    }

    /**
     * True only when the required build is positive and greater than the parsed current build;
     * e.g. 120 against "118" gives true, while 0 or null settings give false.
     */
    public boolean isUpdateRequired(Context context, ReleaseSettings releaseSettings){
        if (releaseSettings != null){
            int buildRequired = releaseSettings.getFetchBuildRequired();

            if (buildRequired > 0 && buildRequired > Integer.parseInt(AppInfo.getInstance().getBuildNumber(context))){
                return true;
            }
        }

        return false;
    }
}
