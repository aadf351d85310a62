/*
 * Builds gallery pages from an array of layout resource ids, inflating each id once into a View
 * that the adapter keeps for as long as it exists. Right after each page is inflated, it is passed
 * with its layout id to the DPadActivity's loadViewComponents. The recycled view argument is
 * ignored, so every position keeps its own view.
 */
package au.com.velriria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import au.com.velriria.activities.dpad.DPadActivity;

public class DPadGalleryAdapter extends BaseAdapter
{
    private DPadActivity dpadActivity;
    private LayoutInflater inflater;
    /**
     * Layout resource ids, one per page; viewList has the same length and holds each page once it
     * has been built.
     */
    private int[] dataList;
    private View[] viewList;

    public DPadGalleryAdapter(DPadActivity dpadActivity, int[] dataList)
    {
        this.dpadActivity = dpadActivity;
        this.inflater = (LayoutInflater) this.dpadActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.viewList = new View[this.dataList.length];
    }

    public int getCount() {
        return this.viewList.length;
    }

    /**
     * Returns null for a position whose page has not been built yet.
     */
    public View getItem(int position) {
        return this.viewList[position];
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Guards only the upper bound, so a position past the end gives null but a negative position
     * throws.
     */
    public View getView(int position) {
        return (this.viewList.length > position) ? viewList[position] : null;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        // A view is built only when none has yet been built for that position, so positions may
        // be requested in any order.
        if(this.viewList[position] == null)
        {
            this.viewList[position] = inflater.inflate(this.dataList[position], null, true);
            // Runs only once for each position, since later calls return the stored view.
            this.dpadActivity.loadViewComponents(this.viewList[position], this.dataList[position]);
        }
        return this.viewList[position];
    }
}
