/*
 * Displays a screen built entirely from the activity_catlog layout, adding no behaviour of its
 * own.
 */
package com.lordato.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.operationsteam.manager.R;

public class CatlogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout and makes it the activity's whole content.
        setContentView(R.layout.activity_catlog);
    }
}
