/*
 * Hosts ManagementFragment in the layout's container.
 */
package com.calnorix.kidlocker;

import android.app.Activity;
import android.os.Bundle;

public class ManagementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management);

        // Adds the fragment only on first creation. After recreation the FragmentManager restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new ManagementFragment())
                    .commit();
        }
    }

}
