/*
 * Binds student rows (photo, name, number, grade, HR) from the student list held by DataManager,
 * not from the list passed to the constructor. setReloadData re-reads that shared list and, when
 * asked, refreshes the rows and hides the progress message on the UI thread of the activity stored
 * in DataManager. getView recycles rows through a ViewHolder kept in the view's tag. It builds
 * each photo address from IMG_URL, the stored permissions preference and the trimmed student
 * number, then loads it with Glide without caching and writes the address back into the model.
 */
package swipe.admin.adapetrs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import swipe.admin.R;
import swipe.admin.appmanager.Constant;
import swipe.admin.appmanager.DataManager;
import swipe.admin.appmanager.SharedPreference;
import swipe.admin.models.StudentModel;

public class StudentAdapter extends BaseAdapter {
    private ArrayList<StudentModel> studentModelArrayList = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private ViewHolder holder;


    /**
     * The studentModelArrayList parameter is not read; rows come from DataManager's list as it
     * stands at construction.
     */
    public StudentAdapter(Context applicationContext, ArrayList<StudentModel> studentModelArrayList) {
        this.context = applicationContext;
        this.studentModelArrayList = DataManager.getInstance().getStudentModelArrayList();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list reference is replaced even when reloadData is false, but only the true case
     * notifies the view, so a false call leaves shown rows out of step with the new list until the
     * next notify.
     */
    public void setReloadData(boolean reloadData) {
        this.studentModelArrayList = DataManager.getInstance().getStudentModelArrayList();
        if (reloadData) {
            // Runs on the activity last stored in DataManager, which BaseActivity.onCreate sets,
            // so notifyDataSetChanged reaches the list on the UI thread.
            DataManager.getInstance().getActivity().runOnUiThread(new Runnable() {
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
    public Object getItem(int i) {
        return studentModelArrayList.get(i);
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
            view = mInflater.inflate(R.layout.student_item_layout, viewGroup, false);
            holder.studentImg = (CircleImageView) view.findViewById(R.id.studentImg);
            holder.studentName = (TextView) view.findViewById(R.id.studentName);
            holder.studentId = (TextView) view.findViewById(R.id.studentId);
            holder.studentGr = (TextView) view.findViewById(R.id.studentGr);
            holder.studentHr = (TextView) view.findViewById(R.id.studentHr);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only rows with a student number get a picture; a row without one shows profile_img.
        if (studentModelArrayList.get(position).getStudentNumber() != null) {
            // Example: permissions "abc" and number " 123 " give IMG_URL + "abc/Pictures/123.jpg".
            String imgUrl = Constant.IMG_URL + SharedPreference.getSharedPrefData(context, Constant.Permissions) + "/Pictures/" + studentModelArrayList.get(position).getStudentNumber().trim() + ".jpg";
            Log.e("getView: ", "imgUrlimgUrl===" + imgUrl);
            // Memory and disk caches are both skipped, so every bind fetches the picture again; a
            // failed load shows profile_img.
            Glide.with(context).load(imgUrl)
                    .error(R.mipmap.profile_img)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.studentImg);
            // Records the computed address on the model each time the row is bound.
            studentModelArrayList.get(position).setStudentImg(imgUrl);
        } else {
            // Clearing cancels any load still pending on a recycled image view, so an earlier
            // row's photo cannot land over the placeholder.
            Glide.clear(holder.studentImg);
            holder.studentImg.setImageResource(R.mipmap.profile_img);
        }
        holder.studentName.setText(studentModelArrayList.get(position).getStudentName());
        holder.studentId.setText(studentModelArrayList.get(position).getStudentNumber());
        holder.studentGr.setText(studentModelArrayList.get(position).getStudentGrade());
        holder.studentHr.setText(studentModelArrayList.get(position).getStudentHr());

        return view;
    }

    private class ViewHolder {
        private TextView studentName, studentId, studentGr, studentHr;
        private CircleImageView studentImg;
    }
}
