/*
 * Lets a user request a password-reset SMS code for a phone number, then passes that phone and the
 * entered code to ForgetPasswordActivity. Tapping the code button validates the number and posts
 * it. Only a successful response records the number in mLoginPhone and starts the countdown on the
 * button. The next button validates the number again and requires it to equal mLoginPhone, so a
 * code must already have been sent successfully to that same number before the flow can move on.
 * Network callbacks are tied to the activity lifecycle and end at DESTROY.
 */
package com.welvavio.wsalliance.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.CountDownTimerUtils;
import com.welvavio.wsalliance.utils.HtmlUtils;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends BaseActivity {

    /**
     * Kept so the anonymous listeners and callbacks can build Intents with this activity as their
     * context.
     */
    private Activity mActivity;
    private EditText loginPhone;
    private EditText forgetCode;
    private TextView tvForgotCode;
    /**
     * Phone number whose code request the server accepted. It is null until the first successful
     * request and is replaced by each later successful one.
     */
    private String mLoginPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);

        mActivity = this;

        initView();
    }

    private void initView() {
        loginPhone = findViewById(R.id.login_phone);
        forgetCode = findViewById(R.id.forget_code);
        tvForgotCode = findViewById(R.id.tv_forgot_code);

        Toolbar mToolbar = findViewById(R.id.fToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checks run in order and stop at the first failure with a toast: the trimmed number is
        // empty, is not exactly 11 characters, or is rejected by HtmlUtils.isPhone.
        tvForgotCode.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String retrievePhone = loginPhone.getText().toString().trim();
                if (TextUtils.isEmpty(retrievePhone)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (retrievePhone.length() != 11) {
                    showToast("请输入11位的手机号码");
                    return;
                }
                if (!HtmlUtils.isPhone(retrievePhone)) {
                    showToast("输入的手机号是无效的");
                    return;
                }
                retrievePasswordCode(retrievePhone);
            }
        });

        // Checks the code field first, then applies the same phone checks as the send button.
        findViewById(R.id.forget_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String forgettext = forgetCode.getText().toString().trim();
                if (TextUtils.isEmpty(forgettext)) {
                    showToast("验证码不能为空,请输入");
                    return;
                }
                String phone = loginPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (phone.length() != 11) {
                    showToast("请输入11位的手机号码");
                    return;
                }
                if (!HtmlUtils.isPhone(phone)) {
                    showToast("输入的手机号是无效的");
                    return;
                }
                // Example: a code is sent to one number, then the field is changed to another
                // valid 11-digit number, and the check fails here. Before any successful send,
                // mLoginPhone is null, so equals returns false and the flow is blocked.
                if (!phone.equals(mLoginPhone)) {
                    showToast("输入的手机号码与发送验证码的手机号码不一致");
                    return;
                }

                Intent intent = new Intent(mActivity, ForgetPasswordActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("code", forgettext);
                // Calling finish after starting the next screen takes this one off the back stack,
                // so pressing back on the next step does not return here.
                startActivity(mActivity, intent);
                finish();
            }
        });
    }

    /**
     * 忘记密码下一布发送短信验证码
     */
    private void retrievePasswordCode(final String retrievePhone) {
        // The request body is a JSON object with the single key phone.
        Map<String, String> map = new HashMap<>();
        map.put("phone", retrievePhone);
        String url = "https://service.example/auth/app/sms/code/retrieve/password";
        // The compose step disposes the subscription at DESTROY, so neither next nor error runs
        // against a destroyed activity.
        RetrofitUtil.postBody(url, JSON.toJSONString(map), new HashMap<String, Object>())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String results) {
                        ComLogs.e(results);
                        // An empty body is only logged. No toast is shown and mLoginPhone is not
                        // set.
                        if (TextUtils.isEmpty(results)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> bom = JSON.parseObject(results, new TypeReference<BaseObjectModel<String>>(){});
                        if (bom.isCorrect()) {
                            // Set only on success, so the next button accepts only a number the
                            // server acknowledged.
                            mLoginPhone = retrievePhone;
                            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(tvForgotCode, 60000, 1000);
                            countDownTimerUtils.start();
                        } else {
                            // Shows the server-supplied message when isCorrect is false.
                            showToast(bom.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Request failures are only logged. The user sees no toast and mLoginPhone
                        // keeps its previous value.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }
}
