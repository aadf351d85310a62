/*
 * Shows a list of states and lets the user choose the EPG region used by the app. The state rows
 * come from a flat string resource read in pairs. Tapping a state opens a single-choice dialog of
 * that state's regions, with the currently configured region preselected. Picking a region writes
 * its id, name and state to the config manager, saves, and closes the screen. The regions are
 * loaded into the data store in onCreate, before any dialog reads them.
 */
package au.com.velriria.activities.region;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.ui.adapter.RegionAdapter;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.model.Region;

import java.util.ArrayList;

public class RegionActivity extends FetchTvActivity
{
    private ListView regionListView;
    private RegionAdapter adapter;
    private String[] stateCityList;
    /**
     * One two-element row per state, built by getRegionList; the first element of a row is the
     * state key used for lookup and as the dialog title.
     */
    private String[][] stateRegion;
    /**
     * Regions of the state whose dialog is open; the dialog's item index refers into this list.
     */
    private ArrayList<Region> cityList;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region);

        // Loaded before the list can be tapped, so Region.getByState has data when a dialog is
        // opened.
        FetchTvAppBase.getInstance().getDataStoreManager().loadRegions();

        stateRegion = getRegionList();

        regionListView = (ListView) findViewById(R.id.regionListView);

        adapter = new RegionAdapter(this, stateRegion);

        regionListView.setAdapter(adapter);
        regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showStateCities(adapter.getItem(position));
            }
        });
    }

    /**
     * Splits the flat resource into consecutive pairs, so the array is expected to hold an even
     * number of entries; for example six entries a0 to a5 become the rows [a0,a1], [a2,a3] and
     * [a4,a5].
     */
    private String[][] getRegionList(){
        String[] regionDataList = getResources().getStringArray(R.array.region_list);
        String[][] regions = new String[regionDataList.length / 2][2];

        int count = 0;
        int splitBy = 2;
        for (int i = 0; i < regionDataList.length; i+=splitBy) {
            for (int j = 0; j < splitBy; j++) {
                regions[count][j] = regionDataList[i+j];
            }
            count++;
        }

        return regions;
    }

    private void showStateCities(String[] state){
        cityList = Region.getByState(state[0]);
        stateCityList = new String[cityList.size()];

        int curRegionId = FetchTvAppBase.getInstance().getConfigManager().getEpgRegionId(28);
        // Stays -1 when the configured region is not in this state, so it is passed on as the
        // checked position with no match found.
        int curRegionPos = -1;

        for (int i = 0; i < cityList.size(); i++) {
            stateCityList[i] = cityList.get(i).name;

            if (curRegionId == cityList.get(i).id) {
                curRegionPos = i;
            }
        }

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                dialog.dismiss();
                // The item index matches the order of stateCityList, which was filled from
                // cityList in the same order.
                setRegion(cityList.get(item));
            }
        };

        DialogManager.getInstance().showSingleChoiceItems(this, R.drawable.ic_modal_manage, state[0], stateCityList, curRegionPos, onClickListener, getString(R.string.cancel_button_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
            }
        });
    }

    private void setRegion(Region region) {
        FetchTvAppBase.getInstance().getConfigManager().setEpgRegionId(region.id);
        FetchTvAppBase.getInstance().getConfigManager().setEpgRegionName(region.name);
        FetchTvAppBase.getInstance().getConfigManager().setEpgState(region.state);
        // Save runs after all three setters, so the id, name and state are persisted together.
        FetchTvAppBase.getInstance().getConfigManager().save();
        this.finish();
    }
}
