/*
 * Displays the log screen by inflating activity_log_view, extending AppCompatActivity directly
 * rather than BaseActivity and adding no behaviour beyond the layout.
 */
package com.valnero.lpa.ui.activity.developsetting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valnero.lpa.ui.R;

/**
 * 日志界面
 */
public class LogViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_view);
    }
}
