/*
 * Shows a given list of StudentDetailModel entries as rows of class, room and period text, built
 * from student_detail_list_header. getView inflates a row only when none is recycled and caches
 * its three TextViews in a ViewHolder tag. It then fills them from the entry at that position.
 */
package com.elvodex.adapetrs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import swipe.admin.R;
import swipe.admin.models.StudentDetailModel;

import java.util.ArrayList;

public class StudentDetailListAdapter extends BaseAdapter {

    private ArrayList<StudentDetailModel> studentDetailModelArrayList = new ArrayList<>();
    private Context context;
    private ViewHolder holder;
    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list by reference, so getCount follows that list's current size at each
     * redraw.
     */
    public StudentDetailListAdapter(Context context, ArrayList<StudentDetailModel> studentDetailModelArrayList) {
        this.context = context;
        this.studentDetailModelArrayList = studentDetailModelArrayList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return studentDetailModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the model, so an item lookup yields an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On a recycled row this holder is replaced by the tag's holder. Every field is then set
        // again, so no text from an earlier entry remains.
        holder = new ViewHolder();

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_detail_list_header, parent, false);

            holder.studentClass = (TextView) convertView.findViewById(R.id.studentClass);
            holder.studentRoom = (TextView) convertView.findViewById(R.id.studentRoom);
            holder.studentPeriod = (TextView) convertView.findViewById(R.id.studentPeriod);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.studentClass.setText(studentDetailModelArrayList.get(position).getClassName());
        holder.studentRoom.setText(studentDetailModelArrayList.get(position).getRoomName());
        holder.studentPeriod.setText(studentDetailModelArrayList.get(position).getPerName());

        return convertView;
    }

    private class ViewHolder {
        private TextView studentClass, studentRoom, studentPeriod;
    }
}
