package swipe.admin.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;

import swipe.admin.R;
import swipe.admin.appmanager.BaseActivity;
import swipe.admin.appmanager.Constant;
import swipe.admin.appmanager.DataManager;
import swipe.admin.appmanager.Refreshable;
import swipe.admin.fragments.HomeFragment;
import swipe.admin.fragments.LoginFragment;
import swipe.admin.webmanager.JsonCaller;

/**
 * The launcher: opens on the login screen, or on the search screen with the given search when
 * the detail screen sends the user back. Replies go on to the search screen while it shows.
 */
public class MainActivity extends BaseActivity {

    /**
     * The last search, kept while the app runs so that the search screen can run it again.
     */
    public static String searchTxt = "";

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        String searchString = getIntent().getStringExtra(Constant.SEARCH_STUDENT_TEXT);
        if (searchString != null) {
            searchTxt = searchString;
            showFragment(new HomeFragment(), Constant.HOME_FRAG);
        } else {
            showFragment(new LoginFragment(), Constant.LOGIN_FRAG);
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
    }

    public void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onRefreshData(Refreshable refreshable, int operationId) {
        if (operationId == JsonCaller.REFRESH_CODE_LOGIN) {
            DataManager.getInstance().hideProgressMessage();
            showFragment(new HomeFragment(), Constant.HOME_FRAG);
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(Constant.HOME_FRAG);
        if (fragment instanceof HomeFragment && fragment.getView() != null) {
            ((HomeFragment) fragment).onRefreshData(refreshable, operationId);
        }
    }
}
