/*
 * Supplies the rows of a list of consequence choices, each a single black TextView showing the
 * model's name. getView always inflates a fresh row through getCustomView and skips a null name.
 * getDropDownView reuses a recycled row when one is passed and sets the name even when it is null.
 * getCount reads the list handed to the constructor, which is also the list given to the
 * ArrayAdapter superclass.
 */
package swipe.admin.adapetrs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import swipe.admin.R;
import swipe.admin.models.ConsequenceModel;

public class ConsequenceAdapter extends ArrayAdapter {
    ArrayList<ConsequenceModel> consequenceModelArrayList = new ArrayList<>();
    Context ctxt;
    LayoutInflater mInflater;

    public ConsequenceAdapter(Context context, int textViewResourceId,
                              ArrayList<ConsequenceModel> consequenceModels) {
        super(context, textViewResourceId, consequenceModels);
        this.consequenceModelArrayList = consequenceModels;
        this.ctxt = context;
        mInflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The passed convertView is overwritten at once, so no recycled row is ever reused here; a
     * null name leaves the layout's default text in place.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(
                R.layout.select_consequence_layout, parent, false);
        TextView consequenceName = (TextView) convertView.findViewById(R.id.consequenceName);
        if (consequenceModelArrayList.get(position).getName() != null) {
            consequenceName.setText(consequenceModelArrayList.get(position).getName());
        }
        consequenceName.setTextColor(Color.BLACK);
        return convertView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous entry's text, which the unconditional setText
        // below replaces.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.select_consequence_layout, parent, false);
        }
        TextView consequenceName = (TextView) convertView.findViewById(R.id.consequenceName);
        consequenceName.setText(consequenceModelArrayList.get(position).getName());
        consequenceName.setTextColor(Color.BLACK);
        return convertView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    @Override
    public int getCount() {
        return consequenceModelArrayList.size();
    }
}
