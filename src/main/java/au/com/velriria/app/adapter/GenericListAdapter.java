/*
 * Lists values as radio-button rows: each row shows the item's toString in the stbtype text view,
 * and only the row at saveRadioGroupPosition gets its radio button checked.
 */
package au.com.velriria.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import au.com.velriria.app.R;

public class GenericListAdapter<T> extends ArrayAdapter<T> {
    private Context context;
    private T[] listOfValues;
    private Activity mActivity;
    private int layoutToPopulate;
    /**
     * Index of the checked row, set at construction; being public, a caller can move the check,
     * which shows once rows are redrawn.
     */
    public int saveRadioGroupPosition;

    /*
     * Constructor
     */
    public GenericListAdapter(Context applicationContext,Activity a, T[] listOfValues, int sbtListCustomLayout, int selectedPosition) {
        super(applicationContext, sbtListCustomLayout, listOfValues);
        this.context = applicationContext;
        this.listOfValues = listOfValues;
        mActivity = a;
        layoutToPopulate = sbtListCustomLayout;
        saveRadioGroupPosition = selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = mActivity.getLayoutInflater();
        // A fresh row is inflated on each call instead of reusing convertView, so a row checked
        // earlier never carries its checked state into another position.
        View rowView = mInflater.inflate(layoutToPopulate, parent, false);

        TextView textView1 = (TextView) rowView.findViewById(R.id.stbtype);
        TextView textView2 = (TextView) rowView.findViewById(R.id.stblocation);
        String[] displayTextValues = new String[10];
            displayTextValues[0] = listOfValues[position].toString();


        textView1.setText(displayTextValues[0]);

        if(saveRadioGroupPosition == position){
            safeguardRadioGroup(rowView, position);
        }

        return rowView;
    }

    /**
     * Checks the radio button of the given row.
     */
    private void safeguardRadioGroup(View rowView, int position){
        if(rowView!=null){
            // A layout without the radio group is left unchanged.
            RadioGroup rg = (RadioGroup) rowView.findViewById(R.id.radiogroup);
            if(rg!=null)
                rg.check(R.id.radiobutton);
        }
    }
}
