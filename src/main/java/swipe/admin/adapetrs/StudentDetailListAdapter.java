/*
 * Shows one row per StudentDetailModel with its class, room and period names, read from the list
 * given to the constructor and kept by reference. Rows are recycled through a ViewHolder stored as
 * the view's tag, so a reused row only has its three texts overwritten. Changes to the shared list
 * appear only once the caller notifies the adapter.
 */
package swipe.admin.adapetrs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import swipe.admin.R;
import swipe.admin.models.StudentDetailModel;

public class StudentDetailListAdapter extends BaseAdapter {
    private ArrayList<StudentDetailModel> studentDetailModelArrayList = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private ViewHolder holder;


    public StudentDetailListAdapter(Context applicationContext, ArrayList<StudentDetailModel> studentDetailModelArrayList) {
        this.context = applicationContext;
        this.studentDetailModelArrayList = studentDetailModelArrayList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return studentDetailModelArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the model, so getItem gives callers no access to the
        // entry itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh holder is built on each call but is dropped in favour of the tag when a recycled
        // view is passed in.
        holder = new ViewHolder();
        if (view == null) {
            // The same student_detail_list_header layout is used for every row.
            view = mInflater.inflate(R.layout.student_detail_list_header, viewGroup, false);
            holder.studentClass = (TextView) view.findViewById(R.id.studentClass);
            holder.studentRoom = (TextView) view.findViewById(R.id.studentRoom);
            holder.studentPeriod = (TextView) view.findViewById(R.id.studentPeriod);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.studentClass.setText(studentDetailModelArrayList.get(position).getClassName());
        holder.studentRoom.setText(studentDetailModelArrayList.get(position).getRoomName());
        holder.studentPeriod.setText(studentDetailModelArrayList.get(position).getPerName());

        return view;
    }

    private class ViewHolder {
        private TextView studentClass, studentRoom, studentPeriod;

    }
}
