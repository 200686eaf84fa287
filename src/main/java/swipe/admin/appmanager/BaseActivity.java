/*
 * Activities extending this register themselves in onCreate as DataManager's current activity and
 * as JsonCaller's refresh listener, so every subclass must implement onRefreshData.
 */
package swipe.admin.appmanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import swipe.admin.webmanager.JsonCaller;

public abstract class BaseActivity extends AppCompatActivity implements RefreshDataListener {
    final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataManager.getInstance().setActivity(BaseActivity.this);
        JsonCaller.getInstance().setRefreshDataListener(BaseActivity.this);
    }


}
