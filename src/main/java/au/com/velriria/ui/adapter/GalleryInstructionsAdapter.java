/*
 * Serves a fixed sequence of instruction pages, one per layout resource id in dataList. Each page
 * is inflated the first time it is requested and then kept in viewList for the adapter's lifetime,
 * so convertView is ignored. After inflation the page is set up according to its layout. It is
 * then registered with the InstructionsActivity through either addLogoImageView or
 * addOtherImageView. getItem and getView(int) return only pages that have already been built and
 * never inflate one.
 */
package au.com.velriria.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import au.com.velriria.R;
import au.com.velriria.activities.InstructionsActivity;
import au.com.valvaza.components.managers.PreferencesManager;

public class GalleryInstructionsAdapter extends BaseAdapter
{
    private InstructionsActivity instructionsActivity = null;
    private LayoutInflater inflater = null;
    private int[] dataList = null;
    /**
     * Same length as dataList; a slot stays null until getView inflates that position.
     */
    private View[] viewList = null;
    /**
     * Only changes the TV guide page; when false, that page gets a different right-hand image.
     */
    private boolean hasSTB;

    public GalleryInstructionsAdapter(InstructionsActivity instructionsActivity, int[] dataList, boolean hasSTB)
    {
        this.instructionsActivity = instructionsActivity;
        inflater = (LayoutInflater) this.instructionsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        viewList = new View[this.dataList.length];
        this.hasSTB = hasSTB;
    }

    @Override
    public int getCount()
    {
        // Equals dataList.length because the constructor sizes viewList from it.
        return viewList.length;
    }

    @Override
    public View getItem(int position)
    {
        // Returns the built page rather than its layout id, or null if getView has not reached
        // that position yet.
        return viewList[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Looks a page up without inflating it; positions at or past the end return null, while a
     * negative position throws ArrayIndexOutOfBoundsException.
     */
    public View getView(int position)
    {
        if (viewList.length > position)
        {
            return viewList[position];
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Each position is inflated once, so later calls return the same configured view and the
        // setup below runs once per page.
        if (viewList[position] == null)
        {
            viewList[position] = inflater.inflate(dataList[position], null, true);

            if (dataList[position] == R.layout.instruction_account)
            {
                CheckBox showCheckBox = ((CheckBox)viewList[position].findViewById(R.id.notShowCheckBox));
                // The box starts checked when "showInstructions" is stored as false or not stored
                // at all, since false is the default; it starts unchecked only when the stored
                // value is true.
                showCheckBox.setChecked(!PreferencesManager.getInstance(this.instructionsActivity).getBoolean("showInstructions", false));

                instructionsActivity.addOtherImageView(viewList[position]);
            }
            else if (dataList[position] == R.layout.instruction_get_fetchtv)
            {
                CheckBox showCheckBox = ((CheckBox)viewList[position].findViewById(R.id.notShowCheckBox));
                showCheckBox.setChecked(!PreferencesManager.getInstance(this.instructionsActivity).getBoolean("showInstructions", false));
                
                ImageView logoImageView = ((ImageView)viewList[position].findViewById(R.id.logoImageView));
                if (logoImageView != null)
                {
                    logoImageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Opens the address in R.string.shareUrl with a VIEW intent, which
                            // lets the system choose the handling app.
                            instructionsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(instructionsActivity.getString(R.string.shareUrl))));
                        }
                    });
                }
                
                instructionsActivity.addLogoImageView(viewList[position]);
            }
            else if (dataList[position] == R.layout.instruction_tv_guide && !hasSTB)
            {
                ImageView rightImageView = ((ImageView)viewList[position].findViewById(R.id.rightImageView));
                rightImageView.setImageResource(R.drawable.ic_on_boarding_right_manage);

                instructionsActivity.addOtherImageView(viewList[position]);
            }
            else if (dataList[position] == R.layout.instruction_welcome
                    || dataList[position] == R.layout.instruction_watchonmobile
                    || dataList[position] == R.layout.instruction_watchonmobile_wifi)
            {
                instructionsActivity.addLogoImageView(viewList[position]);
            }
            else
            {
                // Catches every layout not matched above, including the TV guide page when hasSTB
                // is true.
                instructionsActivity.addOtherImageView(viewList[position]);
            }
        }

        return viewList[position];
    }
}
