/*
 * Shows the splash layout, starts ActivityMain, then finishes so Back does not return to the
 * splash screen.
 */
package com.drasazo.android;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Intent intent = new Intent(SplashActivity.this, ActivityMain.class);
        startActivity(intent);
        finish();
    }
}
