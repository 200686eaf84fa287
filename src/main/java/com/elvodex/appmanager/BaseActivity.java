/*
 * On creation, each subclass registers itself with DataManager as the current activity and with
 * JsonCaller as the refresh listener. The most recently created one therefore receives both roles.
 */
package com.elvodex.appmanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elvodex.webmanager.JsonCaller;

import swipe.admin.appmanager.DataManager;

public abstract class BaseActivity extends AppCompatActivity implements RefreshDataListener {

    final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataManager.getInstance().setActivity(this);
        JsonCaller.getInstance().setRefreshDataListener(this);
    }
}
