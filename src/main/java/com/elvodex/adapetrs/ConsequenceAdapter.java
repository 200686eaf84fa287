/*
 * Feeds a list of ConsequenceModel items to a spinner-style view, drawing each item's name in
 * black in a select_consequence_layout row. The collapsed view goes through getCustomView and the
 * open dropdown through getDropDownView. Both read the same list the constructor was given, and
 * getCount reports that list's size.
 */
package com.elvodex.adapetrs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import swipe.admin.R;
import swipe.admin.models.ConsequenceModel;

import java.util.ArrayList;

public class ConsequenceAdapter extends ArrayAdapter {

    /**
     * Holds the caller's list by reference after construction, so changes made to that list show
     * up once the adapter is told to refresh.
     */
    ArrayList<ConsequenceModel> consequenceModelArrayList = new ArrayList<>();
    Context ctxt;
    LayoutInflater mInflater;

    public ConsequenceAdapter(Context context, int resource, ArrayList<ConsequenceModel> objects) {
        super(context, resource, objects);
        this.consequenceModelArrayList = objects;
        this.ctxt = context;
        mInflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Called for each row
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        // Inflate the layout for each list row
        convertView = mInflater.inflate(R.layout.select_consequence_layout, parent, false);
        TextView name = (TextView) convertView.findViewById(R.id.consequenceName);
        //Setting data
        if (consequenceModelArrayList.get(position).getName() != null) {
            // The row was inflated fresh on this call, so a null name leaves the layout's own
            // default text rather than text from an earlier item.
            name.setText(consequenceModelArrayList.get(position).getName());
        }
        name.setTextColor(Color.BLACK);
        return convertView;
    }

    //This function is called when the ArrayAdapter Class needs to inflate a View for the dropdown (when the spinner is pull out)
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when there is one. setText runs here even for a null name, which
        // clears any old text left in the reused row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_consequence_layout, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.consequenceName);
        name.setText(consequenceModelArrayList.get(position).getName());
        name.setTextColor(Color.BLACK);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return consequenceModelArrayList.size();
    }

}
