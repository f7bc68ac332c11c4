package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens, with the toast and navigation helpers they share.
 */
public class BaseActivity extends AppCompatActivity {

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void startActivity(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
