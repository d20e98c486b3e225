/*
 * Minimal activity that only inflates the main_activity layout in onCreate, with no further setup.
 */
package com.jallevan.aqu.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jallevan.aqu.R;

public class TestActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
    }
}
