/*
 * Shows a searchable student list in a fragment hosted by MainActivity, with the search field
 * placed in the action bar's custom view. onCreateView sets up the action bar first, which creates
 * the search field and may rerun the saved query, then binds the list to DataManager's student
 * list. Searches go through JsonCaller, and the response code comes back to onRefreshData, which
 * sets the list's visibility and refreshes the adapter. Tapping a student stores it in
 * DataManager, opens the detail activity and finishes the host activity. MainActivity.searchTxt
 * holds the last submitted query across these steps.
 */
package com.elvodex.fragments;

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
import com.elvodex.activities.StudentDetailActivity;
import com.elvodex.adapetrs.StudentAdapter;
import swipe.admin.appmanager.DataManager;
import com.elvodex.appmanager.Refreshable;
import swipe.admin.appmanager.SharedPreference;
import com.elvodex.webmanager.JsonCaller;

public class HomeFragment extends Fragment {
    private View view;
    ListView studentList;
    private EditText searchStudentET;
    TextView studentName, studentId, studentHr, studentGr;
    StudentAdapter studentAdapter;
    private InputMethodManager imgr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_frag, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().show();
        // This must run before setUpPane, because it assigns searchStudentET, which the list's
        // click listener reads.
        actionBar();
        ((MainActivity)getActivity()).lockDrawer();
        setUpPane(view);
        return view;
    }

    private void setUpPane(View view) {
        studentList = (ListView) view.findViewById(R.id.studentList);
        // onRefreshData never hands the adapter a new list and only calls notifyDataSetChanged, so
        // results have to arrive through the list DataManager returns here.
        studentAdapter = new StudentAdapter(getActivity(), DataManager.getInstance().getStudentModelArrayList());
        studentList.setAdapter(studentAdapter);
        studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                keyBoardHide();
                // The position indexes DataManager's list directly, the same list the adapter was
                // built from.
                DataManager.getInstance().setStudentModel(DataManager.getInstance().getStudentModelArrayList().get(position));
                Intent intent = new Intent(getActivity(), StudentDetailActivity.class);
                // The trimmed search text goes with the intent, and finishing the host activity
                // removes the current screen from the back stack.
                intent.putExtra("searchString", searchStudentET.getText().toString().trim());
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
    }

    private void actionBar(){
        final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.menu_icon);
        // Title display was turned off above and is turned on again here; the last call is the one
        // that holds, with the empty title from above.
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_color_gradient));

        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;


        // Inflated without a parent, so its sizing comes only from layoutParams when setCustomView
        // is called at the end.
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_layout_home, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.toolbarLay);
        linearLayout.setVisibility(View.VISIBLE);
        searchStudentET = (EditText) view.findViewById(R.id.searchStudentET);
        ImageView searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        TextView header = (TextView) view.findViewById(R.id.headerTx);
        header.setVisibility(View.GONE);
        // Must come after searchStudentET is found, since it requests focus on that field.
        keyBoardShow();
        // restore and rerun the last search text, if any
        if(MainActivity.searchTxt.length() != 0) {
            searchStudentET.setText(MainActivity.searchTxt);
            // Puts the cursor after the restored text.
            searchStudentET.setSelection(MainActivity.searchTxt.length());
            performSearch();
        }
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The untrimmed text is saved; performSearch does its own trimmed check.
                MainActivity.searchTxt = searchStudentET.getText().toString();
                keyBoardHide();
                performSearch();
            }
        });
        // for searching using search button in keyboard
        searchStudentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; returning false lets any other
                // action keep its default behaviour.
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
        // Whitespace-only input such as "  " trims to length 0, so only a toast is shown and no
        // request is sent.
        if(searchStudentET.getText().toString().trim().length() == 0){
            Toast.makeText(getActivity(), getResources().getString(R.string.enter_student_id), Toast.LENGTH_SHORT).show();
        }else {
            // The progress message shown here is hidden in onRefreshData once a response code
            // arrives.
            DataManager.getInstance().showProgressMessage(getActivity());
            // The URL is the stored "permissions" preference plus "/Students/Find?criteria=" plus
            // the encoded untrimmed text, so "ann lee" is sent as "ann%20lee".
            JsonCaller.getInstance().searchStudent("", SharedPreference.getSharedPrefData(getActivity(), "permissions") + "/Students/Find?criteria=" + Uri.encode(searchStudentET.getText().toString()));
        }
    }

    private void keyBoardShow(){
        imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the field has not been tapped.
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchStudentET.requestFocus();
    }
    private void keyBoardHide(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the fragment's root view for the window token, so getView() must already be
            // non-null when this runs.
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    public void onRefreshData(Refreshable data ,int responseType) {
        // No student found hides the list and a search result shows it. Any other code keeps its
        // visibility but still hides the keyboard and progress message.
        if(responseType == JsonCaller.REFRESH_CODE_SEARCH_STUDENT_NULL){
            studentList.setVisibility(View.GONE);
            studentAdapter.notifyDataSetChanged();
        }else if(responseType == JsonCaller.REFRESH_CODE_SEARCH_STUDENT){
            // Restores a list that an earlier empty result hid.
            if(studentList.getVisibility() == View.GONE){
                studentList.setVisibility(View.VISIBLE);
            }
            studentAdapter.notifyDataSetChanged();
        }
        keyBoardHide();
        DataManager.getInstance().hideProgressMessage();
    }
}
