/*
 * Shows a student list in this fragment and puts a search box in the action bar's custom view. The
 * search button or the keyboard's search action saves the query in MainActivity.searchTxt and
 * sends a Find request through JsonCaller behind a progress message. onRefreshData reacts to the
 * two search refresh codes by showing or hiding the list, refreshing the adapter and clearing the
 * keyboard and progress message. Tapping a row stores that student in DataManager, opens
 * StudentDetailActivity with the current query and finishes the host activity.
 */
package swipe.admin.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import swipe.admin.R;
import swipe.admin.activities.MainActivity;
import swipe.admin.activities.StudentDetailActivity;
import swipe.admin.adapetrs.StudentAdapter;
import swipe.admin.appmanager.DataManager;
import swipe.admin.appmanager.Refreshable;
import swipe.admin.appmanager.SharedPreference;
import swipe.admin.webmanager.JsonCaller;

public class HomeFragment extends Fragment {

    ListView studentList;
    StudentAdapter studentAdapter;
    private InputMethodManager imgr;
    /**
     * Created in actionBar, not in the fragment layout; performSearch and the row click listener
     * both read it.
     */
    private EditText searchStudentET;
    TextView studentId, studentName, studentHr, studentGr;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.home_frag, container, false);

        ((MainActivity) getActivity()).getSupportActionBar().show();

        // Runs before setUpPane and creates searchStudentET; if a saved query exists it already
        // sends the search from here.
        actionBar();

        ((MainActivity) getActivity()).lockDrawer();

        setUpPane(view);

        return view;
    }

    private void setUpPane(View view) {

        studentList = (ListView) view.findViewById(R.id.studentList);

        // The adapter gets DataManager's list, and onRefreshData only calls notifyDataSetChanged,
        // so search results show when they land in that list.
        studentAdapter = new StudentAdapter(getActivity(), DataManager.getInstance().getStudentModelArrayList());

        studentList.setAdapter(studentAdapter);

        studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                keyBoardHide();
                // The row position indexes DataManager's list directly, which matches the tapped
                // row only while the adapter shows that list in the same order.
                DataManager.getInstance().setStudentModel(DataManager.getInstance().getStudentModelArrayList().get(position));
                Intent intent = new Intent(getActivity(), StudentDetailActivity.class);
                intent.putExtra("searchString", searchStudentET.getText().toString().trim());
                getActivity().startActivity(intent);
                // Finishing the host activity takes MainActivity off the back stack, so the detail
                // screen does not return to it with Back.
                getActivity().finish();

            }
        });
    }

    private void actionBar() {

        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle("");

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.menu_icon);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_color_gradient));

        actionBar.setDisplayShowCustomEnabled(true);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // Inflated without a parent; its size and centering come from the layout params passed to
        // setCustomView at the end of this method.
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_layout_home, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.toolbarLay);
        linearLayout.setVisibility(View.VISIBLE);

        searchStudentET = (EditText) view.findViewById(R.id.searchStudentET);
        ImageView searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        TextView headerTx = (TextView) view.findViewById(R.id.headerTx);
        headerTx.setVisibility(View.GONE);

        keyBoardShow();

        // Restores the last query when the screen is rebuilt, e.g. a saved "123" fills the box,
        // puts the cursor at index 3 and sends the request again.
        if (MainActivity.searchTxt.length() != 0) {

            searchStudentET.setText(MainActivity.searchTxt);
            searchStudentET.setSelection(MainActivity.searchTxt.length());

            performSearch();

        }


        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored untrimmed; performSearch decides on the trimmed text.
                MainActivity.searchTxt = searchStudentET.getText().toString();
                keyBoardHide();
                performSearch();
            }
        });

        searchStudentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; any other action returns false and keeps its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    MainActivity.searchTxt = searchStudentET.getText().toString();
                    keyBoardHide();
                    performSearch();

                    handled = true;
                }
                return handled;
            }
        });

        actionBar.setCustomView(view, layoutParams);


    }

    private void performSearch() {

        // Empty or whitespace-only input only shows a toast and sends no request.
        if (searchStudentET.getText().toString().trim().length() == 0) {

            Toast.makeText(getActivity(), getResources().getString(R.string.enter_student_id), Toast.LENGTH_SHORT).show();
        } else {
            DataManager.getInstance().showProgressMessage(getActivity());
            // The URL is the "permissions" preference value plus "/Students/Find?criteria=" and
            // the encoded query, e.g. "ann lee" becomes "ann%20lee"; untrimmed text is encoded, so
            // outer spaces are sent too.
            JsonCaller.getInstance().searchStudent("", SharedPreference.getSharedPrefData(getActivity(), "permissions") + "/Students/Find?criteria=" + Uri.encode(searchStudentET.getText().toString()));

        }

    }

    private void keyBoardShow() {

        imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as keyBoardHide does.
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchStudentET.requestFocus();
    }

    private void keyBoardHide() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // getView returns this fragment's root, which exists only after onCreateView has
            // returned, so this is called from click and refresh handlers, not during setup.
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Any id other than REFRESH_CODE_SEARCH_STUDENT_NULL or REFRESH_CODE_SEARCH_STUDENT only hides
     * the keyboard and the progress message.
     */
    public void onRefreshData(Refreshable focusedFragment, int id) {

        if (id == JsonCaller.REFRESH_CODE_SEARCH_STUDENT_NULL) {
            // On an error the list is hidden, and a later search result makes it visible again.
            studentList.setVisibility(View.GONE);
            studentAdapter.notifyDataSetChanged();

        } else if (id == JsonCaller.REFRESH_CODE_SEARCH_STUDENT) {

            if (studentList.getVisibility() == View.GONE) {
                studentList.setVisibility(View.VISIBLE);
            }
            studentAdapter.notifyDataSetChanged();

        }

        // Runs for every id, including the two search codes above.
        keyBoardHide();
        DataManager.getInstance().hideProgressMessage();
    }

}
