/*
 * Collects a new password twice and submits it, together with the phone and SMS code passed in by
 * the previous screen, as a PUT body. The phone and code are read from the Intent once in onCreate
 * and kept in fields until the request is built. On a correct response it opens LoginActivity with
 * the phone number and closes itself; otherwise it shows the server's message.
 */
package com.welvavio.wsalliance.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Read from the extras keyed phone and code. They are not checked here, so a missing extra
     * leaves the field null.
     */
    private String phone, code;
    private Activity mActivity;
    private EditText etNewPass;
    private EditText etConfirmPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        mActivity = this;
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");

        initView();
    }

    private void initView() {
        etNewPass = findViewById(R.id.et_new_pass);
        etConfirmPass = findViewById(R.id.et_confirm_pass);

        Toolbar mToolbar = findViewById(R.id.fpToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.next_forgot_btn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed before they are compared, so leading and trailing spaces
                // are dropped from the password that is sent.
                String newPass = etNewPass.getText().toString().trim();
                String confirmPass = etConfirmPass.getText().toString().trim();
                if (TextUtils.isEmpty(newPass)) {
                    showToast("密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(confirmPass)) {
                    showToast("确认密码不能为空");
                    return;
                }
                // Each field is checked for emptiness before the two are compared, so the toast
                // names the field that is blank.
                if (!newPass.equals(confirmPass)) {
                    showToast("两次密码不一致");
                    return;
                }
                retrievePassword(newPass);
            }
        });
    }

    private void retrievePassword(String newPass) {
        // The body holds the keys phone, code and password. The same phone is later passed on to
        // the login screen.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", newPass);
        String url = "https://service.example/auth/app/retrieve/password";
        // Sends the body with putBody; the stream is bound to end at DESTROY, so callbacks stop
        // once the activity is destroyed.
        RetrofitUtil.putBody(url, JSON.toJSONString(map), new HashMap<String, Object>())
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String results) {
                        ComLogs.e(results);
                        // An empty body is only logged and leaves the user on this screen.
                        if (TextUtils.isEmpty(results)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> bom = JSON.parseObject(results, new TypeReference<BaseObjectModel<String>>(){});
                        if (bom.isCorrect()) {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            // The login screen receives the number under the key phone_register.
                            intent.putExtra("phone_register", phone);
                            startActivity(mActivity, intent);
                            finish();
                        } else {
                            showToast(bom.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        // Failures are only logged and no toast is shown, so the user stays on
                        // this screen.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }
}
