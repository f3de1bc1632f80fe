/*
 * Shows the ac_test layout after DLBasePluginActivity's own onCreate has run, and holds no other
 * logic.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import android.os.Bundle;

import com.ixrovo.aidemedical.v7.R;
import com.ryg.dynamicload.DLBasePluginActivity;

public class MainActivity extends DLBasePluginActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_test);
    }
    
}
