/*
 * Opens PluginMainActivity and finishes at once, so this entry screen does not stay on the back
 * stack.
 */
package com.dravidor;

import android.content.Intent;
import android.os.Bundle;

import com.dravidor.activity.PluginMainActivity;

public class StartActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PluginMainActivity.class));
        finish();
    }

}
