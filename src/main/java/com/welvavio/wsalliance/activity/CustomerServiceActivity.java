/*
 * Shows the customer service screen, which loads a remote image into the service code view with
 * Glide and closes when the toolbar navigation is tapped.
 */
package com.welvavio.wsalliance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.welvavio.wsalliance.R;

/**
 * @ClassName CustomerServiceActivity
 * @Description 客服
 */
public class CustomerServiceActivity extends BaseActivity {
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        mActivity = this;
        initView();//初始化视图
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ImageView ivCustomerServiceCode = findViewById(R.id.iv_customer_service_code);
        Toolbar ppToolbar = findViewById(R.id.ppToolbar);
        ppToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Glide is tied to this Activity, so the image request follows its lifecycle.
        Glide.with(mActivity)
                .load("https://shop.example/file/img/service_wx.jpg")
                .into(ivCustomerServiceCode);
    }

    /**
     * Adds nothing beyond the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
