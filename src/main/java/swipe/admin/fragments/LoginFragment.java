/*
 * Builds the login form and, on a tap of the login button, packs the entered name and password
 * into a JSON body, puts up the progress message and hands the body to JsonCaller with the auth
 * method from Constant. Nothing is returned here: the reply arrives later through
 * MainActivity.onRefreshData, so this fragment keeps no state beyond its two input fields.
 */
package swipe.admin.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import swipe.admin.R;
import swipe.admin.activities.MainActivity;
import swipe.admin.appmanager.Constant;
import swipe.admin.appmanager.DataManager;
import swipe.admin.webmanager.JsonCaller;

/**
 * Login screen: posts the user name and password to the service's auth method. MainActivity
 * opens the search screen on the reply; a refused login shows the service's message.
 */
public class LoginFragment extends Fragment {

    /**
     * Set in onCreateView and read in login(), so login() can only run once the view has been
     * created.
     */
    private EditText userNameET, passwordET;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.login_frag, container, false);

        // HomeFragment shows the action bar again.
        ((MainActivity) getActivity()).getSupportActionBar().hide();

        userNameET = (EditText) view.findViewById(R.id.userNameET);
        passwordET = (EditText) view.findViewById(R.id.passwordET);
        // The listener only forwards to login(), so the click itself returns at once and the reply
        // comes later.
        view.findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        return view;
    }

    private void login() {
        try {
            JSONObject object = new JSONObject();
            // Only the user name is trimmed: " admin " is sent as "admin", while the password goes
            // exactly as typed, spaces included.
            object.put("UserName", userNameET.getText().toString().trim());
            object.put("Password", passwordET.getText().toString());
            // Shown before the request so it stays up for the whole round trip; a popup takes it
            // down too, so a refused login does not leave it showing.
            DataManager.getInstance().showProgressMessage(getActivity());
            JsonCaller.getInstance().getLoginUser(object.toString(), Constant.LOGIN_AUTH_METHOD);
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, and neither occurs here; if
            // it ever did, no progress message would be shown and no request sent.
            e.printStackTrace();
        }
    }
}
