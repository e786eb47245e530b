/*
 * Launch screen activity that adds nothing of its own and leaves all startup behaviour to
 * StartActivity.
 */
package com.dravidor.dream;

import android.os.Bundle;

import com.dravidor.StartActivity;

/**
 * 欢迎启动页
 */
public class LaunchActivity extends StartActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
