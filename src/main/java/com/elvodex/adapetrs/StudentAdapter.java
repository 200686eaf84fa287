/*
 * Shows DataManager's student list as rows with a round photo, name, number, grade and HR text.
 * The list reference is taken from DataManager at construction and again on each setReloadData
 * call. setReloadData can redraw the rows from any thread because it posts to DataManager's
 * activity. getView builds or recycles a row through a ViewHolder kept in the row's tag. It then
 * loads the photo with Glide from a URL made of the image base, the stored permissions preference
 * and the student number.
 */
package com.elvodex.adapetrs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import swipe.admin.R;
import com.elvodex.appmanager.Constant;
import swipe.admin.appmanager.DataManager;
import swipe.admin.appmanager.SharedPreference;
import swipe.admin.models.StudentModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StudentAdapter extends BaseAdapter {

    private ArrayList<StudentModel> studentModelArrayList = new ArrayList<>();
    private Context context;
    private ViewHolder holder;
    private LayoutInflater mInflater;

    public StudentAdapter(Context context, ArrayList<StudentModel> studentModelArrayList) {
        this.context = context;
        // Takes DataManager's shared list, so this adapter and other users of that list see the
        // same objects.
        this.studentModelArrayList = DataManager.getInstance().getStudentModelArrayList();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setReloadData(boolean reload) {
        this.studentModelArrayList = DataManager.getInstance().getStudentModelArrayList();
        if (reload) {
            // notifyDataSetChanged and hiding the progress message run on the activity's UI
            // thread, so a caller on a background thread can trigger the refresh. With reload
            // false, only the list reference is swapped, and the views keep their contents until
            // the next redraw.
            DataManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    DataManager.getInstance().hideProgressMessage();
                }
            });
        }
    }

    @Override
    public int getCount() {
        return studentModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return studentModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but on a recycled row it is replaced by the one
        // stored in that row's tag.
        holder = new ViewHolder();

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_item_layout, parent, false);
            holder.studentImg = (CircleImageView) convertView.findViewById(R.id.studentImg);
            holder.studentName = (TextView) convertView.findViewById(R.id.studentName);
            holder.studentId = (TextView) convertView.findViewById(R.id.studentId);
            holder.studentGr = (TextView) convertView.findViewById(R.id.studentGr);
            holder.studentHr = (TextView) convertView.findViewById(R.id.studentHr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row without a student number gets profile_img instead of a picture, so a recycled row
        // keeps nothing of the student it last held.
        if (studentModelArrayList.get(position).getStudentNumber() != null) {
            // Example: with permissions value P and student number ' 1042 ', the URL is IMG_URL +
            // P + '/Pictures/1042.jpg', because trim drops the surrounding spaces.
            String imgUrl = Constant.IMG_URL + SharedPreference.getSharedPrefData(context, Constant.Permissions) + "/Pictures/" + studentModelArrayList.get(position).getStudentNumber().trim() + ".jpg";
            Log.e("getView: ", "imgUrlimgUrl===" + imgUrl);

            // Both the memory cache and the disk cache are skipped, so each bind fetches the
            // picture again. A failed load shows profile_img.
            Glide.with(context).load(imgUrl)
                    .error(R.mipmap.profile_img)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.studentImg);
            // Records the built URL on the model itself.
            studentModelArrayList.get(position).setStudentImg(imgUrl);
        } else {
            // Cancels any Glide load still aimed at this recycled image view before the
            // placeholder is set, so a late image cannot land on this row.
            Glide.clear(holder.studentImg);
            holder.studentImg.setImageResource(R.mipmap.profile_img);
        }
        holder.studentName.setText(studentModelArrayList.get(position).getStudentName());
        holder.studentId.setText(studentModelArrayList.get(position).getStudentNumber());
        holder.studentGr.setText(studentModelArrayList.get(position).getStudentGrade());
        holder.studentHr.setText(studentModelArrayList.get(position).getStudentHr());
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView studentImg;
        private TextView studentName, studentId, studentGr, studentHr;
    }
}
