/*
 * Common fragment base; onCreate only calls the Fragment superclass, and TAG holds the text
 * "BaseActivity".
 */
package swipe.admin.appmanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    final String TAG = "BaseActivity";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
