/*
 * Handles the final registration step. It receives the phone and the verified code as extras, asks
 * for the password twice, and posts phone, code and password to the resetting endpoint. The checks
 * run in order: password present, confirmation present, both equal, agreement ticked. Only the
 * first failure is toasted. On success it opens LoginActivity with the phone under
 * "phone_register" and finishes itself; server refusals are toasted.
 */
package com.welvavio.wsalliance.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.activity.WebViewActivity;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;
import java.util.Map;

/**
 * 注册密码设置界面
 */

public class CodeRegisterActivity extends BaseActivity {
    private Activity mActivity;
    /**
     * Both values come from the CodeReceiveActivity extras and are sent unchanged alongside the
     * password.
     */
    private String phone, code;
    private EditText etNewPassword, etConfirmPassword;
    private CheckBox cbAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_register);
        mActivity = this;
        // The extras must be read before initView, because resetting, which is reachable from its
        // listeners, sends them.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        initView();
    }

    private void initView() {
        cbAgreement = findViewById(R.id.cb_agreement);
        etNewPassword = findViewById(R.id.new_password);
        etConfirmPassword = findViewById(R.id.confirm_password);

        //标题栏左侧返回键的点击监听
        Toolbar toolbar = findViewById(R.id.cRegisterToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //下一步按钮
        findViewById(R.id.next_step_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed before comparing. "abc1 " and "abc1" therefore count as
                // equal and "abc1" is sent, while a field of only spaces counts as empty.
                String passwordText = etNewPassword.getText().toString().trim();
                String confirmText = etConfirmPassword.getText().toString().trim();
                if (TextUtils.isEmpty(passwordText)) {
                    showToast("密码不能为空");
                } else {
                    if (TextUtils.isEmpty(confirmText)) {
                        showToast("确认密码不能为空");
                    } else {
                        // String.equals is case-sensitive, so "Abc1" against "abc1" gets the
                        // mismatch toast.
                        if (!passwordText.equals(confirmText)) {
                            showToast("两次密码不一致");
                        } else {
                            if (!cbAgreement.isChecked()) {
                                showToast("请阅读并同意用户协议和隐私政策");
                            } else {
                                resetting(passwordText);
                            }
                        }
                    }
                }
            }
        });

        //注册协议点击监听
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("typeName", "用户协议");
                intent.putExtra("typeUrl", "https://app.example/registrationAgreement.html");
                startActivity(mActivity, intent);
            }
        });

        //隐私政策点击监听
        findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("typeName", "隐私政策");
                intent.putExtra("typeUrl", "https://app.example/privacyPolicy.html");
                startActivity(mActivity, intent);
            }
        });
    }

    /**
     * 注册密码设置
     * 注册接口参数请求（POST）
     *
     * @param password 密码
     */
    private void resetting(String password) {
        //拼装BODY
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("phone", phone);
        bodyMap.put("code", code);
        bodyMap.put("password", password);

        // Posts the JSON body {"phone", "code", "password"}. The lifecycle binding drops callbacks
        // after the activity reaches DESTROY.
        RetrofitUtil.postBody("https://app.example/auth/app/resetting", JSON.toJSONString(bodyMap), new HashMap<String, Object>())
                .compose(RxLifecycle.<String, ActivityEvent>bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        ComLogs.e(response);
                        // An empty reply is only logged, with no toast, and the user stays on the
                        // form.
                        if (TextUtils.isEmpty(response)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        // The TypeReference preserves BaseObjectModel<String> for fastjson; only
                        // isCorrect and getMsg are read.
                        BaseObjectModel<String> baseObjectModel = JSON.parseObject(response, new TypeReference<BaseObjectModel<String>>() {
                        });
                        if (baseObjectModel.isCorrect()) {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            // The phone is passed under "phone_register". This page then finishes,
                            // so pressing back from login does not reopen the password form.
                            intent.putExtra("phone_register", phone);
                            startActivity(mActivity, intent);
                            finish();
                        } else {
                            // The password fields are not cleared on refusal, so the user can
                            // adjust them and resubmit.
                            showToast(baseObjectModel.getMsg());
                        }

                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are logged and shown, and the user can press the button again.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                        showToast(e.getDisplayMessage());
                    }
                });

    }
}
