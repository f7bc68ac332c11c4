/*
 * Screens extend this to get a short toast and a start helper. RxAppCompatActivity supplies the
 * lifecycle events that subscriptions bind to.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base of the app's screens, with the toast and navigation helpers they share, and the lifecycle that
 * their requests are bound to.
 */
public class BaseActivity extends RxAppCompatActivity {

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the intent from the activity passed in, which need not be this one.
     */
    protected void startActivity(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
